// Stand-in for the B4A runtime's DateTime keywords: written from the calls that mn makes, not the B4A original.
package anywheresoftware.b4a.keywords;

import java.util.Calendar;

/** Ticks are milliseconds since 1970; the fields are read in the default time zone. */
public class DateTime {

    public static long getNow() {
        return System.currentTimeMillis();
    }

    private static int field(long ticks, int field) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(ticks);
        return c.get(field);
    }

    public static int GetSecond(long ticks) {
        return field(ticks, Calendar.SECOND);
    }

    public static int GetMinute(long ticks) {
        return field(ticks, Calendar.MINUTE);
    }

    public static int GetHour(long ticks) {
        return field(ticks, Calendar.HOUR_OF_DAY);
    }

    /** 1 is Sunday. */
    public static int GetDayOfWeek(long ticks) {
        return field(ticks, Calendar.DAY_OF_WEEK);
    }

    public static int GetDayOfMonth(long ticks) {
        return field(ticks, Calendar.DAY_OF_MONTH);
    }

    /** 1 is January. */
    public static int GetMonth(long ticks) {
        return field(ticks, Calendar.MONTH) + 1;
    }

    public static int GetYear(long ticks) {
        return field(ticks, Calendar.YEAR);
    }
}
