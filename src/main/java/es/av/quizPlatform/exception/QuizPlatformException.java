package es.av.quizPlatform.exception;

/**
 * Error de la plataforma de preguntas (carga de preguntas, imagenes, partida).
 */
public class QuizPlatformException extends Exception {

	private static final long serialVersionUID = 1L;

	public QuizPlatformException(String message, Throwable cause) {
		super(message, cause);
	}
}
