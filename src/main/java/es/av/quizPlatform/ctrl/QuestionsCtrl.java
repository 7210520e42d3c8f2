/*
 * Holds the loaded quiz questions grouped by level and hands them out to the game. load must run
 * before the other methods. It asks QuestionsDomParser for the level map, logs per-level counts
 * and records the number of levels in Configuration. Under a switch that is off, it also audits
 * each question's drawables, strings and licenses. getAleatoryQuestion draws random questions from
 * one level, and a static ring buffer of the last 15 returned ids keeps recent ones from coming
 * back; reset clears that buffer, and getQuestionById searches all levels for one id.
 */
package es.av.quizPlatform.ctrl;

import android.util.Log;

import es.av.quizPlatform.base.AleatoryImageInFolderImageQuestion;
import es.av.quizPlatform.base.AleatoryImageInFolderQuestion;
import es.av.quizPlatform.base.ProgressiveImageHangmanQuestion;
import es.av.quizPlatform.base.ProgressiveImageWriteSolutionQuestion;
import es.av.quizPlatform.base.Question;
import es.av.quizPlatform.base.QuestionList;
import es.av.quizPlatform.base.QuestionMap;
import es.av.quizPlatform.base.ScratchImageQuestion;
import es.av.quizPlatform.exception.QuizPlatformException;
import es.av.quizPlatform.util.Configuration;
import es.av.quizPlatform.util.Util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.StringTokenizer;

public class QuestionsCtrl {

	private final static String TAG = QuestionsCtrl.class.getSimpleName();
	
	/**
	 * Created on the first getInstance call and returned to every later caller.
	 */
	private static QuestionsCtrl instance = null;

	private static int DUPLICATE_CONTROL=15;
	/**
	 * Ring buffer of the ids, as strings, of the last DUPLICATE_CONTROL accepted questions.
	 * lastQuestionPosition is the next slot to write and wraps from 14 back to 0, so the 16th
	 * accepted question overwrites the 1st. Both fields are static, so the history does not depend
	 * on the instance and is kept when load runs again.
	 */
	private static String lastQuestions[] = new String[DUPLICATE_CONTROL];
	private static int lastQuestionPosition = 0;
	
	/**
	 * Maps a level number to that level's questions; it stays null until load runs, so every other
	 * method needs load first.
	 */
	private QuestionMap questionMap = null;

	private QuestionsCtrl() {
		;
	}

	public static QuestionsCtrl getInstance() {

		if (instance == null) {
			instance = new QuestionsCtrl();
		}

		return instance;
	}
	
	/**
	 * Obtains a question given a UID
	 * @param questionId
	 * @return Question
	 */
	
	public Question getQuestionById(int questionId) {
		
		Question result=null;
		
		// Walks the levels in key-set order and returns the first question with a matching id, or
		// null when no level holds it.
		Iterator<Long> levelIterator = questionMap.keySet().iterator();
		
		while (levelIterator.hasNext()){
			
			Long testLevel = levelIterator.next();
			QuestionList qListTest = questionMap.get(testLevel);
			for (Question q : qListTest) {
				if (q.getId() == questionId) {
					return q;
				}
			}
			
		}
		
		
		return result;		
		
		
	}
	
	/**
	 * Load all questions
	 * 
	 * @throws QuizPlatformException
	 */

	public void load() throws QuizPlatformException {
		try {
			
			QuestionsDomParser parser = new QuestionsDomParser();
			// Replaces any previous map as a whole; a parsing failure reaches the catch below and
			// comes out as QuizPlatformException.
			questionMap = parser.load();
			
			for (Long level : questionMap.keySet()) {

				// Print# of questions loaded
				Log.i(Configuration.TAG, "Parsed in level " + level + "/" + questionMap.get(level).size() + " questions");

				// Print questions
				boolean trace = false;
				// Debug switches fixed to false; turning them on only adds log lines with class,
				// id, level and prefix, or the id list, per question.
				if (trace) {
					QuestionList qList = questionMap.get(level);
					for (Question q : qList) {
						String tr = "" + q.getClass().getSimpleName() + "-" + q.getId() + "-" + q.getLevel();
						if (q instanceof AleatoryImageInFolderQuestion) {
							tr = tr + "-" + ((AleatoryImageInFolderQuestion) q).getPrefix();
						}
						Log.i(Configuration.TAG, "	 " + tr);
					}
				}

				
				boolean traceQuestions = false;
				if (traceQuestions){
					
					QuestionList qList = questionMap.get(level);
					String uidList = "";
					for (Question q : qList) {
						uidList += q.getId() + "-";
					}
					Log.i(Configuration.TAG, "UID List loaded " + uidList);					
				}
			}
		
			
			// Set the total number of levels
			Configuration.getInstance().setNumberLevels(questionMap.keySet().size());
			// The level count is the number of distinct level keys, not the highest level: levels
			// 1, 2 and 5 give 3.
			Log.i(Configuration.TAG, "TOTAL levels " + questionMap.keySet().size());

			
			/*
			 * Special code to check the correctness of questions
			 *  - Images
			 *  - String resources
			 *  - Licenses
			 */
			
			boolean CHECK_QUESTIONS=false;
			int numberErrors=0;
			// This audit is turned off by the constant above. For each question it gathers
			// drawable and string resource names. It counts each name whose getIdentifier lookup
			// returns 0, which is Android's not-found value, and each image name for which
			// LicenseCtrl has no license.
			if (CHECK_QUESTIONS) {
			
				
				Iterator<Long> levelIterator = questionMap.keySet().iterator();
				
				while (levelIterator.hasNext()){
					

					// The lists are created per level, not per question. Each question's checks
					// therefore also re-run the names gathered from earlier questions of the same
					// level, and "Nothing to check" can only appear before any name of that level
					// has been gathered.
					ArrayList<String> imageToCheckList = new ArrayList();
					ArrayList<String> resourceStringToCheckList = new ArrayList();
				
					
					Long testLevel = levelIterator.next();
					QuestionList qListTest = questionMap.get(testLevel);
					Log.i(Configuration.TAG, "Testing level "+ testLevel);
					
					for ( Question q : qListTest) {
						
						Log.i(Configuration.TAG, "	Testing " +  q.getId() + "-" + q.getClass().getName());
						
						if (q instanceof ScratchImageQuestion) {
							
							String prefix = ((ScratchImageQuestion) q).getPrefix();
							// The prefix may list several names separated by ';'. Newlines and
							// spaces are stripped from each name, so "a; b\n" yields "a" and "b".
							StringTokenizer tokenizer = new StringTokenizer(prefix, ";");
							String name = "";
							while (tokenizer.hasMoreTokens()) {
								
								name = tokenizer.nextToken();								
								name = name.replaceAll("\\n", "");
								name = name.replaceAll(" ", "");
								imageToCheckList.add(name);							
							}
							
						} else if (q instanceof AleatoryImageInFolderQuestion) {
							
							String prefix = ((AleatoryImageInFolderQuestion) q).getPrefix();
							StringTokenizer tokenizer = new StringTokenizer(prefix, ";");
							String name = "";
							while (tokenizer.hasMoreTokens()) {
								
								name = tokenizer.nextToken();
								
								Log.i(Configuration.TAG, "	Managing QUESTION " + name);
							
								name = name.replaceAll("\\n", "");
								name = name.replaceAll(" ", "");
								imageToCheckList.add(name);
								resourceStringToCheckList.add(name);
								
								
								// For this game each name also needs the strings result_,
								// result1_, result2_ and result3_ followed by the name. The values
								// of the first two strings are themselves image names and are
								// queued as drawables, while the last two are only checked as
								// strings.
								if (Configuration.GAME_NAME_GUESSMULTI_16.equals(Configuration.getInstance().getGameName())) {
									
									for (int ql=0;ql<4; ql++) {
										String prefixResult="result_";									
										if (ql>0) {
											prefixResult="result"+ql+"_";
										}
										
										resourceStringToCheckList.add(prefixResult+name);
										
										int idResult=Configuration.getInstance().getActivityReferenceGame().getResources().getIdentifier(prefixResult+name,"string", Configuration.getInstance().getActivityReferenceGame().getPackageName());
										String escudoName=Configuration.getInstance().getActivityReferenceGame().getString(idResult);
										
										// A value containing this marker is logged but not added
										// to numberErrors.
										if (escudoName.contains("desconocido")) {
											Log.i(Configuration.TAG,q.getClass().getName() + "- ERROR CONFIGURATION [" + name
													+ "] ");
										}
										
										if (ql==2 || ql==3) {
											continue;
										}
										
										imageToCheckList.add(escudoName);
										
									}
									
									
								}
							}
							
						} else if (q instanceof ProgressiveImageHangmanQuestion) {
							
							ProgressiveImageHangmanQuestion qh = (ProgressiveImageHangmanQuestion) q;
							
							String name = qh.getImage();
							
							name = name.replaceAll("\\n", "");
							name = name.replaceAll(" ", "");
							imageToCheckList.add(name);
							resourceStringToCheckList.add(name);
							
						} else if (q instanceof ProgressiveImageWriteSolutionQuestion) {
							
							ProgressiveImageWriteSolutionQuestion qh = (ProgressiveImageWriteSolutionQuestion) q;
							
							String name = qh.getImage();
							
							name = name.replaceAll("\\n", "");
							name = name.replaceAll(" ", "");
							imageToCheckList.add(name);
							resourceStringToCheckList.add(name);
							
						}
						
						if (imageToCheckList.size() == 0 && resourceStringToCheckList.size() == 0) {
							
							Log.i(Configuration.TAG,q.getClass().getName() + "ERROR Nothing to check" );
						}
						
					
					
				
						// Check if images are right
						for (String imageToCheck : imageToCheckList) {
							
							int idImg = Configuration.getInstance().getActivityReference().getResources().getIdentifier(imageToCheck,"drawable", Configuration.getInstance().getActivityReferenceGame().getPackageName());
							
							if (idImg == 0) {
								
								Log.i(Configuration.TAG,q.getClass().getName() + "- ERROR IMAGE [" + imageToCheck
										+ "] --> ID " + idImg);
								numberErrors++;
								
							} 
								
						}
						
						// Check if string are right
						for (String resourceStringToCheck : resourceStringToCheckList) {
							
							int idTxtBtn = Configuration.getInstance().getActivityReferenceGame().getResources().getIdentifier(resourceStringToCheck, "string", Configuration.getInstance().getActivityReferenceGame().getPackageName());
							if (idTxtBtn == 0) {
								
								Log.i(Configuration.TAG,q.getClass().getName() + "ERROR STRING [" + resourceStringToCheck
										+ "] --> ID " + idTxtBtn);
								numberErrors++;
								
							}
							
						}
						
						// Check if license are right
						for (String imageToCheck : imageToCheckList) {
							
							if (imageToCheck.length() == 2) {
								continue;
							}
							
							if (LicenseCtrl.getInstance().getLicense(imageToCheck) == null) {
								
								Log.i(Configuration.TAG,q.getClass().getName() + "LICENCE ERROR [" + imageToCheck
										+ "]");
								numberErrors++;
							}
							
						}
						
						// numberErrors is never reset between levels. Once it passes 10, this
						// break ends the current level, and each later level stops after its first
						// question.
						if (numberErrors > 10) {
							Log.i(Configuration.TAG,q.getClass().getName() + "More than 10 errors.......... exiting.......");
							break;
						}
						
					}
				
				}
				
			}

		} catch (Exception e) {
			// Any exception, including a runtime one from the audit, is logged and rethrown
			// wrapped with its cause.
			Log.e(Configuration.TAG, "Unable to load questions " + e.getMessage());
			throw new QuizPlatformException("Unable to load questions " + e.getMessage(), e);
		}
	}
	

	/**
	 * Returns a random question of the given level, skipping recently
	 * returned ones (except aleatory image in folder questions)
	 * 
	 * @param level
	 *        Level of the question desired
	 * @return Question an object of type or subtype question
	 */
	public Question getAleatoryQuestion(int level) {
		
		Log.i(Configuration.TAG, "Obtaining question from level " + level + "-" + questionMap.keySet().size());
				
		// The cast makes the key box as Long, matching the Long keys the parser puts; an int would
		// box as Integer and match nothing.
		QuestionList questionList = questionMap.get((long) level);
		
		Question question=null;
		boolean valid=false;
		// Retries until a question passes. When none of the level's questions can pass (all among
		// the last 15 ids, none of the aleatory-in-folder types), repeats are let through.
		boolean validInLevel=false;
		for (Question q : questionList) {
			validInLevel |= !isRepeat(q) || q instanceof AleatoryImageInFolderQuestion;
		}
		do {
		
			int random = Util.random(questionList.size());
			
			boolean TRACE=false;
			if (TRACE) {
				
				
				Log.i(Configuration.TAG, "There are "+questionList.size()+" questions. Random  number"  + random);
				
				for (int position=0;position<questionList.size();position++) {
					if  (questionList.get(position) instanceof AleatoryImageInFolderQuestion) {
						AleatoryImageInFolderQuestion q=(AleatoryImageInFolderQuestion)questionList.get(position);
						Log.i(Configuration.TAG, "	 Pos " +position + "--> " + q.getId() + "-" + q.getPrefix());
					} else {
						Question q=questionList.get(position);
						if  (q instanceof ProgressiveImageHangmanQuestion) {
							ProgressiveImageHangmanQuestion q2=(ProgressiveImageHangmanQuestion)q;
							Log.i(Configuration.TAG, "	  Pos : " +position+ "--> " + q.getId() + "-" + q2.getImage() + "-" + q2.getPrefix());	
						}  else {
							Log.i(Configuration.TAG, "	  Pos : " +position+ "--> " + q.getId() + "-" + q.getClass().getName() );	
						}
					}
				}
			}
						
			question = questionList.get(random);
		
			Log.i(Configuration.TAG, "Question obtained "+ question.getId());
						
			// A rejected pick just loops for another random draw. The loop can only end if
			// validInLevel has found at least one question that can pass, or if it is false so
			// that every pick is accepted.
			if (validInLevel && isRepeat(question) && !(question instanceof AleatoryImageInFolderImageQuestion) &&
					!(question instanceof AleatoryImageInFolderQuestion)) {
				
				Log.i(Configuration.TAG, "Question obtained not valid "+ question.getId());
				
			} else {
				
				Log.i(Configuration.TAG, "Question obtained valid "+ question.getId());
				valid=true;				
				// Every accepted question is recorded, including repeats let through and
				// aleatory-in-folder ones, so each acceptance pushes the oldest id out of the
				// history.
				lastQuestions[lastQuestionPosition] = "" + question.getId();
				lastQuestionPosition++;
				if (lastQuestionPosition >= DUPLICATE_CONTROL) {
					lastQuestionPosition = 0;
				}
				
			}
		} while (valid==false);
		
		return question;
	}

	
	/**
	 * Compares the question id, as a string, with each filled slot and skips empty ones, which are
	 * null after reset or before 15 acceptances. On digit strings, equalsIgnoreCase acts as plain
	 * equality.
	 */
	private static boolean isRepeat(Question q) {
		boolean repeat = false;

		for (int i = 0; i < DUPLICATE_CONTROL; i++) {
			if (lastQuestions[i] == null) {
				continue;
			}
			if (lastQuestions[i].equalsIgnoreCase("" + q.getId())) {
				repeat = true;
				break;
			}
		}

		return repeat;			
	}
	

	/**
	 * Swaps in a fresh empty history so later draws ignore earlier picks; questionMap is left as
	 * it is.
	 */
	public void reset() {
		lastQuestions = new String[DUPLICATE_CONTROL];
		lastQuestionPosition = 0;
	}
	
	
	
}
