package es.av.quizPlatform.base;

/**
 * Implementacion de una pregunta de multiple opcion con una imagen.
 *
 */
public class ImageWithMultipleTextChoiceQuestion extends MultipleTextChoiceQuestion {

	/**
	 * Nombre del drawable que se muestra con la pregunta.
	 */
	private String image;

	public ImageWithMultipleTextChoiceQuestion(int id) {
		super(id);
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}
}
