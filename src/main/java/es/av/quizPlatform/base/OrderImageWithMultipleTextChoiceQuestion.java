package es.av.quizPlatform.base;

/**
 * Pregunta de multiple opcion con imagen en la que las opciones deben elegirse en el orden en que
 * las da el fichero de preguntas (el orden de la lista de opciones); se muestran desordenadas.
 *
 */
public class OrderImageWithMultipleTextChoiceQuestion extends ImageWithMultipleTextChoiceQuestion {

	public OrderImageWithMultipleTextChoiceQuestion(int id) {
		super(id);
	}
}
