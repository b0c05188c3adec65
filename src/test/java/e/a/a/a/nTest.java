/*
 * Plain JUnit tests of n, run without Robolectric: the text e() returns for a host, port and
 * scheme, equality and hash codes that ignore the case of host and scheme, and the constructor
 * rejecting "" and a name that contains a space.
 */
package e.a.a.a;

import static org.junit.Assert.*;

import org.junit.Test;

public class nTest {

    @Test
    public void hostValueAndEquality() {
        n host = new n("Example.COM", 8080, "HTTPS");
        assertEquals("https://Example.COM:8080", host.e());
        assertEquals("http://host", new n("host", -1, null).e());
        n same = new n("example.com", 8080, "https");
        assertEquals(host, same);
        assertEquals(host.hashCode(), same.hashCode());
        assertNotEquals(host, new n("example.com", 80, "https"));
        assertNotEquals(host, new n("example.com", 8080, "http"));
    }

    @Test
    public void refusesBlankHostNames() {
        for (String bad : new String[]{"", "a b"}) {
            try {
                new n(bad, 80);
                fail(bad);
            } catch (IllegalArgumentException expected) {
            }
        }
    }
}
