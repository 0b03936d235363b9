package funcpanel;

/** Hears the panel's pages open and close. */
public interface OnPanelStateListener {
    void onFaceStateChanged(boolean isShowKeyBoard);

    void onMoreStateChanged(boolean isShowMore);
}
