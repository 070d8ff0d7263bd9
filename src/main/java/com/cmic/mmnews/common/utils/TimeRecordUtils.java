/*
 * Stores and compares millisecond timestamps in PreferenceHelper under string keys, with 0 meaning
 * no record. recordUpdateTime keeps a rolling pair of the current and previous update times. The
 * other methods record, clear or read a key and test how much time has passed since it.
 */
package com.cmic.mmnews.common.utils;

import android.text.TextUtils;

import com.facebook.common.time.SystemClock;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

public class TimeRecordUtils {

    public static void recordUpdateTime() {
        long currentTime = SystemClock.get().now();
        // Shifts the previous current_time into last_time. On the first call both get the same
        // value, so last_time is non-zero once this has run.
        long lastTime = PreferenceHelper.getInstance().getLong("current_time", 0l);
        if (lastTime == 0) {
            lastTime = currentTime;
        }
        PreferenceHelper.getInstance().putLong("last_time", lastTime);
        PreferenceHelper.getInstance().putLong("current_time", currentTime);
    }

    public static long getLastTime() {
        return PreferenceHelper.getInstance().getLong("last_time", 0l);
    }


    /**
     * Compares DAY_OF_YEAR and YEAR in the default time zone. A missing last
     * time reads as 0.
     */
    public static boolean isSameDay() {
        Calendar cal = Calendar.getInstance();
        int dayNow = cal.get(Calendar.DAY_OF_YEAR);
        int yearNow = cal.get(Calendar.YEAR);
        // Reuses the calendar for the stored time. With no record this is the 1970 epoch, which
        // never matches today.
        cal.setTimeInMillis(getLastTime());
        int dayLast = cal.get(Calendar.DAY_OF_YEAR);
        int yearLast = cal.get(Calendar.YEAR);
        return dayNow == dayLast && yearNow == yearLast;
    }

    public static boolean isUpdateCancelExpired(String upDateNextTime) {
        long time = System.currentTimeMillis();
        long lastTime = PreferenceHelper.getInstance().getLong("update_cancle_before", 0l);
        // The argument is a day count as text, and Integer.valueOf throws NumberFormatException on
        // non-digits. For example, "3" needs 259,200,000 ms since the stored cancel time. A
        // missing cancel time reads as 0, so the test then passes.
        return time - lastTime >= Integer.valueOf(upDateNextTime) * 24L * 60 * 60 * 1000;
    }

    public static void recordTime(String key) {
        long currentTime = SystemClock.get().now();
        PreferenceHelper.getInstance().putLong(key, currentTime);
    }

    public static void clearTime(String key) {
        // Null or empty keys are ignored. Clearing writes 0 rather than removing the entry.
        if (!TextUtils.isEmpty(key)) {
            PreferenceHelper.getInstance().putLong(key, 0l);
        }
    }

    public static long getTime(String key) {
        return PreferenceHelper.getInstance().getLong(key, 0l);
    }

    public static boolean isIntervalExceeded(String key, TimeUnit units, long interval) {
        long currentTime = SystemClock.get().now();
        long lastTime = getTime(key);
        // Milliseconds in one unit, e.g. 3,600,000 for HOURS. NANOSECONDS and MICROSECONDS
        // truncate to 0, which makes the method return true.
        long denominator = TimeUnit.MILLISECONDS.convert(1, TimeUnit.valueOf(units.name()));
        // Strictly greater: with HOURS and interval 2, 7,200,000 ms elapsed gives false and
        // 7,200,001 gives true.
        return (denominator == 0 || ((double) (1.0f * (currentTime - lastTime) / denominator) > interval));
    }

    public static boolean isIntervalElapsed(String key, TimeUnit units, float interval) {
        long currentTime = SystemClock.get().now();
        long lastTime = getTime(key);
        long timeInterval = units.toMillis(1);
        // Inclusive, unlike isIntervalExceeded. A zero interval always passes, and 1.5 HOURS
        // passes once 5,400,000 ms have gone by.
        return interval == 0 || ((double) (timeInterval * interval) <= (currentTime - lastTime));
    }
}
