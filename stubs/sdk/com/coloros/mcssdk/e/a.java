// Stand-in for the OPPO push SDK (short names as the app's callers use them): an app message; a() is its content.
package com.coloros.mcssdk.e;

import java.io.Serializable;

public class a implements Serializable {
    private final String content;

    public a(String content) {
        this.content = content;
    }

    public String a() {
        return content;
    }

    @Override
    public String toString() {
        return "a{content=" + content + "}";
    }
}
