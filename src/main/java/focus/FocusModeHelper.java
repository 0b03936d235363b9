package focus;

import p9.AppConfig;

/** Focus mode: new-message notifications held back while the user works (the "+" menu turns it on or off). */
public final class FocusModeHelper {
    private static final FocusModeHelper INSTANCE = new FocusModeHelper();

    public static FocusModeHelper getInstance() {
        return INSTANCE;
    }

    public boolean isFocusMode() {
        return AppConfig.getInstance().getBoolean("focus_mode");
    }
}
