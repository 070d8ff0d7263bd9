// Stand-in for the Tingyun APM agent (not served by any registry): no-op, nothing is collected or sent.
package com.networkbench.agent.impl;

public final class NBSAppAgent {
    private NBSAppAgent() {
    }

    public static void leaveBreadcrumb(String breadcrumb) {
    }
}
