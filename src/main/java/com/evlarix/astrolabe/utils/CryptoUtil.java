/*
 * Turns text into Base64 AES ciphertext and back for server payloads, using the same fixed key and
 * transformation in both directions. Each call builds a fresh Cipher, so the class holds no state
 * and can be called from any thread. Every failure is caught and returned as an empty string, so a
 * caller of aesDecrypt cannot tell a failure from the ciphertext of empty text.
 */
package com.evlarix.astrolabe.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES for the payloads exchanged with the server: the text is encrypted with the shared key and
 * sent as Base64. The key must match the server's.
 */
public class CryptoUtil {

    private static final String AES_KEY = "AES_KEY_16_BYTES";

    /**
     * ECB with PKCS5 padding needs no IV, so the ciphertext alone is enough to decrypt; output
     * rounds up to the next 16-byte block, e.g. 5 bytes of text give 16 bytes and 16 bytes give
     * 32.
     */
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    /**
     * Returns "" if encryption fails.
     */
    public static String aesEncrypt(String text) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(AES_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
            byte[] encrypted = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Returns "" if the text is not valid Base64 or does not decrypt with the key.
     */
    public static String aesDecrypt(String text) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(AES_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
            // Base64.DEFAULT reads both wrapped and unwrapped input, so it accepts the NO_WRAP
            // form aesEncrypt writes.
            byte[] decrypted = cipher.doFinal(Base64.decode(text, Base64.DEFAULT));
            return new String(decrypted, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
