package androidx.fragment.app;

/**
 * The app's dialog-fragment base, in the fragment package so that its subclasses can reach the
 * package's members.
 */
public class KingdeeDialogFragment extends DialogFragment {
}
