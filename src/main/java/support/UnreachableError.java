package support;

/**
 * Thrown for code that must not be reached.
 */
public class UnreachableError extends Error {
}
