/*
 * Encodes the quiz's real-time messages as UTF-8 JSON bytes and decodes them back.
 * persist(Question[]) builds an INIT message listing the match's questions,
 * persist(StatsPlayerRealTime[], RealTimeMessage) builds a SCORE or END message with each player's
 * success and fail counts, and unPersist reads any of the three and returns the message type
 * paired with the decoded array. Each nested question, option or stat is stored as a JSON string
 * inside the outer array, not as a nested object, and the decoders depend on that by casting every
 * element to String before parsing it again. Decoded questions carry only id, level, class, image
 * name and options; their header, question text and prefix are copied from the locally loaded
 * question with the same id through QuestionsCtrl.
 */
package es.av.quizPlatform.util.realtime;

import android.util.Log;

import es.av.quizPlatform.base.AleatoryImageInFolderImageQuestion;
import es.av.quizPlatform.base.AleatoryImageInFolderQuestion;
import es.av.quizPlatform.base.Option;
import es.av.quizPlatform.base.OptionList;
import es.av.quizPlatform.base.ProgressiveImageHangmanQuestion;
import es.av.quizPlatform.base.ProgressiveImageWriteSolutionQuestion;
import es.av.quizPlatform.base.Question;
import es.av.quizPlatform.ctrl.QuestionsCtrl;
import es.av.quizPlatform.util.Configuration;
import es.av.quizPlatform.util.GameRealTime.RealTimeMessage;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Constructor;
import java.nio.charset.Charset;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RealTimeJsonParser {
	/** id en los msg enviados que nos indica el tipo de mensaje */
	private final String JSON_TAG_MESSAGETYPE = "mt";
	/** id en el INIT de idQuestions */
	private final String JSON_TAG_COMMON_QUESTIONS = "tcq";
	/** id en el SCORE y END de los resultados */
	private final String JSON_TAG_SCORES = "scores";

	/**
	 * The class key holds the fully qualified class name that unPersistQuestion loads by
	 * reflection to rebuild the same question type.
	 */
	private final String JSON_QUESTION_ID = "id";
	private final String JSON_QUESTION_LEVEL = "level";
	private final String JSON_QUESTION_CLASS = "class";
	private final String JSON_QUESTION_IMAGENAME = "imageName";
	private final String JSON_QUESTION_OPTIONS = "options";

	private final String JSON_OPTION_ID = "id";
	private final String JSON_OPTION_TEXT = "text";
	private final String JSON_OPTION_CORRECT = "correct";

	/** id en el SCORE y END de un resultado (con los stats del usuario) */
	private final String JSON_STAT_SUCCESS = "success";
	/** id en el SCORE y END de un resultado (con los stats del usuario) */
	private final String JSON_STAT_FAIL = "fail";

	/**
	 * Primera llamada al empezar el real time, persistimos las preguntas que van a salir en la partida.
	 */
	public byte[] persist(Question[] commonQuestions) {
		JSONObject retVal = new JSONObject();
		try {
			// The enum is put as-is; unPersist reads the value back as a String and maps it
			// through RealTimeMessage.valueOf.
			retVal.put(JSON_TAG_MESSAGETYPE, RealTimeMessage.INIT);

			JSONArray jsonArray = new JSONArray();
			// Each element is the question's JSON text, so the array holds strings; a null
			// commonQuestions throws out of this method, as only JSONException is caught.
			for (Question q : commonQuestions) {
				jsonArray.put(getJson(q));
			}
			retVal.put(JSON_TAG_COMMON_QUESTIONS, jsonArray);
		} catch (JSONException e) {
			// On a JSON failure the bytes are still built from whatever keys were added before it.
			Log.i(Configuration.TAG, "ERROR persisting.........");
			e.printStackTrace();
		}
		String st = retVal.toString();
		Log.i(Configuration.TAG, "==== PERSISTING\n" + st);
		// Encoded as UTF-8 to match the decoding in unPersist.
		return st.getBytes(Charset.forName("UTF-8"));
	}

	/**
	 * Serializes one option to its JSON text, e.g. {"id":1,"text":"cat","correct":true};
	 * unPersistOption reads back the same three keys.
	 */
	private String getJson(Option o) throws JSONException {
		JSONObject retVal = new JSONObject();
		retVal.put(JSON_OPTION_ID, o.getId());
		retVal.put(JSON_OPTION_TEXT, o.getText());
		retVal.put(JSON_OPTION_CORRECT, o.isCorrect());
		String st = retVal.toString();
		return st;
	}

	/**
	 * Writes id, level and class name for every question, plus options or an image name depending
	 * on its runtime type; header, question and prefix are not written because the receiver takes
	 * them from its own local copy.
	 */
	private String getJson(Question q) throws JSONException {
		// {...,options:[{..},{..}]}
		JSONObject retVal = new JSONObject();

		retVal.put(JSON_QUESTION_ID, q.getId());
		retVal.put(JSON_QUESTION_LEVEL, q.getLevel());
		// getClass() records the runtime class, which the receiver instantiates through its int
		// constructor.
		retVal.put(JSON_QUESTION_CLASS, q.getClass().getName());
		// Options are written for any instance of AleatoryImageInFolderQuestion or a subclass,
		// each as a JSON string, e.g. "options":["{\"id\":1,\"text\":\"cat\",\"correct\":true}"].
		if (q instanceof AleatoryImageInFolderQuestion) {
			AleatoryImageInFolderQuestion q1 = (AleatoryImageInFolderQuestion) q;

			JSONArray jsonOptionsArray = new JSONArray();
			for (Option op : q1.getOptionList()) {
				jsonOptionsArray.put(getJson(op));
			}
			retVal.put(JSON_QUESTION_OPTIONS, jsonOptionsArray);
		}
		// Both progressive types share the imageName key; the reader tells them apart by the class
		// key.
		if (q instanceof ProgressiveImageWriteSolutionQuestion) {
			retVal.put(JSON_QUESTION_IMAGENAME, ((ProgressiveImageWriteSolutionQuestion) q).getImage());
		}
		if (q instanceof ProgressiveImageHangmanQuestion) {
			retVal.put(JSON_QUESTION_IMAGENAME, ((ProgressiveImageHangmanQuestion) q).getImage());
		}

		String st = retVal.toString();

		return st;
	}

	/**
	 * Decodes bytes from either persist method into {messageType, array}: a Question[] for INIT or
	 * a StatsPlayerRealTime[] for SCORE and END. Returns null for null input, a missing type key,
	 * an unknown type or any exception while parsing; the array slot is null when its key is
	 * absent.
	 */
	public Object[] unPersist(byte[] byteArray) {
		Object[] os = null;
		if (byteArray == null) {
			Log.i(Configuration.TAG, "Empty array---possible bug.");
		} else {
			String st = null;
			try {
				st = new String(byteArray, "UTF-8");
			} catch (UnsupportedEncodingException e1) {
				Log.i(Configuration.TAG, "ERROR EUnsupportedEncodingException ---possible bug " + e1.getMessage());
				return null;
			}
			try {
				JSONObject obj = new JSONObject(st);
				if (obj.has(JSON_TAG_MESSAGETYPE)) {
					// An unrecognised type name makes valueOf throw IllegalArgumentException,
					// which the catch below turns into a null result.
					RealTimeMessage msgType = RealTimeMessage.valueOf((String) obj.get(JSON_TAG_MESSAGETYPE));
					if (RealTimeMessage.INIT.equals(msgType)) {
						Question[] commonQuestions = null;
						if (obj.has(JSON_TAG_COMMON_QUESTIONS)) {
							// Convertimos a json el array
							JSONArray idQuestionList = obj.getJSONArray(JSON_TAG_COMMON_QUESTIONS);
							// The String cast relies on persist storing each question as JSON
							// text; a slot is null when unPersistQuestion cannot build that
							// question.
							commonQuestions = new Question[idQuestionList.length()];
							for (int i = 0; i < idQuestionList.length(); i++)
								commonQuestions[i] = unPersistQuestion((String) idQuestionList.get(i));
						}
						os = new Object[] { RealTimeMessage.INIT, commonQuestions };
					} else if (RealTimeMessage.SCORE.equals(msgType)) {
						StatsPlayerRealTime[] results = null;
						// SCORE and END share one payload format, so both branches decode the
						// scores array identically and differ only in the type they return.
						if (obj.has(JSON_TAG_SCORES)) {
							// Convertimos a json el array
							JSONArray idResultList = obj.getJSONArray(JSON_TAG_SCORES);
							results = new StatsPlayerRealTime[idResultList.length()];

							for (int i = 0; i < idResultList.length(); i++)
								results[i] = unPersistStat((String) idResultList.get(i));

						}
						os = new Object[] { RealTimeMessage.SCORE, results };
					} else if (RealTimeMessage.END.equals(msgType)) {
						StatsPlayerRealTime[] results = null;
						if (obj.has(JSON_TAG_SCORES)) {
							// Convertimos a json el array
							JSONArray idResultList = obj.getJSONArray(JSON_TAG_SCORES);
							results = new StatsPlayerRealTime[idResultList.length()];

							for (int i = 0; i < idResultList.length(); i++)
								results[i] = unPersistStat((String) idResultList.get(i));

						}
						os = new Object[] { RealTimeMessage.END, results };
					} else {
						os = null;
					}
				} else {
					Log.i(Configuration.TAG, "ERROR Unknown message........... ---possible bug ");
					os = null;
				}
			} catch (Exception e) {
				// Any failure leaves os null, because os is only assigned after its array is fully
				// decoded.
				Log.i(Configuration.TAG, "ERROR Empty array---possible bug " + e.getMessage());
			}
		}
		return os;
	}

	/**
	 * Rebuilds one question: loads the class named in the JSON, instantiates it with the id,
	 * applies level, image name and options, then copies header, question and prefix from the
	 * local question with the same id. A malformed objStr throws JSONException to the caller; any
	 * later failure is logged and q is returned as built so far, possibly null.
	 */
	private Question unPersistQuestion(String objStr) throws JSONException {
		JSONObject obj = new JSONObject(objStr);
		Question q = null;
		try {
			if (obj.has(JSON_QUESTION_CLASS)) {
				// initialize=false loads the class without running its static initializers;
				// asSubclass throws ClassCastException for a non-Question name, ending in the
				// catch with q null.
				Class<? extends Question> clazz = Class.forName((String) obj.get(JSON_QUESTION_CLASS), false,
						RealTimeJsonParser.class.getClassLoader()).asSubclass(Question.class);

				// Every class sent in a message needs a public constructor taking a single int,
				// otherwise getConstructor throws NoSuchMethodException.
				Constructor<? extends Question> constructor = clazz.getConstructor(int.class);
				clazz.getConstructors();

				if (obj.has(JSON_QUESTION_ID)) {
					// The id arrives as an Integer and is unboxed to the int parameter; without an
					// id no question is built and null is returned.
					q = constructor.newInstance(obj.get(JSON_QUESTION_ID));

					if (obj.has(JSON_QUESTION_LEVEL)) {
						// The cast expects the level to be parsed as Integer; any other type
						// throws and leaves q without the fields set below.
						q.setLevel((Integer) obj.get(JSON_QUESTION_LEVEL));
					}

					if (obj.has(JSON_QUESTION_IMAGENAME)) {
						if (q instanceof ProgressiveImageWriteSolutionQuestion) {
							ProgressiveImageWriteSolutionQuestion q1 = (ProgressiveImageWriteSolutionQuestion) q;
							q1.setImage((String) obj.get(JSON_QUESTION_IMAGENAME));
						}
						if (q instanceof ProgressiveImageHangmanQuestion) {
							ProgressiveImageHangmanQuestion q1 = (ProgressiveImageHangmanQuestion) q;
							q1.setImage((String) obj.get(JSON_QUESTION_IMAGENAME));
						}
					}
					// Text of the option marked correct; with several marked the last one wins,
					// and it stays null when none is.
					String imgCorrect = null;
					if (obj.has(JSON_QUESTION_OPTIONS)) {
						// Convertimos a json el array
						JSONArray jsonOptionList = obj.getJSONArray(JSON_QUESTION_OPTIONS);
						// Tested before AleatoryImageInFolderQuestion; with else-if only one
						// branch runs for an object that is an instance of both.
						if (q instanceof AleatoryImageInFolderImageQuestion) {
							AleatoryImageInFolderImageQuestion q1 = (AleatoryImageInFolderImageQuestion) q;
							OptionList oList = new OptionList();
							for (int i = 0; i < jsonOptionList.length(); i++) {
								Option opt = unPersistOption((String) jsonOptionList.get(i));
								if (opt.isCorrect()) {
									imgCorrect = opt.getText();
								}
								oList.add(opt);
							}
							q1.setOptionList(oList);
						} else if (q instanceof AleatoryImageInFolderQuestion) {
							AleatoryImageInFolderQuestion q1 = (AleatoryImageInFolderQuestion) q;
							OptionList oList = new OptionList();
							for (int i = 0; i < jsonOptionList.length(); i++) {
								Option opt = unPersistOption((String) jsonOptionList.get(i));
								if (opt.isCorrect()) {
									imgCorrect = opt.getText();
								}
								oList.add(opt);
							}
							q1.setOptionList(oList);
						}
					}

					// Se obtiene la question almecena en local para rellenar los datos generales
					if (q instanceof AleatoryImageInFolderImageQuestion) {
						AleatoryImageInFolderImageQuestion q1 = (AleatoryImageInFolderImageQuestion) q;
						AleatoryImageInFolderImageQuestion qLocal = (AleatoryImageInFolderImageQuestion) QuestionsCtrl
								.getInstance().getQuestionById(q1.getId());
						// When the local catalogue lacks the id, only a log line is written and
						// the question keeps no header, question or prefix.
						if (qLocal != null) {
							q1.setHeader(qLocal.getHeader());
							q1.setQuestion(qLocal.getQuestion());
							q1.setPrefix(qLocal.getPrefix());

							q1.setNumberOptions(qLocal.getNumberOptions());
							// imgCorrect comes from the option loop above, so options must be
							// decoded before this step; the image is the correct option's text.
							q1.setImg(imgCorrect);
						} else {
							Log.i(Configuration.TAG, "POTENTIAL ERROR. AleatoryImageInFolderImageQuestion Not found " + q1.getId());
						}
					} else if (q instanceof AleatoryImageInFolderQuestion) {
						AleatoryImageInFolderQuestion q1 = (AleatoryImageInFolderQuestion) q;
						AleatoryImageInFolderQuestion qLocal = (AleatoryImageInFolderQuestion) QuestionsCtrl
								.getInstance().getQuestionById(q1.getId());
						if (qLocal != null) {
							q1.setHeader(qLocal.getHeader());
							q1.setQuestion(qLocal.getQuestion());
							q1.setPrefix(qLocal.getPrefix());

							q1.setNumberOptions(qLocal.getNumberOptions());
							q1.setImg(imgCorrect);
						} else {
							Log.i(Configuration.TAG, "POTENTIAL ERROR. AleatoryImageInFolderQuestion Not found " + q1.getId());
						}
					} else if (q instanceof ProgressiveImageWriteSolutionQuestion) {
						// Progressive types already got their image from the imageName key, so
						// only the text fields are copied from the local question.
						ProgressiveImageWriteSolutionQuestion q1 = (ProgressiveImageWriteSolutionQuestion) q;
						ProgressiveImageWriteSolutionQuestion qLocal = (ProgressiveImageWriteSolutionQuestion) QuestionsCtrl
								.getInstance().getQuestionById(q.getId());
						if (qLocal != null) {
							q1.setHeader(qLocal.getHeader());
							q1.setQuestion(qLocal.getQuestion());
							q1.setPrefix(qLocal.getPrefix());
						} else {
							Log.i(Configuration.TAG, "POTENTIAL ERROR. ProgressiveImageWriteSolutionQuestion Not found " + q1.getId());
						}
					} else if (q instanceof ProgressiveImageHangmanQuestion) {
						ProgressiveImageHangmanQuestion q1 = (ProgressiveImageHangmanQuestion) q;
						ProgressiveImageHangmanQuestion qLocal = (ProgressiveImageHangmanQuestion) QuestionsCtrl
								.getInstance().getQuestionById(q.getId());
						if (qLocal != null) {
							q1.setHeader(qLocal.getHeader());
							q1.setQuestion(qLocal.getQuestion());
							q1.setPrefix(qLocal.getPrefix());
						} else {
							Log.i(Configuration.TAG, "POTENTIAL ERROR. ProgressiveImageHangmanQuestion Not found " + q1.getId());
						}
					}

				}

			}
		} catch (Exception e) {
			// Catching here keeps one bad question from aborting the whole INIT decode; its slot
			// just holds what was built.
			Log.i(Configuration.TAG, "Unable to unpersist question " + e.getMessage());
		}
		return q;

	}

	/**
	 * Builds an Option from its JSON text; missing keys keep Option's defaults, and a value of the
	 * wrong type stops the remaining setters but the option is still returned.
	 */
	private Option unPersistOption(String objStr) throws JSONException {
		JSONObject obj = new JSONObject(objStr);
		Option option = null;
		try {
			option = new Option();

			if (obj.has(JSON_OPTION_ID)) {
				option.setId((Integer) obj.get(JSON_OPTION_ID));
			}
			if (obj.has(JSON_OPTION_TEXT)) {
				option.setText((String) obj.get(JSON_OPTION_TEXT));
			}
			if (obj.has(JSON_OPTION_CORRECT)) {
				option.setCorrect((Boolean) obj.get(JSON_OPTION_CORRECT));
			}
		} catch (Exception e) {
			Log.i(Configuration.TAG, "Unable to unpersist option " + e.getMessage());
		}
		return option;
	}

	/**
	 * @param msgType
	 *            si es un mensaje de RealTimeMessage.SCORE o de un RealTimeMessage.END
	 */
	public byte[] persist(StatsPlayerRealTime[] results, RealTimeMessage msgType) {
		// Builds a SCORE or END message, e.g.
		// {"mt":"SCORE","scores":["{\"success\":3,\"fail\":1}"]}; unPersist decodes only INIT,
		// SCORE and END.
		JSONObject retVal = new JSONObject();

		try {
			retVal.put(JSON_TAG_MESSAGETYPE, msgType);

			JSONArray jsonArray = new JSONArray();
			// Each stat is added as JSON text, matching the String cast in unPersist; a null
			// results array throws out of the method, as only JSONException is caught.
			for (StatsPlayerRealTime result : results) {
				jsonArray.put(getJsonStat(result));
			}
			retVal.put(JSON_TAG_SCORES, jsonArray);
		} catch (JSONException e) {
			Log.i(Configuration.TAG, "ERROR persisting.........");
			e.printStackTrace();
		}

		String st = retVal.toString();
		Log.i(Configuration.TAG, "\t ==== PERSISTING MSG TO SEND\n" + st);

		return st.getBytes(Charset.forName("UTF-8"));
	}

	/**
	 * Only the success and fail counts are serialized; unPersistStat reads back these two keys.
	 */
	private String getJsonStat(StatsPlayerRealTime result) throws JSONException {
		JSONObject retVal = new JSONObject();

		retVal.put(JSON_STAT_SUCCESS, result.getSuccess());
		retVal.put(JSON_STAT_FAIL, result.getFails());

		String st = retVal.toString();
		return st;
	}

	/**
	 * Parses one stat entry; absent keys leave StatsPlayerRealTime's defaults, and a non-Integer
	 * value stops the remaining setters but still returns the object. A malformed objStr throws
	 * JSONException, which unPersist catches and turns into a null result.
	 */
	private StatsPlayerRealTime unPersistStat(String objStr) throws JSONException {
		JSONObject obj = new JSONObject(objStr);

		StatsPlayerRealTime result = null;
		try {
			result = new StatsPlayerRealTime();

			if (obj.has(JSON_STAT_SUCCESS)) {
				result.setSuccess((Integer) obj.get(JSON_STAT_SUCCESS));
			}
			if (obj.has(JSON_STAT_FAIL)) {
				result.setFails((Integer) obj.get(JSON_STAT_FAIL));
			}
		} catch (Exception e) {
			Log.i(Configuration.TAG, "Unable to unpersist STAT " + e.getMessage());
		}
		return result;
	}
}
