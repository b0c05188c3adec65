package support.checks;

import support.UnreachableError;

import java.util.Arrays;

/**
 * Utility class that provides null and equality checks.
 */
public class Preconditions {

    /**
     * Static-only utility; never instantiated.
     */
    private Preconditions() {}

    /**
     * {@link Object#equals(Object) Equality} aware check for equality of two objects.
     *
     * <p>This method makes sure to handle {@code expected} or {@code actual} being {@code null}
     * correctly.
     */
    public static boolean areEqual(Object expected, Object actual) {
        // Two nulls count as equal. A null expected never equals a non-null actual.
        if (expected == null) {
            return actual == null;
        }
        return expected.equals(actual);
    }

    /**
     * Check that the provided object reference is not {@code null}.
     *
     * @param toCheck the instance to check
     * @param message a message to identify the object to check
     *
     * @throws IllegalStateException if {@code toCheck} is {@code null}
     */
    public static void checkNotNull(Object toCheck, String message) {
        if (toCheck == null) {
            throw withTrimmedStack(new IllegalStateException(message + " must not be null"));
        }
    }

    /**
     * Check that a parameter value is not {@code null}.
     *
     * @param toCheck the parameter value a parameter precondition applies to
     * @param paramName the parameter name reported in the exception
     *
     * @throws IllegalArgumentException if {@code toCheck} is {@code null}.
     */
    public static void checkParameterNotNull(Object toCheck, String paramName) {
        if (toCheck == null) {
            throwNullParameter(paramName);
        }
    }

    /**
     * Removes all stack elements up to and including the last one associated with this class,
     * so the reported stack trace starts at the caller.
     */
    private static <T extends Throwable> T withTrimmedStack(T t) {
        return trimStackTrace(t, Preconditions.class.getName());
    }

    /* package */static <T extends Throwable> T trimStackTrace(T t, String trimAfter) {
        StackTraceElement[] stack = t.getStackTrace();
        int length = stack.length;
        int lastRemoveIndex = -1;
        // Keeps the last matching frame, so nested calls inside this class are all dropped. If no
        // frame matches, lastRemoveIndex stays -1 and the whole stack is kept.
        for (int i = 0; i < length; i++) {
            if (trimAfter.equals(stack[i].getClassName())) {
                lastRemoveIndex = i;
            }
        }
        // If the bottom frame itself matches, the resulting stack trace is empty.
        t.setStackTrace(Arrays.copyOfRange(stack, lastRemoveIndex + 1, length));
        return t;
    }

    /**
     * Throws an {@link UnreachableError} that also has its stack trace adjusted to report
     * the call site as its actual location.
     */
    public static void throwUnreachable() {
        throw withTrimmedStack(new UnreachableError());
    }

    private static void throwNullParameter(String paramName) {
        // stack[3] is the method whose parameter was checked.
        StackTraceElement calledFrom = Thread.currentThread().getStackTrace()[3];
        String callingClass = calledFrom.getClassName();
        String callingBehavior = calledFrom.getMethodName();
        throw withTrimmedStack(
                new IllegalArgumentException("Parameter specified as non-null is null: "
                        + "method " + callingClass + "." + callingBehavior + ", parameter " + paramName));
    }
}
