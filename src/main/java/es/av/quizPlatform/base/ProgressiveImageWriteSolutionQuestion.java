package es.av.quizPlatform.base;

/**
 * Pregunta progresiva en la que el jugador debe escribir el nombre de la imagen.
 * La solucion es el texto del recurso string con el nombre de la imagen.
 *
 */
public class ProgressiveImageWriteSolutionQuestion extends Question {

	/**
	 * Descripcion de la accion que se pretende que el jugador realice sobre la imagen
	 */
	private String header;

	/**
	 * Enunciado de la cuestion.
	 */
	private String question;

	/**
	 * Prefijo de las imagenes ('a_;b_'); null si la imagen se da directamente.
	 */
	private String prefix;

	/**
	 * Nombre del drawable de la pregunta.
	 */
	private String image;

	/**
	 * Constructor
	 *
	 * @param int id
	 */
	public ProgressiveImageWriteSolutionQuestion(int id) {
		this.id = id;
	}

	public String getHeader() {
		return header;
	}

	public void setHeader(String header) {
		this.header = header;
	}

	public String getQuestion() {
		return question;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

	public String getPrefix() {
		return prefix;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}
}
