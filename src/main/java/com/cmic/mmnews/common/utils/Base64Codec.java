/*
 * Encodes bytes to standard Base64 text and decodes it back, using the A–Z, a–z, 0–9, + and /
 * alphabet with = padding. encode puts a space after every 15 four-character groups, and decodeTo
 * skips whitespace between groups, so encode's output decodes unchanged.
 */
package com.cmic.mmnews.common.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Base64 编解码
 */


public class Base64Codec {
    private static final char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

    public static String encode(byte[] buf) {
        int size = buf.length;
        StringBuffer sb = new StringBuffer(buf.length * 3 / 2);
        int i = 0;

        int n = 0;
        // Takes whole 3-byte groups. Bytes 0x4D 0x61 0x6E form block 0x4D616E, which splits into
        // the 6-bit indices 19, 22, 5 and 46 and gives "TWFu".
        while (i <= size - 3) {
            int i0v = buf[i++] & 0xff;
            int i1v = buf[i++] & 0xff;
            int i2v = buf[i++] & 0xff;

            // 4 * 8 bits chunk
            int block = (i0v << 16) | (i1v << 8) | i2v;
            int i0 = (block >> 18) & 0x3f;
            int i1 = (block >> 12) & 0x3f;
            int i2 = (block >> 6) & 0x3f;
            int i3 = block & 0x3f;
            sb.append(ALPHABET[i0]);
            sb.append(ALPHABET[i1]);
            sb.append(ALPHABET[i2]);
            sb.append(ALPHABET[i3]);

            // 每 15 组插入一个空格
            if (n++ >= 14) {
                sb.append(" ");
                n = 0;
            }
        }

        // One or two leftover bytes are zero-padded into a block. Two leftover bytes give three
        // characters plus "=", and one gives two characters plus "==". Empty input yields an empty
        // string.
        if (i == size - 2) {
            int i0v = buf[i] & 0xff;
            int i1v = buf[i + 1] & 0xff;

            // 3 * 8 bits chunk
            int block = (i0v << 16) | (i1v << 8);
            int i0 = (block >> 18) & 0x3f;
            int i1 = (block >> 12) & 0x3f;
            int i2 = (block >> 6) & 0x3f;
            sb.append(ALPHABET[i0]);
            sb.append(ALPHABET[i1]);
            sb.append(ALPHABET[i2]);
            sb.append("=");
        } else if (i == size - 1) {
            int i0v = buf[i] & 0xff;

            // 2 * 8 bits chunk
            int block = (i0v << 16);
            int i0 = (block >> 18) & 0x3f;
            int i1 = (block >> 12) & 0x3f;
            sb.append(ALPHABET[i0]);
            sb.append(ALPHABET[i1]);
            sb.append("==");
        }

        return sb.toString();
    }

    private static int decodeChar(char ch) {
        int idx;
        if (ch >= 'A' && ch <= 'Z') {
            idx = ch - 'A';
        } else if (ch >= 'a' && ch <= 'z') {
            // Lower-case letters map to 26–51 and digits to 52–61. '=' maps to 0 so padded groups
            // still combine, and any other character, including a space inside a group, throws.
            idx = ch - 'a' + 'Z' - 'A' + 1;
        } else if (ch >= '0' && ch <= '9') {
            idx = ch - '0' + ('Z' - 'A') * 2 + 2;
        } else {
            switch (ch) {
                case '+':
                    idx = 62;
                    break;
                case '/':
                    idx = 63;
                    break;
                case '=':
                    idx = 0;
                    break;
                default:
                    throw new RuntimeException("unexpected code: " + ch);
            }
        }
        return idx;
    }

    public static byte[] decode(String str) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            decodeTo(str, bos);
        } catch (IOException e) {
            throw new RuntimeException();
        }
        byte[] res = bos.toByteArray();
        try {
            bos.close();
        } catch (IOException e) {
            System.err.println("Error while decoding BASE64: " + e.toString());
        }
        return res;
    }

    private static void decodeTo(String s, OutputStream out) throws IOException {
        int sz = s.length();
        int i = 0;
        while (true) {
            // Characters at or below ' ' are skipped only before a group. Each group must then
            // have four characters, or charAt throws on truncated input.
            while (i < sz && s.charAt(i) <= ' ') {
                i++;
            }
            if (i == sz) {
                return;
            }
            int i0 = decodeChar(s.charAt(i));
            int i1 = decodeChar(s.charAt(i + 1));
            int i2 = decodeChar(s.charAt(i + 2));
            int i3 = decodeChar(s.charAt(i + 3));
            int op = (i0 << 18) + (i1 << 12) + (i2 << 6) + i3;
            out.write((op >> 16) & 0xff);
            // '=' in third place means the group held one byte, and in fourth place two bytes;
            // decoding stops there. For example, "TQ==" gives 19 and 16 and writes only 0x4D.
            if (s.charAt(i + 2) == '=') {
                return;
            }
            out.write((op >> 8) & 0xff);
            if (s.charAt(i + 3) == '=') {
                return;
            }
            out.write(op & 0xff);
            i += 4;
        }
    }
}
