package es.av.quizPlatform.base;

import java.util.HashMap;

/**
 * Estadistica de una partida: preguntas contestadas segun el numero de fallos cometidos en cada una.
 */
public class Statistic {

	/**
	 * Numero de preguntas contestadas por numero de fallos.
	 */
	private HashMap<Integer, Integer> totalByTrial = new HashMap<Integer, Integer>();

	/**
	 * Numero total de preguntas contestadas.
	 */
	private int total;

	/**
	 * Cuenta una pregunta contestada tras el numero de fallos dado.
	 *
	 * @param int fails
	 */
	public void update(int fails) {
		totalByTrial.put(fails, getTotalByTrial(fails) + 1);
		total++;
	}

	public int getTotal() {
		return total;
	}

	/**
	 * Numero de preguntas contestadas tras el numero de fallos dado.
	 *
	 * @param int fails
	 * @return int total
	 */
	public int getTotalByTrial(int fails) {
		Integer count = totalByTrial.get(fails);
		return (count == null) ? 0 : count;
	}
}
