package es.av.quizPlatform.util.realtime;

/**
 * Aciertos y fallos de un jugador en una pregunta de la partida en tiempo real.
 */
public class StatsPlayerRealTime {

	private int success;
	private int fails;

	public int getSuccess() {
		return success;
	}

	public void setSuccess(int success) {
		this.success = success;
	}

	public int getFails() {
		return fails;
	}

	public void setFails(int fails) {
		this.fails = fails;
	}

	public void addSucess() {
		success++;
	}

	public void addFail() {
		fails++;
	}
}
