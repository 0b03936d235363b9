package listener;

/** Hears that the user dismissed a choice. */
public interface OnClickCancelListener {
    void onClickCancel();
}
