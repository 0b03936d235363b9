package ep;

/** What a row of the pinned list tells its screen. */
public interface PinItemCallback {
    void onShowMenu(int position, PinModel pin, String name);

    /** The number of selected pins changed (multi-select). */
    void onSelectCountChanged(int count);
}
