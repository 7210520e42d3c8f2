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
public abstract class QuestionParser {

	private static final String NAMESPACE = "";

	/**
	 * Obtiene el parser del tipo de pregunta dado.
	 *
	 * @param String type a Question.TYPE_* value
	 * @return QuestionParser
	 * @throws XmlPullParserException for an unknown type
	 */
	public static QuestionParser factory(String type) throws XmlPullParserException {
		if (Question.TYPE_TEXT_MULTIPLETEXTCHOICE.equals(type)) {
			return new QuestionParser() {
				protected Question newQuestion(int id) {
					return new MultipleTextChoiceQuestion(id);
				}
			};
		} else if (Question.TYPE_IMG_MULTIPLETEXTCHOICE.equals(type)) {
			return new QuestionParser() {
				protected Question newQuestion(int id) {
					return new ImageWithMultipleTextChoiceQuestion(id);
				}
			};
		} else if (Question.TYPE_ORDER_MULTIPLETEXTCHOICE.equals(type)) {
			return new QuestionParser() {
				protected Question newQuestion(int id) {
					return new OrderImageWithMultipleTextChoiceQuestion(id);
				}
			};
		} else if (Question.TYPE_PROGRESSIVE_IMG_MULTIPLETEXTCHOICE.equals(type)) {
			return new QuestionParser() {
				protected Question newQuestion(int id) {
					return new ProgressiveImageWithMultipleTextChoiceQuestion(id);
				}
			};
		} else if (Question.TYPE_ALEATORYIMAGE_INFOLDER.equals(type)) {
			return new QuestionParser() {
				protected Question newQuestion(int id) {
					return new AleatoryImageInFolderQuestion(id);
				}
			};
		} else if (Question.TYPE_ALEATORYIMAGE_INFOLDER_IMAGE.equals(type)) {
			return new QuestionParser() {
				protected Question newQuestion(int id) {
					return new AleatoryImageInFolderImageQuestion(id);
				}
			};
		} else if (Question.TYPE_SCRATCH_IMG.equals(type)) {
			return new QuestionParser() {
				protected Question newQuestion(int id) {
					return new ScratchImageQuestion(id);
				}
			};
		} else if (Question.TYPE_PROGRESSIVE_IMG_WRITESOLUTION.equals(type)) {
			return new QuestionParser() {
				protected Question newQuestion(int id) {
					return new ProgressiveImageWriteSolutionQuestion(id);
				}
			};
		} else if (Question.TYPE_PROGRESSIVE_IMG_HANGMAN.equals(type)) {
			return new QuestionParser() {
				protected Question newQuestion(int id) {
					return new ProgressiveImageHangmanQuestion(id);
				}
			};
		}
		throw new XmlPullParserException("Unknown question type " + type);
	}

	/**
	 * Builds an empty question of this parser's type.
	 */
	protected abstract Question newQuestion(int id);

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
