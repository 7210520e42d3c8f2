/*
 * Checks ThreadCtrl as a gate that timer-like threads pass through waitIfPaused. The gate is open
 * at first, closed by pause, and opened again by resume or cancel. Each test starts real threads
 * and watches their state.
 */
package es.av.quizPlatform.ctrl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

/**
 * The timer's pause gate.
 */
public class ThreadCtrlTest {

	private final ThreadCtrl gate = new ThreadCtrl();

	/** A timer-like thread that passes the gate once. */
	private Thread passGate() {
		Thread t = new Thread(new Runnable() {
			public void run() {
				try {
					gate.waitIfPaused();
				} catch (InterruptedException e) {
				}
			}
		});
		t.start();
		return t;
	}

	private static void assertWaiting(Thread t) throws InterruptedException {
		// A gated thread must still be alive after 300 ms and parked in WAITING, not BLOCKED or
		// TIMED_WAITING.
		t.join(300);
		assertEquals(Thread.State.WAITING, t.getState());
	}

	private static void assertReleased(Thread t) throws InterruptedException {
		t.join(5000);
		assertFalse(t.isAlive());
	}

	@Test
	public void pausedThreadWaitsUntilResumed() throws Exception {
		assertReleased(passGate());
		gate.pause();
		Thread t = passGate();
		assertWaiting(t);
		gate.resume();
		assertReleased(t);
	}

	@Test
	public void cancelReleasesAPausedThreadUntilPausedAgain() throws Exception {
		gate.pause();
		Thread t = passGate();
		assertWaiting(t);
		gate.cancel();
		assertReleased(t);
		// After cancel, the gate stays open for new threads until pause is called again.
		assertReleased(passGate());
		gate.pause();
		t = passGate();
		assertWaiting(t);
		gate.resume();
		assertReleased(t);
	}
}
