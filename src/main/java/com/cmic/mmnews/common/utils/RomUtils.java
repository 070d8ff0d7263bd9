/*
 * Guesses which vendor ROM the device runs. It uses the properties in build.prop under
 * Environment.getRootDirectory(), which are loaded once into buildProps when the instance is
 * built, along with Build fields and, for isEmui, a getprop shell call. getInstance creates one
 * shared instance lazily with double-checked locking on a volatile field. If build.prop cannot be
 * read, buildProps stays empty and only the Build fields and the shell lookup can still match.
 */
package com.cmic.mmnews.common.utils;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class RomUtils {
    private Properties buildProps = new Properties();

    public static RomUtils getInstance() {
        if (instance == null) {
            synchronized (RomUtils.class) {
                if (instance == null) {
                    instance = new RomUtils();
                }
            }
        }
        return instance;
    }

    private static volatile RomUtils instance;
    public RomUtils() {
        try (FileInputStream in = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"))) {
            buildProps.load(in);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * True when any one of KEY_MIUI_VERSION_CODE, KEY_MIUI_VERSION_NAME or
     * KEY_MIUI_INTERNAL_STORAGE is present, whatever its value.
     */
    public boolean isMiui() {
        return (!(buildProps.getProperty(KEY_MIUI_VERSION_CODE, null) == null
                && buildProps.getProperty(KEY_MIUI_VERSION_NAME, null) == null
                && buildProps.getProperty(KEY_MIUI_INTERNAL_STORAGE, null) == null));
    }

    /**
     * True when any of the three EMUI keys is in build.prop or getprop prints output for
     * KEY_EMUI_VERSION. Because && short-circuits, the shell command runs only when none of the
     * three keys is found.
     */
    public boolean isEmui(Context context) {
        return !(buildProps.getProperty(KEY_EMUI_API_LEVEL, null) == null
                && buildProps.getProperty(KEY_EMUI_VERSION, null) == null
                && buildProps.getProperty(KEY_EMUI_CONFIG_HW_SYS_VERSION, null) == null
                && !hasSystemProperty(context, KEY_EMUI_VERSION));
    }

    /**
     * A null or blank name counts as absent and runs no command. Any line collected by
     * execCommand, from standard output or standard error, counts as present, and an empty first
     * line collects nothing.
     */
    private static boolean hasSystemProperty(Context context, String propName) {
        if (propName == null || propName.trim().equals("")) {
            return false;
        }
        String[] command = new String[]{"/system/bin/sh", "-c", "getprop " + propName};
        List<String> list = execCommand(context, command);
        return list != null && list.size() > 0;
    }

    /**
     * Collects standard output lines, then standard error lines, each up to the first empty line
     * or the end of the stream. Any Throwable is swallowed and the lines gathered so far are
     * returned, so the result is never null.
     */
    private static ArrayList<String> execCommand(Context context, String[] command) {
        ArrayList<String> list = new ArrayList<String>();
        BufferedReader bufferedReader = null;
        BufferedReader errBufferedReader = null;
        try {
            Process process = Runtime.getRuntime().exec(command);
            bufferedReader =
                    new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = bufferedReader.readLine()) != null && !line.equals("")) {
                list.add(line);
            }
            errBufferedReader =
                    new BufferedReader(new InputStreamReader(process.getErrorStream()));
            while (true) {
                if (!((line = errBufferedReader.readLine()) != null && !line.equals(""))) break;
                list.add(line);
            }
        } catch (Throwable e) {
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (errBufferedReader != null) {
                try {
                    errBufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return list;
    }

    public boolean isVivo() {
        return isRom("VIVO");
    }

    public boolean isOppo() {
        return isRom("OPPO");
    }

    public boolean isFlyme() {
        return isRom("FLYME");
    }

    public boolean isQihoo() {
        return isRom("QIKU") || isRom("360");
    }

    public boolean isSmartisan() {
        return isRom("SMARTISAN");
    }

    /**
     * Derives a single ROM label and compares it with name by exact, case-sensitive equality, so
     * name must be upper case. Checks run in order: KEY_OPPO_VERSION, KEY_VIVO_VERSION and
     * KEY_SMARTISAN in build.prop, then Build.DISPLAY containing "FLYME" in any case, else the
     * upper-cased Build.MANUFACTURER. Example: with none of those keys and manufacturer "acme",
     * the label is "ACME", so isRom("ACME") is true and isRom("acme") is false. The label is
     * worked out again on every call.
     */
    public boolean isRom(String name) {
        String rom = "";
        if (!TextUtils.isEmpty(buildProps.getProperty(KEY_OPPO_VERSION, ""))) {
            rom = "OPPO";
        } else if (!TextUtils.isEmpty(buildProps.getProperty(KEY_VIVO_VERSION, ""))) {
            rom = "VIVO";
        } else if (!TextUtils.isEmpty(buildProps.getProperty(KEY_SMARTISAN, ""))) {
            rom = "SMARTISAN";
        } else if (Build.DISPLAY.toUpperCase().contains("FLYME")) {
            rom = "FLYME";
        } else {
            rom = Build.MANUFACTURER.toUpperCase();
        }
        return rom.equals(name);
    }

    /**
     * These keys are looked up in build.prop; KEY_EMUI_VERSION is also the property queried
     * through getprop.
     */
    private static final String KEY_EMUI_API_LEVEL = "ro.build.hw_emui_api_level";
    private static final String KEY_EMUI_VERSION = "ro.build.version.emui";
    private static final String KEY_EMUI_CONFIG_HW_SYS_VERSION = "ro.confg.hw_systemversion";
    private static final String KEY_MIUI_VERSION_CODE = "ro.miui.ui.version.code";
    private static final String KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.name";
    private static final String KEY_MIUI_INTERNAL_STORAGE = "ro.miui.internal.storage";
    private static final String KEY_VIVO_VERSION = "ro.vivo.os.version";
    private static final String KEY_OPPO_VERSION = "ro.build.version.opporom";
    private static final String KEY_SMARTISAN = "ro.smartisan.version";

}
