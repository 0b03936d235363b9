package cardbind;

import androidx.core.util.Pair;

import java.util.List;

/** Cards whose content changed: card id and the time of the change. */
public class PersonStateCardChangeEvent {
    private final List<Pair<String, Long>> updateTimes;

    public PersonStateCardChangeEvent(List<Pair<String, Long>> updateTimes) {
        this.updateTimes = updateTimes;
    }

    public List<Pair<String, Long>> getUpdateTimes() {
        return updateTimes;
    }
}
