/*
 * An X5-engine WebView that hosts hybrid pages: it configures the engine, wires a
 * HybridChromeClient and a HybridWebViewClient around one shared JsCallJava bridge, and forwards
 * lifecycle and activity callbacks to them. initialize must run first, since it stores the
 * Activity and creates both clients that most other methods use. With long-press enabled, touches
 * feed a GestureDetector that opens a menu at once. For images it also downloads the file through
 * Glide, saves it if the user already tapped save, and, if a QR code is decoded, re-shows the menu
 * with a QR entry. That flow shares savedImageFile, saveWhenReady, currentImageFuture and
 * qrCodeText between the menu and the download callbacks.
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
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.galvonex.qrcode.QrCodeHelper;
import com.melvenix.android.config.AppConfig;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.prefs.AccountManager;
import com.melvenix.android.image.ImageUtil;
import com.melvenix.android.network.MessageLoader;
import com.melvenix.android.network.MessageLoader.TaskCallback;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.ActivityHelper;
import com.melvenix.android.util.FileUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.client.R;
import common.StringUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.callback.HybridModule;
import com.dornemex.xuntong.lightapp.runtime.sa.callback.ScrollListener;
import com.dornemex.xuntong.lightapp.runtime.sa.callback.SettingsCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.client.HybridChromeClient;
import com.dornemex.xuntong.lightapp.runtime.sa.client.HybridWebViewClient;
import com.dornemex.xuntong.lightapp.runtime.sa.common.JsCallJava;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.handler.HybridHandler;
import android.webkit.WebResourceResponse;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import com.tencent.smtt.sdk.WebView;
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

public class SafeWebViewX5 extends WebView implements WebViewApi {

    /**
     * Both clients are created in initialize and stay null before it, which is why most forwarding
     * methods check them for null.
     */
    private HybridWebViewClient webViewClient;
    private HybridChromeClient webChromeClient;

    /**
     * Handed to HybridWebViewClient through initialize's argument list. When it fires, wide
     * viewport is turned back off, overriding the true set in setupWebSettings().
     */
    private SettingsCallback settingsCallback = new SettingsCallback() {
        @Override
        public void onSettingsChanged() {
            getSettings().setUseWideViewPort(false);
        }
    };
    //jsBridge
    private JsCallJava mJsCallJava;
    private Activity mActivity;

    /**
     * The pool is handed to JsCallJava by every constructor and shut down in onDestroy. With one
     * core thread and a queue bounded at 128, extra threads are only started once 128 tasks are
     * waiting. On a 4-CPU device that allows up to 9 threads, and a task submitted beyond that is
     * rejected by the default ThreadPoolExecutor policy.
     */
    private ThreadPoolExecutor threadPool =
            new ThreadPoolExecutor(1,//核心线程数
                    Runtime.getRuntime().availableProcessors() * 2 + 1,//＝2N + 1（N：CPU个数）
                    60,//在大于核心线程数的情况下，线程等待时间60秒
                    TimeUnit.SECONDS,//时间单位
                    new LinkedBlockingQueue<Runnable>(128),//阻塞队列。
                    new ThreadFactory() {
                        // Threads are numbered from 0, giving names such as WebViewThreadPool#0
                        // and WebViewThreadPool#1.
                        private final AtomicInteger threadIndex = new AtomicInteger();

                        @Override
                        public Thread newThread(@NonNull Runnable r) {
                            return new Thread(r, "WebViewThreadPool#" + threadIndex.getAndIncrement());
                        }
                    });

    /**
     * Holds the text of the last QR code decoded for the current image, and decodeQrCode reads it
     * when the QR menu entry is tapped.
     */
    private String qrCodeText;

    /**
     * Null until the current long-press download finishes. The save menu entry reads this value.
     */
    private File savedImageFile = null;
    /**
     * Set when save is tapped before the download has finished, so the download's success callback
     * performs the save itself.
     */
    private boolean saveWhenReady = false;
    /**
     * The download started by the latest long-press. Results of earlier downloads are ignored.
     */
    private FutureTarget<File> currentImageFuture;

    /**
     * Kept so that showing the menu again replaces the open dialog instead of stacking a second
     * one.
     */
    private AlertDialog menuDialog;

    /**
     * Keyed by class, so registering the same class again replaces the earlier object. The map is
     * passed to the chrome client in initialize.
     */
    private Map<Class, Object> classObjects = Collections.synchronizedMap(new HashedMap());
    private ScrollListener scrollListener;
    private GestureDetector mGestureDetector;

    /**
     * Every constructor creates the bridge on the shared pool, so callJs and removeJsCallback work
     * even before initialize.
     */
    public SafeWebViewX5(Context context) {
        super(context);
        mJsCallJava = new JsCallJava(threadPool);
    }

    public SafeWebViewX5(Context context, AttributeSet attrs) {
        super(context, attrs);
        mJsCallJava = new JsCallJava(threadPool);
    }

    public SafeWebViewX5(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mJsCallJava = new JsCallJava(threadPool);

    }

    public SafeWebViewX5(Context context, AttributeSet attrs, int defStyle, boolean privateBrowsing) {
        super(context, attrs, defStyle, privateBrowsing);
        mJsCallJava = new JsCallJava(threadPool);

    }

    public SafeWebViewX5(Context context, AttributeSet attrs, int defStyle, Map<String, Object> map, boolean privateBrowsing) {
        super(context, attrs, defStyle, map, privateBrowsing);
        mJsCallJava = new JsCallJava(threadPool);

    }

    /**
     * Does nothing when no QR text is stored. Otherwise the text goes to QrCodeHelper, and only a
     * failure is reported to the user, as a toast.
     */
    private void decodeQrCode() {
        if (!StringUtils.isBlank(qrCodeText)) {
            QrCodeHelper.handleText(mActivity, qrCodeText).start(new QrCodeHelper.Callback() {
                @Override
                public void onSuccess(int type, Object obj) {
                }

                @Override
                public void onFail(String str) {
                    ToastUtils.show(mActivity, MelvenixApplication.getAppContext().getString(R.string.toast_70));
                }

                @Override
                public void onStart() {
                }
            });
        }
    }


    /**
     * Returns a new array holding os followed by last; for example appendArg(c, a, b) gives [a, b,
     * c]. Nested calls in initialize therefore put settingsCallback and then webChromeClient after
     * the caller's arguments.
     */
    private Object[] appendArg(Object last, Object... os) {
        Object[] newArgs = new Object[os.length + 1];
        for (int i = 0; i < os.length; i++) {
            newArgs[i] = os[i];
        }
        newArgs[os.length] = last;
        return newArgs;
    }

    /**
     * A null file means the download has not finished yet, so only the deferred flag is set and
     * scanImageQrCode finishes the save later. A real file clears the flag before copying.
     */
    private void saveImageToGallery(final String displayName, final File imageFile) {
        if (imageFile == null) {
            saveWhenReady = true;
        } else {
            saveWhenReady = false;
            // "mounted" is the value of Environment.MEDIA_MOUNTED; without mounted storage nothing
            // is copied and a toast is shown.
            if (!"mounted".equals(Environment.getExternalStorageState())) {
                ToastUtils.show(mActivity, MelvenixApplication.getAppContext().getString(R.string.toast_71));
            } else {
                MessageLoader.execute(null, new TaskCallback<Object>() {

                    // These fields carry the copy result from run() to success(), so that a false
                    // return from copyFile still ends in the failure toast.
                    boolean success;
                    File targetFile;

                    @Override
                    public void fail(Object para, AbsException exception) {
                        ToastUtils.show(MelvenixApplication.getAppContext(), MelvenixApplication.getAppContext().getString(R.string.toast_73));
                    }

                    @Override
                    public void run(Object para) throws AbsException {
                        // The copy goes into DCIM/Camera and keeps the link's file name.
                        // ImageUtil.scanFile is only called when the copy succeeds.
                        targetFile = new File(Environment.getExternalStorageDirectory() +
                                File.separator + "DCIM" + File.separator + "Camera" + File.separator, displayName);
                        success = FileUtils.copyFile(imageFile.getAbsolutePath(), targetFile.getAbsolutePath(), true);
                    }

                    @Override
                    public void success(Object para) {
                        if (success) {
                            ToastUtils.show(MelvenixApplication.getAppContext(),
                                    String.format(MelvenixApplication.getAppContext().getString(R.string.toast_72), targetFile.getAbsolutePath()));
                            ImageUtil.scanFile(MelvenixApplication.getAppContext(), targetFile);
                        } else {
                            ToastUtils.show(MelvenixApplication.getAppContext(), MelvenixApplication.getAppContext().getString(R.string.toast_73));
                        }
                    }
                });
            }
        }
    }

    // type 为 HitTestResult 的类型值
    private void showLongPressMenu(int type, final String link) {
        // The same list object is passed to the dialog and to the QR scan, so the scan can append
        // the QR entry and show the menu again. Types 5, 6 and 8 offer saving and start the
        // download and scan, types 1 and 7 only copy the link, and any other type shows no menu.
        List<Integer> menu = new ArrayList<>();
        switch (type) {
            case 5:
                menu.add(R.string.webview_save_image);
                showMenuDialog(menu, link);
                scanImageQrCode(menu, link);
                break;
            case 1:
            case 7:
                menu.add(R.string.webview_copy_link);
                showMenuDialog(menu, link);
                break;
            case 6:
            case 8:
                menu.add(R.string.webview_save_image);
                menu.add(R.string.webview_copy_image_url);
                showMenuDialog(menu, link);
                scanImageQrCode(menu, link);
                break;
        }
    }

    /**
     * Labels are looked up in the same order as menuIds, so the clicked index `which` maps
     * straight back to its resource id.
     */
    private void showMenuDialog(final List<Integer> menuIds, final String link) {
        String[] menuNames = new String[menuIds.size()];
        for (int i = 0; i < menuIds.size(); ++i) {
            menuNames[i] = getResources().getString(menuIds.get(i));
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setItems(menuNames, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (menuIds.get(which)) {
                    case R.string.webview_save_image:
                        final String displayName = FilenameUtils.getName(link);
                        // If the download is still running, savedImageFile is null here and the
                        // save is deferred until the download completes.
                        saveImageToGallery(displayName, savedImageFile);
                        break;
                    case R.string.webview_copy_link:
                        ActivityHelper.copyToClipboard(mActivity, link);
                        break;
                    case R.string.webview_copy_image_url:
                        ActivityHelper.copyToClipboard(mActivity, link);
                        break;
                    // This entry exists only after scanImageQrCode has decoded a code for the
                    // current image.
                    case R.string.btn_dialog_qrcode:
                        decodeQrCode();
                        break;
                    default:
                        break;
                }
            }
        });
        // Dismissing first means a re-show after a QR hit replaces the menu the user is looking
        // at.
        if (menuDialog != null && menuDialog.isShowing()) {
            menuDialog.dismiss();
        }
        menuDialog = builder.show();
    }

    private void scanImageQrCode(final List<Integer> menuIds, final String link) {
        // 清除上一张图片的状态，避免保存到旧图片
        savedImageFile = null;
        saveWhenReady = false;
        // Each long-press starts a new download, and currentImageFuture is then pointed at it.
        final FutureTarget<File> imageFuture = Glide.with(mActivity).load(link).downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE);
        currentImageFuture = imageFuture;
        // run() blocks on the Glide future, and success() then handles the saving and QR steps
        // with the result.
        MessageLoader.execute(null, new TaskCallback<Object>() {

            File downloadedFile;

            @Override
            public void fail(Object para, AbsException exception) {
                ImageHelper.d("SafeWebViewX5", "Download Picture Failed");
            }

            @Override
            public void run(Object para) throws AbsException {
                try {
                    // If the wait is interrupted or fails, downloadedFile stays null and success()
                    // returns early.
                    downloadedFile = imageFuture.get();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void success(Object para) {
                // A newer long-press has replaced currentImageFuture, so this result is dropped
                // and the newer press's state is left alone.
                if (imageFuture != currentImageFuture) {
                    return;
                }
                savedImageFile = downloadedFile;
                // A missing file ends the flow. If the user was waiting on a save, the flag is
                // cleared and the failure toast is shown.
                if (savedImageFile == null || !savedImageFile.exists()) {
                    if (saveWhenReady) {
                        saveWhenReady = false;
                        ToastUtils.show(MelvenixApplication.getAppContext(), MelvenixApplication.getAppContext().getString(R.string.toast_73));
                    }
                    return;
                }
                final String displayName = FilenameUtils.getName(link);
                // Completes a save that was tapped while the download was still running.
                if (saveWhenReady) {
                    saveImageToGallery(displayName, savedImageFile);
                }
                // On a decoded result, the QR entry is appended to the shared menu list and the
                // text is stored. The menu is then shown again, which dismisses the open dialog.
                // The same currency check drops results that arrive after a newer long-press.
                QrCodeHelper.decodeFile(mActivity, savedImageFile.getAbsolutePath()).start(new QrCodeHelper.Callback() {
                    @Override
                    public void onSuccess(int type, Object result) {
                        if (result != null && imageFuture == currentImageFuture) {
                            menuIds.add(R.string.btn_dialog_qrcode);
                            qrCodeText = ((QrCodeResult) result).getText();
                            showMenuDialog(menuIds, link);
                        }
                    }

                    @Override
                    public void onFail(String errMsg) {
                        ImageHelper.d("SafeWebViewX5", "QRcodeImageF" + errMsg);
                    }

                    @Override
                    public void onStart() {
                    }
                });
            }
        });
    }


    /**
     * The web client gets first chance to handle back, and the WebView history is used after it.
     * Returns true only if one of them navigated.
     */
    @Override
    public boolean onBackPressed() {

        boolean result = false;

        if (webViewClient != null) {
            result = webViewClient.goBackIfPossible();
        }

        if (!result) {
            if (canGoBack()) {
                goBack();
                result = true;
            }
        }

        return result;
    }

    /**
     * Must run before the other WebViewApi calls, because it stores the Activity and builds both
     * clients. setupWebSettings runs here before the clients exist, so a later settingsCallback
     * can override its wide-viewport setting.
     */
    @Override
    public void initialize(Activity mActivity, Object... arg) {
        this.mActivity = mActivity;
        setBackgroundColor(getResources().getColor(R.color.bg1));
        WebSettings settings = getSettings();

        // On API levels above 10, zoom buttons are hidden and the three named JavaScript
        // interfaces are removed.
        if (Build.VERSION.SDK_INT > 10) {
            settings.setDisplayZoomControls(false);
            this.removeJavascriptInterface("accessibility");
            this.removeJavascriptInterface("accessibilityTraversal");
            this.removeJavascriptInterface("searchBoxJavaBridge_");
        }

        if (Build.VERSION.SDK_INT > 16) {
            try {
                // NoSuchMethodError is caught so that a runtime without this setter skips it
                // instead of crashing.
                settings.setMediaPlaybackRequiresUserGesture(true);
            } catch (NoSuchMethodError e) {
            }
        }

        if (Build.VERSION.SDK_INT >= 21) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        //调试wenview
        if (Build.VERSION.SDK_INT >= 19) {
            // The debugging switch is a static call, so it is not per instance; the most recent
            // initialize decides it.
            if (AccountManager.isDebugMode()) {
                WebView.setWebContentsDebuggingEnabled(true);
            } else {
                WebView.setWebContentsDebuggingEnabled(false);
            }
        }
        setupWebSettings();
        setDownloadListener(getDownloadListener());
        HybridModule pModule = null;
        // If several HybridModule entries are passed, the last one wins. If none is passed, null
        // goes to HybridChromeClient.
        for (Object o : arg) {
            // Arguments of other types are ignored here but still reach HybridWebViewClient. A
            // ScrollListener is stored for onScrollChanged.
            if (o instanceof HybridModule) {
                pModule = (HybridModule) o;
            } else if (o instanceof ScrollListener) {
                scrollListener = (ScrollListener) o;
            }
        }
        webChromeClient = new HybridChromeClient(mActivity, pModule);
        webChromeClient.setCallbackMap(classObjects);
        webChromeClient.setJsCallJava(mJsCallJava);
        this.setWebChromeClient(webChromeClient);

        // The web client receives the caller's arguments followed by settingsCallback and
        // webChromeClient. For arg = [m], it gets [m, settingsCallback, webChromeClient].
        webViewClient = new HybridWebViewClient(mActivity, appendArg(webChromeClient, appendArg(settingsCallback, arg)));
        webViewClient.setJsCallJava(mJsCallJava);
        this.setWebViewClient(webViewClient);
        // Set after the web client exists, so each client now refers to the other.
        webChromeClient.setWebViewClient(webViewClient);

        // The global flag is rewritten on every initialize, according to whether the X5 extension
        // is present.
        if (getX5WebViewExtension() != null) {
            // 是否加载了x5内核
            AppConfig.x5CoreLoaded = true;
        } else {
            AppConfig.x5CoreLoaded = false;
        }
    }

    @Override
    public void registerObject(Class cls, Object obj) {
        classObjects.put(cls, obj);
    }

    @Override
    public void addHandler(Object o) {
        if (o instanceof HybridHandler) {
            webViewClient.addHybridHandler((HybridHandler) o);
        }
    }

    @Override
    public void loadUrlWithTag(String tag, String url) {
        loadUrl(url);
    }

    @Override
    public Context getActivity() {
        return mActivity;
    }

    /**
     * Each download opens its URL with ACTION_VIEW, and the MIME type, size and other arguments
     * are ignored. FLAG_ACTIVITY_NEW_TASK is set because getContext() may not be an Activity. When
     * no app can handle the URL, the error is only logged.
     */
    protected DownloadListener getDownloadListener() {
        return new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String arg1, String arg2, String arg3, long arg4) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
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
        if (webViewClient != null) {
            webViewClient.handleIntent(context, intent);
        }
    }

    @Override
    public void callJs(String callBack) {
        if (null != mJsCallJava) {
            mJsCallJava.callJs(callBack);
        }
    }

    @Override
    public void removeJsCallback(String callbackId) {
        if (null != mJsCallJava) {
            mJsCallJava.removeJsCallback(callbackId);
        }
    }

    /**
     * Returns null when initialize has not run or the web client has no response for the URL.
     */
    @Override
    public InputStream getResourceStream(String url) {
        WebResourceResponse resourceResponse = getResourceResponse(url);
        if (resourceResponse != null) {
            return resourceResponse.getData();
        }
        return null;
    }

    public WebResourceResponse getResourceResponse(String url) {
        return webViewClient != null ? webViewClient.getResponse(url) : null;
    }

    /**
     * The web client sees the result before the chrome client, and both always receive it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (webViewClient != null) {
            webViewClient.onActivityResult(requestCode, resultCode, data);
        }
        if (webChromeClient != null) {
            webChromeClient.onActivityResult(requestCode, resultCode, data);
        }

    }

    /**
     * The clients are released and the pool is shut down, which lets queued bridge tasks finish
     * but refuses new ones. The view is then detached, blanked, stopped, unhooked from its clients
     * and destroyed. The instance is not usable after this.
     */
    @Override
    public void onDestroy() {
        if (webViewClient != null) {
            webViewClient.onDestroy();
        }
        if (webChromeClient != null) {
            webChromeClient.onDestroy();
        }
        if (threadPool != null && !threadPool.isShutdown()) {
            threadPool.shutdown();
        }

        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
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
            scrollListener.onScroll(getWebScrollY());
        }
    }

    /**
     * Returns false so the WebView still handles every touch and the detector only observes. The
     * listener is attached only after the detector exists.
     */
    private OnTouchListener touchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            mGestureDetector.onTouchEvent(event);
            return false;
        }
    };

    /**
     * The detector is built once and needs mActivity, so initialize must come first. Disabling
     * removes the listener but keeps the detector for later reuse.
     */
    @Override
    public void setLongPressSavePicEnable(boolean enable) {
        if (enable) {
            if (mGestureDetector == null) {
                mGestureDetector = new GestureDetector(mActivity,
                        new GestureDetector.SimpleOnGestureListener() {
                            @Override
                            public void onLongPress(MotionEvent e) {
                                super.onLongPress(e);
                                // Errors from hit testing or building the menu are logged, so a
                                // long-press cannot crash the view.
                                try {
                                    if (getHitTestResult() != null) {
                                        showLongPressMenu(getHitTestResult().getType(), getHitTestResult().getExtra());
                                    }
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                            }
                        });
            }
            setOnTouchListener(touchListener);
        } else {
            setOnTouchListener(null);
        }
    }

    /**
     * Each call puts WebViewApi.userAgent in front of the current user agent, so calling it twice
     * repeats the prefix.
     */
    public void setupWebSettings() {
        WebSettings settings = getSettings();

        // enable JS 页面支持js
        settings.setJavaScriptEnabled(true);
        settings.setUserAgentString(WebViewApi.userAgent + settings.getUserAgentString());
        // 支持手势缩放
        settings.setSupportZoom(true);
        //是否可以缩放，默认true
        settings.setBuiltInZoomControls(true);
        /**
         * 设置是否支持viewport属性，默认值 false
         * 页面通过`<meta name="viewport" ... />`自适应手机屏幕
         */
        settings.setUseWideViewPort(true);
        //是否保存密码
        settings.setSavePassword(false);
        // 自适应手机屏幕显示
        settings.setLoadWithOverviewMode(true);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH); //提高渲染优先级
        // 排版适应屏幕
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        // Text is never rendered below 8, and defaults to 16 for normal text and 13 for
        // fixed-width text.
        settings.setMinimumFontSize(8);
        settings.setMinimumLogicalFontSize(8);
        settings.setDefaultFontSize(16);
        settings.setDefaultFixedFontSize(13);
        // 开启 DOM storage
        settings.setDomStorageEnabled(true);
        // getDir creates the app-private "lightapp" directory if needed. The geolocation database
        // lives in its "database" subpath.
        String cacheDirPath = this.getContext().getDir("lightapp", Context.MODE_PRIVATE).getPath(); // 设置缓存路径
        settings.setAllowFileAccess(true);//设置可以访问文件
        // HTML5数据库开启
        settings.setDatabaseEnabled(true);
        // 启用地理定位
        settings.setGeolocationEnabled(true);
        // 设置定位的数据库路径
        String dir = cacheDirPath + File.separator + "database";
        settings.setGeolocationDatabasePath(dir);
    }
}
