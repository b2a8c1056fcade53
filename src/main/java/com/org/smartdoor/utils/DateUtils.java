package com.org.smartdoor.utils;

import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具
 */
public class DateUtils {

    /**
     * Day of the week. The number is the index of the day in R.array.weeks and R.array.shortWeeks,
     * and the bit of the day in a door's *Weeks masks.
     */
    public enum Week {
        SUNDAY(0), MONDAY(1), TUESDAY(2), WEDNESDAY(3), THURSDAY(4), FRIDAY(5), SATURDAY(6);

        private final int number;

        Week(int number) {
            this.number = number;
        }

        public int getNumber() {
            return number;
        }
    }

    private static Calendar calendar(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }

    public static Week getWeek(Date date) {
        // Calendar.SUNDAY is 1 … Calendar.SATURDAY is 7.
        return Week.values()[calendar(date).get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY];
    }

    public static int getHour(Date date) {
        return calendar(date).get(Calendar.HOUR_OF_DAY);
    }

    public static int getMinute(Date date) {
        return calendar(date).get(Calendar.MINUTE);
    }
}
