package com.melvenix.android.ui.app;

import com.melvenix.android.base.AppEvent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Which apps' managers were reminded; registered listeners are told of each new reminder. */
public class AppNoticeManager {
    private static final Set<String> NOTICED = new HashSet<>();
    private static final List<Listener> LISTENERS = new ArrayList<>();

    public interface Listener {
        /** paramT is an AppEvent whose id is the app's id. */
        void onResult(Object paramT);
    }

    public void register(Listener listener) {
        LISTENERS.add(listener);
    }

    public void unregister(Listener listener) {
        LISTENERS.remove(listener);
    }

    public void markNotice(String appId) {
        NOTICED.add(appId);
        AppEvent model = new AppEvent();
        model.id = appId;
        for (Listener l : new ArrayList<>(LISTENERS)) {
            l.onResult(model);
        }
    }

    public static boolean hasNotice(String appId) {
        return NOTICED.contains(appId);
    }
}
