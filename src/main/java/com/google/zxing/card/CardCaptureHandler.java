package com.google.zxing.card;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.galvonex.account.login.LoginContact;
import com.galvonex.contact.extfriends.AddExtFriendByCardActivity;
import com.galvonex.utils.CardRecognizer;
import com.galvonex.utils.ContactResolver;
import com.intsig.sdk.ContactInfo;
import com.melvenix.android.capture.camera.CameraManager;
import com.melvenix.android.util.ActivityNav;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.client.R;
import com.melvenix.android.ui.view.CardViewfinderView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The card tab of the scan screen: blinks the take-photo tip while the tab is shown, takes the
 * picture, recognises the card and routes it.
 */
public final class CardCaptureHandler {

    /** The scan screen as the card tab sees it. */
    public interface Callback {
        /** Starts the blinking of the take-photo tip. */
        void startTipBlink();

        /** Stops the blinking of the take-photo tip. */
        void stopTipBlink();

        /** The width and height of the preview. */
        int[] getPreviewSize();

        /** Hides the bottom tabs. */
        void hideBottomTabs();
    }

    private final CameraManager cameraManager;
    private final Context context;
    private final Callback callback;
    private final CardViewfinderView viewfinderView;
    private final int bizType;

    public CardCaptureHandler(CameraManager cameraManager, Context context, Callback callback,
                              CardViewfinderView viewfinderView, int bizType) {
        this.cameraManager = cameraManager;
        this.context = context;
        this.callback = callback;
        this.viewfinderView = viewfinderView;
        this.bizType = bizType;
    }

    /** The card tab is shown. */
    public void enterCardMode() {
        callback.startTipBlink();
    }

    /** The card tab is left. */
    public void leaveCardMode() {
        callback.stopTipBlink();
    }

    /** Takes the card's picture and hands it on. */
    public void takePicture() {
        callback.stopTipBlink();
        callback.hideBottomTabs();
        cameraManager.takePicture((Activity) context, (data, camera) -> {
            File file = new File(context.getCacheDir(), "card_" + System.currentTimeMillis() + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(data);
            } catch (IOException e) {
                ToastUtils.show((Activity) context, R.string.recognize_error);
                callback.startTipBlink();
                return;
            }
            recognize(file.getAbsolutePath(), true);
        });
    }

    /**
     * Recognises a card picture (taken or from the album) and routes it by the screen's from_type,
     * as the card screen does: 300 returns the card's fields (INFO_CARD_JSON_DATA), 302 the card and
     * its picture (tag_contact_info, tag_img_path); otherwise a colleague's card opens their profile
     * and another card is offered as an external friend (301 personal, 303 CRM).
     */
    public void recognize(final String path, boolean fromCamera) {
        if (path == null || path.isEmpty() || !(context instanceof Activity)) {
            return;
        }
        final Activity activity = (Activity) context;
        new CardRecognizer(new CardRecognizer.RecognizeCallback() {
            @Override
            public void onRecognized(final ContactInfo info, final String imageUrl) {
                if (bizType == 300 || bizType == 302) {
                    Intent data = new Intent();
                    if (bizType == 300) {
                        data.putExtra("INFO_CARD_JSON_DATA", LoginContact.getJson(info.getItems()));
                    } else {
                        data.putExtra("tag_contact_info", info);
                        data.putExtra("tag_img_path", imageUrl);
                    }
                    activity.setResult(Activity.RESULT_OK, data);
                    activity.finish();
                    return;
                }
                new ContactResolver(activity, contact -> {
                    if (contact != null) {
                        ActivityNav.openPersonDetailById(activity, contact.parserToPerson(null).id, 0);
                    } else {
                        AddExtFriendByCardActivity.start(activity, info, imageUrl,
                                bizType == 303 ? "type_jump_crm" : "type_jump_personal_info");
                    }
                    activity.finish();
                }).resolve(info);
            }

            @Override
            public void onError() {
                ToastUtils.show(activity, R.string.recognize_error);
                callback.startTipBlink();
            }
        }).recognize(path);
    }
}
