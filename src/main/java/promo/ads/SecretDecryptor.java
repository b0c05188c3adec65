/*
 * Decrypts strings that carry their own salt and IV, using AES in CBC mode with PKCS5 padding. The
 * key comes from a password through PBKDF2 with HMAC-SHA1. Callers pass the password and the
 * packed string, usually read from string resources. A wrong part count raises
 * IllegalArgumentException, and crypto failures are wrapped in RuntimeException.
 */
package promo.ads;

import android.content.Context;
import android.util.Base64;

import com.priverex.bios.quotes.R;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class SecretDecryptor {
    static {
        new SecureRandom();
    }

    // encString has the form salt]iv]ciphertext, each part Base64
    public static String decrypt(String key, String encString) {
        // split drops trailing empty strings, so "a]b]" yields two parts and is rejected, as is
        // any text without exactly two separators.
        String[] stringParts = encString.split("]");
        if (stringParts.length != 3)
            throw new IllegalArgumentException("Invalid encypted text format");

        byte[] salt = decodeBase64(stringParts[0]);
        byte[] iv = decodeBase64(stringParts[1]);
        byte[] encrypted = decodeBase64(stringParts[2]);

        SecretKey sk = deriveKey(key, salt);

        try {
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, sk, new IvParameterSpec(iv));
            // doFinal strips the padding. A wrong password or salt usually fails the padding
            // check, and the resulting exception is wrapped below.
            byte[] msgBytes = c.doFinal(encrypted);
            return new String(msgBytes, "UTF-8");
        } catch (GeneralSecurityException e) {
            throw new RuntimeException(e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    private static SecretKey deriveKey(String password, byte[] salt) {
        try {
            // 1000 iterations, and 256 bits gives a 32-byte key, which makes this AES-256.
            PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt, 1000, 256);

            SecretKeyFactory f = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
            byte[] key = f.generateSecret(spec).getEncoded();
            return new SecretKeySpec(key, "AES");
        } catch (GeneralSecurityException e) {
            throw new RuntimeException(e);
        }
    }

    private static byte[] decodeBase64(String data) {
        return Base64.decode(data, Base64.NO_WRAP);
    }


    /**
     * Returns three values in this order: secret, php, banner_key. All three use the same fixed
     * password, and any decryption failure throws out of this method.
     */
    public static String[] getSecrets(Context context) {
        return new String[]{
                SecretDecryptor.decrypt("charsetName", context.getResources().getString(R.string.secret)),
                SecretDecryptor.decrypt("charsetName", context.getResources().getString(R.string.php)),
                SecretDecryptor.decrypt("charsetName", context.getResources().getString(R.string.banner_key))
        };
    }
}
