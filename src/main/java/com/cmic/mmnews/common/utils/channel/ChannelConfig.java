/*
 * Maps the static channel name to channel-specific resources. Numbered variants of a channel fold
 * into one family, and any unknown name falls back to the feiwen family. Both methods read the
 * public, mutable channel field at call time, so assigning it changes their results.
 */
package com.cmic.mmnews.common.utils.channel;

public class ChannelConfig {

    public static String channel = "feiwentoutiao";
    public static boolean channelEnabled = true;

    public static String getProtocolUrl() {
        String type;
        switch (ChannelConfig.channel) {
            case "feiwen":
                type = "feiwen";
                break;
            case "feiwenkuaixun":
            case "feiwenkuaixun2":
            case "feiwenkuaixun3":
            case "feiwenkuaixun4":
            case "feiwenkuaixun5":
                type = "feiwenkuaixun";
                break;
            case "feiwentoutiao":
            case "feiwentoutiao2":
            case "feiwentoutiao3":
                type = "feiwentoutiao";
                break;
            case "newskuaixun":
                type = "newskuaixun";
                break;
            default:
                type = "feiwen";
                break;
        }
        return String.format("file:///android_asset/html/userProtocol_%s.html", type);
    }

    /**
     * Returns a fixed label string per family, grouped as in getProtocolUrl. The feiwenkuaixun
     * variants and newskuaixun share one label, and feiwen shares its label with the default case.
     */
    public static String getChannelLabel() {
        String label;
        switch (ChannelConfig.channel) {
            case "feiwen":
                label = "\ufffd\ufffd\ufffd\ufffd";
                break;
            case "feiwenkuaixun":
            case "feiwenkuaixun2":
            case "feiwenkuaixun3":
            case "feiwenkuaixun4":
            case "feiwenkuaixun5":
                label = "\ufffd\ufffd\ufffd\u017f\ufffd\u0476";
                break;
            case "feiwentoutiao":
            case "feiwentoutiao2":
            case "feiwentoutiao3":
                label = "\ufffd\ufffd\ufffd\ufffd\u0377\ufffd\ufffd";
                break;
            case "newskuaixun":
                label = "\ufffd\ufffd\ufffd\u017f\ufffd\u0476";
                break;
            default:
                label = "\ufffd\ufffd\ufffd\ufffd";
                break;
        }
        return label;
    }
}
