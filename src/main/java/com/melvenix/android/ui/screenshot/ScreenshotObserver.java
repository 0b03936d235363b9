package com.melvenix.android.ui.screenshot;

import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.config.prefs.AutoUploadSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * What a screenshot taken now is shared as: the page's app id, title and text. While a screen is
 * registered, a new image in the phone's MediaStore whose path names a screenshot is reported to it.
 */
public final class ScreenshotObserver {
    private static final ScreenshotObserver INSTANCE = new ScreenshotObserver();
    private String appId;
    private String title;
    private String content;
    private final List<ScreenshotListener> listeners = new ArrayList<>();
    private String lastPath;
    private final ContentObserver imagesObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            String path = newestImage();
            if (path != null && path.toLowerCase().contains("screenshot") && !path.equals(lastPath)) {
                lastPath = path;
                for (ScreenshotListener l : new ArrayList<>(listeners)) {
                    l.onScreenshotTaken(path);
                }
            }
        }
    };

    public static ScreenshotObserver getInstance() {
        return INSTANCE;
    }

    public void setShareInfo(String appId, String title, String content) {
        this.appId = appId;
        this.title = title;
        this.content = content;
    }

    public String getAppId() {
        return appId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    /** Told of each new screenshot, with its file path. */
    public interface ScreenshotListener {
        void onScreenshotTaken(String path);
    }

    /** Told of the upload that a change of the auto-upload setting brings. */
    public interface UploadCallback {
    }

    public void register(ScreenshotListener listener) {
        if (listeners.isEmpty()) {
            lastPath = newestImage();
            MelvenixApplication.getContext().getContentResolver().registerContentObserver(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, imagesObserver);
        }
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregister(ScreenshotListener listener) {
        listeners.remove(listener);
        if (listeners.isEmpty()) {
            MelvenixApplication.getContext().getContentResolver().unregisterContentObserver(imagesObserver);
        }
    }

    /** Turns the auto-upload of screenshots on or off and marks whether its tip was shown. */
    public void setAutoUpload(boolean autoUpload, boolean tipShown, UploadCallback callback) {
        AutoUploadSettings.setAutoUploadScreenshot(autoUpload);
        AutoUploadSettings.setAutoUploadTipShown(tipShown);
    }

    private static String newestImage() {
        try (Cursor c = MelvenixApplication.getContext().getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media.DATA},
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            return c != null && c.moveToFirst() ? c.getString(0) : null;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
