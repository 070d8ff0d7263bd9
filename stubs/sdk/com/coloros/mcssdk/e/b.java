// Stand-in for the OPPO push SDK (short names as the app's callers use them): a command message.
package com.coloros.mcssdk.e;

import java.io.Serializable;

public class b implements Serializable {
    private final int command;
    private final String content;

    public b(int command, String content) {
        this.command = command;
        this.content = content;
    }

    @Override
    public String toString() {
        return "b{command=" + command + ", content=" + content + "}";
    }
}
