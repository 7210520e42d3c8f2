/*
 * Checks LicenseCtrl's lookup of an image's author and licence by image name, after
 * AppTestSupport.launch has run the launcher and loaded the data. A name with no entry, such as
 * ic_launcher or one starting with "#", must give null rather than a License.
 */
package es.av.quizPlatform.ctrl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import es.av.quizPlatform.AppTestSupport;
import es.av.quizPlatform.base.License;

/**
 * The licence of an image, from assets/licenses.txt.
 */
@RunWith(RobolectricTestRunner.class)
public class LicenseCtrlTest {

	@Test
	public void findsTheLicenceOfAnImageByName() throws Exception {
		AppTestSupport.launch();
		License license = LicenseCtrl.getInstance().getLicense("pl2_07");
		assertEquals("pl2_07", license.getImage());
		assertEquals("Marta Quillan", license.getAuthor());
		assertEquals("CC BY-SA 4.0", license.getLicense());
		assertNull(LicenseCtrl.getInstance().getLicense("ic_launcher"));
		assertNull(LicenseCtrl.getInstance().getLicense("# image"));
	}
}
