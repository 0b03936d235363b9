package com.melvenix.android.util;

import android.app.Activity;
import android.content.Intent;

/** Opens screens. */
public final class ActivityNav {
    private ActivityNav() {
    }

    public static void open(Activity from, Class<? extends Activity> to) {
        from.startActivity(new Intent(from, to));
    }
}
