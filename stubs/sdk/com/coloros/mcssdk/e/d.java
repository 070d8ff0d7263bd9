// Stand-in for the OPPO push SDK (short names as the app's callers use them): a data message; a() is its content.
package com.coloros.mcssdk.e;

import java.io.Serializable;

public class d implements Serializable {
    private final String content;

    public d(String content) {
        this.content = content;
    }

    public String a() {
        return content;
    }

    @Override
    public String toString() {
        return "d{content=" + content + "}";
    }
}
