package es.av.quizPlatform.base;

/**
 * Nivel del juego: cuenta los aciertos hasta alcanzar los requeridos para completarlo, y al
 * completarse concede puntos, vidas y segundos extra.
 */
public class Level {

	/**
	 * Identificador (numero) del nivel.
	 */
	private int id;

	/**
	 * Segundos extra concedidos por acierto.
	 */
	private int extraTime;

	/**
	 * Numero de aciertos requeridos para completar el nivel.
	 */
	private int successToComplete;

	/**
	 * Vidas concedidas al completar el nivel.
	 */
	private int additionalLifes;

	/**
	 * Puntos concedidos al completar el nivel.
	 */
	private int points;

	/**
	 * Aciertos conseguidos en la partida actual.
	 */
	private int numberOfSuccess;

	/**
	 * Constructor
	 *
	 * @param int id
	 * @param int extraTime
	 * @param int successToComplete
	 * @param int additionalLifes
	 * @param int points
	 */
	public Level(int id, int extraTime, int successToComplete, int additionalLifes, int points) {
		this.id = id;
		this.extraTime = extraTime;
		this.successToComplete = successToComplete;
		this.additionalLifes = additionalLifes;
		this.points = points;
	}

	public int getId() {
		return id;
	}

	public int getExtraTime() {
		return extraTime;
	}

	public int getAdditionalLifes() {
		return additionalLifes;
	}

	public int getPoints() {
		return points;
	}

	public int getNumberOfSuccess() {
		return numberOfSuccess;
	}

	/**
	 * Suma un acierto en el nivel.
	 */
	public void addSuccess() {
		numberOfSuccess++;
	}

	/**
	 * Indica si se han alcanzado los aciertos requeridos.
	 *
	 * @return boolean completed
	 */
	public boolean isCompleted() {
		return numberOfSuccess >= successToComplete;
	}

	/**
	 * Borra los aciertos para una nueva partida.
	 */
	public void reset() {
		numberOfSuccess = 0;
	}
}
