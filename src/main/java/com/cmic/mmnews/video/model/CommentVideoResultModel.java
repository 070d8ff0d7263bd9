/*
 * Carries the comment ID returned by the video-comment post request, on top of the fields
 * inherited from ServiceCode.
 */
package com.cmic.mmnews.video.model;

import com.cmic.mmnews.logic.model.ServiceCode;

public class CommentVideoResultModel extends ServiceCode {
    /**
     * 评论ID
     */
    public int commentid;
}
