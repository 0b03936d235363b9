package com.melvenix.android.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.galvonex.account.login.AccountHelper;
import com.melvenix.android.common.TodoCategory;
import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.melvenix.android.ui.activity.StartActivity;
import com.melvenix.client.R;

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
        initActionBar(this);
        // The to-do tab; the title bar's right button creates a task (WorkFragment.onClick).
        WorkFragment work = WorkFragment.newInstance(TodoCategory.Type.UNDO);
        getSupportFragmentManager().beginTransaction().replace(R.id.home_content, work).commit();
        titleBar.setRightBtnStatus(View.VISIBLE);
        titleBar.setRightBtnText("+");
        titleBar.setTopRightClickListener(work);
    }

    @Override
    protected void initTitleBar() {
        titleBar.setTopTitle(R.string.app_name);
        titleBar.setLeftBtnStatus(View.GONE);
    }
}
