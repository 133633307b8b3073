/*
 * Computes an HMAC-SHA1 of a UTF-8 string under a UTF-8 key and returns it as URL-safe Base64.
 */
package com.daltetix.pro.smartcar.framework.utils;

import android.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtils {

    public static String hmacSha1(String key, String value) {

        String result = "";
        try {
            byte[] keyBytes = key.getBytes("UTF-8");
            SecretKeySpec signingKey = new SecretKeySpec(keyBytes, "HmacSHA1");

            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(signingKey);

            byte[] rawHmac = mac.doFinal(value.getBytes("UTF-8"));

            // The 20-byte digest encodes to 28 characters, one of them '=' padding, because no
            // NO_PADDING flag is given.
            result = Base64.encodeToString(rawHmac, Base64.URL_SAFE);

        } catch (final Exception e) {
            e.printStackTrace();
        }

        return result;
    }
}
