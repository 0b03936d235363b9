package com.galvonex.ui.todonotice;

import android.os.Bundle;
import android.view.View;

import com.squareup.otto.Subscribe;
import com.melvenix.android.data.prefs.AccountManager;
import com.melvenix.android.data.prefs.IntroState;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.event.NoticeEvent;
import com.melvenix.android.util.ActivityHelper;
import com.melvenix.android.util.ActivityNav;
import com.melvenix.android.util.EventBus;
import com.melvenix.android.util.AnalyticsHelper;
import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.activity.TagListActivity;
import com.melvenix.client.R;

public class TodoNoticeDoneActivity extends SwipeBackActivity {

    /**
     * Name of the fragment shown now; empty until showTab first runs.
     */
    private String currentTabTag = "";
    public static String categoryExtraKey = "category";

    /**
     * For example, category "work" and idx 0 give "work_0"; showTab always passes 0.
     */
    private String makeTabTag(String category, int idx) {
        return category + "_" + idx;
    }

    private void openTagList() {
        ActivityHelper.hideRedDot(titleBar.getTopRightBtn());
        if (IntroState.isFlagSet("mark_show_indicator_todo")) {
            IntroState.clearFlag("mark_show_indicator_todo");
        }
        AnalyticsHelper.trackEvent("mark_todo_entry");
        ActivityNav.start(this, TagListActivity.class);
    }

    /**
     * If the fragment under the new name is the one already shown, it is told it was reselected.
     * Otherwise the found or newly created fragment replaces the current one in the content
     * container and is told it is shown.
     */
    private void showTab(String tag) {
        KDBaseFragment nextFragment;
        KDBaseFragment currentFragment = (KDBaseFragment) findFragmentByTag(currentTabTag);

        currentTabTag = makeTabTag(tag, 0);
        nextFragment = (KDBaseFragment) findFragmentByTag(currentTabTag);

        if (currentFragment != null && currentFragment == nextFragment) {
            currentFragment.onTabReselected(this);
        } else {
            if (nextFragment == null) {
                nextFragment = TodoNoticeFragment.newInstance(1, tag);
            }

            switchFragment(R.id.todo_notice_done_ll_content, currentFragment, nextFragment, currentTabTag);

            nextFragment.onTabShown(this);
        }
        // Tracked on every call, reselection included.
        AnalyticsHelper.trackEvent("todo_tab_open",
                MelvenixApplication.getContext().getString(R.string.todonotice_track_have_been_solve));

    }

    @Override
    protected void initTitleBar() {
        titleBar.getTopTitleView().setVisibility(View.GONE);
        titleBar.setTodoTitle(R.string.title_todo_done_new_notice);
        titleBar.setTodoTitleShow();
        titleBar.setLeftBtnStatus(View.VISIBLE);
        titleBar.setLeftBtnIconAndText(R.drawable.selector_nav_btn_back_dark, "");
        titleBar.setTopLeftClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AccountManager.setTodoPageOpen(false);
                finish();
            }
        });
        titleBar.setPopUpBtnStatus(View.GONE);
        titleBar.setPopUpBtnTextSize(getResources().getDimension(
                R.dimen.todo_notice_right_text));
        titleBar.setPopUpBtnText(R.string.title_item_flag);
        titleBar.setTopPopClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openTagList();
            }
        });
        titleBar.setRightBtnStatus(View.GONE);
        titleBar.setRightBtnIconAndText(R.drawable.todonotice_sign_icon, "");
        titleBar.setTopRightClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openTagList();
            }
        });

        if (IntroState.isFlagSet("mark_show_indicator_todo")) {
            ActivityHelper.showRedDot(this, titleBar.getTopRightBtn());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_todo_done_notice);
        initActionBar(this);

        // 1. register event bus
        EventBus.register(this);

        // 2. show or recreate fragment
        String currentTag = getIntent().hasExtra(categoryExtraKey) ?
                getIntent().getStringExtra(categoryExtraKey) : "";
        // A missing extra gives an empty category, so the fragment name becomes "_0".
        showTab(currentTag);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.unregister(this);
    }

    /**
     * Empty handler; the bus registration in onCreate delivers events here without effect.
     */
    @Subscribe
    public void onTodoNoticeChangedEvent(NoticeEvent event) {
    }
}
