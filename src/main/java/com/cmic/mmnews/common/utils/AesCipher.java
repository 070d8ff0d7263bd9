/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, and carries the
 * ciphertext as Base64 text through Base64Codec. Both directions take the IV from getIv, so text
 * produced by encrypt decrypts only with the same key string.
 */
package com.cmic.mmnews.common.utils;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {
    public static String encrypt(String input, String key) throws Exception {
        // The key is the UTF-8 bytes of the string, which must be 16, 24 or 32 bytes long or
        // cipher.init throws.
        SecretKeySpec keyValue = new SecretKeySpec(key.getBytes("utf-8"), "AES");

        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        IvParameterSpec iv = new IvParameterSpec(getIv());
        cipher.init(Cipher.ENCRYPT_MODE, keyValue, iv);

        byte[] plainText = cipher.doFinal(input.getBytes("utf-8"));
        if (plainText != null) {
            return Base64Codec.encode(plainText);
        }
        return null;
    }

    public static String decrypt(String input, String key) throws Exception {
        byte[] encrypted1 = Base64Codec.decode(input);
        SecretKeySpec keyspec = new SecretKeySpec(key.getBytes("utf-8"), "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        IvParameterSpec iv = new IvParameterSpec(getIv());
        cipher.init(Cipher.DECRYPT_MODE, keyspec, iv);
        byte[] original = cipher.doFinal(encrypted1);
        return new String(original, "utf-8");
    }

    private static byte[] getIv() {
        return "1111111111111111".getBytes();
    }
}
