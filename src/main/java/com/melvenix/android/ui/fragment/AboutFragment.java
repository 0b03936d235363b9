/*
 * Shows the about screen: version text, a check-update row, a welcome row, and an agreement link
 * and send-log row that start hidden. onCreate sets the layout and action bar, finds the views in
 * initViews, then attaches click handlers in bindListeners. onResume refreshes the version text
 * each time the screen returns. Tapping the version text quickly counts down through
 * onVersionTapped and, at the end, enables a flag in AccountManager and opens ColorEggsActivity.
 * The send-log row shares the file picked by findLatestLogFile with a contact activity through
 * ACTION_SEND.
 */
package com.melvenix.android.ui.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.prefs.AccountManager;
import com.melvenix.android.data.prefs.IntroState;
import com.melvenix.android.domain.VersionInfo;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ActivityHelper;
import com.melvenix.android.util.ActivityNav;
import com.melvenix.android.util.AnalyticsHelper;
import com.melvenix.android.util.ResUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.ui.utils.ResourceHelper;
import com.galvonex.logsdk.LogConfig;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.update.UpdateChecker;

import java.io.File;

public class AboutFragment extends SwipeBackActivity {
    ImageView logoView;
    View checkUpdateLayout;
    TextView yzjVersionText;
    TextView agreementText;
    View agreementLayout;
    View welcomeLayout;
    VersionInfo versionInfo = null;
    String lastestVersion = "";
    String versionTitle = "";
    String updateContent = "";
    String fileUrl = "";
    private CommonListItem sendDevLogItem;

    AlertDialog alertDialog = null;

    Boolean hasNewVersion = false;

    /**
     * Times of the latest and the previous tap on the version text, in milliseconds since the
     * epoch.
     */
    private long lastTapTime = 0L;
    private long prevTapTime = 0L;
    /**
     * A tap counts toward the sequence only when it comes at most this many milliseconds after the
     * previous one.
     */
    private static int tapIntervalMs = 1000;
    /**
     * Static, so the remaining count is shared by every instance of this screen; it is reset to 5
     * after a slow tap or a completed sequence.
     */
    private static int tapCount = 5;

    private File findLatestLogFile() {
        // Returns null, after showing a message, when the directory is missing or empty; callers
        // check for null.
        File latestLogFile = null;
        // The directory is named after the current process under LogConfig.logDirPath.
        File dir = new File(LogConfig.logDirPath + MelvenixApplication.getProcessName());
        if (!dir.exists()) {
            ResourceHelper.showMessage("日志不存在");

        } else {
            File[] files = dir.listFiles();
            if (files != null && files.length > 0) {
                // Takes the last entry listFiles returns.
                latestLogFile = files[files.length - 1];
            } else {
                ResourceHelper.showMessage("日志不存在");
            }
        }
        return latestLogFile;
    }

    private void onVersionTapped() {
        lastTapTime = System.currentTimeMillis();
        // Example: the first tap, with prevTapTime at 0, is slow and resets the count to 5; four
        // more taps, each within 1000 ms, bring it to 4, 3, 2 and 1 with a toast each, and that
        // fifth tap overall opens the screen; a pause over a second restarts at 5.
        if (lastTapTime - prevTapTime <= tapIntervalMs) {
            tapCount--;
            ToastUtils.show(this, getString(R.string.contact_develop_setting_count_down, tapCount));
        } else {
            tapCount = 5;
        }
        // Saved after the comparison so the next tap measures from this one.
        prevTapTime = lastTapTime;
        if (tapCount == 1) {
            // All counters are reset so a later sequence starts fresh.
            tapCount = 5;
            lastTapTime = 0L;
            prevTapTime = 0L;
            AccountManager.setColorEggsEnabled(true);
            ActivityNav.start(this, "com.galvonex.ui.activity.ColorEggsActivity", null);
        }
    }

    public void initViews() {
        checkUpdateLayout = findViewById(R.id.layoutCheck);
        welcomeLayout = findViewById(R.id.layout_about_welcome);
        yzjVersionText = findViewById(R.id.tv_yzjversion);
        agreementLayout = findViewById(R.id.ll_agreement_text);
        // The agreement row, agreement text and send-log item are all hidden here, while
        // bindListeners still attaches their handlers.
        agreementLayout.setVisibility(View.GONE);

        agreementText = findViewById(R.id.melvenix_agreement_text);
        // Wraps the string in <u> so Html.fromHtml renders it underlined.
        agreementText.setText(Html.fromHtml("<u>" + getString(R.string.ext_318) + "</u>"));
        sendDevLogItem = findViewById(R.id.layout_send_dev_log);
        sendDevLogItem.setVisibility(View.GONE);
        logoView = findViewById(R.id.logo_iv);
        agreementText.setVisibility(View.GONE);
    }

    public void refreshVersionInfo() {
        // Runs from onResume, so the flag and text are refreshed each time the screen comes back,
        // not only at creation.
        hasNewVersion = IntroState.hasUpdate();
        // ext_321 is a format string taking the version name.
        yzjVersionText.setText(String.format(getString(R.string.ext_321), ResUtils.getVersionName()));
    }

    public void bindListeners() {
        checkUpdateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The update check runs in UpdateChecker with this activity as context, and the
                // tap is also tracked as an analytics event.
                new UpdateChecker(AboutFragment.this).check();

                AnalyticsHelper.trackEvent("settings_about_checknewversion");
            }
        });

        yzjVersionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onVersionTapped();
            }
        });

        agreementText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityHelper.openWebPage(AboutFragment.this,
                        "http://portal.example/public/client-agreement.html",
                        getString(R.string.ext_320));
            }
        });

        welcomeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("Hide_Operator_Btn", true);
                ActivityNav.start(AboutFragment.this, "com.melvenix.android.ui.activity.FunctionWizardActivity", bundle);
            }
        });

        agreementLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityHelper.openWebPage(AboutFragment.this,
                        "http://portal.example/public/client-agreement.html",
                        ResUtils.getString(R.string.ext_320));
            }
        });

        sendDevLogItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File file = findLatestLogFile();
                // Nothing is sent when no log file is found; findLatestLogFile has already shown a
                // message.
                if (file != null) {
                    // The target is named by class string, so the intent goes to that one activity
                    // rather than to a chooser.
                    Intent intent = new Intent().setClassName(AboutFragment.this, "com.galvonex.contact.ThirstIntentToPersonContactActivity");
                    intent.setAction(Intent.ACTION_SEND);
                    // setType alone would clear the data just set, so both are set together.
                    intent.setDataAndType(Uri.fromFile(file), "text/plain");
                    // The same file URI is also put in EXTRA_STREAM, the extra ACTION_SEND
                    // receivers read attachments from.
                    intent.putExtra(Intent.EXTRA_STREAM, intent.getData());
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleBar.setTitleBgColorAndStyle(R.color.fc5, false, true);
        titleBar.setTopTitle(R.string.ext_319);
        // INVISIBLE hides the right button but keeps its space in the title bar.
        titleBar.setRightBtnStatus(View.INVISIBLE);
        titleBar.setSystemStatusBg(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);
        initActionBar(this);
        // initViews must run before bindListeners, which dereferences the views it finds.
        initViews();
        bindListeners();
    }

    @Override
    protected void onResume() {
        // refreshVersionInfo runs before super.onResume; it only reads IntroState and sets text.
        refreshVersionInfo();
        super.onResume();
    }
}
