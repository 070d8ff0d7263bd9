package com.cmic.mmnews.common.utils;

import java.util.UUID;

/**
 * One-time value for the "nonce" request parameter, so two signed requests never carry the same
 * parameter set.
 */
public class NonceUtils {

    /**
     * 32 lowercase hex characters from a random UUID.
     */
    public static String generate() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
