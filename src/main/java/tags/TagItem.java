package tags;

/** A tag that a tag list shows: its id and its name. */
public interface TagItem {
    String getItemUid();

    String getItemName();
}
