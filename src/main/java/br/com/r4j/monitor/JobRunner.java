/*
 * Runs a JobListener on a cron-like schedule, driven by monitor ticks. setSchedule parses five
 * space-separated fields into value lists, where null means any value, and then computes dtNext,
 * the next firing time. doMonitor, called on every tick, fires the job once the clock passes
 * dtNext, advancing dtNext first. setSchedule must therefore run before the first tick, because
 * doMonitor reads dtNext. calcNextDate finds each field's next value and whether it wrapped, then
 * carries the wraps upward from minute to year.
 */
package br.com.r4j.monitor;

import br.com.r4j.commons.exception.InvalidParamException;
import br.com.r4j.commons.util.DateUtil;

import java.util.Calendar;
import java.util.Date;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class JobRunner implements MonitorListener {
	
	private static Log log = LogFactory.getLog(JobRunner.class.getName());
	
	/**
	 * Allowed values per field as set by setSchedule; null means any value. Months keep the
	 * schedule's 1-12 numbering, not Calendar's 0-11.
	 */
	protected String crontab = null;
	protected int[] weekDay = null;
	protected int[] month = null;
	protected int[] monthDay = null;
	protected int[] hour = null;
	protected int[] min  = null;
	protected Date dtNext = null;

	protected JobListener job = null;
	
	public JobRunner(JobListener job)
	{
		this.job = job;
	}
	
	/**
	 * Parses a comma list such as "0, 15,30" into {0,15,30}; only plain integers are accepted, and
	 * anything else throws NumberFormatException.
	 */
	private int[] getArray(String strArray)
	{
		String[] astr = strArray.trim().split(",");
		int[] aint = new int[astr.length];
		for (int i = 0; i < astr.length; i++) 
		{
			aint[i] = Integer.parseInt(astr[i].trim());
		}
		return aint;
	}
	
	/**
	 * Returns the first entry, in array order, that is greater than current, or wraps to the first
	 * entry when none is. With {0,15,30,45}, current 20 gives 30 and current 50 gives 0.
	 */
	private int getNext(int min, int current , int maxm , int[] apossibilites)
	{
	     int[] aordered = apossibilites; // get sorted array here if it not initized sorted.

	      for (int i = 0; i < aordered.length; i++) {
	           if (aordered[i] > current) {
	               return aordered[i]; 
	           } 
	      } 
	    return aordered[0]; 
	}

	private boolean contains(int[] apossibilites, int value)
	{
		for (int i = 0; i < apossibilites.length; i++)
		{
			if (apossibilites[i] == value) return true;
		}
		return false;
	}

	/**
	 * 
	 *    +------------------------------------------------------------- minute (0 - 59)
	 *    |                              +------------------------------ hour (0 - 23)
	 *    |                              |      +----------------------- day of month (1 - 31)
	 *    |                              |      |  +-------------------- month (1 - 12)
	 *    |                              |      |  |  +----------------- day of week (1 - 7)
	 *    |                              |      |  |  |
	 *    *                              *      *  *  *
	 *  
	 */
	public void setSchedule(String crontab)
	{
		this.crontab = crontab;
		log.error("crontab: " + crontab);
		// Fields must be separated by exactly one space, in the order minute, hour, day of month,
		// month, day of week; fewer than five fields throw ArrayIndexOutOfBoundsException.
		String[] arrayCron = crontab.split(" ");
		if (!arrayCron[4].equals("*"))
		{
			this.weekDay = getArray(arrayCron[4]);
		}
		else
		{
			this.weekDay = null;
		}
		
		if (!arrayCron[3].equals("*"))
		{
			this.month = getArray(arrayCron[3]);
		}
		else
		{
			this.month = null;
		}
		
		if (!arrayCron[2].equals("*"))
		{
			this.monthDay = getArray(arrayCron[2]);
		}
		else
		{
			this.monthDay = null;
		}
		
		if (!arrayCron[1].equals("*"))
		{
			this.hour = getArray(arrayCron[1]);
		}
		else
		{
			this.hour = null;
		}
		
		if (!arrayCron[0].equals("*"))
		{
			this.min = getArray(arrayCron[0]);
		}
		else
		{
			this.min = null;
		}

		log.error("weekDay: " + this.weekDay + ", month: " + this.month + ", monthDay: " + this.monthDay + ", hour: " + this.hour + ", min: " + this.min);
		calcNextDate();
	}

	
	
	public void doMonitor(MonitorEvent e)
	{
		// Fires only once the clock is strictly past dtNext. dtNext is advanced before the job
		// runs, so a job that throws or runs long does not fire again for the same slot. The new
		// time is taken from the current clock, so missed slots are not replayed.
		Date dtNow = new java.util.Date();
		if (dtNow.getTime() > this.dtNext.getTime())
		{
			calcNextDate();
			this.job.doJob(e);
		}
	}
	

	protected void calcNextDate()
	{
		calcNextDate(new java.util.Date());
	}

	/**
	 * Finds each field's next value and wrap flag from dtNow, then applies them from minutes up:
	 * the hour changes only if the minutes wrapped, the day only if the hours wrapped, and so on.
	 * Seconds and milliseconds stay as in dtNow. With "0,30 * * * *", 10:20 gives 10:30; at 10:45
	 * the minutes wrap to 0 and the hour moves to 11, giving 11:00.
	 */
	protected void calcNextDate(Date dtNow)
	{
		log.error("calcNextDate: dtNow: " + dtNow);
		Calendar cal = Calendar.getInstance();
		cal.setTime( dtNow );
		
		boolean bEndMinutes = false;
		int nextMin = 0;
		if (this.min == null)
		{
			bEndMinutes = (cal.get(Calendar.MINUTE) == 59);
			if (bEndMinutes)
			{
				nextMin = 0;
			}
			else
			{
				nextMin = cal.get(Calendar.MINUTE)+1;
			}
		}
		else
		{
			nextMin = getNext(0, cal.get(Calendar.MINUTE), 59, this.min);
			// Wrapping back to a value not after the current one signals a carry into the hour.
			bEndMinutes = (nextMin <= cal.get(Calendar.MINUTE));
		}
		
		boolean bEndHours = false;
		int nextHour = 0;
		if (this.hour == null)
		{
			bEndHours = (cal.get(Calendar.HOUR_OF_DAY) == 23);
			if (bEndHours)
			{
				nextHour = 0;
			}
			else
			{
				nextHour = cal.get(Calendar.HOUR_OF_DAY)+1;
			}
		}
		else
		{
			nextHour = getNext(0, cal.get(Calendar.HOUR_OF_DAY), 23 , this.hour);
			bEndHours = (nextHour <= cal.get(Calendar.HOUR_OF_DAY));
		}

		boolean bEndMonthDays = false;
		int nexMonthDay = 0;
		if (this.monthDay == null)
		{
			// Without a day list, the day that equals DateUtil.getDayCount for the current 0-based
			// month and year wraps to day 1.
			bEndMonthDays = (cal.get(Calendar.DAY_OF_MONTH) == DateUtil.getDayCount( cal.get(Calendar.MONTH), cal.get(Calendar.YEAR)) );
			if (bEndMonthDays)
			{
				nexMonthDay = 1;
			}
			else
			{
				nexMonthDay = cal.get(Calendar.DAY_OF_MONTH)+1;
			}
		}
		else
		{
			nexMonthDay = getNext(0, cal.get(Calendar.DAY_OF_MONTH), DateUtil.getDayCount( cal.get(Calendar.MONTH), cal.get(Calendar.YEAR) ) , this.monthDay);
			bEndMonthDays = (nexMonthDay <= cal.get(Calendar.DAY_OF_MONTH));
		}

		boolean bEndMonths = false;
		int nexMonth = 0;
		if (this.month == null)
		{
			bEndMonths = (cal.get(Calendar.MONTH) == 11);
			if (bEndMonths)
			{
				nexMonth = 0;
			}
			else
			{
				nexMonth = cal.get(Calendar.MONTH)+1;
			}
		}
		else
		{
			// The list holds months 1-12, so the current month is shifted up for the lookup and
			// the result shifted back to Calendar's 0-11.
			nexMonth = getNext(1, cal.get(Calendar.MONTH)+1 , 12 , this.month)-1;
			bEndMonths = (nexMonth <= cal.get(Calendar.MONTH));
		}
		
		boolean bEndWeekDays = false;
		int nexWeekDay = 0;
		if (this.weekDay == null)
		{
			// Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), the same range as the
			// schedule's weekday field.
			bEndWeekDays = (cal.get(Calendar.DAY_OF_WEEK) == 7);
			if (bEndWeekDays)
			{
				nexWeekDay = 1;
			}
			else
			{
				nexWeekDay = cal.get(Calendar.DAY_OF_WEEK)+1;
			}
		}
		else
		{
			nexWeekDay = getNext(1, cal.get(Calendar.DAY_OF_WEEK) , 7 , this.weekDay);
			bEndWeekDays = (nexWeekDay == this.weekDay[0]);
		}
		
		log.error("bEndWeekDays: " + bEndWeekDays + ", bEndMonths: " + bEndMonths + ", bEndHours: " + bEndHours + ", bEndMinutes: " + bEndMinutes + "bEndMonthDays: " + bEndMonthDays );
		log.error("nexWeekDay: " + nexWeekDay + ", nexMonth: " + nexMonth + ", nexMonthDay: " + nexMonthDay + ", nextHour: " + nextHour + "nextMin: " + nextMin );

		
		// A larger unit whose current value is not in its list must move on, and the smaller units
		// then start from their first values.
		boolean bHourOff = (this.hour != null) && !contains(this.hour, cal.get(Calendar.HOUR_OF_DAY));
		boolean bMonthOff = (this.month != null) && !contains(this.month, cal.get(Calendar.MONTH)+1);
		boolean bDayOff = bMonthOff || ((this.monthDay != null) && !contains(this.monthDay, cal.get(Calendar.DAY_OF_MONTH)))
				|| ((this.weekDay != null) && !contains(this.weekDay, cal.get(Calendar.DAY_OF_WEEK)));
		// For example, hour list {9} at 14:20 is off: the minutes restart and carry, and getNext
		// gives hour 9 with 9 <= 14, so the hours carry into the next day. Minutes need no such
		// check, since getNext already jumps to a listed minute.
		if (bHourOff || bDayOff)
		{
			nextMin = (this.min == null) ? 0 : this.min[0];
			bEndMinutes = true;
		}
		if (bDayOff)
		{
			nextHour = (this.hour == null) ? 0 : this.hour[0];
			bEndHours = true;
		}
		if (bMonthOff)
		{
			nexMonthDay = (this.monthDay == null) ? 1 : this.monthDay[0];
			bEndMonthDays = true;
		}

		cal.set(Calendar.MINUTE, nextMin );
		if (bEndMinutes)
		{
			cal.set(Calendar.HOUR_OF_DAY, nextHour );
			if (bEndHours)
			{
				
				if (this.weekDay == null)
				{
					// The day is set once the month is known; a month too short for it is skipped.
					cal.set(Calendar.DAY_OF_MONTH, 1 );
					if (bEndMonthDays)
					{
						cal.set(Calendar.MONTH, nexMonth );
						if (bEndMonths)
						{
							cal.set(Calendar.YEAR, (cal.get(Calendar.YEAR)+1) );
						}
					}
					// Ninety-six months span the longest gap between two 29 February dates.
					for (int i = 0; i < 96 && nexMonthDay > DateUtil.getDayCount(cal.get(Calendar.MONTH), cal.get(Calendar.YEAR)); i++)
					{
						// The loop runs only with a day-of-month list, because without one
						// nexMonthDay is 1 or a day of the unchanged month. Each step restarts
						// from the first listed day in the next allowed month, adding a year when
						// the month wraps.
						nexMonthDay = this.monthDay[0];
						int curMonth = cal.get(Calendar.MONTH);
						int newMonth = (this.month == null) ? (curMonth+1)%12 : getNext(1, curMonth+1, 12, this.month)-1;
						cal.set(Calendar.MONTH, newMonth );
						if (newMonth <= curMonth)
						{
							cal.set(Calendar.YEAR, (cal.get(Calendar.YEAR)+1) );
						}
					}
					cal.set(Calendar.DAY_OF_MONTH, nexMonthDay );
				}
				else
				{
					// A day-of-month list combined with a weekday list is rejected here.
					if ((this.monthDay != null) || (this.weekDay == null))
						throw new InvalidParamException("if (this.monthDay != -1 && this.weekDay != -1) não implementado!");

					// A month off the list moves to the first day of the next listed month, which
					// may itself be a chosen weekday.
					if (bMonthOff)
					{
						cal.set(Calendar.DAY_OF_MONTH, 1 );
						cal.set(Calendar.MONTH, nexMonth );
						if (bEndMonths)
						{
							cal.set(Calendar.YEAR, (cal.get(Calendar.YEAR)+1) );
						}
						// Starting the search one below today's weekday lets today itself match,
						// since getNext returns a value greater than its current argument.
						nexWeekDay = getNext(1, cal.get(Calendar.DAY_OF_WEEK)-1, 7, this.weekDay);
					}
					// Days ahead to the next chosen weekday, 1-7 (the hours wrapped, so the same
					// weekday is a week ahead, unless a new month was just reached); for example,
					// Friday (6) to Monday (2) gives (7+2-6)%7 = 3.
					int dayOffset = (7 + nexWeekDay - cal.get(Calendar.DAY_OF_WEEK)) % 7;
					if (dayOffset == 0 && !bMonthOff) dayOffset = 7;
					nexMonthDay = (cal.get(Calendar.DAY_OF_MONTH) + dayOffset);
					// A target past the month's end wraps into the next month: day 30 plus 5 in a
					// 31-day month gives day 4. With a month list, this case is rejected.
					boolean bIncMonth = (nexMonthDay > DateUtil.getDayCount(cal.get(Calendar.MONTH), cal.get(Calendar.YEAR)));
					if (bIncMonth)
					{
						nexMonthDay = nexMonthDay - DateUtil.getDayCount(cal.get(Calendar.MONTH), cal.get(Calendar.YEAR));
					}
					
					if (bIncMonth && (this.month != null))
						throw new InvalidParamException("if (this.month != null && this.weekDay != null) não implementado!");
					
					// The day is set before the month moves. A wrapped day is at most 7, so it
					// fits any month.
					cal.set(Calendar.DAY_OF_MONTH, nexMonthDay );
					if (bIncMonth)
					{
						if (cal.get(Calendar.MONTH) == 11)
						{
					          cal.set(Calendar.MONTH, 0); 
					          cal.set(Calendar.YEAR, cal.get(Calendar.YEAR)+1 );
						}
						else
						{
							cal.set(Calendar.MONTH, cal.get(Calendar.MONTH)+1 );
						}
					}
				}
			}
		}
		
		this.dtNext = cal.getTime();
		log.error("dtNext: " + this.dtNext);
	}	
	
}
