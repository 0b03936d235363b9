/*
 * Encrypts bytes with DES in ECB mode and PKCS5 padding, with the key taken from the UTF-8 bytes
 * of the key string.
 */
package com.dornemex.eas.eclite.ui.util;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/** DES with an 8-character key, as the web sign-in expects. */
public final class CryptoUtils {
    private CryptoUtils() {
    }

    public static byte[] encrypt(byte[] data, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        // DESKeySpec uses the first 8 bytes and throws when there are fewer, so a key under 8
        // UTF-8 bytes fails here.
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES")
                .generateSecret(new DESKeySpec(key.getBytes(StandardCharsets.UTF_8))));
        return cipher.doFinal(data);
    }
}
