package com.melvenix.android.ui;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import androidx.appcompat.app.AppCompatActivity;

import com.galvonex.permission.PermissionCallback;
import com.melvenix.android.ui.view.TitleBar;
import com.melvenix.client.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The base of the app's screens. A screen whose layout holds the title bar (id titlebar) calls
 * initActionBar(this) after setContentView, then sets the bar up in initTitleBar().
 */
public class MelveNixFragmentActivity extends AppCompatActivity {
    protected TitleBar titleBar;
    /** The same bar, under the name some screens use. */
    protected TitleBar mTitleBar;

    public void initActionBar(Activity activity) {
        titleBar = mTitleBar = activity.findViewById(R.id.titlebar);
        if (titleBar == null) {
            return;
        }
        titleBar.setTopLeftClickListener(v -> activity.finish());
        initTitleBar();
    }

    /** Sets the title bar up; a screen overrides it. */
    protected void initTitleBar() {
    }

    public TitleBar getTitleBar() {
        return titleBar;
    }

    private final android.util.SparseArray<PermissionCallback> permissionCallbacks = new android.util.SparseArray<>();

    /** Asks for the permissions; the callback hears at once when all are held, else after the answer. */
    public void requestPermission(int requestCode, PermissionCallback callback, String... perms) {
        List<String> missing = new ArrayList<>();
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(this, perm) != PackageManager.PERMISSION_GRANTED) {
                missing.add(perm);
            }
        }
        if (missing.isEmpty()) {
            callback.onPermissionsGranted(requestCode, Arrays.asList(perms));
            return;
        }
        permissionCallbacks.put(requestCode, callback);
        ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionCallback callback = permissionCallbacks.get(requestCode);
        if (callback == null) {
            return;
        }
        permissionCallbacks.remove(requestCode);
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            (grantResults[i] == PackageManager.PERMISSION_GRANTED ? granted : denied).add(permissions[i]);
        }
        if (denied.isEmpty() && !granted.isEmpty()) {
            callback.onPermissionsGranted(requestCode, granted);
        } else {
            callback.onPermissionsDenied(requestCode, denied);
        }
    }
    /** Whether the screen cannot work without the camera. */
    protected boolean isCameraRequired() {
        return false;
    }


    /** Hides the status bar while the screen shows (called before setContentView). */
    public void setFullScreen(boolean fullScreen) {
        if (fullScreen) {
            getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}
