package android.support.v4.app;

/**
 * Stands in for the old support library's Fragment (not served by Maven Central), which Glide 3's API
 * names in its with(...) overloads; the app's screens are AndroidX, so Glide takes them as plain
 * Activities.
 */
public class Fragment {
}
