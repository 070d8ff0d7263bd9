package com.cmic.mmnews.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期时间工具类
 */
public class DateUtils {

    /**
     * 根据日期时间戳显示显示格式： 07-05 15:09
     *
     * @param timeStamp 单位为秒
     * @return String
     */
    public static String formatDateTime(int timeStamp) {
        String time = "";
        Date date = new Date(timeStamp * 1000L);
        try {
            time = new SimpleDateFormat("MM-dd HH:mm").format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return time;
    }

    /**
     * 根据日期时间戳显示显示格式：07-05
     *
     * @param timeStamp 单位为秒
     * @return String
     */
    public static String formatMonthDay(long timeStamp) {
        String time = "";
        Date date = new Date(timeStamp * 1000);
        try {
            time = new SimpleDateFormat("MM-dd").format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return time;
    }

    /**
     * 获取相对时间
     *
     * @param sourceTime 时间戳
     * @return String
     */
    public static String getRelativeTime(long sourceTime) {
        String rTime = "";
        long currentTime = System.currentTimeMillis();
        currentTime /= 1000;
        long period = currentTime - sourceTime;
        int currDayOfYear = getDayOfYear(currentTime);
        int dayOfYear = getDayOfYear(sourceTime);
        int day = currDayOfYear - dayOfYear;

        if (day == 0) {
            if (period > 3600) {
                rTime = period / 3600 + "小时前";
            } else if (period > 60) {
                rTime = period / 60 + "分钟前";
            } else {
                rTime = "刚刚";
            }
        } else if (day == 1 || (day < 0 && currDayOfYear == 1 && period < 2 * 86400
                && dayOfYear == getDayOfYear(currentTime - 86400))) {
            rTime = "昨天";
        } else {
            rTime = formatMonthDay(sourceTime);
        }

        return rTime;

    }

    /**
     * Days from a saved day of year to today. A negative difference is a year rollover, so the
     * previous year's length is added: saved 362 in a 365-day year, read on day 3, gives 6.
     */
    public static int daysSinceDayOfYear(int savedDay) {
        int diff = Calendar.getInstance().get(Calendar.DAY_OF_YEAR) - savedDay;
        if (diff < 0) {
            Calendar lastYear = Calendar.getInstance();
            lastYear.add(Calendar.YEAR, -1);
            diff += lastYear.getActualMaximum(Calendar.DAY_OF_YEAR);
        }
        return diff;
    }

    /**
     * 获取指定日期是当年的第几天
     *
     * @param timeStamp 单位为秒
     * @return int
     */
    public static int getDayOfYear(long timeStamp) {
        Date date = new Date(timeStamp * 1000);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.DAY_OF_YEAR);
    }


    /**
     * 使用SimpleDateFormat比较时间大小，beginTime 不早于 endTime 时返回 true
     *
     * @param beginTime 计算开始时间
     * @param endTime   计算结束时间
     * @return boolean
     */
    public static boolean isNotBefore(final String beginTime, final String endTime) {
        boolean isTrue = true;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date begin = sdf.parse(beginTime);
            Date end = sdf.parse(endTime);
            if (begin.getTime() < end.getTime()) {
                if (begin.getTime() < end.getTime()) {
                    isTrue = false;
                }
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return isTrue;

    }


    /**
     * 获得当前格式化日期
     *
     * @return String yyyy-MM-dd HH:mm:ss
     */
    public static String getCurrentDateTime() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date curDate = new Date();
        return formatter.format(curDate);
    }

}
