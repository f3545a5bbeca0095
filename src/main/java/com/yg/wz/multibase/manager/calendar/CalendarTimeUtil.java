package com.yg.wz.multibase.manager.calendar;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 日历重复规则(RRULE)时间工具
 * <p>
 * The week day and the day of month are read in the device's time zone, as the calendar shows
 * the event there.
 */
public class CalendarTimeUtil {

    private static final String[] WEEK_DAYS = {"SU", "MO", "TU", "WE", "TH", "FR", "SA"};

    /**
     * @return BYDAY取值，"MO".."SU"
     */
    public static String getWeekDay(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        // DAY_OF_WEEK runs from 1 for SUNDAY to 7 for SATURDAY, so subtracting SUNDAY gives an
        // index from 0 to 6, and the table must stay in Sunday-first order. For example, Monday
        // gives 2 - 1 = 1, which is "MO".
        return WEEK_DAYS[calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY];
    }

    /**
     * @return BYMONTHDAY取值，1-31
     */
    public static int getMonthDay(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * @return UNTIL取值，UTC时间 yyyyMMdd'T'HHmmss'Z'
     */
    public static String formatUntilTime(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.US);
        // The literal 'Z' marks UTC, so the zone is pinned here and the device zone is not used.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }
}
