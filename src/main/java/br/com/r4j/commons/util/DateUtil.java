package br.com.r4j.commons.util;

import java.util.Calendar;
import java.util.Date;

public class DateUtil {

    /**
     * Verifica quantos meses entre duas datas Primeiro checa o ano de inicio e do fim. Depois a diferença de meses. Depois multiplica por 12
     * para se obter a diferença em número de meses.
     * 
     * @param dtStart - data inicial
     * @param dtEnd - data final
     */
    public static int getMonthsBetween(Date dtStart, Date dtEnd) {
        Calendar cal = Calendar.getInstance();
        int result;
        cal.setTime(dtStart);
        int yearStart = cal.get(Calendar.YEAR);
        int monthStart = cal.get(Calendar.MONTH);

        cal.setTime(dtEnd);
        int yearEnd = cal.get(Calendar.YEAR);
        int monthEnd = cal.get(Calendar.MONTH);

        // Only year and month count, not the day: Jan 31 to Feb 1 gives 1, and a reversed range is
        // negative.
        result = (yearEnd - yearStart) * 12 + (monthEnd - monthStart);
        return result;
    }

    /**
     * Gets the days between.
     * 
     * @param dtStart - The dtStart
     * @param dtEnd - The dtEnd
     * @param inWeekDaysOnly - the days in week days only.
     * 
     * @return int - the days between.
     */
    public static int getDaysBetween(Date dtStart, Date dtEnd, boolean inWeekDaysOnly) {
        // The start date is stepped forward one day at a time in a local calendar until it
        // reaches the end.
        Calendar cal = Calendar.getInstance();
        Calendar calFinal = Calendar.getInstance();
        cal.setTime(dtStart);
        calFinal.setTime(dtEnd);

        int qtd = 0;
        while (cal.getTime().getTime() < calFinal.getTime().getTime()) {
            int dayA = cal.get(Calendar.DAY_OF_YEAR);

            cal.roll(Calendar.DAY_OF_YEAR, true);

            int dayB = cal.get(Calendar.DAY_OF_YEAR);

            // Rolling the day wraps inside the year without changing it, so a wrap from the last
            // day of the year back to day 1 needs the year advanced by hand.
            if (dayA > dayB) {
                cal.roll(Calendar.YEAR, true);
            }
            // The day counted is the one reached after the step, so the start date itself is never
            // counted.
            if (inWeekDaysOnly) {
                int dWeek = cal.get(Calendar.DAY_OF_WEEK);
                if (dWeek != Calendar.SATURDAY && dWeek != Calendar.SUNDAY) {
                    qtd++;
                }
            }
            else {
                qtd++;
            }
        }
        return qtd;
    }

    /**
     * Add a quantidade de dias a data especificada
     *
     * @param dt
     * @param days
     * @return Date
     */
    public static Date addDays(Date dt, int days) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(dt);
        // Calendar is lenient by default, so a day past the end of the year carries into the next
        // year.
        cal.set(Calendar.DAY_OF_YEAR, cal.get(Calendar.DAY_OF_YEAR) + days);
        return cal.getTime();
    }

    /**
     * Add a quantidade de meses a data especificada
     *
     * @param dt
     * @param months
     * @return Date
     */
    public static Date addMonths(Date dt, int months) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(dt);
        cal.set(Calendar.MONTH, cal.get(Calendar.MONTH) + months);
        return cal.getTime();
    }

    /**
     * Add a quantidade de anos a data especificada
     *
     * @param dt
     * @param years
     * @return Date
     */
    public static Date addYears(Date dt, int years) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(dt);
        cal.set(Calendar.YEAR, cal.get(Calendar.YEAR) + years);
        return cal.getTime();
    }

    /**
     * Add a quantidade de anos, meses e dias a data especificada
     *
     * @param dt
     * @param years
     * @param months
     * @param days
     * @return Date
     */
    public static Date add(Date dt, int years, int months, int days) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(dt);
        // Years are applied first, then months, then days, each one normalised against the result
        // of the one before.
        cal.set(Calendar.YEAR, cal.get(Calendar.YEAR) + years);
        cal.set(Calendar.MONTH, cal.get(Calendar.MONTH) + months);
        cal.set(Calendar.DAY_OF_YEAR, cal.get(Calendar.DAY_OF_YEAR) + days);
        return cal.getTime();
    }

    /**
     * Retorna o dia de uma data no formato Calendar.DAY_OF_MONTH.
     *
     * @param dt The dt
     * @return retorna o dia da data
     */
    public static int getDayOfMonth(Date dt) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(dt);
        return cal.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Retorna o mês de uma data, de 1 a 12.
     *
     * @param dt The date
     * @return retorna o mes da data
     */
    public static int getMonth(Date dt) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(dt);
        // Calendar months start at 0; one is added to return 1 to 12.
        return cal.get(Calendar.MONTH) + 1;
    }

    /**
     * February is 28 here; getDayCount(month, year) adds the leap day.
     */
    private static int[] daysPerMonth = { 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };

    /**
     * Gets the day count.
     *
     * @param month The month
     * @return the day count of the month
     */
    public static int getDayCount(int month) {
        // The index starts at 0 for January, unlike getMonth and setMonth which use 1 to 12; 12
        // throws.
        return daysPerMonth[month];
    }

    /**
     * Day count of a zero-based month in the given year, 29 for February of a leap year.
     */
    public static int getDayCount(int month, int year) {
        return (month == 1 && year % 4 == 0 && (year % 100 != 0 || year % 400 == 0)) ? 29 : daysPerMonth[month];
    }

    public static int getYear(Date dt) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(dt);
        return cal.get(Calendar.YEAR);
    }

    /**
     * Sets the day of month.
     *
     * @param dt The date
     * @param day The day
     * @return retorna a data com o novo dia do mes
     */
    public static Date setDayOfMonth(Date dt, int day) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(dt);
        cal.set(Calendar.DAY_OF_MONTH, day);
        return cal.getTime();
    }

    /**
     * Sets the month of a date
     *
     * @param dt The date
     * @param month The month
     * @return retorna a data com o novo mes
     */
    public static Date setMonth(Date dt, int month) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(dt);
        // The month argument is 1-based; 13 carries into January of the next year.
        cal.set(Calendar.MONTH, month - 1);
        return cal.getTime();
    }

    /**
     * Sets the year of a date
     *
     * @param dt The date
     * @param year The year
     * @return retorna a data com o novo ano
     */
    public static Date setYear(Date dt, int year) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(dt);
        cal.set(Calendar.YEAR, year);
        return cal.getTime();
    }

    /**
     * Gets the short month name.
     *
     * @param dt The date
     * @return retorna o nome curto do mes
     */
    public String getShortMonthNameEn(Date dt) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(dt);
        switch (cal.get(Calendar.MONTH)) {
            case 0:
                return "jan";
            case 1:
                return "feb";
            case 2:
                return "mar";
            case 3:
                return "apr";
            case 4:
                return "may";
            case 5:
                return "jun";
            case 6:
                return "jul";
            case 7:
                return "aug";
            case 8:
                return "sep";
            case 9:
                return "oct";
            case 10:
                return "nov";
            // The default branch covers December (11).
            default:
                return "dec";
        }
    }
}
