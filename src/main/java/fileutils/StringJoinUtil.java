package fileutils;

/** Joined texts. */
public final class StringJoinUtil {
    private StringJoinUtil() {
    }

    /** The text without the separator that ends it. */
    public static String removeLastSeparator(CharSequence text, String separator) {
        String s = text.toString();
        return s.endsWith(separator) ? s.substring(0, s.length() - separator.length()) : s;
    }
}
