package es.av.quizPlatform.ctrl;

/**
 * Puerta de pausa entre el hilo de la interfaz y el hilo del temporizador: mientras esta en pausa,
 * el hilo que llama a waitIfPaused espera hasta que se reanude o se cancele.
 */
public class ThreadCtrl {

	private boolean paused = false;

	/**
	 * Cancelled lets every waiter through until the gate is paused again.
	 */
	private boolean cancelled = false;

	/**
	 * Pone la puerta en pausa.
	 */
	public synchronized void pause() {
		paused = true;
		cancelled = false;
	}

	/**
	 * Quita la pausa y despierta al hilo que espera.
	 */
	public synchronized void resume() {
		paused = false;
		notifyAll();
	}

	/**
	 * Libera al hilo que espera, aunque siga en pausa.
	 */
	public synchronized void cancel() {
		cancelled = true;
		notifyAll();
	}

	/**
	 * Bloquea el hilo llamante mientras la puerta este en pausa.
	 *
	 * @throws InterruptedException si se interrumpe el hilo mientras espera
	 */
	public synchronized void waitIfPaused() throws InterruptedException {
		while (paused && !cancelled) {
			wait();
		}
	}
}
