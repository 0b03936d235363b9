/*
 * Shows the picture-sign recommendation layout under a fixed title; the screen only sets its
 * content and title bar and handles no taps of its own.
 */
package com.galvonex.checkin.activity;

import android.os.Bundle;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.client.R;

public class MobilePicSignRecommand extends SwipeBackActivity {

	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_picsign_recommand);
		
		initActionBar(this);

	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		titleBar.setTopTitle(R.string.checkin_pic_sign_title);
		titleBar.setRightBtnStatus(4);

	}


	
}
