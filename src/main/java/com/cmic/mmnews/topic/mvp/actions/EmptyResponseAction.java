/*
 * Shared stateless success callback that ignores its argument; submitLike subscribes with it, so a
 * successful like response causes no view update.
 */
package com.cmic.mmnews.topic.mvp.actions;

final class EmptyResponseAction implements rx.functions.Action1 {
    private static final EmptyResponseAction INSTANCE = new EmptyResponseAction();

    private EmptyResponseAction() {
    }

    public static rx.functions.Action1 getInstance() {
        return INSTANCE;
    }

    @Override
    public void call(Object o) {
    }
}
