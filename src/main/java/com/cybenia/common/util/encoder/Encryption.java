package com.cybenia.common.util.encoder;

import android.util.Base64;

import com.cybenia.common.util.futils.FLogger;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding shared with the SDK server: the key is the 32-char key string's UTF-8
 * bytes, the IV its first 16 chars, the cipher text Base64 (NO_WRAP).
 */
public class Encryption {
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    /**
     * Gives "" when the text cannot be decrypted.
     */
    public static String decrypt(String cipherText, String key) {
        try {
            byte[] plain = cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(cipherText, Base64.NO_WRAP));
            return new String(plain, StandardCharsets.UTF_8);
        } catch (Exception e) {
            FLogger.d("Encryption decrypt error: " + e.getMessage());
            return "";
        }
    }

    public static String encrypt(String plainText, String key) {
        try {
            byte[] encrypted = cipher(Cipher.ENCRYPT_MODE, key).doFinal(plainText.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Cipher cipher(int mode, String key) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(key.substring(0, 16).getBytes(StandardCharsets.UTF_8)));
        return cipher;
    }
}
