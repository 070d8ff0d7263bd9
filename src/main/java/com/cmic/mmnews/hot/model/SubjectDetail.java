/*
 * Plain data holder for a subject with a brief, id, title and pictures. It also holds column
 * summaries as Event, each with a column id, name, index and total, and full columns with their
 * news items as EventDetail.
 */
package com.cmic.mmnews.hot.model;

import com.cmic.mmnews.common.bean.NewsInfo;

import java.util.List;

public class SubjectDetail {
    public String brief;
    public int id;
    public String title;
    public List<Pic> pics;
    public List<Event> columnarr;
    public List<EventDetail> columnlist;

    public static class EventDetail {
        public int columnid;
        public String columnname;
        public List<NewsInfo> newslist;
    }

    public static class Event {
        public int columnid;
        public String columnname;
        public int index;
        public int total;

        public Event(int columnid, String columnname, int index, int total) {
            this.columnid = columnid;
            this.columnname = columnname;
            this.index = index;
            this.total = total;
        }

        /**
         * Leaves every field at its Java default, null or 0, for code that fills it in afterwards.
         */
        public Event() {
        }
    }

    public static class Pic {
        public String imgurl;
    }

}
