// Stand-in for the OPPO push SDK (short names as the app's callers use them): one alias, account or tag result.
package com.coloros.mcssdk.e;

public class e {
    private final String content;

    public e(String content) {
        this.content = content;
    }

    @Override
    public String toString() {
        return "e{content=" + content + "}";
    }
}
