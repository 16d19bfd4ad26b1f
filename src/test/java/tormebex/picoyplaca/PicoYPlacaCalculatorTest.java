/*
 * Plain JUnit tests, with no Android runtime, that pin PicoYPlacaCalculator's answers at chosen
 * instants. They cover plate parity against the day of the month, the restricted hours, weekends,
 * holidays, an exception period, a no-car day and an event day. They also test getNextTimeBoundary
 * and WidgetHelper.remainingTime. Each case rests on a date's weekday and parity, so changing a
 * rule means re-checking these dates.
 */
package tormebex.picoyplaca;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Vector;

import org.junit.Test;

import tormebex.picoyplaca.RestrictionTypes.Result;
import tormebex.picoyplaca.RestrictionTypes.Scope;

public class PicoYPlacaCalculatorTest {
    private final PicoYPlacaCalculator calculator = new PicoYPlacaCalculator();

    // month is 1-12
    private static Calendar at(int year, int month, int day, int hour, int minute) {
        // Seconds and milliseconds are zero, so each instant falls exactly on the given minute.
        return new GregorianCalendar(year, month - 1, day, hour, minute);
    }

    @Test
    public void restrictedPlateAppliesOnlyInsideTheRestrictedHours() {
        // Wednesday 16 December 2026: an even day, so a plate ending in 4 is restricted.
        assertEquals(Result.APPLYING, calculator.getRestriction(at(2026, 12, 16, 7, 0), "ABC124", Scope.ALL));
        // Noon lies outside both restricted ranges, so the day is restricted but not at that
        // moment; Scope.DAY below ignores the hour.
        assertEquals(Result.APPLY_TODAY, calculator.getRestriction(at(2026, 12, 16, 12, 0), "ABC124", Scope.ALL));
        assertEquals(Result.APPLY_TODAY, calculator.getRestriction(at(2026, 12, 16, 7, 0), "ABC124", Scope.DAY));
    }

    @Test
    public void plateParityAgainstTheDayOfTheMonth() {
        // Monday 14 December 2026
        assertEquals(Result.APPLY_TODAY, calculator.getRestriction(at(2026, 12, 14, 12, 0), "ABC126", Scope.DAY));
        // Day 14 is even and 7 is odd, so the plate is free.
        assertEquals(Result.NOT_APPLY, calculator.getRestriction(at(2026, 12, 14, 12, 0), "ABC127", Scope.ALL));
        // Tuesday 15 December 2026: odd day, odd plate
        assertEquals(Result.APPLY_TODAY, calculator.getRestriction(at(2026, 12, 15, 12, 0), "ABC127", Scope.DAY));
    }

    @Test
    public void weekendsAndColombianHolidaysAreFree() {
        // Saturday 12 December 2026
        assertEquals(Result.NOT_APPLY_WEEKEND, calculator.getRestriction(at(2026, 12, 12, 7, 0), "ABC122", Scope.ALL));
        // Epiphany, 6 January 2026 (a Tuesday), moved to Monday 12 January
        assertEquals(Result.NOT_APPLY_HOLIDAY, calculator.getRestriction(at(2026, 1, 12, 7, 0), "ABC122", Scope.ALL));
        // The original date is not a holiday itself, and 6 is even like the plate, so the plate is
        // restricted.
        assertEquals(Result.APPLY_TODAY, calculator.getRestriction(at(2026, 1, 6, 12, 0), "ABC122", Scope.DAY));
        // Good Friday, 3 April 2026, and Corpus Christi, Monday 8 June 2026, from Easter
        assertEquals(Result.NOT_APPLY_HOLIDAY, calculator.getRestriction(at(2026, 4, 3, 7, 0), "ABC123", Scope.DAY));
        assertEquals(Result.NOT_APPLY_HOLIDAY, calculator.getRestriction(at(2026, 6, 8, 7, 0), "ABC122", Scope.DAY));
        // Independence Day, Monday 20 July 2026, fixed
        assertEquals(Result.NOT_APPLY_HOLIDAY, calculator.getRestriction(at(2026, 7, 20, 7, 0), "ABC122", Scope.DAY));
    }

    @Test
    public void exceptionPeriodFreesEveryPlateInBothScopes() {
        // Friday 27 December 2019, odd day, odd plate, inside the restricted hours
        assertEquals(Result.NOT_APPLY_EXCEPTION, calculator.getRestriction(at(2019, 12, 27, 7, 0), "ABC123", Scope.ALL));
        assertEquals(Result.NOT_APPLY_EXCEPTION, calculator.getRestriction(at(2019, 12, 27, 7, 0), "ABC123", Scope.DAY));
        // Its last second, Friday 3 January 2020 23:59:59, is still inside
        Calendar lastSecond = at(2020, 1, 3, 23, 59);
        lastSecond.set(Calendar.SECOND, 59);
        assertEquals(Result.NOT_APPLY_EXCEPTION, calculator.getRestriction(lastSecond, "ABC123", Scope.DAY));
        // Tuesday 7 January 2020, an odd day with an odd plate, lies past the period and is
        // restricted again.
        assertEquals(Result.APPLY_TODAY, calculator.getRestriction(at(2020, 1, 7, 12, 0), "ABC123", Scope.DAY));
    }

    @Test
    public void noCarDayRestrictsEveryPlate() {
        // 22:00 is outside the usual hours, yet both an odd and an even plate are restricted.
        assertEquals(Result.APPLY_NO_DAY_CAR, calculator.getRestriction(at(2020, 2, 6, 22, 0), "ABC121", Scope.ALL));
        assertEquals(Result.APPLY_NO_DAY_CAR, calculator.getRestriction(at(2020, 2, 6, 22, 0), "ABC122", Scope.DAY));
    }

    @Test
    public void eventRestrictsTheWholeDayForPlatesRestrictedThatDay() {
        // Monday 4 September 2017, an event day: even plates all day, odd plates not at all
        Calendar event = at(2017, 9, 4, 17, 0);
        assertEquals(Result.APPLY_ALL_DAY, calculator.getRestriction(event, "ABC122", Scope.ALL));
        assertEquals("Visita Papa 6 AM A 7:30 PM", calculator.getEventMessage(event, "ABC122"));
        // Day 4 is even, so the odd plate is free even during the event.
        assertEquals(Result.NOT_APPLY, calculator.getRestriction(at(2017, 9, 4, 17, 0), "ABC123", Scope.ALL));
        // After the event's end it is a plain restricted day again
        assertEquals(Result.APPLY_TODAY, calculator.getRestriction(at(2017, 9, 4, 20, 0), "ABC122", Scope.ALL));
    }

    @Test
    public void timeScopeIncludesBothEndsOfEachRange() {
        // This is a Saturday with an empty plate, so Scope.TIME answers from the clock alone, and
        // 6:00 sharp counts.
        assertEquals(Result.APPLYING, calculator.getRestriction(at(2026, 12, 12, 6, 0), "", Scope.TIME));
        Calendar lastSecond = at(2026, 12, 12, 8, 30);
        lastSecond.set(Calendar.SECOND, 45);
        // 45 seconds past 8:30 is still inside, while 8:31 below is not, so the end is kept to the
        // minute.
        assertEquals(Result.APPLYING, calculator.getRestriction(lastSecond, "", Scope.TIME));
        assertEquals(Result.NOT_APPLY, calculator.getRestriction(at(2026, 12, 12, 8, 31), "", Scope.TIME));
        assertEquals(Result.NOT_APPLY, calculator.getRestriction(at(2026, 12, 12, 5, 59), "", Scope.TIME));
        assertEquals(Result.APPLYING, calculator.getRestriction(at(2026, 12, 12, 19, 30), "", Scope.TIME));
    }

    @Test
    public void nextTimeBoundaryIsTheEndInsideARangeAndTheNextStartOutside() {
        Vector<Object> inside = calculator.getNextTimeBoundary(at(2026, 12, 16, 7, 0));
        // Element 0 is 1 inside a range and comes with that range's end; 2 below means between
        // ranges and comes with the next start.
        assertEquals(1, inside.get(0));
        assertEquals(at(2026, 12, 16, 8, 30).getTime(), inside.get(1));

        Vector<Object> between = calculator.getNextTimeBoundary(at(2026, 12, 16, 10, 0));
        assertEquals(2, between.get(0));
        assertEquals(at(2026, 12, 16, 15, 0).getTime(), between.get(1));

        // After the last range ends there is no boundary left that day, and the vector is empty.
        assertTrue(calculator.getNextTimeBoundary(at(2026, 12, 16, 19, 31)).isEmpty());
    }

    @Test
    public void remainingTimeDropsSecondsAndFlagsAnEmptySpan() {
        Date from = new Date(1000000000000L);
        // 5430000 ms is 90 minutes 30 seconds, which gives 0 days, 1 hour and 30 minutes.
        assertArrayEquals(new int[] {0, 1, 30}, WidgetHelper.remainingTime(from, new Date(from.getTime() + 5430000)));
        // 26 h 3 min 59 s gives 1 day, 2 hours and 3 minutes; the 59 seconds are dropped.
        assertArrayEquals(new int[] {1, 2, 3}, WidgetHelper.remainingTime(from, new Date(from.getTime() + ((26 * 60 + 3) * 60 + 59) * 1000L)));
        // A zero span gives -1 in the day slot.
        assertArrayEquals(new int[] {-1, 0, 0}, WidgetHelper.remainingTime(from, from));
    }
}
