/*
 * Null-safe string checks: null counts as empty and as blank, and blank also covers strings that
 * trim reduces to nothing, such as three spaces.
 */
package common;

/** String checks. */
public class StringUtils {
    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    public static boolean isNotBlank(String s) {
        return !isBlank(s);
    }
}
