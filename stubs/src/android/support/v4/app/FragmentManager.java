package android.support.v4.app;

/**
 * Stands in for the old support library's FragmentManager (not served by Maven Central), which Glide 3's
 * request-manager code names; the app's screens are AndroidX, so Glide never takes this path.
 */
public class FragmentManager {
}
