package es.av.quizPlatform.base;

import java.util.ArrayList;

/**
 * Lista de respuestas de una pregunta.
 */
public class OptionList extends ArrayList<Option> {

	private static final long serialVersionUID = 1L;

	/**
	 * Busca la respuesta por su identificador (no por su posicion).
	 *
	 * @param int id
	 * @return Option la respuesta, o null si no existe
	 */
	public Option getOptionById(int id) {
		for (Option op : this) {
			if (op.getId() == id) {
				return op;
			}
		}
		return null;
	}

	/**
	 * Obtiene la respuesta correcta.
	 *
	 * @return Option la respuesta correcta, o null si no hay ninguna
	 */
	public Option getCorrectOption() {
		for (Option op : this) {
			if (op.isCorrect()) {
				return op;
			}
		}
		return null;
	}
}
