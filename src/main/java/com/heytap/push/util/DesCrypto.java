/*
 * Decrypts Base64 ciphertext with a DES key that is itself supplied as Base64. decrypt first
 * builds the key through createDesKey, then decodes and deciphers the text and returns it trimmed.
 * Every checked exception from decoding the key, the cipher setup or the padding check propagates
 * to the caller.
 */
package com.heytap.push.util;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public abstract class DesCrypto {

    public static String decrypt(String secret, String key) throws InvalidKeyException, NoSuchAlgorithmException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

        // With the bare "DES" name, the cipher mode and padding are the security provider's
        // defaults.
        Cipher cipher = Cipher.getInstance("DES");
        cipher.init(Cipher.DECRYPT_MODE, createDesKey(key));
        byte[] res = cipher.doFinal(Base64.decode(secret, Base64.DEFAULT));
        // The bytes are read in the platform default charset. trim drops leading and trailing
        // characters at or below U+0020.
        return new String(res, Charset.defaultCharset()).trim();
    }

    private static Key createDesKey(String key) throws InvalidKeyException, NoSuchAlgorithmException,
            InvalidKeySpecException {

        byte[] DESKey = Base64.decode(key, Base64.DEFAULT);
        // DESKeySpec takes only the first 8 bytes of the decoded key and throws
        // InvalidKeyException if fewer than 8 are present.
        DESKeySpec keySpec = new DESKeySpec(DESKey);
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        return keyFactory.generateSecret(keySpec);
    }
}
