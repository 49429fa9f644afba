/*
 * Hashes a string with MD5 into 32 lowercase hex characters.
 */
package com.jalnoren.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class MD5 {

    /** Lowercase hex MD5 of the UTF-8 bytes. */
    public static String MD5Encode(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest)
                sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (Exception e) {
            // A null s also ends up here, with its NullPointerException wrapped in
            // IllegalStateException.
            throw new IllegalStateException(e);
        }
    }
}
