/*
 * Stand-in for the native-library loader that V4Edge prepares before System.loadLibrary (not in the
 * first commit and not served): the JVM loads libraries itself, so there is nothing to prepare.
 */
package nativeloader;

public final class Loader {
    private Loader() {
    }

    public static void prepare() {
    }
}
