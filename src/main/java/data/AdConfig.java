/*
 * Holds one shared, mutable default span value, 4, that other code can read or change.
 */
package data;

public class AdConfig {

    public static int defaultSpan = 4;

}
