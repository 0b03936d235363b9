/*
 * Stand-in for the old support library's FragmentActivity (com.android.support:support-v4, not
 * served as a jar), which Glide 3.7.0 names in its with(...) overloads. The app's screens are
 * AndroidX ones, so Glide takes them as plain Activities; this class only lets javac and Glide's
 * instanceof checks see the name.
 */
package android.support.v4.app;

public class FragmentActivity extends android.app.Activity {
}
