/*
 * Turns a timer emission into an event post. It holds the manager and the event, and on call hands
 * both to EventBusManager.deliverDelayed, which posts the event.
 */
package com.cmic.mmnews.common.utils.eventbus;

import rx.functions.Action1;

final class DelayedPostAction implements Action1<Long> {
    private final EventBusManager manager;
    private final Object event;

    private DelayedPostAction(EventBusManager manager, Object event) {
        this.manager = manager;
        this.event = event;
    }

    public static Action1<Long> create(EventBusManager manager, Object event) {
        return new DelayedPostAction(manager, event);
    }

    /**
     * Receives the value the timer emits, not the delay length; deliverDelayed ignores it.
     */
    @Override
    public void call(Long delay) {
        this.manager.deliverDelayed(this.event, delay);
    }
}
