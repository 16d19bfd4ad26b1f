/*
 * Checks a date given with a 1-12 month against three tables in turn and returns on the first
 * match. It compares month and day directly, then advances each Monday-moved date day by day to a
 * Monday, then adds each offset to a copy of Easter Sunday. The last two compare day-of-year
 * numbers, so they can only match dates inside the asked year.
 */
package tormebex.picoyplaca.holidays;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Tells whether a date is a public holiday in a country. Only Colombia ("CO") is known: its fixed
 * holidays, those moved to the following Monday, and those counted from Easter Sunday.
 */
public class HolidayChecker {
    // {month 1-12, day}
    private static final int[][] fixedHolidays = {
            {1, 1}, {5, 1}, {7, 20}, {8, 7}, {12, 8}, {12, 25}
    };
    // Moved to the following Monday unless they fall on a Monday.
    private static final int[][] mondayHolidays = {
            {1, 6}, {3, 19}, {6, 29}, {8, 15}, {10, 12}, {11, 1}, {11, 11}
    };
    // Days from Easter Sunday: Holy Thursday, Good Friday, then Ascension, Corpus Christi and
    // Sacred Heart, which already fall on a Monday.
    private static final int[] easterOffsets = { -3, -2, 43, 64, 71 };

    private String countryCode;

    public HolidayChecker(String countryCode) {
        this.countryCode = countryCode;
    }

    public boolean isHoliday(int year, int month, int day) {
        // Written with the constant first, so a null code gives false instead of throwing.
        if (!"CO".equals(this.countryCode)) return false;

        // The month is 1-12 here but 0-based in GregorianCalendar, hence month - 1.
        int dayOfYear = new GregorianCalendar(year, month - 1, day).get(Calendar.DAY_OF_YEAR);

        for (int[] holiday : fixedHolidays) {
            if (holiday[0] == month && holiday[1] == day) return true;
        }

        for (int[] holiday : mondayHolidays) {
            Calendar date = new GregorianCalendar(year, holiday[0] - 1, holiday[1]);

            // 6 January 2026 is a Tuesday, so six days are added to reach Monday 12 January; a
            // date already on a Monday is kept as it is.
            while (date.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) {
                date.add(Calendar.DATE, 1);
            }

            if (date.get(Calendar.DAY_OF_YEAR) == dayOfYear) return true;
        }

        Calendar easter = getEasterSunday(year);

        for (int offset : easterOffsets) {
            // The clone is needed because add changes the calendar in place; without it the
            // offsets would pile up on one date.
            Calendar date = (Calendar) easter.clone();
            date.add(Calendar.DATE, offset);

            if (date.get(Calendar.DAY_OF_YEAR) == dayOfYear) return true;
        }

        return false;
    }

    // Gregorian computus (anonymous algorithm).
    private static Calendar getEasterSunday(int year) {
        int a = year % 19;
        int b = year / 100;
        int c = year % 100;
        int d = b / 4;
        int e = b % 4;
        int f = (b + 8) / 25;
        int g = (b - f + 1) / 3;
        int h = (19 * a + b - d - g + 15) % 30;
        int i = c / 4;
        int k = c % 4;
        int l = (32 + 2 * e + 2 * i - h - k) % 7;
        int m = (a + 11 * h + 22 * l) / 451;
        // For 2026: a=12, b=20, c=26, h=12, l=2, m=0, so the sum is 128, which gives month 4 and
        // day 5, Sunday 5 April.
        int month = (h + l - 7 * m + 114) / 31;
        int day = (h + l - 7 * m + 114) % 31 + 1;

        return new GregorianCalendar(year, month - 1, day);
    }
}
