/*
 * Decides whether the brief's bubble should show. The current time must fall in the window for the
 * brief's type, and the brief must not be marked read in preferences. Windows start from built-in
 * defaults, and the singleton's constructor overrides each one from a "start|end" preference
 * string. Read state and the unread count both come from one "id,count" preference entry.
 */
package com.cmic.mmnews.hot.utils;

import android.text.TextUtils;

import com.cmic.mmnews.common.utils.PreferenceHelper;
import com.cmic.mmnews.hot.model.PaperInfo;

import java.util.Calendar;

/**
 * 快报：时间段控制类，根据运营设置的时间段来判断何时显示快报气泡
 */
public class PaperTimeChecker {

    private static volatile PaperTimeChecker instance;
    /**
     * Defaults in H:mm form, used when the matching preference is missing or does not split into
     * exactly two parts.
     */
    private String morningStart = "7:00";
    private String morningEnd = "9:00";
    private String noonStart = "11:00";
    private String noonEnd = "14:00";
    private String nightStart = "15:00";
    private String nightEnd = "17:00";

    private PaperTimeChecker() {
        loadConfig();
    }

    /**
     * 加载运营设置的快报时间段，如果配置异常，默认使用上面的配置时间段
     */
    private void loadConfig() {
        // Read only once, when the singleton is built, so later preference changes are not seen by
        // that instance.
        String morning = PreferenceHelper.getInstance().getString("morning_paper_time", "");
        String noon = PreferenceHelper.getInstance().getString("noon_paper_time", "");
        String night = PreferenceHelper.getInstance().getString("night_paper_time", "");
        try {
            String[] m = parseTimeRange(morning);
            String[] n = parseTimeRange(noon);
            // Each value looks like "11:00|14:00". The pipe is wrapped in a character class
            // because split takes a regex, where a bare | would match empty strings.
            String[] no = parseTimeRange(night);
            // A range is applied only when it splits into exactly two parts. The parts are not
            // checked here, so a badly formed time only shows up in isInPaperTime.
            if (m != null && m.length == 2) {
                morningStart = m[0];
                morningEnd = m[1];
            }
            if (n != null && n.length == 2) {
                noonStart = n[0];
                noonEnd = n[1];
            }
            if (no != null && no.length == 2) {
                nightStart = no[0];
                nightEnd = no[1];
            }
        } catch (Exception e) {

        }
    }

    /**
     * Double-checked locking: the volatile field lets the unlocked first check see a fully built
     * instance.
     */
    public static PaperTimeChecker getInstance() {
        if (instance == null) {
            synchronized (PaperTimeChecker.class) {
                if (instance == null) {
                    instance = new PaperTimeChecker();
                }
            }
        }
        return instance;
    }

    /**
     * 判断是否在配置的时间段内
     */
    public boolean isInPaperTime(PaperInfo paperInfo) {
        // Compares minutes since midnight, with the start inclusive and the end exclusive. With
        // 11:00|14:00 the window runs from 660 to 839, so 13:59 (839) returns true and 14:00 (840)
        // returns false.
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        // paperType 1, 2 and 3 use the morning, noon and night windows, and any other type returns
        // false. A window whose end is not after its start never matches, and a non-numeric part
        // makes Integer.valueOf throw out of this method.
        if (paperInfo.paperType == 1) {
            if (!TextUtils.isEmpty(morningStart) && !TextUtils.isEmpty(morningEnd)) {
                String[] startTime = morningStart.split(":");
                String[] endTime = morningEnd.split(":");
                if (startTime != null && endTime != null && startTime.length == 2 && endTime.length == 2) {
                    int startHour = Integer.valueOf(startTime[0]);
                    int startM = Integer.valueOf(startTime[1]);
                    int endHour = Integer.valueOf(endTime[0]);
                    int endM = Integer.valueOf(endTime[1]);
                    if (hour * 60 + minute >= startHour * 60 + startM
                            && hour * 60 + minute < endHour * 60 + endM) {
                        return true;
                    }
                }
            }
        } else if (paperInfo.paperType == 2) {
            if (!TextUtils.isEmpty(noonStart) && !TextUtils.isEmpty(noonEnd)) {
                String[] startTime = noonStart.split(":");
                String[] endTime = noonEnd.split(":");
                if (startTime != null && endTime != null && startTime.length == 2 && endTime.length == 2) {
                    int startHour = Integer.valueOf(startTime[0]);
                    int startM = Integer.valueOf(startTime[1]);
                    int endHour = Integer.valueOf(endTime[0]);
                    int endM = Integer.valueOf(endTime[1]);
                    if (hour * 60 + minute >= startHour * 60 + startM
                            && hour * 60 + minute < endHour * 60 + endM) {
                        return true;
                    }
                }
            }
        } else if (paperInfo.paperType == 3) {
            if (!TextUtils.isEmpty(nightStart) && !TextUtils.isEmpty(nightEnd)) {
                String[] startTime = nightStart.split(":");
                String[] endTime = nightEnd.split(":");
                if (startTime != null && endTime != null && startTime.length == 2 && endTime.length == 2) {
                    int startHour = Integer.valueOf(startTime[0]);
                    int startM = Integer.valueOf(startTime[1]);
                    int endHour = Integer.valueOf(endTime[0]);
                    int endM = Integer.valueOf(endTime[1]);
                    if (hour * 60 + minute >= startHour * 60 + startM
                            && hour * 60 + minute < endHour * 60 + endM) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 在设置的时间段内且当前快报未读时，显示快报气泡提示
     */
    public boolean shouldShow(PaperInfo paperInfo) {
        // isRead is checked only when the time test passes.
        return isInPaperTime(paperInfo) && !isRead(paperInfo);
    }

    /**
     * 当前快报是否已读
     */
    public boolean isRead(PaperInfo paperInfo) {
        // The entry is stored as "id,count", and the brief counts as read when the id matches.
        // Every paperType uses this one key. An entry that is not two non-empty parts counts as
        // unread, and a non-numeric id throws.
        String morningPaper = PreferenceHelper.getInstance().getString("morning_paper", "");
        if (!TextUtils.isEmpty(morningPaper)) {
            String[] morning = morningPaper.split(",");
            if (morning != null && morning.length == 2
                    && !TextUtils.isEmpty(morning[0]) && !TextUtils.isEmpty(morning[1])) {
                int morningId = Integer.valueOf(morning[0]);
                if (morningId == paperInfo.id) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 当前快报未读资讯的数量
     */
    public int getUnreadCount(PaperInfo paperInfo) {
        String morningPaper = PreferenceHelper.getInstance().getString("morning_paper", "");
        if (!TextUtils.isEmpty(morningPaper)) {
            String[] morning = morningPaper.split(",");
            if (morning != null && morning.length == 2
                    && !TextUtils.isEmpty(morning[0]) && !TextUtils.isEmpty(morning[1])) {
                int morningId = Integer.valueOf(morning[0]);
                if (morningId == paperInfo.id) {
                    // The stored count is subtracted from total: stored "42,3" with id 42 and
                    // total 10 gives 7. With a different id, the whole total is unread.
                    return paperInfo.total - Integer.valueOf(morning[1]);
                }
            }
        }
        return paperInfo.total;
    }

    /**
     * Returns the two parts of a "start|end" string, or null when the string is empty or does not
     * split into exactly two parts.
     */
    private String[] parseTimeRange(String timeRange) {
        if (!TextUtils.isEmpty(timeRange)) {
            String[] time = timeRange.split("[|]");
            if (time != null && time.length == 2) {
                return time;
            }
        }
        return null;
    }
}
