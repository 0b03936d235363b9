/*
 * Shows an expired-app notice for the PortalModel passed in the "extra_app_portal_model" intent
 * extra, with the text and button label chosen by whether the account is an app manager. Pressing
 * the button branches three ways. Managers get a two-button dialog whose confirm opens the dialer.
 * Users whose app already has a notice get a plain alert. Other users send a reminder through
 * AccountHelper.remindAdmin. The reminder's ShareMessage is kept in pendingNoticeModel, and
 * NoticeEventReceiver, registered on the EventBus between onCreate and onDestroy, sets hasNotice
 * once a MessageSentEvent with the same msgId arrives, so later presses show the alert instead of
 * reminding again.
 */
package com.melvenix.android.ui.activity.appstore;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.melvenix.android.dailog.ConfirmDialog;
import com.melvenix.android.data.prefs.AccountManager;
import com.melvenix.android.event.message.MessageSentEvent;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.swipe.SwipeNotifier;
import com.melvenix.android.util.EventBus;
import com.melvenix.android.util.ResUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.model.ShareMessage;
import com.dornemex.eas.eclite.support.dialog.DialogUtils;
import com.galvonex.account.login.AccountHelper;

public class AppExpiredActivity extends SwipeBackActivity implements View.OnClickListener, SwipeNotifier.SwipeListener {
    /**
     * Null when the intent lacks the extra; the title and the button listener are then skipped.
     */
    private PortalModel mPortalModel;
    private TextView contentText;
    private TextView applyButton;
    private ShareMessage pendingNoticeModel;
    /**
     * Registered in onCreate and unregistered in onDestroy; the same instance is passed to both.
     */
    private NoticeEventReceiver noticeReceiver = new NoticeEventReceiver();

    private SwipeNotifier swipeNotifier = new SwipeNotifier();

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // Leaves the default title when the model is missing or the title bar is not built yet.
        if (titleBar != null && mPortalModel != null) {
            titleBar.setTopTitle(mPortalModel.getAppName());
        }
    }

    @Override
    public void onSwipeStart() {

    }

    @Override
    public void onSwipeEnd() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_apply:
                if (AccountManager.isAppManager()) {
                    // Managers get a dialog whose confirm action opens the dialer with the number
                    // filled in; ACTION_DIAL does not place the call itself, and
                    // FLAG_ACTIVITY_NEW_TASK starts the dialer in its own task.
                    DialogUtils.showTwoButtonDialog(AppExpiredActivity.this, null, "400-000-0000",
                            getString(R.string.cancel), null, ResUtils.getString(R.string.app_expired_call),
                            new ConfirmDialog.ConfirmListener() {
                                @Override
                                public void onConfirm(View v) {
                                    Intent intent;
                                    intent = new Intent(Intent.ACTION_DIAL,
                                            Uri.parse("tel:4000000000"));
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                }
                            }, false, false);
                } else if (mPortalModel.hasNotice) {
                    DialogUtils.showAlert(AppExpiredActivity.this, null, ResUtils.getString(R.string.app_expired_1),
                            ResUtils.getString(R.string.app_expired_2), new ConfirmDialog.ConfirmListener() {
                                @Override
                                public void onConfirm(View v) {

                                }
                            });
                } else {
                    AccountHelper.remindAdmin(this, mPortalModel,
                            getString(R.string.apply_postpone_content_user), new AccountHelper.RemindCallback() {
                                @Override
                                public void onSent(ShareMessage shareMessage) {
                                    // Only the message is kept here; hasNotice stays unchanged
                                    // until the matching MessageSentEvent arrives.
                                    pendingNoticeModel = shareMessage;

                                }
                            });
                }

                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_app_expired);
        // Read before initActionBar, since initTitleBar uses the app name and skips it while this
        // is null.
        mPortalModel = (PortalModel) getIntent().getSerializableExtra("extra_app_portal_model");
        initActionBar(this);
        EventBus.register(noticeReceiver);
        swipeNotifier.register(this);
        contentText = findViewById(R.id.tv_content);
        applyButton = findViewById(R.id.tv_apply);
        // Without a model the button gets no listener, which keeps onClick from reading a null
        // mPortalModel.
        if (mPortalModel != null) {
            if (AccountManager.isAppManager()) {
                contentText.setText(getString(R.string.app_expired_content_app_manager, mPortalModel.getAppName()));
                applyButton.setText(R.string.apply_postpone);

            } else {
                contentText.setText(getString(R.string.app_expired_content_app_user, mPortalModel.getAppName()));
                applyButton.setText(R.string.notify_app_manager);
            }
            applyButton.setOnClickListener(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.unregister(noticeReceiver);
        swipeNotifier.unregister(this);
    }

    public class NoticeEventReceiver {
        @Subscribe
        public void onEvent(MessageSentEvent event) {
            // pendingNoticeModel is only set through a click, and clicks only come when
            // mPortalModel was non-null, so mPortalModel is set whenever this match succeeds;
            // events for other messages, or before any reminder, are ignored.
            if (pendingNoticeModel != null
                    && event.getMessage().msgId.equals(pendingNoticeModel.msgId)) {
                mPortalModel.hasNotice = true;
            }
        }
    }
}
