/*
 * Computes the MD5 digest of a byte array and returns it as a 32-character lowercase hex string,
 * or null when the platform offers no MD5 provider.
 */
package com.daltetix.pro.smartcar.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5摘要
 */
public class MD5Utils {

    /**
     * Indexed by a nibble value from 0 to 15, so each digest byte becomes two characters.
     */
    private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
            'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * 返回小写十六进制的MD5摘要
     */
    public static String getMessageDigest(byte[] buffer) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] md = digest.digest(buffer);
            // MD5 yields 16 bytes, so the array holds 32 characters.
            char[] str = new char[md.length * 2];
            int k = 0;
            for (byte b : md) {
                // The shift binds tighter than the mask, so this takes the high nibble even for
                // negative bytes: byte 0xAB (-85) widens to 0xFFFFFFAB, shifts to 0x0FFFFFFA and
                // masks to 0xA, giving 'a'; the next line gives 'b'.
                str[k++] = HEX_DIGITS[b >>> 4 & 0xf];
                str[k++] = HEX_DIGITS[b & 0xf];
            }
            return new String(str);
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }
}
