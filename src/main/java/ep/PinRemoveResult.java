package ep;

import java.util.List;

/** A removal done on the server: one pin at its position, or several by their message ids. */
public class PinRemoveResult {
    public final PinModel pin;
    public final int position;
    public final List<String> removedIds;

    public PinRemoveResult(PinModel pin, int position, List<String> removedIds) {
        this.pin = pin;
        this.position = position;
        this.removedIds = removedIds;
    }
}
