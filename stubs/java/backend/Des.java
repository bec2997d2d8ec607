/*
 * Replacement of the app's backend: the app sends passwords and phones DES-encrypted (its DesUtil:
 * DES/ECB/PKCS5Padding, key = first 8 UTF-8 bytes of the key string zero-padded, lowercase hex),
 * and backend.BackendServer decrypts them here; also SHA-256 hex.
 */
package backend;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class Des {
    public static final String PASSWORD_KEY = "DES_KEY_PASSWORD";

    private Des() { }

    private static Cipher cipher(int mode, String key) throws Exception {
        byte[] k = Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 8);
        Cipher c = Cipher.getInstance("DES/ECB/PKCS5Padding");
        c.init(mode, new SecretKeySpec(k, "DES"));
        return c;
    }

    /** Plain text of a lowercase/uppercase hex DES value, or null when it is not one. */
    public static String decrypt(String hexText, String key) {
        if (hexText == null || hexText.isEmpty() || hexText.length() % 16 != 0 || !hexText.matches("[0-9a-fA-F]+")) return null;
        try {
            byte[] in = new byte[hexText.length() / 2];
            for (int i = 0; i < in.length; i++) in[i] = (byte) Integer.parseInt(hexText.substring(2 * i, 2 * i + 2), 16);
            return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(in), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    public static String sha256(String s) {
        try { return hex(MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8))); }
        catch (Exception e) { throw new IllegalStateException(e); }
    }

    static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x & 0xff));
        return sb.toString();
    }
}
