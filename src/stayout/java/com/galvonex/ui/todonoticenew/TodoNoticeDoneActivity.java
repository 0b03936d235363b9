package com.galvonex.ui.todonoticenew;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.j.b.h;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.prefs.AccountManager;
import com.melvenix.android.data.prefs.IntroState;
import com.melvenix.android.event.NoticeEvent;
import com.melvenix.android.util.ActivityHelper;
import com.melvenix.android.util.ActivityNav;
import com.melvenix.android.util.AnalyticsHelper;
import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.activity.TagListActivity;
import com.melvenix.client.R;

public class TodoNoticeDoneActivity extends SwipeBackActivity {
    /**
     * Tag of the fragment now on screen, read in showCategory before being replaced; empty until
     * the first fragment is shown.
     */
    private String currentTabTag = "";
    /**
     * Intent extra holding the category; onCreate falls back to the empty string when it is
     * absent.
     */
    public static String categoryKey = "category";

    /**
     * Joins filter and show type with an underscore, e.g. "abc" and 0 give "abc_0", so each
     * category maps to one findable fragment tag.
     */
    private String makeTabTag(String filter, int showType) {
        return filter + "_" + (showType);
    }

    private void openTagList() {
        // The indicator is hidden and the intro key is marked shown only if still pending, so
        // initTitleBar will not show the indicator again.
        ActivityHelper.hideNewIndicator(titleBar.getTopRightBtn());
        String showKey = "mark_show_indicator_todo";
        if (IntroState.shouldShow(showKey)) {
            IntroState.markShown(showKey);
        }

        AnalyticsHelper.trackEvent("mark_todo_entry");

        ActivityNav.gotoActivity(this,TagListActivity.class);
    }

    @h
    public void onTodoNoticeChangedEvent(NoticeEvent noticeEvent) {
    }

    private void showCategory(String category) {
        // Looked up before currentTabTag is overwritten, because it is the fragment switchFragment
        // must move away from.
        final KDBaseFragment curFrag = (KDBaseFragment) getFragmentByTag(currentTabTag);
        currentTabTag = makeTabTag(category, 0);

        KDBaseFragment targetFrag = (KDBaseFragment) getFragmentByTag(currentTabTag);
        // Picking the category already on screen yields the same instance, so it only gets a
        // reselect callback, which makes the fragment refresh; otherwise the target is created if
        // needed and switched in.
        if (curFrag != null && curFrag == targetFrag) {
            curFrag.onFragmentReselected(this);
        } else {
            if (targetFrag == null) {
                targetFrag = TodoNoticeDoneFragment.newInstance(category, false);
            }
            switchFragment(R.id.todo_notice_done_ll_content, curFrag, targetFrag, currentTabTag);
            targetFrag.onFragmentSelected(this);
        }
        AnalyticsHelper.trackEventWithValue("todo_tab_open", MelvenixApplication.getContext()
                .getString(R.string.todonotice_track_have_been_solve));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_todo_done_notice);
        initActionBar(this);

        Intent data = getIntent();
        // A missing extra gives an empty category, which makes the fragment turn off load-more in
        // its setCategory.
        showCategory(data.hasExtra(categoryKey) ? data.getStringExtra(categoryKey) : "");
    }

    @Override
    protected void initTitleBar() {

        titleBar.getTopTitleView().setVisibility(View.GONE);
        titleBar.setTodoTitle(R.string.title_todo_done_new_notice);
        titleBar.setTodoTitleShow();

        // configure topback bar
        titleBar.setLeftBtnStatus(View.VISIBLE);
        titleBar.setLeftBtnIconAndText(R.drawable.selector_nav_btn_back_dark, "");

        titleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only this title-bar back path resets the AccountManager flag; the hardware back
                // key below returns the same result code without resetting it.
                AccountManager.setTodoDoneShown(false);
                setResult(1009);
                finish();
            }
        });

        // The pop-up and right buttons start hidden but are still wired to openTagList.
        titleBar.setPopUpBtnStatus(View.GONE);
        titleBar.setPopUpBtnTextSize(getResources().getDimension(R.dimen.todo_notice_right_text));
        titleBar.setPopUpBtnText(R.string.title_item_flag);
        titleBar.setTopPopClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openTagList();
            }
        });
        titleBar.setRightBtnStatus(View.GONE);
        titleBar.setRightBtnIconAndText(R.drawable.todonotice_sign_icon, "");
        titleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openTagList();
            }
        });

        String key = "mark_show_indicator_todo";
        // The indicator is shown only while the intro key is still pending; openTagList marks it
        // shown.
        if (IntroState.shouldShow(key)) ActivityHelper.showNewIndicator(this, titleBar.getTopRightBtn());
    }


    @Override
    public void onBackPressed() {
        // Same result code as the title-bar back button, so the caller sees one result whichever
        // way the user leaves.
        setResult(1009);
        finish();
    }

}
