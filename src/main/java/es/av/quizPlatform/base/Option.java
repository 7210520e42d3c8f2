package es.av.quizPlatform.base;

/**
 * Una de las respuestas de una pregunta.
 */
public class Option {

	/**
	 * Identificador de la respuesta dentro de la pregunta.
	 */
	private int id;

	/**
	 * Texto de la respuesta.
	 */
	private String text;

	/**
	 * Indica si es la respuesta correcta.
	 */
	private boolean correct;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public boolean isCorrect() {
		return correct;
	}

	public void setCorrect(boolean correct) {
		this.correct = correct;
	}
}
