/*
 * Reply to commentTopic: a result code and the returned commentid.
 */
package com.cmic.mmnews.topic.mvp.model;

import java.io.Serializable;

/**
 * 话题评论后返回实体
 */

public class TopicCommentModel implements Serializable {
    public int code;
    public int commentid;
}
