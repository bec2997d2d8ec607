package com.pelvinia.xyhuser.util;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES of credentials for the protocol, and hex encoding of digests.
 * encrypt: DES/ECB/PKCS5Padding; the key is the first 8 bytes of key in UTF-8 (zero-padded to 8);
 * the result is the cipher bytes as lowercase hex. The backend decrypts with the same rule.
 */
public class DesUtil {

    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final char[] DIGITS = "0123456789abcdef".toCharArray();

    public static String encrypt(String data, String key) {
        byte[] keyBytes = new byte[8];
        byte[] raw = key.getBytes(UTF_8);
        System.arraycopy(raw, 0, keyBytes, 0, Math.min(raw.length, 8));
        try {
            SecretKey secretKey = SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(keyBytes));
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, secretKey);
            return new String(encodeHex(cipher.doFinal(data.getBytes(UTF_8))));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * @return bytes as lowercase hex, two characters per byte
     */
    public static char[] encodeHex(byte[] bytes) {
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            out[2 * i] = DIGITS[(bytes[i] >> 4) & 0x0f];
            out[2 * i + 1] = DIGITS[bytes[i] & 0x0f];
        }
        return out;
    }
}
