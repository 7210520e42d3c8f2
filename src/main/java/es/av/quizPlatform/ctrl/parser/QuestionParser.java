package es.av.quizPlatform.ctrl.parser;

import es.av.quizPlatform.base.AleatoryImageInFolderImageQuestion;
import es.av.quizPlatform.base.AleatoryImageInFolderQuestion;
import es.av.quizPlatform.base.ImageWithMultipleTextChoiceQuestion;
import es.av.quizPlatform.base.MultipleTextChoiceQuestion;
import es.av.quizPlatform.base.Option;
import es.av.quizPlatform.base.OptionList;
import es.av.quizPlatform.base.OrderImageWithMultipleTextChoiceQuestion;
import es.av.quizPlatform.base.ProgressiveImageHangmanQuestion;
import es.av.quizPlatform.base.ProgressiveImageWithMultipleTextChoiceQuestion;
import es.av.quizPlatform.base.ProgressiveImageWriteSolutionQuestion;
import es.av.quizPlatform.base.Question;
import es.av.quizPlatform.base.ScratchImageQuestion;

import java.io.IOException;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parser of one question of the questions file:
 *
 * <pre>
 * &lt;question type="ProgressiveImgWrite"&gt;   (type = a Question.TYPE_* value)
 *   &lt;id&gt;1&lt;/id&gt;&lt;level&gt;1&lt;/level&gt;&lt;header&gt;..&lt;/header&gt;&lt;question&gt;..&lt;/question&gt;
 *   &lt;prefix&gt;..&lt;/prefix&gt; or &lt;image&gt;..&lt;/image&gt;  &lt;numberOptions&gt;4&lt;/numberOptions&gt;
 *   &lt;options&gt;&lt;option id="1" correct="true"&gt;text&lt;/option&gt;...&lt;/options&gt;
 * &lt;/question&gt;
 * </pre>
 *
 * Each type has its own parser, which builds the question of its type; the elements are read alike.
 */
public class QuestionParser {

	private static final String NAMESPACE = "";

	/**
	 * The question class of each Question.TYPE_* value; each has a public (int id) constructor.
	 */
	private static final HashMap<String, Class<? extends Question>> TYPES = new HashMap<String, Class<? extends Question>>();
	static {
		TYPES.put(Question.TYPE_TEXT_MULTIPLETEXTCHOICE, MultipleTextChoiceQuestion.class);
		TYPES.put(Question.TYPE_IMG_MULTIPLETEXTCHOICE, ImageWithMultipleTextChoiceQuestion.class);
		TYPES.put(Question.TYPE_ORDER_MULTIPLETEXTCHOICE, OrderImageWithMultipleTextChoiceQuestion.class);
		TYPES.put(Question.TYPE_PROGRESSIVE_IMG_MULTIPLETEXTCHOICE, ProgressiveImageWithMultipleTextChoiceQuestion.class);
		TYPES.put(Question.TYPE_ALEATORYIMAGE_INFOLDER, AleatoryImageInFolderQuestion.class);
		TYPES.put(Question.TYPE_ALEATORYIMAGE_INFOLDER_IMAGE, AleatoryImageInFolderImageQuestion.class);
		TYPES.put(Question.TYPE_SCRATCH_IMG, ScratchImageQuestion.class);
		TYPES.put(Question.TYPE_PROGRESSIVE_IMG_WRITESOLUTION, ProgressiveImageWriteSolutionQuestion.class);
		TYPES.put(Question.TYPE_PROGRESSIVE_IMG_HANGMAN, ProgressiveImageHangmanQuestion.class);
	}

	/**
	 * The type of question this parser builds.
	 */
	private final Class<? extends Question> questionClass;

	private QuestionParser(Class<? extends Question> questionClass) {
		this.questionClass = questionClass;
	}

	/**
	 * Obtiene el parser del tipo de pregunta dado.
	 *
	 * @param String type a Question.TYPE_* value
	 * @return QuestionParser
	 * @throws XmlPullParserException for an unknown type
	 */
	public static QuestionParser factory(String type) throws XmlPullParserException {
		if (!TYPES.containsKey(type)) {
			throw new XmlPullParserException("Unknown question type " + type);
		}
		return new QuestionParser(TYPES.get(type));
	}

	/**
	 * Builds an empty question of this parser's type.
	 */
	private Question newQuestion(int id) {
		try {
			return questionClass.getConstructor(int.class).newInstance(id);
		} catch (Exception e) {
			throw new IllegalStateException("No (int id) constructor in " + questionClass.getName(), e);
		}
	}

	/**
	 * Parses one question. Starts on the question start tag and leaves the parser on its end tag.
	 *
	 * @return Question
	 * @throws XmlPullParserException for a malformed question
	 */
	public Question parse(XmlPullParser parser) throws XmlPullParserException, IOException {
		parser.require(XmlPullParser.START_TAG, NAMESPACE, "question");

		HashMap<String, String> values = new HashMap<String, String>();
		OptionList options = null;
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}
			String name = parser.getName();
			if (name.equals("options")) {
				options = readOptions(parser);
			} else if (name.equals("id") || name.equals("level") || name.equals("header") || name.equals("question")
					|| name.equals("prefix") || name.equals("image") || name.equals("numberOptions")) {
				values.put(name, readText(parser));
			} else {
				skip(parser);
			}
		}

		Question question = newQuestion(readInt(parser, values.get("id"), "id"));
		question.setLevel(readInt(parser, values.get("level"), "level"));
		String header = values.get("header");
		String text = values.get("question");

		if (question instanceof MultipleTextChoiceQuestion) {
			MultipleTextChoiceQuestion q = (MultipleTextChoiceQuestion) question;
			q.setHeader(header);
			q.setQuestion(text);
			q.setOptionList(require(parser, options, "options"));
			if (q instanceof ImageWithMultipleTextChoiceQuestion) {
				((ImageWithMultipleTextChoiceQuestion) q).setImage(require(parser, values.get("image"), "image"));
			}
		} else if (question instanceof AleatoryImageInFolderQuestion) {
			AleatoryImageInFolderQuestion q = (AleatoryImageInFolderQuestion) question;
			q.setHeader(header);
			q.setQuestion(text);
			q.setPrefix(require(parser, values.get("prefix"), "prefix"));
			q.setNumberOptions(readInt(parser, values.get("numberOptions"), "numberOptions"));
		} else if (question instanceof ProgressiveImageWriteSolutionQuestion) {
			ProgressiveImageWriteSolutionQuestion q = (ProgressiveImageWriteSolutionQuestion) question;
			q.setHeader(header);
			q.setQuestion(text);
			q.setPrefix(values.get("prefix"));
			q.setImage(values.get("prefix") == null ? require(parser, values.get("image"), "image") : values.get("image"));
		} else if (question instanceof ProgressiveImageHangmanQuestion) {
			ProgressiveImageHangmanQuestion q = (ProgressiveImageHangmanQuestion) question;
			q.setHeader(header);
			q.setQuestion(text);
			q.setPrefix(values.get("prefix"));
			q.setImage(values.get("prefix") == null ? require(parser, values.get("image"), "image") : values.get("image"));
		}
		return question;
	}

	/**
	 * Skips the element the parser stands on, with its children, leaving the parser on its end tag.
	 */
	public static void skip(XmlPullParser parser) throws XmlPullParserException, IOException {
		if (parser.getEventType() != XmlPullParser.START_TAG) {
			throw new IllegalStateException();
		}
		int depth = 1;
		while (depth != 0) {
			switch (parser.next()) {
			case XmlPullParser.END_TAG:
				depth--;
				break;
			case XmlPullParser.START_TAG:
				depth++;
				break;
			}
		}
	}

	/**
	 * Reads the options in file order: &lt;option id="1" correct="true"&gt;text&lt;/option&gt;.
	 */
	private static OptionList readOptions(XmlPullParser parser) throws XmlPullParserException, IOException {
		OptionList options = new OptionList();
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}
			if (parser.getName().equals("option")) {
				Option option = new Option();
				option.setId(readInt(parser, parser.getAttributeValue(NAMESPACE, "id"), "option id"));
				option.setCorrect(Boolean.parseBoolean(parser.getAttributeValue(NAMESPACE, "correct")));
				option.setText(readText(parser));
				options.add(option);
			} else {
				skip(parser);
			}
		}
		return options;
	}

	/**
	 * Reads the text of a simple element, trimmed, leaving the parser on its end tag.
	 */
	private static String readText(XmlPullParser parser) throws XmlPullParserException, IOException {
		String result = "";
		if (parser.next() == XmlPullParser.TEXT) {
			result = parser.getText().trim();
			parser.nextTag();
		}
		if (parser.getEventType() != XmlPullParser.END_TAG) {
			throw new XmlPullParserException("Unexpected element in " + parser.getName(), parser, null);
		}
		return result;
	}

	private static int readInt(XmlPullParser parser, String value, String name) throws XmlPullParserException {
		try {
			return Integer.parseInt(require(parser, value, name));
		} catch (NumberFormatException e) {
			throw new XmlPullParserException("Wrong " + name + " in question: " + value, parser, e);
		}
	}

	private static <T> T require(XmlPullParser parser, T value, String name) throws XmlPullParserException {
		if (value == null) {
			throw new XmlPullParserException("Question without " + name, parser, null);
		}
		return value;
	}
}
