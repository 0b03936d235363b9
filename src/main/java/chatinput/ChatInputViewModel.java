package chatinput;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * The chat input bar's state. Input mode: 0 text, 1 voice, 2 big input (the tab row hidden), 3 the
 * keyboard; traceless mode; whether a scheduled-send time is set; the group's ban and whether the
 * user manages the group.
 */
public class ChatInputViewModel extends ViewModel {
    private final MutableLiveData<Boolean> groupBan = new MutableLiveData<>();
    private final MutableLiveData<Boolean> meIsManager = new MutableLiveData<>();
    private final MutableLiveData<Boolean> tracelessMode = new MutableLiveData<>(false);
    private final MutableLiveData<Integer> inputMode = new MutableLiveData<>(0);
    private final MutableLiveData<Boolean> appointTime = new MutableLiveData<>(false);

    public LiveData<Boolean> groupBanLiveData() {
        return groupBan;
    }

    public LiveData<Boolean> meIsManagerLiveData() {
        return meIsManager;
    }

    public LiveData<Boolean> tracelessModeLiveData() {
        return tracelessMode;
    }

    public LiveData<Integer> inputModeLiveData() {
        return inputMode;
    }

    public LiveData<Boolean> appointTimeLiveData() {
        return appointTime;
    }

    public int currentInputMode() {
        Integer mode = inputMode.getValue();
        return mode == null ? 0 : mode;
    }

    public boolean isTracelessMode() {
        return Boolean.TRUE.equals(tracelessMode.getValue());
    }

    public boolean isAppointTimeMode() {
        return Boolean.TRUE.equals(appointTime.getValue());
    }

    public void setInputMode(int mode) {
        inputMode.setValue(mode);
    }

    public void setTracelessMode(boolean enable) {
        tracelessMode.setValue(enable);
    }

    public void setAppointTime(boolean set) {
        appointTime.setValue(set);
    }
}
