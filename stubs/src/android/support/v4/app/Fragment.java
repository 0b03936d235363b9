/*
 * Stand-in for the old support library's Fragment (com.android.support:support-v4, not served as a
 * jar), which Glide 3.7.0 names in its with(...) overloads; see FragmentActivity beside it.
 */
package android.support.v4.app;

public class Fragment {
}
