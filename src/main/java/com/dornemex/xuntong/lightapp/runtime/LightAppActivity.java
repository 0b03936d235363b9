/*
 * Hosts a light-app page in a web view and wires the shared browser chrome around it, with
 * subclasses supplying the layout and view ids. onCreate picks either the X5 or the system web
 * view from the account setting, and bindListeners then attaches the navigation buttons, page-load
 * hooks and the retry overlay. The page-load callbacks keep currentUrl, a touch-driven list of
 * visited URLs and a fallback title up to date, and they refresh the back and forward buttons. The
 * back key and handleBack both go through the web view's history before finishing the activity.
 */
package com.dornemex.xuntong.lightapp.runtime;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.melvenix.android.data.prefs.AccountManager;
import com.melvenix.android.util.ResUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.screenshot.ScreenshotObserver;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.ui.NewsWebViewActivity;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.dornemex.xuntong.lightapp.runtime.iinterface.LightAppWebView;
import com.dornemex.xuntong.lightapp.runtime.iinterface.PageLoadListener;
import com.dornemex.xuntong.lightapp.runtime.iinterface.PageStateListener;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.listener.WebErrorListener;
import com.dornemex.xuntong.lightapp.runtime.x5.X5LightAppWebView;
import com.galvonex.permission.PermissionCallback;
import com.galvonex.permission.PermissionDialogHelper;

import java.util.ArrayList;
import java.util.List;

public abstract class LightAppActivity extends SwipeBackActivity {
	/**
	 * URL of the most recently finished page; onPageStarted reads it as the page being left.
	 */
	private String currentUrl;

	/**
	 * URLs left through user-driven navigation, in order; a URL is added only when it differs from
	 * the last entry.
	 */
	private List<String> historyUrls = new ArrayList<String>();
	/**
	 * Set by any touch on the web view and cleared once a navigation is recorded, so loads the
	 * user did not trigger add no history.
	 */
	private boolean userTouched = false;
	protected String titleName;
	protected String mAppId;
	protected String extraParam;
	
	private LinearLayout titleBarLayout;
	private RelativeLayout rootLayout;
	private ImageView backButton, forwardButton, refreshButton;
    private ProgressBar progressBar;
	public LightAppWebView webView;

	public abstract int getProgressColor();

	/**
	 * Returns true when the web view had history to take the back step, even if it intercepts it.
	 * Returns false when there was no history and the activity was finished.
	 */
	public boolean handleBack() {
		boolean ret = true;
		if (webView.canGoBack()) {
			webView.setGoingBack(true);
			if (!webView.isBackIntercepted()) {
				webView.goBack();
			}
		} else {
			finish();
			ret = false;
		}
		return ret;
	}


	public abstract int getProgressBarId();

	public abstract int getRootLayoutId();

	public abstract int getBackButtonId();

	public abstract int getForwardButtonId();

	public abstract int getRefreshButtonId();

	public abstract int getTitleBarId();

	public abstract void onWebViewReady();
	public abstract void onWebViewDestroy();

	/**
	 * Only one request is tracked, so a new call replaces the earlier callback before that
	 * callback is answered.
	 */
	private PermissionCallback permissionCallback = null;
	@Override
	public void requestPermissionsWithCallback(int requestCode, @NonNull PermissionCallback callback, @NonNull String... permissions) {
		permissionCallback = callback;
		// When every permission is already held, the callback fires at once with all the requested
		// permissions and no system dialog; otherwise the answer arrives through
		// onRequestPermissionsResult.
		if (PermissionDialogHelper.hasPermissions(this, permissions)) {
			List<String> permissionsOk = new ArrayList<>();
			for (int i = 0; i < permissions.length; i++) {
				permissionsOk.add(permissions[i]);
			}
			callback.onPermissionsGranted(requestCode, permissionsOk);
		} else {
			PermissionDialogHelper.requestPermissions(this, requestCode, permissions);
		}
	}

	private PageStateListener pageListener;

	public void setPageListener(PageStateListener pageListener) {
		this.pageListener = pageListener;
	}

	/**
	 * Takes the bridge request and response but uses neither, and does nothing until the web view
	 * exists.
	 */
	public void disableUseWideViewPort(JsRequest request, JsResponse response) {
		if (webView != null) {
			webView.disableUseWideViewPort();
		}
	}

	private boolean shareEnabled = false;

	public void setShareEnabled(boolean shareEnabled) {
		this.shareEnabled = shareEnabled;
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		applyTitleBarStyle();
	}

	@Override
	public void onTitleSet(String title) {
		super.onTitleSet(title);
		// Only a NewsWebViewActivity with sharing switched on publishes share info, and it passes
		// its titleName as both title fields.
		if (shareEnabled && this instanceof NewsWebViewActivity) {
			NewsWebViewActivity newsWebViewActivity = (NewsWebViewActivity) this;
			ScreenshotObserver.getInstance().setShareInfo(newsWebViewActivity.getAppId(), newsWebViewActivity.titleName, newsWebViewActivity.titleName);
		}
	}

	public void setRootVisibility(int visibility) {
		if (rootLayout != null) {
			rootLayout.setVisibility(visibility);
		}
	}

	public abstract int getWebContainerId(boolean isUseX5);

    public abstract int getContentLayoutId(boolean isUseX5);
    protected View refreshLayout;
    protected View lastDayView;

	/**
	 * Read once in onCreate and read again in bindListeners to pick the matching web view class
	 * for the casts.
	 */
	private boolean useX5 = false;

	public String getAppId() {
		return mAppId;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (webView != null) {
			webView.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		webView.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back with web history is consumed even when the web view intercepts it and goBack is
		// skipped; any other key, or back with no history, gets the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.setGoingBack(true);
			if (!webView.isBackIntercepted()) {
				webView.goBack();
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}
	
	public void setTopTitleIfEmpty(String defaultTitle) {
		// Fills the title only when it is blank, so a title set earlier is not replaced by the
		// page's own.
		if (titleBar != null && TextUtils.isEmpty(titleBar.getTopTitle())) {
			titleBar.setTopTitle(defaultTitle);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be read first, because it selects the content layout, the web view class and the
		// container id.
		useX5 = AccountManager.isX5Enabled();
		setContentView(getContentLayoutId(useX5));
		if (useX5) {
			webView = new X5LightAppWebView(this);
		} else {
			webView = new SystemLightAppWebView(this);
		}
		titleBarLayout = (LinearLayout) findViewById(getTitleBarId());
		webView.init(getWebContainerId(useX5), this);
		webView.setErrorListener(new WebErrorListener() {
			@Override
			public void onReceivedError(int errorCode, String failingUrl) {
				Log.e("LightAppActivity", "onReceivedError errorCode=" + errorCode + " failingUrl=" + failingUrl);
				// Shows the retry overlay, whose click handler in bindListeners reloads the page
				// and hides the overlay again.
				refreshLayout.setVisibility(View.VISIBLE);
			}
		});
		rootLayout = (RelativeLayout) findViewById(getRootLayoutId());
		backButton = (ImageView) findViewById(getBackButtonId());
		forwardButton = (ImageView) findViewById(getForwardButtonId());
		refreshButton = (ImageView) findViewById(getRefreshButtonId());
		progressBar = (ProgressBar) findViewById(getProgressBarId());
		lastDayView = findViewById(R.id.fl_last_day);
        refreshLayout = findViewById(R.id.layout_refresh);
		// Runs last because it needs the buttons and refreshLayout found above; the layout must
		// contain layout_refresh, since its listener is set without a null check.
		bindListeners();
	}
	
    @Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (permissionCallback != null) {
			PermissionDialogHelper.handleResult(requestCode, permissions, grantResults, permissionCallback);
		}
		// Cleared after every result, so a later result for another request does not reach this
		// callback.
		permissionCallback = null;

	}

	protected int getTitleBgColor() {
		int ret = Color.WHITE;
		// A blank or unparsable extra falls back to white: "#3366FF" parses, while "blue-ish"
		// throws and the exception is swallowed.
		String titleBgColor = getIntent().getStringExtra("titleBgcolor");
		try {
			if (!StringUtils2.isBlank(titleBgColor)) {
				ret = Color.parseColor(titleBgColor);
			}
		} catch (Exception e) {
		}
		return ret;
	}

	@SuppressLint("NewApi")
	protected void applyTitleBarStyle() {
		// White means no custom color, so the default styling stays. A custom color makes the
		// title bar fit the system windows and tints the status bar.
		if (getTitleBgColor() != Color.WHITE) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				titleBarLayout.setFitsSystemWindows(true);
			}
			titleBar.setTitleBgARGBColorAndStyle(getTitleBgColor(), false, true);
			titleBar.setSystemStatusBg(this);
		}
		// Replaces the layer at index 2 of the progress drawable with a left-anchored horizontal
		// clip of getProgressColor(), so the bar fills in that color as progress rises. The
		// drawable must be a LayerDrawable with at least three layers.
		LayerDrawable progressStyle = (LayerDrawable) progressBar
				.getProgressDrawable();
		ClipDrawable clip = new ClipDrawable(new ColorDrawable(
				getProgressColor()), Gravity.LEFT,
				ClipDrawable.HORIZONTAL);
	    progressStyle.setDrawableByLayerId(
	          progressStyle.getId(2), clip);
	}

	private void bindListeners() {
		if (backButton != null) {
			backButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The buttons refresh right after navigating, and onPageFinished refreshes
					// them again once the page loads.
					if (webView.canGoBack()) {
						webView.goBack();
						updateNavButtons();
					}
				}
			});
		}
		if (forwardButton != null) {
			forwardButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (webView.canGoForward()) {
						webView.goForward();
						updateNavButtons();
					}
				}
			});
		}
		if (refreshButton != null) {
			refreshButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					webView.reload();
				}
			});
		}

		// The two branches differ only in the web view class that the Object argument is cast to,
		// and that class must match the one created in onCreate.
		if (useX5) {
			webView.setPageLoadListener(new PageLoadListener() {
				@Override
				public void onLoadStarted(Object webView, String url, Bitmap favicon) {
					onPageStarted((com.tencent.smtt.sdk.WebView) webView, url, favicon);
				}

				@Override
				public void onLoadFinished(Object webView, String url) {
					onPageFinished((com.tencent.smtt.sdk.WebView) webView, url);
				}

				public void onPageStarted(com.tencent.smtt.sdk.WebView view, String url, Bitmap favicon) {
					if (pageListener != null) {
						pageListener.pageStarted(url);
					}
					com.tencent.smtt.sdk.WebView.HitTestResult result = null;
					try {
						result = view.getHitTestResult();
					} catch (Exception e) {
						e.printStackTrace();
					}
					int hitTestResult = 0;
					if (result != null) {
						hitTestResult = result.getType();
					}
					// A load counts as user-driven only if the web view was touched and the hit
					// test reports a known target type (UNKNOWN_TYPE is 0). For example, once A
					// finishes, currentUrl is A; tapping a link to B pushes A here, and after B
					// finishes a later tap-driven load pushes B unless B is already last.
					if (userTouched && hitTestResult > 0) {
						if (result != null && currentUrl != null && (historyUrls.isEmpty() || !historyUrls.get(historyUrls.size() - 1).equals(currentUrl))) {
							historyUrls.add(currentUrl);
						}
						userTouched = false;
					}
				}

				public void onPageFinished(com.tencent.smtt.sdk.WebView view, String url) {
					if (pageListener != null) {
						pageListener.pageFinished(url);
					}
					updateNavButtons();
					// Set after the buttons update; the next onPageStarted treats it as the page
					// being left.
					currentUrl = url;
					// The first non-empty title wins, taken from the page title or else a default
					// string; later pages do not change it once it is set.
					if (TextUtils.isEmpty(titleName)) {
						titleName = view.getTitle();
						if (TextUtils.isEmpty(titleName)) {
							titleName = ResUtils.getString(R.string.light_app_1);
						}
					}
				}
			});
		} else {
			webView.setPageLoadListener(new PageLoadListener() {
				@Override
				public void onLoadStarted(Object webView, String url, Bitmap favicon) {
					onPageStarted((android.webkit.WebView) webView, url, favicon);
				}

				@Override
				public void onLoadFinished(Object webView, String url) {
					onPageFinished((android.webkit.WebView) webView, url);
				}

				public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
					if (pageListener != null) {
						pageListener.pageStarted(url);
					}
					android.webkit.WebView.HitTestResult result = null;
					try {
						result = view.getHitTestResult();
					} catch (Exception e) {
						e.printStackTrace();
					}
					int hitTestResult = 0;
					if (result != null) {
						hitTestResult = result.getType();
					}
					if (userTouched && hitTestResult > 0) {
						if (result != null && currentUrl != null && (historyUrls.isEmpty() || !historyUrls.get(historyUrls.size() - 1).equals(currentUrl))) {
							historyUrls.add(currentUrl);
						}
						userTouched = false;
					}
				}

				public void onPageFinished(android.webkit.WebView view, String url) {
					if (pageListener != null) {
						pageListener.pageFinished(url);
					}
					updateNavButtons();
					currentUrl = url;
					if (TextUtils.isEmpty(titleName)) {
						titleName = view.getTitle();
						if (TextUtils.isEmpty(titleName)) {
							titleName = ResUtils.getString(R.string.light_app_1);
						}
					}
				}
			});
		}

		// Returning false leaves the touch to the web view; the flag only marks that the next load
		// may be user-driven.
		webView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				userTouched = true;
				return false;
			}
		});

        // Clicking the retry overlay raised by the error listener reloads the page and hides the
        // overlay.
        refreshLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.reload();
                refreshLayout.setVisibility(View.GONE);
            }
        });


	}

	public void updateProgress(int progress) {
			progressBar.setVisibility(View.VISIBLE);
 	   // Values from 0 to 99 update the bar, while 100 or any negative value hides it; for
 	   // example, 100 makes the bar GONE right after it was made VISIBLE.
 	   if (progress >= 0 && progress < 100) { 
 	       progressBar.setProgress(progress); 
 	   } else { 
 	       progressBar.setVisibility(View.GONE); 
 	   } 
	}
	
	/**
	 * Cuts the URL before the last "ticket=" and also drops the character just before it, so
	 * "page?id=7&ticket=xyz" becomes "page?id=7". A match at index 0 is left alone, and null
	 * becomes an empty string.
	 */
	private String stripTicket(String url){
	    if(url == null)
	        url = "";
	    else{
	        int i = url.lastIndexOf("ticket=");
	        if(i > 0)
	            url = url.substring(0, i-1);
	    }
	    return url;
	}
	
	public void openInBrowser() {
		try {
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			String url = stripTicket(webView.getUrl());
			Uri content_url = Uri.parse(url);
			intent.setData(content_url);
			startActivity(intent);
		} catch (Exception ex) {
			ToastUtils.show(this, getString(R.string.toast_85));
		}
	}

	/**
	 * Without history, back stays visible but is greyed out and disabled; forward is hidden unless
	 * forward history exists.
	 */
	private void updateNavButtons() {
		if (backButton != null) {
			if (webView.canGoBack()) {
				backButton.setImageResource(R.drawable.selector_common_btn_back);
				backButton.setEnabled(true);
			} else {
				backButton.setImageResource(R.drawable.common_btn_back_disable);
				backButton.setEnabled(false);
			}
		}

		if (forwardButton != null) {
			if (webView.canGoForward()) {
				forwardButton.setImageResource(R.drawable.selector_common_btn_ahead);
				forwardButton.setVisibility(View.VISIBLE);
			} else {
				forwardButton.setVisibility(View.GONE);
			}
		}
	}

}
