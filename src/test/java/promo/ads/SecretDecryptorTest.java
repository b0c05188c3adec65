/*
 * Tests SecretDecryptor against the app's string resources. getSecrets must give the local
 * backend's base URL, config path and image path. decrypt, with AppPromoManager's imageLinkPrefix
 * as the password, must give the API base and the token that BiosServer checks. Malformed text
 * must give IllegalArgumentException; a wrong password or changed data must give a
 * RuntimeException caused by GeneralSecurityException.
 */
package promo.ads;

import static org.junit.Assert.*;

import android.content.Context;

import backend.BiosServer;

import com.priverex.bios.quotes.R;

import data.AppPromoManager;

import java.security.GeneralSecurityException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SecretDecryptorTest {
    Context c = RuntimeEnvironment.getApplication();

    @Test
    public void decryptsTheAppSettings() {
        assertArrayEquals(new String[]{"http://127.0.0.1:18089/", "config.php", "images/"},
                SecretDecryptor.getSecrets(c));
        String password = AppPromoManager.getInstance().imageLinkPrefix;
        assertEquals("http://127.0.0.1:18089/api/", SecretDecryptor.decrypt(password, c.getString(R.string.b_key)));
        // BiosServer's api answers status false to any other token, so this value has to match.
        assertEquals(BiosServer.TOKEN, SecretDecryptor.decrypt(password, c.getString(R.string.t_key)));
    }

    @Test
    public void refusesBadText() {
        String secret = c.getString(R.string.secret);
        // Text whose ']'-separated parts are missing or malformed must be refused with
        // IllegalArgumentException.
        for (String bad : new String[]{"", "AAAA]AAAA", secret + "]AAAA"}) {
            try {
                SecretDecryptor.decrypt("charsetName", bad);
                fail(bad);
            } catch (IllegalArgumentException expected) {
            }
        }
        // These inputs are well formed but fail the cryptography: the wrong password, or the
        // secret with its part after the last ']' replaced.
        for (String[] bad : new String[][]{{"wrong", secret}, {"charsetName", secret.substring(0, secret.lastIndexOf(']')) + "]AAAA"}}) {
            try {
                SecretDecryptor.decrypt(bad[0], bad[1]);
                fail(bad[0]);
            } catch (RuntimeException e) {
                assertTrue(e.getCause() instanceof GeneralSecurityException);
            }
        }
    }
}
