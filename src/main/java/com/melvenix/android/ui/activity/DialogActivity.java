/*
 * Shows a dialog-style screen inviting the user to join a file share hosted by someone else. The
 * text starts with the host's cached name or a fallback string, and if the intent carries a person
 * id a background lookup replaces it. While alive it listens for share-state events: a started
 * share reloads the name for that person, and a stopped share for the current person ends the
 * share on the voice channel and closes the screen. Cancel just closes; confirm joins only when
 * FileShareHelper.checkCanJoin allows it.
 */
package com.melvenix.android.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.melvenix.android.dao.PersonDao;
import com.melvenix.android.util.AnalyticsHelper;
import com.melvenix.android.util.FileShareHelper;
import com.melvenix.android.util.EventBus;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.network.MessageLoader;
import com.melvenix.android.ui.KDBaseActivity;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Contact;
import com.galvonex.vvoip.audio.event.ShareStateEvent;
import com.galvonex.vvoip.audio.session.VoiceSessionManager;

/**
 * 文件共享邀请提示框
 */
public class DialogActivity extends KDBaseActivity implements View.OnClickListener {

    private TextView contentText;
    private TextView leftButton;
    private TextView rightButton;
    /**
     * Person whose share this screen shows; stop events are matched against it.
     */
    private String personId;
    /**
     * Id of the pending name lookup, cancelled before a new lookup starts and on destroy.
     */
    private int requestId;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.mydialog_btn_normal);
        // Registered at once so events sent while the lookup runs are not missed; onDestroy
        // unregisters.
        EventBus.register(this);
        contentText = findViewById(R.id.mydialog_content);
        leftButton = findViewById(R.id.mydialog_btn_left);
        rightButton = findViewById(R.id.mydialog_btn_right);

        findViewById(R.id.mydialog_title).setVisibility(View.GONE);

        leftButton.setText(R.string.cancel);
        rightButton.setText(R.string.sure);

        String contentString = getString(R.string.ext_56);
        // The host's cached contact replaces the fallback name when the cache has it.
        Contact person = Cache.getPerson(VoiceSessionManager.getInstance().getHostId());
        if (person != null) {
            contentString = person.name;
        }

        contentText.setText(String.format(getString(R.string.ext_57), contentString));

        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);

        loadPersonName(getIntent().getStringExtra("share_file_person_id"));
    }

    private void loadPersonName(final String personIdArg) {
        // An empty id is ignored and keeps the earlier personId and text.
        if (!TextUtils.isEmpty(personIdArg)) {
            personId = personIdArg;
            MessageLoader.getInstance().getTaskManager().cancelTask(requestId, true);
            requestId = MessageLoader.execute(null, new MessageLoader.TaskCallback<Object>() {
                // Holds the contact fetched in run until success reads it.
                Contact contact;
                @Override
                public void success(Object result) {
                    // A missing contact or name leaves the earlier text unchanged.
                    if (contact != null && contact.name != null) {
                        String contentString = String.format(getString(R.string.ext_312), contact.name);
                        contentText.setText(contentString);
                    }
                }

                @Override
                public void run(Object param) throws AbsException {
                    contact = PersonDao.getInstance().getPersonById(personIdArg);
                }

                @Override
                public void fail(Object result, AbsException e) {

                }
        });
        }
    }

    @Subscribe
    public void onBrocastEvent(final ShareStateEvent event) {
        // Posted to the UI thread, so the text view and personId are only used there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String sessionId = event.getPersonId();
                if (event.isStarted()) {
                    loadPersonName(sessionId);
                } else if (event.isStopped()){
                    // Only a stop for the person shown here closes the screen; stops for others
                    // are ignored.
                    if (sessionId != null && sessionId.equals(personId)) {
                        FileShareHelper.getInstance().endShare(VoiceSessionManager.getInstance().getChannelId());
                        finish();
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mydialog_btn_left:
                AnalyticsHelper.trackEvent("fileshare_messagebox_cancel");
                finish();
                break;
            case R.id.mydialog_btn_right:
                AnalyticsHelper.trackEvent("fileshare_messagebox_join");
                // The screen stays open when checkCanJoin refuses.
                if (FileShareHelper.checkCanJoin(this, true)) {
                    FileShareHelper.getInstance().join();
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.unregister(this);
        // A pending lookup is cancelled so its success does not write into a destroyed screen.
        MessageLoader.getInstance().getTaskManager().cancelTask(requestId, true);
    }
}
