package com.cmic.mmnews.hot.model;

import java.util.List;

/**
 * The topics the recommended mix offers in its topic row.
 */
public class TopicInfo {

    private List<Topic> list;

    public List<Topic> getList() {
        return list;
    }

    public static class Topic {
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
