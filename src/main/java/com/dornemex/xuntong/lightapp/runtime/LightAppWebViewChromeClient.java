/*
 * Handles WebView chrome events for a LightAppActivity: it logs console output, shows JavaScript
 * alerts as one native dialog at a time and passes page titles to the activity. Full-screen video
 * is added to the activity layout with a landscape switch and a hidden title bar, then removed
 * again when the page hides it. Geolocation prompts trigger a runtime location permission request,
 * and file-chooser requests are declined. The showing alert and its JsResult are kept in fields so
 * that the next alert or onDestroy can dismiss and cancel them.
 */
package com.dornemex.xuntong.lightapp.runtime;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Build;
import androidx.appcompat.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.melvenix.client.R;
import com.dornemex.xuntong.lightapp.runtime.sa.client.HybridChromeClient;
import com.galvonex.permission.PermissionDialogHelper;

public class LightAppWebViewChromeClient extends HybridChromeClient {

	private static String TAG = "LightApp";

	public final static int REQ_CODE_LOCATION = 100;

	private LightAppActivity activity;

	private View videoView;
	private ViewGroup parentView;
	private WebChromeClient.CustomViewCallback videoCallBack;
	private AlertDialog.Builder builder = null;
	private AlertDialog mJsAlertDialog = null;
	private JsResult mOldJsResult = null;
	
	public LightAppWebViewChromeClient(LightAppActivity activity) {
		super(activity, null);
		this.activity = activity;
	}

	public View getVideoView() {
		return videoView;
	}

	@Override
	public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
		Log.d(TAG, consoleMessage.message() + " -- From line "
				+ consoleMessage.lineNumber() + " of "
				+ consoleMessage.sourceId());
		// Returning true marks the message handled after logging it.
		return true;
	}

	@Override
	public void onDestroy() {
		if ((mJsAlertDialog != null) && mJsAlertDialog.isShowing()) {
			mJsAlertDialog.dismiss();
		}

		// Cancelling the stored result ends the page's pending alert call.
		if (mOldJsResult != null) {
			mOldJsResult.cancel();
			mOldJsResult = null;
		}
	}

	@Override
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void onGeolocationPermissionsShowPrompt(String origin,
			GeolocationPermissions.Callback callback) {

		if (!PermissionDialogHelper.hasPermissions(activity,
				Manifest.permission.ACCESS_FINE_LOCATION)) {
			PermissionDialogHelper.requestPermissions(activity, REQ_CODE_LOCATION,
					Manifest.permission.ACCESS_FINE_LOCATION);
		}
		// The origin is granted without being retained, even while the runtime permission request
		// is still outstanding.
		callback.invoke(origin, true, false);
	}

	@Override
	public void onHideCustomView() {
		if (videoView != null) {
			activity.getTitleBar().setVisibility(View.VISIBLE);
			// 1 restores portrait, and the callback tells the page that full screen has ended.
			activity.setRequestedOrientation(1);
			parentView.removeView(videoView);
			videoView = null;
			videoCallBack.onCustomViewHidden();
		}
	}

	@Override
	public boolean onJsAlert(WebView view, String url, String message,
			final JsResult result) {

		if (message != null) {
			Log.i(TAG, message);
		}

		// One builder is reused, and each alert sets its message and OK action again.
		if (builder == null) {
			builder = new AlertDialog.Builder(view.getContext());
		}

		builder.setMessage(message).setPositiveButton(R.string.btn_dialog_ok,
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						result.confirm();
					}
				});
		// The dialog cannot be cancelled, so OK is the only way to confirm the result.
		builder.setCancelable(false);

		// A new alert replaces any showing one: the old dialog is dismissed and its result
		// cancelled before the new result is stored.
		if ((mJsAlertDialog != null) && mJsAlertDialog.isShowing()) {
			mJsAlertDialog.dismiss();
		}

		if (mOldJsResult != null) {
			mOldJsResult.cancel();
			mOldJsResult = null;
		}

		mOldJsResult = result;
		mJsAlertDialog = builder.create();
		mJsAlertDialog.show();

		// Returning true stops the WebView's own alert dialog.
		return true;
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		super.onReceivedTitle(view, title);
		activity.setTopTitleIfEmpty(title);
	}

	@Override
	public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {

		// Full-screen video: switch to landscape and hide the title bar
		activity.setRequestedOrientation(0);
		activity.getTitleBar().setVisibility(View.GONE);
		// A second custom view while one is showing is refused at once, although the orientation
		// and title bar were already switched above.
		if (videoView != null) {
			callback.onCustomViewHidden();
			return;
		}
		// The activity layout must contain layout_xtshell to host the video.
		parentView = (ViewGroup) activity.findViewById(R.id.layout_xtshell);
		parentView.addView(view);

		videoView = view;
		videoCallBack = callback;

	}

	@Override
	public boolean onShowFileChooser(WebView webView,
			ValueCallback<Uri[]> filePathCallback,
			WebChromeClient.FileChooserParams fileChooserParams) {
		// Returning false leaves filePathCallback unused, so no chooser opens.
		return false;
	}

	/**
	 * Replies null at once, so the page's upload request ends with no file; both overloads below
	 * call this one.
	 */
	public void openFileChooser(ValueCallback<Uri> uploadMsg) {
		uploadMsg.onReceiveValue(null);
	}

	public void openFileChooser(ValueCallback<Uri> uploadMsg,
			String acceptType) {
		openFileChooser(uploadMsg);
	}

	public void openFileChooser(ValueCallback<Uri> uploadMsg,
			String acceptType, String capture) {
		openFileChooser(uploadMsg);
	}

}
