/*
 * Drives an InnerActiveObject through start, pause, resume and stop. Its worker counts steps and
 * calls notifyWorld on each pass. The test checks that steps halt while paused and that listener
 * events arrive in order.
 */
package br.com.r4j.commons.activeobject;

import static org.junit.Assert.*;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class InnerActiveObjectTest {

	@Test(timeout = 20000)
	public void startPauseResumeStop() throws Exception {
		AtomicInteger steps = new AtomicInteger();
		// The one-element array lets the lambda reach the object before the variable holding it is
		// assigned.
		InnerActiveObject[] ao = new InnerActiveObject[1];
		ao[0] = new InnerActiveObject(() -> {
			try {
				for (;;) {
					steps.incrementAndGet();
					ao[0].notifyWorld();
					Thread.sleep(1);
				}
			} catch (InterruptedException e) {
				// The loop ends only through interruption, rethrown unchecked; without it, the
				// join below would block until the 20 s timeout.
				throw new RuntimeInterruptedException(e);
			}
		});
		List<String> events = Collections.synchronizedList(new ArrayList<>());
		AtomicInteger running = new AtomicInteger();
		ao[0].addActiveObjectListener(new ActiveObjectListener() {
			public void activeObjectStarted(ActionEvent e) {events.add("started");}
			public void activeObjectStopped(ActionEvent e) {events.add("stopped");}
			public void activeObjectRunning(ActionEvent e) {running.incrementAndGet();}
			public void activeObjectResumeRequested(ActionEvent e) {events.add("resume");}
			public void activeObjectPauseRequested(ActionEvent e) {events.add("pause");}
			public void activeObjectStopRequested(ActionEvent e) {events.add("stop");}
		});
		ao[0].start();
		while (steps.get() < 5) Thread.sleep(5);
		ao[0].pause();
		int paused;
		// Polls until two reads 50 ms apart agree, because a step may still finish after pause
		// returns.
		do {
			paused = steps.get();
			Thread.sleep(50);
		} while (steps.get() != paused);
		Thread.sleep(200);
		assertEquals(paused, steps.get());
		ao[0].resume();
		while (steps.get() < paused + 5) Thread.sleep(5);
		ao[0].stop();
		ao[0].thrdInternalThread.join();
		assertEquals(List.of("started", "pause", "resume", "stop", "stopped"), events);
		// Steps reached at least paused + 5, so at least paused + 4 running events must have been
		// seen.
		assertTrue(running.get() >= paused + 4);
	}
}
