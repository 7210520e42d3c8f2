/*
 * Holds the author, license and source of one image, with the image name it belongs to. The four
 * strings are set only in the constructor and read through getters, and the object is
 * serializable.
 */
package es.av.quizPlatform.base;

import java.io.Serializable;

/**
 * Licencia (autoria y origen) de una imagen.
 */
public class License implements Serializable {

	private static final long serialVersionUID = 1L;

	private String image;
	private String author;
	private String license;
	private String source;

	public License(String image, String author, String license, String source) {
		this.image = image;
		this.author = author;
		this.license = license;
		this.source = source;
	}

	public String getImage() {
		return image;
	}

	public String getAuthor() {
		return author;
	}

	public String getLicense() {
		return license;
	}

	public String getSource() {
		return source;
	}
}
