package es.av.quizPlatform.ctrl;

import android.util.Log;

import es.av.quizPlatform.base.License;
import es.av.quizPlatform.util.Configuration;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;

/**
 * Licencias de las imagenes del juego, leidas del fichero assets/licenses.txt: una linea por imagen
 * "image;author;license;source"; las lineas que empiezan por # son comentarios.
 */
public class LicenseCtrl {

	private static final String LICENSE_FILE = "licenses.txt";

	private static LicenseCtrl instance = null;

	private HashMap<String, License> licenseMap = new HashMap<String, License>();

	/**
	 * The file is read on the first call, through the game's activity, which must be set by then.
	 */
	public static LicenseCtrl getInstance() {
		if (instance == null) {
			instance = new LicenseCtrl();
		}
		return instance;
	}

	private LicenseCtrl() {
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(Configuration.getInstance().getActivityReferenceGame()
					.getAssets().open(LICENSE_FILE), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				if (line.length() == 0 || line.startsWith("#")) {
					continue;
				}
				String[] fields = line.split(";", -1);
				if (fields.length < 4) {
					Log.i(Configuration.TAG, "Wrong license line " + line);
					continue;
				}
				licenseMap.put(fields[0].trim(), new License(fields[0].trim(), fields[1].trim(), fields[2].trim(),
						fields[3].trim()));
			}
		} catch (Exception e) {
			Log.e(Configuration.TAG, "Unable to read licenses " + e.getMessage());
		} finally {
			try {
				if (reader != null) {
					reader.close();
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Obtiene la licencia de una imagen.
	 *
	 * @param String imageName
	 * @return License la licencia, o null si la imagen no esta en el fichero
	 */
	public License getLicense(String imageName) {
		return licenseMap.get(imageName);
	}
}
