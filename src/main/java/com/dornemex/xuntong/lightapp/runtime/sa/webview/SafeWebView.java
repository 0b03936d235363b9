/*
 * Adapts the platform WebView into a hybrid container, and initialize must run first because the
 * Activity and both clients are null until then. It configures the page settings and builds a
 * chrome client and a web view client, which share one JsCallJava and one callback map. The view
 * then forwards lifecycle, JS and resource calls to those clients. When long-press is enabled,
 * link targets get a copy menu. Image targets get a save/copy menu at once, while Glide downloads
 * the picture on a background task. If that picture decodes as a QR code, the menu is rebuilt with
 * a QR entry. onDestroy releases the clients, the thread pool and the view itself, in that order.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.webview;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.target.Target;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.prefs.AccountManager;
import com.melvenix.android.image.ImageUtil;
import com.melvenix.android.util.ActivityHelper;
import com.melvenix.android.util.FileUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.network.MessageLoader;
import com.melvenix.android.network.MessageLoader.TaskCallback;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.CurrentUserHolder;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.dornemex.xuntong.lightapp.runtime.sa.client.HybridChromeClient;
import com.dornemex.xuntong.lightapp.runtime.sa.client.HybridWebViewClient;
import com.dornemex.xuntong.lightapp.runtime.sa.callback.HybridModule;
import com.dornemex.xuntong.lightapp.runtime.sa.callback.ScrollListener;
import com.dornemex.xuntong.lightapp.runtime.sa.callback.SettingsCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.common.JsCallJava;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.handler.HybridHandler;
import com.galvonex.qrcode.QrCodeHelper;
import com.galvonex.qrcode.QrCodeResult;
import com.galvonex.utils.ImageHelper;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.collections.map.HashedMap;
import org.apache.commons.io.FilenameUtils;

public class SafeWebView extends WebView implements WebViewApi {
	/**
	 * Created in initialize and null before it, so most delegating methods check it before use.
	 */
	private HybridWebViewClient mWebViewClient;
	private HybridChromeClient webChromeClient;
	private Activity mActivity;
	/**
	 * Handed to the web view client inside initialize's argument list; when invoked it turns off
	 * the wide viewport that setupWebSettings switches on.
	 */
	private SettingsCallback wideViewPortResetter = new SettingsCallback() {

		@Override
		public void onSettingsChanged() {
			getSettings().setUseWideViewPort(false);
		}

	};

	/**
	 * Starts with one core thread and can grow to 2 × cores + 1 threads, so 4 cores gives 9. Extra
	 * threads start only after the 128-slot queue is full. Once both the queue and the pool are
	 * full, the default abort policy rejects further tasks with RejectedExecutionException.
	 */
	private ThreadPoolExecutor threadPool = new ThreadPoolExecutor(1, Runtime.getRuntime().availableProcessors() * 2 + 1, 60L,
			TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(128), new ThreadFactory() {
				// Numbers the threads WebViewThreadPool#0, #1 and so on in creation order.
				private final AtomicInteger threadCounter = new AtomicInteger();
				@Override
				public Thread newThread(@NonNull Runnable r) {
					return new Thread(r, "WebViewThreadPool#" + threadCounter.getAndIncrement());
				}
			});

	/**
	 * Runs on the pool above; initialize hands this same instance to both clients.
	 */
	private JsCallJava mJsCallJava = new JsCallJava<>(threadPool);
	/**
	 * Keyed by class through registerObject; the map instance is passed to the chrome client in
	 * initialize.
	 */
	private Map<Class, Object> mCallbackMap = Collections.synchronizedMap(new HashedMap());

	/**
	 * Taken from initialize's extras; stays null if none was passed, and then scrolling notifies
	 * nobody.
	 */
	private ScrollListener scrollListener;

	public SafeWebView(Context context) {
		super(context);
	}

	public SafeWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SafeWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Set by a successful QR decode of the long-pressed image and consumed when the user picks the
	 * QR menu entry.
	 */
	private String qrCodeText;

	/**
	 * Does nothing when no text has been decoded; otherwise QrCodeHelper handles the text, and
	 * only a failure produces feedback, as a toast.
	 */
	private void decodeQrCode() {
		if (!StringUtils2.isEmpty(qrCodeText)) {
			QrCodeHelper.handleText(mActivity, qrCodeText).start(new QrCodeHelper.Callback() {

				@Override
				public void onStart() {

				}

				@Override
				public void onFail(String message) {
					ToastUtils.show(mActivity, MelvenixApplication.getInstance().getString(R.string.toast_70));

				}

				@Override
				public void onSuccess(int type, Object object) {

				}
			});
		}
	}

	/**
	 * Returns a new array with vars in order and arg appended last; appendArg(c, a, b) gives [a,
	 * b, c], and an empty vars gives [arg].
	 */
	private Object[] appendArg(Object arg, Object... vars) {
		Object[] toReturn = new Object[vars.length + 1];
		for (int i = 0; i < vars.length; i++) {
			toReturn[i] = vars[i];
		}
		toReturn[vars.length] = arg;
		return toReturn;
	}

	/**
	 * A null file means the download is still running. Setting the flag lets the download callback
	 * in addImageMenuItems finish the save when the picture arrives.
	 */
	private void saveImageToGallery(String name, File file) {
		if (file == null) {
			saveImageRequested = true;
			return;
		}
		else {
			saveImageRequested = false;

			// Without mounted external storage there is nowhere to copy to, so the user is told
			// and nothing is queued.
			if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {// 检查sd状态
				ToastUtils.show(mActivity, MelvenixApplication.getInstance().getString(R.string.toast_71));
				return;
			}

			MessageLoader.execute(null, new TaskCallback<Object>() {

				// These fields carry the result from the background run into success, which
				// reports it.
				File targetFile;
				boolean success;

				@Override
				public void run(Object arg) throws AbsException {
					// For a name of b.png the target is <external storage>/DCIM/Camera/b.png; the
					// name comes from the last path segment of the image URL.
					targetFile = new File(Environment.getExternalStorageDirectory() + File.separator + "DCIM" + File.separator + "Camera"
							+ File.separator, name);
					success = FileUtils.copyFile(file.getAbsolutePath(), targetFile.getAbsolutePath(), true);
				}

				@Override
				public void success(Object arg) {
					// FileUtils.copyFile's result decides the toast; a thrown AbsException goes to
					// fail instead and shows the same error message.
					if (success) {
						ToastUtils.show(MelvenixApplication.getInstance(),
								String.format(MelvenixApplication.getInstance().getString(R.string.toast_72), targetFile.getAbsolutePath()));
						ImageUtil.scanFile(MelvenixApplication.getInstance(), targetFile);
					}
					else {
						ToastUtils.show(MelvenixApplication.getInstance(), MelvenixApplication.getInstance().getString(R.string.toast_73));
					}
				}

				@Override
				public void fail(Object arg, AbsException e) {
					ToastUtils.show(MelvenixApplication.getInstance(), MelvenixApplication.getInstance().getString(R.string.toast_73));
				}
			});
		}
	}

	/**
	 * For image hit types the menu is shown at once, and then the picture download starts. Link
	 * types show only a copy-link entry, and any other type shows nothing.
	 */
	private void showLongPressMenu(int type, final String url) {

		List<Integer> menuItems = new ArrayList<>();

		switch (type) {

		case HitTestResult.IMAGE_ANCHOR_TYPE:
		case HitTestResult.SRC_IMAGE_ANCHOR_TYPE:
			menuItems.add(R.string.webview_save_image);
			menuItems.add(R.string.webview_copy_image_url);
			showMenuDialog(menuItems, url);
			// The same list object goes to the download step, so a QR entry can be appended and
			// the dialog rebuilt with it.
			addImageMenuItems(menuItems, url);
			break;
		case HitTestResult.ANCHOR_TYPE:
		case HitTestResult.SRC_ANCHOR_TYPE:
			menuItems.add(R.string.webview_copy_link);
			showMenuDialog(menuItems, url);
			break;
		case HitTestResult.IMAGE_TYPE:
			menuItems.add(R.string.webview_save_image);
			showMenuDialog(menuItems, url);

			addImageMenuItems(menuItems, url);
			break;

		default:
			break;
		}

	}

	private AlertDialog menuDialog;

	/**
	 * Resolves each string-resource id to its text. A tap is dispatched by the id at the tapped
	 * position, so entries may be added in any order.
	 */
	private void showMenuDialog(final List<Integer> menuIds, final String url) {
		String[] items = new String[menuIds.size()];
		for (int i = 0; i < menuIds.size(); i++) {
			items[i] = getResources().getString(menuIds.get(i));
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (menuIds.get(which)) {
					// downloadedPicture may still be null if the download is pending;
					// saveImageToGallery then records the request instead of saving.
					case R.string.webview_save_image: {
						String fileName = FilenameUtils.getName(url);
						saveImageToGallery(fileName, downloadedPicture);
						break;
					}
					case R.string.btn_dialog_qrcode:
						decodeQrCode();
						break;
					case R.string.webview_copy_link:
						ActivityHelper.copyToClipboard(mActivity, url);
						break;
					case R.string.webview_copy_image_url:
						ActivityHelper.copyToClipboard(mActivity, url);
						break;
					default:
						break;
				}
			}
		});

		// Re-showing, for example after the QR entry is appended, replaces the open dialog instead
		// of stacking a second one.
		if (menuDialog != null && menuDialog.isShowing()) {
			menuDialog.dismiss();
		}
		menuDialog = builder.show();
	}

	/**
	 * Picture from the latest finished download; cleared whenever a new image menu starts.
	 */
	private File downloadedPicture = null;
	/**
	 * True while the user has asked to save but the picture has not arrived yet.
	 */
	private boolean saveImageRequested = false;
	/**
	 * Identifies the newest download so results from older long-presses can be recognised and
	 * dropped.
	 */
	private FutureTarget<File> pendingPictureRequest = null;

	/**
	 * Resets the per-image state and starts a Glide download-only request at original size. The
	 * background run blocks on the future, and success applies the file only if this request is
	 * still the newest.
	 */
	private void addImageMenuItems(final List<Integer> menuIds, final String url) {
		downloadedPicture = null;
		saveImageRequested = false;
		final FutureTarget<File> requestFuture = Glide.with(mActivity).load(url).downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
		pendingPictureRequest = requestFuture;
		MessageLoader.execute(null, new TaskCallback<Object>() {
			File picture;

			@Override
			public void run(Object arg) throws AbsException {
				try {
					// Blocks until Glide finishes; on interruption or a download error, picture
					// stays null and success treats it as a failure.
					picture = requestFuture.get();
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (ExecutionException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void success(Object arg) {
				// Long-pressing image A and then image B before A finishes makes A's callback see
				// B's future here, so it returns without touching B's state.
				if (requestFuture != pendingPictureRequest) {
					return;
				}
				downloadedPicture = picture;
				// With no usable file, the user hears about it only if a save was already
				// requested; no QR check is attempted.
				if (downloadedPicture == null || !downloadedPicture.exists()) {
					if (saveImageRequested) {
						saveImageRequested = false;
						ToastUtils.show(MelvenixApplication.getInstance(), MelvenixApplication.getInstance().getString(R.string.toast_73));
					}
					return;
				}
				String fileName = FilenameUtils.getName(url);
				// Completes a save the user tapped while the download was still running.
				if (saveImageRequested) {
					saveImageToGallery(fileName, downloadedPicture);
				}

				QrCodeHelper.decodeFile(mActivity, downloadedPicture.getAbsolutePath()).start(new QrCodeHelper.Callback() {

					@Override
					public void onStart() {

					}

					@Override
					public void onFail(String message) {
						ImageHelper.d("SafeWebView", "QRcodeImageF" + message);
					}

					@Override
					public void onSuccess(int type, Object object) {
						// Only a non-null result adds the QR entry and re-shows the menu; a decode
						// failure is only logged.
						if (object != null) {
							String text = null;
							menuIds.add(R.string.btn_dialog_qrcode);

							text = ((QrCodeResult) object).getText();

							qrCodeText = text;
							showMenuDialog(menuIds, url);
						}

					}
				});
			}

			@Override
			public void fail(Object arg, AbsException e) {
				ImageHelper.d("SafeWebView", "Download Picture Failed");
			}
		});
	}

	@Override
	public boolean onBackPressed() {
		boolean isHandled = false;
		if (mWebViewClient != null) {
			isHandled = mWebViewClient.goBackIfPossible();
		}
		if (!isHandled && canGoBack()) {
			goBack();
			return true;
		}
		return isHandled;
	}

	@Override
	public void initialize(Activity activity, Object... vars) {
		this.mActivity = activity;
		setBackgroundColor(getResources().getColor(R.color.bg1));
		WebSettings settings = getSettings();
		if (Build.VERSION.SDK_INT > 10) {
			settings.setDisplayZoomControls(false);
			// 移除系统注册的JavascriptInterface避免安全漏洞
			removeJavascriptInterface("accessibility");
			removeJavascriptInterface("accessibilityTraversal");
			removeJavascriptInterface("searchBoxJavaBridge_");
		}

		// The NoSuchMethodError catch lets initialization continue on builds that lack this
		// setter.
		if (Build.VERSION.SDK_INT > 16) {
			try {
				settings.setMediaPlaybackRequiresUserGesture(true);
			} catch (NoSuchMethodError e) {
			}
		}

		if (Build.VERSION.SDK_INT >= 21) {
			settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}

		if (Build.VERSION.SDK_INT >= 19) {
			// This is a static WebView switch, so it affects every WebView in the process, not
			// just this one.
			if (AccountManager.isDebugMode()) {
				setWebContentsDebuggingEnabled(true);
			}
			else {
				setWebContentsDebuggingEnabled(false);
			}
		}
		// Runs before the clients exist, so wide viewport starts enabled until the resetter is
		// invoked.
		setupWebSettings();
		setDownloadListener(getDownloadListener());
		HybridModule hybridModule = null;
		for (Object var : vars) {
			if (var instanceof HybridModule) {
				hybridModule = (HybridModule) var;
			}
			else if (var instanceof ScrollListener) {
				scrollListener = (ScrollListener) var;
			}
		}
		webChromeClient = new HybridChromeClient(mActivity, hybridModule);
		webChromeClient.setCallbackMap(mCallbackMap);
		webChromeClient.setJsCallJava(mJsCallJava);

		setWebChromeClient(webChromeClient);
		// The web view client receives [vars..., wideViewPortResetter, webChromeClient], per
		// appendArg.
		mWebViewClient = new HybridWebViewClient(mActivity, appendArg(webChromeClient, appendArg(wideViewPortResetter, vars)));
		mWebViewClient.setJsCallJava(mJsCallJava);
		setWebViewClient(mWebViewClient);
		// Set only now, because the web view client did not exist when the chrome client was
		// created.
		webChromeClient.setWebViewClient(mWebViewClient);
	}

	@Override
	public void registerObject(Class key, Object callback) {
		// A second registration for the same class replaces the earlier callback.
		mCallbackMap.put(key, callback);
	}

	@Override
	public void addHandler(Object callback) {
		// Objects other than HybridHandler are ignored; mWebViewClient is used unchecked here, so
		// initialize must have run.
		if (callback instanceof HybridHandler) {
			mWebViewClient.addHybridHandler((HybridHandler) callback);
		}
	}

	@Override
	public void loadUrlWithTag(String requestType, String url) {
		// requestType plays no part; this is a plain loadUrl.
		loadUrl(url);
	}

	@Override
	public Context getActivity() {
		return mActivity;
	}

	/**
	 * Every download is handed to the system as an ACTION_VIEW intent. If no app can open the URL,
	 * the exception is only printed.
	 */
	protected DownloadListener getDownloadListener() {
		return new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long l) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				// NEW_TASK is required because getContext() need not be an Activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				try {
					getContext().startActivity(intent);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
			}
		};
	}

	@Override
	public void onNewIntent(Context context, Intent intent) {
		if (mWebViewClient != null) {
			mWebViewClient.handleIntent(context, intent);
		}
	}

	@Override
	public void callJs(String method) {
		if (mJsCallJava != null) {
			mJsCallJava.callJs(method);
		}
	}

	@Override
	public void removeJsCallback(String callbackId) {
		if (mJsCallJava != null) {
			mJsCallJava.removeJsCallback(callbackId);
		}
	}

	@Override
	public InputStream getResourceStream(String url) {
		WebResourceResponse resp = getWebResourceResponse(url);
		// Null when there is no client or the client has no response for this URL.
		return resp != null ? resp.getData() : null;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both clients see every result, the web view client first.
		if (mWebViewClient != null) {
			mWebViewClient.onActivityResult(requestCode, resultCode, data);
		}
		if (webChromeClient != null) {
			webChromeClient.onActivityResult(requestCode, resultCode, data);
		}
	}

	public WebResourceResponse getWebResourceResponse(String url) {
		WebResourceResponse resp = null;
		if (mWebViewClient != null) {
			resp = mWebViewClient.getResponse(url);
		}
		return resp;
	}

	@Override
	public void onDestroy() {
		if (mWebViewClient != null) {
			mWebViewClient.onDestroy();
		}
		if (webChromeClient != null) {
			webChromeClient.onDestroy();
		}
		if (threadPool != null && !threadPool.isShutdown()) {
			// shutdown lets already queued tasks finish but rejects new ones, including from
			// JsCallJava.
			threadPool.shutdown();
		}
		ViewGroup parentView = (ViewGroup) getParent();
		if (parentView != null) {
			parentView.removeView(this);
		}
		loadUrl("about:blank");
		stopLoading();
		setWebChromeClient(null);
		setWebViewClient(null);
		clearHistory();
		destroy();
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);

		if (scrollListener != null) {
			// Passes the absolute vertical offset, not the change since the last scroll.
			scrollListener.onScroll(getScrollY());
		}

	}

	private OnLongClickListener longClickListener = new OnLongClickListener() {

		@Override
		public boolean onLongClick(View v) {
			// Returning false leaves the event unconsumed, so default long-press handling still
			// runs as well.
			final WebView webView = (WebView) v;
			final HitTestResult hitTestResult = webView.getHitTestResult();
			// For image and link hit types, getExtra carries the image or link URL that the menu
			// acts on.
			showLongPressMenu(hitTestResult.getType(), hitTestResult.getExtra());
			return false;

		}
	};

	@Override
	public void setLongPressSavePicEnable(boolean isEnable) {
		// Enabling installs the shared listener; disabling removes any long-click listener.
		if (isEnable) {
			setOnLongClickListener(longClickListener);
		}
		else {
			setOnLongClickListener(null);
		}
	}

	/**
	 * Turns on JavaScript, zoom, wide viewport and overview mode, sets the font sizes, and enables
	 * DOM storage, the database and geolocation. Geolocation data goes under the app-private
	 * "lightapp" directory.
	 */
	public void setupWebSettings() {

		WebSettings settings = getSettings();

		settings.setJavaScriptEnabled(true);
		// The prefix is added to the current user agent, so each call prepends it once more.
		settings.setUserAgentString(WebViewApi.userAgent + settings.getUserAgentString());
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);
		settings.setUseWideViewPort(true);
		settings.setSavePassword(false);
		settings.setLoadWithOverviewMode(true);

		settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		settings.setMinimumFontSize(8);
		settings.setMinimumLogicalFontSize(8);
		settings.setDefaultFontSize(16);
		settings.setDefaultFixedFontSize(13);

		// 以下均为HTML5 AppCache、数据本地化存储
		// Enable DOM storage and Database storage
		settings.setDomStorageEnabled(true);
		// getDir creates the directory if it is missing; mode 0 keeps it private to the app.
		String storagePath = getContext().getDir("lightapp", 0).getPath();
		settings.setAllowFileAccess(true);
		settings.setDatabaseEnabled(true);
		// Yields <private lightapp dir>/database, which is used here only as the geolocation
		// database path.
		String databasePath = storagePath + File.separator + "database";
		settings.setGeolocationEnabled(true);
		settings.setGeolocationDatabasePath(databasePath);
	}

}
