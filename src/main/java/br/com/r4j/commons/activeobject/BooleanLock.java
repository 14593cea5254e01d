package br.com.r4j.commons.activeobject;

/**
 * A boolean flag whose changes wake the threads waiting on it.
 */
public class BooleanLock {

	/**
	 * Changed only through setValue, which holds this object's monitor, so waiters always see the
	 * latest value.
	 */
	private boolean value;

	public BooleanLock(boolean value) {
		this.value = value;
	}

	public synchronized void setValue(boolean value) {
		if (this.value != value) {
			this.value = value;
			// Only a real change wakes the waiters; setting the same value again does nothing.
			this.notifyAll();
		}
	}

	public synchronized boolean isTrue() {
		return this.value;
	}

	/**
	 * Waits until the value is false or ms milliseconds have passed; 0 waits for ever.
	 */
	public synchronized void waitUntilFalse(long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		while (this.value) {
			// Time left before the deadline: with 10 ms given and 4 gone, it waits 6 more.
			long left = end - System.currentTimeMillis();
			if (ms == 0) this.wait();
			else if (left > 0) this.wait(left);
			else return;
		}
	}
}
