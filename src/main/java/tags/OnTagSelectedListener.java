package tags;

/** Hears which tag of a tag list was picked. */
public interface OnTagSelectedListener {
    void onTagSelected(int position, String name);
}
