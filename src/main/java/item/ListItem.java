package item;

/** A row of a list that holds rows of several kinds. */
public interface ListItem {
}
