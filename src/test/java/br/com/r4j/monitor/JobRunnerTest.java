package br.com.r4j.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class JobRunnerTest {

	private static Date at(int y, int m, int d, int h, int min) {
		Calendar cal = Calendar.getInstance();
		cal.clear();
		// The helper takes months 1..12, but Calendar counts from 0; clear() zeroes seconds and
		// milliseconds.
		cal.set(y, m - 1, d, h, min, 0);
		return cal.getTime();
	}

	private static Date next(String schedule, Date now) {
		// calcNextDate never calls the listener, so none is given.
		JobRunner runner = new JobRunner(null);
		runner.setSchedule(schedule);
		runner.calcNextDate(now);
		return runner.dtNext;
	}

	@Test
	public void monitorFiresScheduledJob() throws Exception {
		final CountDownLatch fired = new CountDownLatch(1);
		JobRunner runner = new JobRunner(new JobListener() {
			public void doJob(MonitorEvent e) { fired.countDown(); }
		});
		// The fields are minute, hour, day, month and weekday; setSchedule already computes dtNext
		// from the current time.
		runner.setSchedule("* * * * *");
		long inOneMinute = System.currentTimeMillis() + 60000L;
		assertTrue(Math.abs(runner.dtNext.getTime() - inOneMinute) < 5000L);
		// wind the clock of the schedule back one minute so the next tick is due
		runner.dtNext = new Date(runner.dtNext.getTime() - 60000L);
		Monitor monitor = new Monitor();
		monitor.setDaemon(true);
		monitor.setMontiorInterval(20L);
		monitor.addMonitorListener(runner);
		monitor.startMonitor();
		try {
			assertTrue(fired.await(5, TimeUnit.SECONDS));
		} finally {
			monitor.stopMonitor();
		}
		// Once the job has fired, dtNext has moved on about one minute past now.
		assertTrue(runner.dtNext.getTime() > System.currentTimeMillis() + 50000L);
	}

	@Test
	public void nextDates() {
		Date now = at(2026, 12, 12, 12, 23);
		assertEquals(at(2026, 12, 12, 12, 30), next("30 * * * *", now));
		assertEquals(at(2026, 12, 12, 15, 0), next("0 15 * * *", now));
		assertEquals(at(2026, 12, 13, 9, 0), next("0 9 * * *", now));
		// "Every minute" means the next minute, never the current one.
		assertEquals(at(2026, 12, 12, 12, 24), next("* * * * *", now));
		// Both 5 and 10 have already passed in hour 12, so the next match is 13:05.
		assertEquals(at(2026, 12, 12, 13, 5), next("5,10 * * * *", now));
		assertEquals(at(2026, 12, 12, 12, 40), next("10,40 * * * *", now));
		// a larger unit off its list moves first and the smaller ones start from their first values
		assertEquals(at(2026, 12, 12, 15, 30), next("30 15 * * *", now));
		assertEquals(at(2027, 1, 1, 0, 0), next("0 0 1 * *", now));
	}

	@Test
	public void monthListAfterLastMonthGoesToNextYear() {
		assertEquals(at(2027, 6, 1, 0, 0), next("0 0 * 6 *", at(2026, 12, 31, 12, 23)));
		assertEquals(at(2027, 1, 1, 0, 0), next("0 0 * * *", at(2026, 12, 31, 12, 23)));
	}

	@Test
	public void leapFebruaryHas29Days() {
		assertEquals(at(2028, 2, 29, 0, 0), next("0 0 * * *", at(2028, 2, 28, 10, 0)));
		assertEquals(at(2027, 3, 1, 0, 0), next("0 0 * * *", at(2027, 2, 28, 10, 0)));
	}

	// a month too short for the day, or off the month list, is skipped; 1 June 2027 is a Tuesday
	@Test
	public void monthsThatDoNotFitAreSkipped() {
		// From November, the next month with a 31st is December.
		assertEquals(at(2026, 12, 31, 0, 0), next("0 0 31 * *", at(2026, 11, 15, 12, 23)));
		// Weekdays count from Sunday = 1, so 2 is Monday: 7 June is the first Monday of June 2027.
		assertEquals(at(2027, 6, 7, 0, 0), next("0 0 * 6 2", at(2026, 12, 12, 12, 23)));
	}

	// Tuesday 27 April 2027 to the next Friday, the 30th: the month's last day
	@Test
	public void weekdayOnMonthsLastDay() {
		assertEquals(at(2027, 4, 30, 0, 0), next("0 0 * * 6", at(2027, 4, 27, 12, 0)));
		// 1 is Sunday, 2 May.
		assertEquals(at(2027, 5, 2, 0, 0), next("0 0 * * 1", at(2027, 4, 27, 12, 0)));
		// on the chosen weekday after its time, the next one is a week ahead
		assertEquals(at(2027, 5, 7, 0, 0), next("0 0 * * 6", at(2027, 4, 30, 12, 0)));
	}
}
