package pn;

/** A screen with a search panel. */
public final class SearchPanel {
    private SearchPanel() {
    }

    /** Told about the search panel; every method has a default. */
    public interface Listener {
    }
}
