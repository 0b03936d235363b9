package com.melvenix.android.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.dornemex.app.base.api.message.BaseRequest;
import com.dornemex.app.base.api.message.BaseResponse;
import com.dornemex.eas.eclite.model.CommonAdList;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.galvonex.account.login.AccountHelper;
import com.galvonex.ui.fragment.XTPersonalSpaceColleagueFragment;
import com.melvenix.android.config.prefs.AutoUploadSettings;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melvenix.android.network.MessageLoader;
import com.melvenix.android.service.defendservice.DefendService;
import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.common.TodoCategory;
import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.melvenix.android.ui.activity.StartActivity;
import com.melvenix.client.R;

import java.util.List;

/** The home: the app's main tabs, under the title bar. */
public class HomeMainFragmentActivity extends MelveNixFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!AccountHelper.isLoggedIn()) {
            startActivity(new Intent(this, StartActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_home_main);
        // Signed in: the service that keeps the sync and permission services going.
        DefendService.startDefendService();
        initActionBar(this);
        // The to-do tab; the title bar's right button creates a task (WorkFragment.onClick).
        WorkFragment work = WorkFragment.newInstance(TodoCategory.Type.UNDO);
        getSupportFragmentManager().beginTransaction().replace(R.id.home_content, work).commit();
        titleBar.setRightBtnStatus(View.VISIBLE);
        titleBar.setRightBtnText("+");
        titleBar.setTopRightClickListener(work);
        // The tab switch: the to-do tab under the home's title bar, the colleague tab (with its own bar).
        findViewById(R.id.home_tab_todo).setOnClickListener(v -> showTab(work, true));
        findViewById(R.id.home_tab_colleague).setOnClickListener(v -> {
            if (colleague == null) {
                // In a personal space (no company) the colleague tab is the personal space's one.
                colleague = AutoUploadSettings.isSpaceMode() ? new XTPersonalSpaceColleagueFragment() : new XTColleagueFragment();
                getSupportFragmentManager().beginTransaction().add(R.id.home_content, colleague).hide(colleague).commitNow();
            }
            showTab(colleague, false);
        });
        loadCommonAds();
    }

    private KDBaseFragment colleague;
    private List<CommonAdList> commonAdList;

    private void showTab(Fragment tab, boolean withTitleBar) {
        FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f != tab && !f.isHidden()) {
                t.hide(f);
            }
        }
        t.show(tab).commit();
        ((KDBaseFragment) tab).onTabShown(this);
        titleBar.setVisibility(withTitleBar ? View.VISIBLE : View.GONE);
    }

    /** The server's ads of every module, once loaded; the tabs show their module's. */
    public List<CommonAdList> getCommonAdList() {
        return commonAdList;
    }

    private void loadCommonAds() {
        final BaseResponse response = new BaseResponse() {
            @Override
            public void decode(String data) {
                commonAdList = new Gson().fromJson(data, new TypeToken<List<CommonAdList>>() {
                }.getType());
            }
        };
        MessageLoader.execute(null, new MessageLoader.TaskCallback<Object>() {
            @Override
            public void run(Object param) {
                NetClient.send(new BaseRequest() {
                    @Override
                    public String getPath() {
                        return "/openaccess/ad/list";
                    }
                }, response);
            }

            @Override
            public void success(Object param) {
                for (Fragment f : getSupportFragmentManager().getFragments()) {
                    if (f instanceof KDBaseFragment && f.isAdded()) {
                        ((KDBaseFragment) f).onCommonAdsLoaded(commonAdList);
                    }
                }
            }
        });
    }

    @Override
    protected void initTitleBar() {
        titleBar.setTopTitle(R.string.app_name);
        titleBar.setLeftBtnStatus(View.GONE);
    }

    /** A share that an outside app started (cloudhub://share) is over; the home has nothing to restore. */
    public static void onShareFinished() {
        android.util.Log.i("HomeMain", "share finished");
    }
}
