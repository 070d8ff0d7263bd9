/*
 * Plain holder pairing a boolean flag with a comment id, both set by its constructor.
 */
package com.cmic.mmnews.logic.event;

public class FlagCountEvent {

    public boolean flag;

    public int commentId;

    public FlagCountEvent(boolean flag,int commentId) {
        this.flag = flag;
        this.commentId = commentId;
    }
}
