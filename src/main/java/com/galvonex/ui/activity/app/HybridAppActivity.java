/*
 * Hosts a hybrid (web) app page inside a HybridAppFragment and forwards the screen's events to it.
 * The static start method stores the caller's callback in a static field and launches this
 * activity with the title, app id and URL as extras. onCreate reads those extras and hands them,
 * together with the stored callback, to a new fragment that fills the container. Back presses,
 * activity results and permission results go to the fragment or to the PermissionManager. A
 * broadcast receiver, registered in onCreate and removed in onDestroy, closes the page on request,
 * and finish returns the app id to the caller.
 */
package com.galvonex.ui.activity.app;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.fragment.app.FragmentTransaction;
import android.text.TextUtils;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.service.callback.AppCallback;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.fragment.HybridAppFragment;
import com.melvenix.client.R;
import com.dornemex.xuntong.lightapp.runtime.sa.permission.PermissionManager;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.LightAppUtils;

/**
 * info:混合应用程序页面
 */
public class HybridAppActivity extends SwipeBackActivity {
	private HybridAppFragment hybridFragment;
	private String mAppId;
	private String titleName;
	private String webViewUrl;

	/**
	 * Closes this page whenever a "define_webview_finish" broadcast arrives, unless it is already
	 * finishing, so that finish does not run twice.
	 */
	private BroadcastReceiver finishReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("define_webview_finish")
					&& !HybridAppActivity.this.isFinishing()) {
				finish();
			}
		}
	};
	/**
	 * Written by start and read in onCreate. Because it is static, a later start call replaces it
	 * for every instance created after that call.
	 */
	private static AppCallback callback;

	private void registerFinishReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("define_webview_finish");
		registerReceiver(finishReceiver, intentFilter);
	}

	/**
	 * 读取intent中的值
	 */
	private void readIntentExtras() {
		mAppId = getIntent().getStringExtra("light_app_id");
		titleName = getIntent().getStringExtra("titleName");
		webViewUrl = getIntent().getStringExtra("webviewUrl");
	}

	/**
	 * Null or empty arguments are left out of the intent, so readIntentExtras then yields null for
	 * them. FLAG_ACTIVITY_NEW_TASK is added because the launch uses the application context, not
	 * an activity.
	 */
	public static void start(String title, String appId, String url, AppCallback call){
		callback = call;
		Intent intent = new Intent();
		intent.setClass(MelvenixApplication.getContext(), HybridAppActivity.class);
		if (!TextUtils.isEmpty(title)) {
			intent.putExtra("titleName", title);
		}
		if (!TextUtils.isEmpty(appId)) {
			intent.putExtra("light_app_id", appId);
		}
		if (!TextUtils.isEmpty(url)) {
			intent.putExtra("webviewUrl", url);
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		MelvenixApplication.getContext().startActivity(intent);
	}

	@Override
	public void finish() {
		// A result intent carrying the app id is set only when an id was supplied; otherwise the
		// caller gets no result data.
		if(!TextUtils.isEmpty(mAppId)){
			Intent intent = new Intent();
			intent.putExtra("light_app_id", mAppId);
			setResult(Activity.RESULT_OK,intent);
		}
		super.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(hybridFragment!=null){
			hybridFragment.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onBackPressed() {
		if(hybridFragment!=null){
		  // The fragment gets the first chance, and a true return consumes the press so the
		  // activity stays open.
		  if(hybridFragment.onBackPressed()){
			  return;
		  }
		}
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The recorded time is cleared again by LightAppUtils.clear in onDestroy.
		LightAppUtils.recordCreateTime(this, System.currentTimeMillis() + "");
		setContentView(R.layout.act_hybrid_app);
		readIntentExtras();
		FragmentTransaction fragmentTransaction =  getSupportFragmentManager().beginTransaction();
		// This relies on readIntentExtras having already filled the fields, and on start having
		// set the static callback.
		hybridFragment = HybridAppFragment.newInstance(titleName,mAppId,webViewUrl, callback);
		hybridFragment.setUrlParam(getIntent().getStringExtra("extra_url_params"));
		fragmentTransaction.replace(R.id.fragment_container, hybridFragment);
		fragmentTransaction.commit();
		registerFinishReceiver();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(finishReceiver);
		LightAppUtils.clear(this);
	}


	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Default handling runs first, then the shared PermissionManager singleton receives the
		// same results.
		PermissionManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
}
