/*
 * Decides whether a license plate is restricted at a given Calendar moment. It combines a fixed
 * exemption period, whole-day ranges, event ranges, a weekday odd/even plate rule and daily time
 * windows, all held as strings. getRestriction chains these checks in an order set by the Scope,
 * and findEventIndex also relies on checkPlateRestriction. getNextTimeBoundary and getEventMessage
 * supply the countdown and message a caller shows beside the result. checkTimeRestriction and
 * getNextTimeBoundary both zero the seconds and milliseconds of the Calendar passed in, so the
 * caller's object changes.
 */
package tormebex.picoyplaca;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Vector;

import tormebex.picoyplaca.holidays.HolidayChecker;

public class PicoYPlacaCalculator extends RestrictionTypes {
    /**
     * Daily windows as [start, end] pairs in "HH:mm". Parsing takes the hour from characters 0–1
     * and the minutes from index 3 on, so each value needs a two-digit hour. getNextTimeBoundary
     * relies on these windows being in ascending order.
     */
    private Vector<String[]> restrictedTimeRanges = new Vector<>();
    /**
     * Each entry is [start, end] in "dd/MM/yyyy HH:mm:ss" (day first), compared inclusively by
     * isFullDayRestricted.
     */
    private Vector<String[]> fullDayRanges = new Vector<>();
    /**
     * Each entry is [start, end, message]. findEventIndex returns a 1-based position in this list,
     * and getEventMessage reads the third element.
     */
    private Vector<String[]> eventRanges = new Vector<>();

    public PicoYPlacaCalculator() {
        this.restrictedTimeRanges.add(new String[] {
                "06:00",
                "08:30"
        });

        this.restrictedTimeRanges.add(new String[] {
                "15:00",
                "19:30"
        });

        this.fullDayRanges.add(new String[] {
                "06/02/2020 00:00:00",
                "06/02/2020 23:59:59"
        });

        this.eventRanges.add(new String[] {
                "04/09/2017 05:59:59",
                "04/09/2017 18:59:59",
                "Visita Papa 6 AM A 7:30 PM"
        });
        this.eventRanges.add(new String[] {
                "05/09/2017 05:59:59",
                "05/09/2017 18:59:59",
                "Visita Papa 6 AM A 7:30 PM"
        });
        this.eventRanges.add(new String[] {
                "05/09/2017 05:59:59",
                "06/09/2017 18:59:59",
                "Visita Papa 6 AM A 7:30 PM"
        });
        this.eventRanges.add(new String[] {
                "07/09/2017 05:59:59",
                "07/09/2017 18:59:59",
                "Visita Papa 6 AM A 7:30 PM"
        });
        this.eventRanges.add(new String[] {
                "08/09/2017 05:59:59",
                "08/09/2017 18:59:59",
                "Visita Papa 6 AM A 7:30 PM"
        });
    }

    /**
     * Under ALL, the exemption period wins over everything, then whole-day ranges, then events,
     * then the plate rule; APPLY_TODAY becomes APPLYING only inside a time window. DAY checks
     * whole-day ranges and events before the exemption period and never looks at the time. TIME
     * ignores the plate and returns only APPLYING or NOT_APPLY. Example: an even plate on an even
     * working weekday at 07:00, outside every range, gives APPLYING under ALL and APPLY_TODAY
     * under DAY.
     */
    public RestrictionTypes.Result getRestriction(final Calendar targetDate, String licensePlate, Scope scope) {
        RestrictionTypes.Result result = RestrictionTypes.Result.NOT_APPLY;

        switch (scope) {
            case ALL:
                if(this.isInExceptionPeriod(targetDate)) {
                    result = RestrictionTypes.Result.NOT_APPLY_EXCEPTION;
                } else if (this.isFullDayRestricted(targetDate)) {
                    result = RestrictionTypes.Result.APPLY_NO_DAY_CAR;
                } else {
                    // findEventIndex runs the plate rule first, so an event only counts for a
                    // plate that is restricted that day; 0 means no event matched.
                    int eventIndex = this.findEventIndex(targetDate, licensePlate);

                    if (eventIndex > 0) {
                        result = RestrictionTypes.Result.APPLY_ALL_DAY;
                    } else {
                        result = this.checkPlateRestriction(targetDate, licensePlate);

                        // At 10:00 neither window matches, so the result stays APPLY_TODAY, which
                        // the widget turns into a countdown to the next window.
                        if (result == RestrictionTypes.Result.APPLY_TODAY) {
                            RestrictionTypes.Result intermediateResult = this.checkTimeRestriction(targetDate);

                            if (intermediateResult == RestrictionTypes.Result.APPLYING) {
                                result = RestrictionTypes.Result.APPLYING;
                            }
                        }
                    }
                }
                break;
            case DAY:
                if (this.isFullDayRestricted(targetDate)) {
                    result = RestrictionTypes.Result.APPLY_NO_DAY_CAR;
                } else {
                     int eventIndex = this.findEventIndex(targetDate, licensePlate);

                    if (eventIndex > 0) {
                        result = RestrictionTypes.Result.APPLY_ALL_DAY;
                    } else if (this.isInExceptionPeriod(targetDate)) {
                        result = RestrictionTypes.Result.NOT_APPLY_EXCEPTION;
                    } else {
                        result = this.checkPlateRestriction(targetDate, licensePlate);
                    }
                }

                break;
            case TIME:
                result = this.checkTimeRestriction(targetDate);
                break;
        }

        return result;
    }

    /**
     * Returns 0 when the plate rule does not give APPLY_TODAY or when no event range holds the
     * moment. Otherwise it returns the position of the first matching range plus one. Both bounds
     * are inclusive.
     */
    public int findEventIndex(final Calendar targetDate, String licensePlate) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

        RestrictionTypes.Result result = this.checkPlateRestriction(targetDate, licensePlate);

        if (result == RestrictionTypes.Result.APPLY_TODAY) {
            for (int i = 0; i < this.eventRanges.size(); i++) {
                String[] eventRange = this.eventRanges.get(i);
                Calendar targetStartDate = Calendar.getInstance();
                Calendar targetEndDate = Calendar.getInstance();

                try {
                    targetStartDate.setTime(dateFormat.parse(eventRange[0]));
                    targetEndDate.setTime(dateFormat.parse(eventRange[1]));
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                try {
                    if (targetDate.getTimeInMillis() >= targetStartDate.getTimeInMillis()
                            && targetDate.getTimeInMillis() <= targetEndDate.getTimeInMillis()) {
                        // Offset by one so that 0 can mean no event; getEventMessage subtracts it
                        // again.
                        return i + 1;
                    }
                } catch (Exception e) {}
            }
        }

        return 0;
    }

    /**
     * Reads the plate's last character as a digit, so a plate not ending in a digit throws
     * NumberFormatException and an empty plate throws from substring. Weekends win over holidays,
     * which win over the parity rule: the plate is restricted when its last digit and the day of
     * the month are both even or both odd. Example: a plate ending in 3 on the 15th of a working
     * weekday gives APPLY_TODAY; on the 16th it gives NOT_APPLY.
     */
    public RestrictionTypes.Result checkPlateRestriction(final Calendar targetDate, final String licensePlate) {
        RestrictionTypes.Result result = RestrictionTypes.Result.NOT_APPLY;
        int licenseDigit = Integer.parseInt(licensePlate.substring(licensePlate.length() - 1));
        int dayNumber = targetDate.get(Calendar.DAY_OF_MONTH);
        int currentDayOfWeek = targetDate.get(Calendar.DAY_OF_WEEK);

        if (currentDayOfWeek == Calendar.SATURDAY || currentDayOfWeek == Calendar.SUNDAY) {
            result = RestrictionTypes.Result.NOT_APPLY_WEEKEND;
        } else {
            HolidayChecker holidayChecker = new HolidayChecker("CO");

            // Calendar.MONTH is zero-based, hence the +1 before the date goes to the holiday
            // check.
            if (holidayChecker.isHoliday(
                    targetDate.get(Calendar.YEAR),
                    targetDate.get(Calendar.MONTH) + 1,
                    targetDate.get(Calendar.DAY_OF_MONTH)
            )) {
                result = RestrictionTypes.Result.NOT_APPLY_HOLIDAY;
            } else {
                int dayParity = dayNumber % 2;
                int licenseDigitParity = licenseDigit % 2;

                if (dayParity == 0) { // Par
                    if (licenseDigitParity == 0) { // Par
                        result = RestrictionTypes.Result.APPLY_TODAY;
                    }
                } else { // Impar
                    if (licenseDigitParity == 1) { // Impar
                        result = RestrictionTypes.Result.APPLY_TODAY;
                    }
                }
            }

        }

        return result;
    }

    /**
     * Returns APPLYING when the moment, truncated to the minute, falls inside any window with both
     * ends included; otherwise NOT_APPLY. Example: 08:30:45 becomes 08:30 and still applies, while
     * 08:31 does not.
     */
    public RestrictionTypes.Result checkTimeRestriction(final Calendar targetDate) {
        RestrictionTypes.Result result = RestrictionTypes.Result.NOT_APPLY;

        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();

        // The truncation changes the caller's Calendar, not a copy.
        targetDate.set(Calendar.SECOND, 0);
        targetDate.set(Calendar.MILLISECOND, 0);
        // The bounds start as copies of the target, so they keep its date and only the hour and
        // minute are replaced for each window.
        startDate.setTimeInMillis(targetDate.getTimeInMillis());
        endDate.setTimeInMillis(targetDate.getTimeInMillis());

        for (String[]restrictedTime: this.restrictedTimeRanges) {
            int startHour = Integer.parseInt(restrictedTime[0].substring(0, 2));
            int startMinutes = Integer.parseInt(restrictedTime[0].substring(3));
            int endHour = Integer.parseInt(restrictedTime[1].substring(0, 2));
            int endMinutes = Integer.parseInt(restrictedTime[1].substring(3));

            startDate.set(Calendar.HOUR_OF_DAY, startHour);
            startDate.set(Calendar.MINUTE, startMinutes);

            endDate.set(Calendar.HOUR_OF_DAY, endHour);
            endDate.set(Calendar.MINUTE, endMinutes);

            if (targetDate.getTimeInMillis() >= startDate.getTimeInMillis()
                    && targetDate.getTimeInMillis() <= endDate.getTimeInMillis()) {
                return RestrictionTypes.Result.APPLYING;
            }
        }

        return result;

    }

    /**
     * The exemption pair is parsed on every call and compared inclusively at both ends.
     */
    public boolean isInExceptionPeriod(final Calendar targetDate) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

        String[] exceptionRange = new String[] {
                "26/12/2019 00:00:00",
                "03/01/2020 23:59:59"
        };

        try {
            if(targetDate.getTimeInMillis() >= dateFormat.parse(exceptionRange[0]).getTime()
                    && targetDate.getTimeInMillis() <= dateFormat.parse(exceptionRange[1]).getTime()) {
                return true;
            }
        } catch (Exception e) {

        }

        return false;
    }

    /**
     * True when the moment lies inside any whole-day range, both ends included; the ranges are
     * parsed again on every call.
     */
    public boolean isFullDayRestricted(final Calendar targetDate) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

        for(int i = 0; i < this.fullDayRanges.size(); i++) {
            String[] fullDayRange = this.fullDayRanges.get(i);
            Calendar startDate = Calendar.getInstance();
            Calendar endDate = Calendar.getInstance();

            try {
                startDate.setTime(dateFormat.parse(fullDayRange[0]));
                endDate.setTime(dateFormat.parse(fullDayRange[1]));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            try{
                if (targetDate.getTimeInMillis() >= startDate.getTimeInMillis()
                        && targetDate.getTimeInMillis() <= endDate.getTimeInMillis()) {
                    return true; }
            } catch (Exception e) {}
        }

        return false;
    }

    /**
     * Only valid when findEventIndex would return a positive index for the same arguments; with 0,
     * get(-1) throws. The widget calls it only for an APPLY_ALL_DAY result.
     */
    public String getEventMessage(final Calendar targetDate, String licensePlate) {
        int eventIndex = this.findEventIndex(targetDate, licensePlate);

        return this.eventRanges.get(eventIndex - 1)[2];
    }

    // Returns [1, end time] when inside a restricted range, [2, start time] before the next one, or empty
    public Vector<Object> getNextTimeBoundary(final Calendar targetDate) {
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        Vector<Object> output = new Vector<>();

        // Truncates the caller's Calendar to the minute, as checkTimeRestriction does.
        targetDate.set(Calendar.SECOND, 0);
        targetDate.set(Calendar.MILLISECOND, 0);
        startDate.setTimeInMillis(targetDate.getTimeInMillis());
        endDate.setTimeInMillis(targetDate.getTimeInMillis());

        // Windows are visited in list order and the first hit stops the loop, so with ascending
        // windows the result is the current or the next window. Example: 10:00 is neither inside
        // nor before 06:00–08:30 but is before 15:00, giving [2, 15:00 today]; 20:00 passes both
        // windows and leaves the vector empty.
        for (String[]restrictedTime: this.restrictedTimeRanges) {
            int startHour = Integer.parseInt(restrictedTime[0].substring(0, 2));
            int startMinutes = Integer.parseInt(restrictedTime[0].substring(3));
            int endHour = Integer.parseInt(restrictedTime[1].substring(0, 2));
            int endMinutes = Integer.parseInt(restrictedTime[1].substring(3));

            startDate.set(Calendar.HOUR_OF_DAY, startHour);
            startDate.set(Calendar.MINUTE, startMinutes);

            endDate.set(Calendar.HOUR_OF_DAY, endHour);
            endDate.set(Calendar.MINUTE, endMinutes);

            if (targetDate.getTimeInMillis() >= startDate.getTimeInMillis()
                    && targetDate.getTimeInMillis() <= endDate.getTimeInMillis()) {
                output.add(1);
                output.add(endDate.getTime());
                break;
            } else if (targetDate.getTimeInMillis() < startDate.getTimeInMillis()) {
                output.add(2);
                output.add(startDate.getTime());
                break;
            }
        }

        return output;
    }
}
