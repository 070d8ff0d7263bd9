package com.cmic.mmnews.topic.mvp.actions;

/**
 * Stateless shared instance that discards whatever it receives.
 */
final class EmptyResponseAction implements rx.b.b {
    private static final EmptyResponseAction INSTANCE = new EmptyResponseAction();

    private EmptyResponseAction() {
    }

    public static rx.b.b getInstance() {
        return INSTANCE;
    }

    @Override
    public void a(Object o) {
    }
}
