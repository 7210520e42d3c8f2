package es.av.quizPlatform.base;

/**
 * Pregunta de multiple opcion cuya imagen se va descubriendo poco a poco.
 *
 */
public class ProgressiveImageWithMultipleTextChoiceQuestion extends ImageWithMultipleTextChoiceQuestion {

	public ProgressiveImageWithMultipleTextChoiceQuestion(int id) {
		super(id);
	}
}
