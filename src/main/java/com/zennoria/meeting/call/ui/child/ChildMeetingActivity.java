/*
 * Runs the fixed start-up of a meeting settings page in an order subclasses rely on. The layout is
 * set and the action bar set up, then the layout's root goes to bindView and the view model is
 * taken from the activity's store. Only then is initView called, so initView can use both binding
 * and viewModel, which stay null until onCreate reaches them.
 */
package com.zennoria.meeting.call.ui.child;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProvider;

import com.melvenix.android.ui.MelveNixFragmentActivity;

/**
 * The base of a meeting settings page: shows its layout under its title, binds the layout and
 * makes its view model, then calls initView().
 */
public abstract class ChildMeetingActivity<VM extends ChildMeetingViewModel, B> extends MelveNixFragmentActivity {
    protected VM viewModel;
    protected B binding;

    protected abstract int getLayoutId();

    protected abstract Class<VM> getViewModelClass();

    protected abstract int getTitleId();

    protected abstract B bindView(View inflated);

    protected abstract void initView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initActionBar(this);
        // setContentView puts the layout under android.R.id.content, so its first child is the
        // root of getLayoutId's layout.
        binding = bindView(((ViewGroup) findViewById(android.R.id.content)).getChildAt(0));
        viewModel = new ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory.getInstance(getApplication()))
                .get(getViewModelClass());
        initView();
    }

    @Override
    protected void initTitleBar() {
        titleBar.setTopTitle(getTitleId());
    }
}
