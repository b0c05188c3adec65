/*
 * Tests Preconditions. areEqual must handle nulls and compare with equals. The two null checks
 * must pass on non-null values and throw set messages on null. The exceptions they throw must have
 * their stack traces start at the calling method, not inside Preconditions.
 */
package support.checks;

import static org.junit.Assert.*;

import org.junit.Test;

import support.UnreachableError;

public class PreconditionsTest {

    @Test
    public void areEqualHandlesNulls() {
        assertTrue(Preconditions.areEqual(null, null));
        assertFalse(Preconditions.areEqual(null, "a"));
        assertFalse(Preconditions.areEqual("a", null));
        // new String gives a separate object, so this passes only if the strings are compared with
        // equals, not ==.
        assertTrue(Preconditions.areEqual("a", new String("a")));
    }

    @Test
    public void failuresReportTheCaller() {
        Preconditions.checkNotNull("", "x");
        Preconditions.checkParameterNotNull("", "p");
        try {
            Preconditions.checkNotNull(null, "x");
            fail();
        } catch (IllegalStateException e) {
            assertEquals("x must not be null", e.getMessage());
            // The top stack frame must be this test method, so the Preconditions frames have been
            // removed from the trace.
            assertEquals("failuresReportTheCaller", e.getStackTrace()[0].getMethodName());
        }
        try {
            Preconditions.checkParameterNotNull(null, "p");
            fail();
        } catch (IllegalArgumentException e) {
            // The message names the calling class, the calling method and the parameter name
            // passed in.
            assertEquals("Parameter specified as non-null is null: method "
                    + getClass().getName() + ".failuresReportTheCaller, parameter p", e.getMessage());
        }
        try {
            Preconditions.throwUnreachable();
            fail();
        } catch (UnreachableError e) {
            // The top frame's class must be the test class here too.
            assertEquals(getClass().getName(), e.getStackTrace()[0].getClassName());
        }
    }
}
