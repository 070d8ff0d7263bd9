/*
 * Saves and reads the access token and secret in a private SharedPreferences file named after the
 * app's package. Missing keys read back as "". apply() updates the in-memory values at once and
 * writes to disk in the background. clearAccessToken blanks only the token and leaves the secret
 * in place. Every method needs a non-null context.
 */
package com.cmic.mmnews.common.api.helper;

import android.content.Context;
import android.content.SharedPreferences;

public class TokenStore {

    public static void saveToken(Context context, String accessToken,
                                 String accessSecret) {
        SharedPreferences.Editor editor = context
                .getSharedPreferences(context.getPackageName(),
                        Context.MODE_PRIVATE).edit();
        editor.putString("ACCESS_SECRET", accessSecret);
        editor.putString("ACCESS_TOKEN", accessToken);
        editor.apply();
    }

    public static String getAccessSecret(Context context) {
        SharedPreferences pref = context.getSharedPreferences(
                context.getPackageName(), Context.MODE_PRIVATE);
        return pref.getString("ACCESS_SECRET", "");
    }

    public static String getAccessToken(Context context) {
        SharedPreferences pref = context.getSharedPreferences(
                context.getPackageName(), Context.MODE_PRIVATE);
        return pref.getString("ACCESS_TOKEN", "");
    }

    public static void clearAccessToken(Context context) {
        SharedPreferences.Editor editor = context
                .getSharedPreferences(context.getPackageName(),
                        Context.MODE_PRIVATE).edit();
        editor.putString("ACCESS_TOKEN", "");
        editor.apply();
    }
}
