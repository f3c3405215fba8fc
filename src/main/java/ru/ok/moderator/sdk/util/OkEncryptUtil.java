/*
 * Hashes a string with MD5 over its default-charset bytes and returns 32 lowercase hex digits, two
 * per byte; any exception, including a null input, yields null.
 */
package ru.ok.moderator.sdk.util;

import java.security.MessageDigest;

public class OkEncryptUtil {

    public static String toMD5(String str) {
        try {
            MessageDigest digest = MessageDigest.getInstance("md5");
            digest.update(str.getBytes());
            byte[] bytes = digest.digest();
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(String.format("%02X", b));
            }
            return sb.toString().toLowerCase();
        } catch (Exception e) { }
        return null;
    }
}
