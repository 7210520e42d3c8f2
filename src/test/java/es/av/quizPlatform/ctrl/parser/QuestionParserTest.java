/*
 * Checks that QuestionParser rejects malformed question XML with an XmlPullParserException. The
 * exception may come either from factory refusing the type attribute or from the parser it returns
 * refusing the content.
 */
package es.av.quizPlatform.ctrl.parser;

import static org.junit.Assert.fail;

import android.util.Xml;

import java.io.StringReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Questions the parser refuses.
 */
@RunWith(RobolectricTestRunner.class)
public class QuestionParserTest {

	private static void assertRefused(String question) throws Exception {
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(new StringReader(question));
		// nextTag moves onto the question start tag; before that step, the type attribute cannot
		// be read.
		parser.nextTag();
		try {
			QuestionParser.factory(parser.getAttributeValue("", "type")).parse(parser);
			fail("accepted " + question);
		} catch (XmlPullParserException e) {
			// refused
		}
	}

	@Test
	public void refusesUnknownTypesAndMalformedQuestions() throws Exception {
		// The cases are an unknown type, an id that is not a number, and two known types given
		// only id, level and at most numberOptions.
		assertRefused("<question type=\"Crossword\"><id>1</id><level>0</level></question>");
		assertRefused("<question type=\"Text\"><id>one</id><level>0</level><options/></question>");
		assertRefused("<question type=\"ScratchImage\"><id>1</id><level>0</level><numberOptions>3</numberOptions></question>");
		assertRefused("<question type=\"ProgressiveImgWrite\"><id>1</id><level>0</level></question>");
	}
}
