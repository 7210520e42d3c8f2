/*
 * Builds the level-to-questions map from XML assets. load opens questions_0, questions_1 and so
 * on, preferring the file with the device language suffix and falling back to the unsuffixed one.
 * It stops at the first index where neither file exists, or after 50 files. readFeed reads each
 * file and hands every question element to a type-specific QuestionParser through readQuestion.
 * Each parsed question then goes through getQuestionsToLoad, which may expand it into copies, one
 * per image that AleatoryImageInFolderCtrl reports, before they are appended to their level's
 * list.
 */
package es.av.quizPlatform.ctrl;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.util.Log;
import android.util.Xml;

import es.av.quizPlatform.base.AleatoryImageInFolderImageQuestion;
import es.av.quizPlatform.base.AleatoryImageInFolderQuestion;
import es.av.quizPlatform.base.ProgressiveImageHangmanQuestion;
import es.av.quizPlatform.base.ProgressiveImageWriteSolutionQuestion;
import es.av.quizPlatform.base.Question;
import es.av.quizPlatform.base.QuestionList;
import es.av.quizPlatform.base.QuestionMap;
import es.av.quizPlatform.base.ScratchImageQuestion;
import es.av.quizPlatform.ctrl.parser.QuestionParser;
import es.av.quizPlatform.exception.QuizPlatformException;
import es.av.quizPlatform.util.Configuration;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Basic implementation of an xml parser for questions
 * 
 */
public class QuestionsDomParser {
	
	private static String NAMESPACE="";

	/**
	 * Expands a parsed question into the questions to load
	 * (one per matching image when it uses a prefix)
	 * 
	 * @return QuestionList the questions to load
	 * @exception QuizPlatformException
	 */
	
	private QuestionList getQuestionsToLoad(int orderFile, Question quest) throws QuizPlatformException {
		QuestionList qList = new QuestionList();
		
		// imgCtrl.load receives the prefix and a flag that is false only for
		// AleatoryImageInFolderImageQuestion, and returns how many copies to make. Each copy comes
		// from the matching copy constructor, so it keeps the parsed question's checked type.
		if  (quest instanceof AleatoryImageInFolderQuestion) {
			
			AleatoryImageInFolderCtrl imgCtrl=AleatoryImageInFolderCtrl.getInstance();
			AleatoryImageInFolderQuestion aleatoryImageQuestion=(AleatoryImageInFolderQuestion)quest;
			int numberQuestionsToLoad=imgCtrl.load(aleatoryImageQuestion.getPrefix(),!(quest instanceof AleatoryImageInFolderImageQuestion));
			for (int i=0;i<numberQuestionsToLoad;i++) {
				
				AleatoryImageInFolderQuestion newQuest=null;
				if (quest instanceof AleatoryImageInFolderImageQuestion) {
					newQuest=new AleatoryImageInFolderImageQuestion((AleatoryImageInFolderImageQuestion)quest);
				} else if (quest instanceof ScratchImageQuestion) {
					newQuest=new ScratchImageQuestion((ScratchImageQuestion)quest);
				} else if (quest instanceof AleatoryImageInFolderQuestion) {
					newQuest=new AleatoryImageInFolderQuestion((AleatoryImageInFolderQuestion)quest);
				}
				
				// The new id is "1" followed by the level, the original id and the copy index,
				// each padded to three digits: level 2, id 15 and index 7 give 1002015007. Ten
				// digits starting with 1 stay below Integer.MAX_VALUE. A level, id or index above
				// 999 widens its field and can make Integer.valueOf throw.
				String newUID=String.format("1%03d%03d%03d", quest.getLevel(),quest.getId(),i);		
				newQuest.setId(Integer.valueOf(newUID));			

				qList.add(newQuest);
			}
			
		} else if (quest instanceof ProgressiveImageHangmanQuestion) {
			
			// Without a prefix the parsed question is used as it is; with a prefix, one new
			// question is made for each file name matching the prefix.
			if (((ProgressiveImageHangmanQuestion)quest).getPrefix() ==null) {
				qList.add(quest);
			} else {
				AleatoryImageInFolderCtrl imgCtrl=AleatoryImageInFolderCtrl.getInstance();

				ProgressiveImageHangmanQuestion hangManQuestion=(ProgressiveImageHangmanQuestion)quest;
				ArrayList<String> fileNameList=imgCtrl.getAllFileNamesWithPrefix(hangManQuestion.getPrefix());

				int count=0;
				for (String fileName : fileNameList) {

					count++;
					// count is raised both before and after the format, so the copies get indexes
					// 1, 3, 5 and so on. File order 4 and id 12 give 204012001, then 204012003.
					// The file order takes the place the level has in type 1 ids.
					String idStr=String.format("2%02d%03d%03d", orderFile,hangManQuestion.getId(),count++);		
					ProgressiveImageHangmanQuestion newQuest= new ProgressiveImageHangmanQuestion(Integer.valueOf(idStr));
					newQuest.setHeader(hangManQuestion.getHeader());
					newQuest.setQuestion(hangManQuestion.getQuestion());
					newQuest.setLevel(hangManQuestion.getLevel());
					// Only header, question, level and image are carried over to the copy; its
					// prefix is not set here.
					newQuest.setImage(fileName);					
					
					qList.add(newQuest);					

				}

				
			}
		} else if (quest instanceof ProgressiveImageWriteSolutionQuestion) {

			if (((ProgressiveImageWriteSolutionQuestion)quest).getPrefix() ==null) {
				qList.add(quest);
			} else {
				AleatoryImageInFolderCtrl imgCtrl=AleatoryImageInFolderCtrl.getInstance();

				ProgressiveImageWriteSolutionQuestion writeSolutionQuestion=(ProgressiveImageWriteSolutionQuestion)quest;
				ArrayList<String> fileNameList=imgCtrl.getAllFileNamesWithPrefix(writeSolutionQuestion.getPrefix());

				int count=0;
				for (String fileName : fileNameList) {

					
					count++;
					// This uses the same layout as the hangman ids with a leading 3: file order 4
					// and id 12 give 304012001, then 304012003.
					String idStr=String.format("3%02d%03d%03d", orderFile,writeSolutionQuestion.getId(),count++);		
					ProgressiveImageWriteSolutionQuestion newQuest= new ProgressiveImageWriteSolutionQuestion(Integer.valueOf(idStr));
					newQuest.setHeader(writeSolutionQuestion.getHeader());
					newQuest.setQuestion(writeSolutionQuestion.getQuestion());
					newQuest.setLevel(writeSolutionQuestion.getLevel());
					newQuest.setImage(fileName);					
					
					qList.add(newQuest);

				}

				
			}
		
		} else {
			// Any other type is loaded once, unchanged.
			qList.add(quest);
		}
		
		return qList;
	}

	/**
	 * Parse the XML (all questions) 
	 * 
	 * @return QuestionMap the questions loaded, by level
	 * @exception Exception
	 */
	
	public QuestionMap load() throws Exception {
		QuestionMap result = new QuestionMap();
		
		String questionFile = "";
		 
		Resources resources=Configuration.getInstance().getActivityReference().getApplicationContext().getResources();	 
		AssetManager assetManager = resources.getAssets();
		InputStream ims = null;
		
		try {
			
			
			// The language code of the activity's locale selects the localized file name.
			String lang=Configuration.getInstance().getActivityReference().getResources().getConfiguration().locale.getLanguage();
			
		    Log.i(Configuration.TAG, "Current language " + lang);
		    
			// i also serves as the file order in the generated ids. The numbering must have no
			// gaps, because the first missing index ends the scan.
			for (int i = 0; i <50; i++) {

				questionFile = "questions_" + i + "_" + lang + ".xml";
				Log.i(Configuration.TAG, "Parsing questionFile " + questionFile );
				
				try {					
					ims = assetManager.open(questionFile);					
				} catch (IOException e){
					// This is the fallback when no localized file exists. If it also fails, the
					// loop ends and files with higher indexes are never read.
					questionFile = "questions_" + i + ".xml";
				
					try {
						
						ims = assetManager.open(questionFile);					
						
					} catch (IOException e1) {
						
						break;

					}
				}
				
				XmlPullParser parser = Xml.newPullParser();

				// Namespace processing is off, and a null encoding lets the parser detect the
				// encoding from the stream. nextTag moves to the root element that readFeed
				// requires.
				parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
				parser.setInput(ims, null);
				parser.nextTag();

				QuestionList partialQuestionList = readFeed(parser);
				ims.close();
				
				Iterator<Question> it=partialQuestionList.iterator();
				while(it.hasNext()){
					
					Question quest=it.next();
					int level=quest.getLevel();
					
					QuestionList mapList=null;
					
					// The (long) cast boxes the level as Long so the lookup matches the keys put.
					// A level's first question creates its list and later ones are appended, so
					// the order is file order, then document order.
					if (result.get((long)level)==null) {
						mapList=getQuestionsToLoad(i,quest);
						result.put((long)level,mapList);

					} else {
						mapList=result.get((long)level);
						QuestionList qList=getQuestionsToLoad(i,quest);
						mapList.addAll(qList);
						
					}
					
					
					
					

				}
			}

			

		} catch (Exception e) {		
			Log.e(Configuration.TAG, "Error parsing file " + e.getMessage() );
			// The exception is rethrown unchanged after logging, and the finally block closes the
			// last opened stream.
			throw e;
		} finally {
			
			if (ims != null) {
				ims.close();
			}
		}
		
		return result;

	}
	
	/**
	 * Parse the XML (all questions) 
	 * 
	 * @return QuestionList the questions loaded
	 * @exception XmlPullParserException
	 * @exception IOException
	 */
	
	private QuestionList readFeed(XmlPullParser parser) throws XmlPullParserException, IOException {
		QuestionList questionList = new QuestionList();

		// The root element must be "questions", otherwise require throws. The loop reads children
		// until an end tag: it passes over non-start events such as text, parses "question"
		// elements and hands any other element to QuestionParser.skip.
		parser.require(XmlPullParser.START_TAG, NAMESPACE, "questions");

		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}
			String name = parser.getName();
			// Starts by looking for the question tag
			if (name.equals("question")) {
				
				
				questionList.add(readQuestion(parser));
				
				
			} else {
				QuestionParser.skip(parser);
			}
		}
		
		
		
		return questionList;
	}

	// /////////////////////////////////////////////////////////////////
	// INTERNAL PARSING METHOD
	// /////////////////////////////////////////////////////////////////

	// Parses the contents of a question
	private Question readQuestion(XmlPullParser parser) throws XmlPullParserException, IOException {

		parser.require(XmlPullParser.START_TAG, NAMESPACE, "question");

		// Obtains the type of question (as attribute)
		String type = parser.getAttributeValue(NAMESPACE, "type");

		// The type attribute alone picks the parser that QuestionParser.factory returns, and that
		// parser then builds the Question from this element.
		QuestionParser questionParser = QuestionParser.factory(type);
		Question result = questionParser.parse(parser);
				
		return result;

		
		
	}


}
