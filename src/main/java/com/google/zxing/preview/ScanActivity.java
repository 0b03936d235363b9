/*
 * Confirms a login after a QR code has been scanned. The scanned text arrives in the "result"
 * intent extra. If that text holds a known login address, the activity builds signed-token
 * parameters. Otherwise it builds encrypted-account parameters. Either set is sent as a
 * ScanRequest through the shared RequestExecutor. A Handler shows a loading dialog while the
 * request runs. scanCallback hides that dialog, shows a toast and closes the screen. The order of
 * calls matters: onCreate sets the layout before looking up views, and it looks up views before
 * attaching listeners.
 */
package com.google.zxing.preview;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.zxing.request.ScanRequest;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.LoadingDialog;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.client.R;
import com.dornemex.common.data.account.RoleManager;
import com.dornemex.common.data.account.TokenManager;
import com.dornemex.eas.eclite.model.CurrentUserHolder;
import com.dornemex.eas.eclite.support.dialog.DialogUtils;
import com.dornemex.eas.eclite.ui.utils.ResourceHelper;
import com.dornemex.eas.eclite.ui.util.EncodeUtils;
import com.dornemex.eas.eclite.ui.util.CryptoUtils;
import com.dornemex.eas.eclite.ui.util.HashUtils;
import com.galvonex.networksdk.request.RequestExecutor;
import com.galvonex.networksdk.request.RequestCallbacks;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.utils.ImageHelper;

import java.util.HashMap;

public class ScanActivity extends SwipeBackActivity {

    private Button submitButton;
    private Button cancelButton;
    private TextView tipText;
    /**
     * Raw scanned text, which may be null. It chooses both the page text and the parameter branch,
     * and it is sent as the request's code.
     */
    private String result;
    private LoadingDialog loadingDialog;
    /**
     * Built in initListeners. postScanResult hands it to every request, so it must exist before
     * the first submit.
     */
    private RequestCallbacks.RoleRequestCallback<Integer> scanCallback;


    /**
     * Message 16 shows the loading dialog and creates it only if it does not exist yet. Message 17
     * dismisses the dialog and clears the field, so the next 16 builds a new dialog. Messages run
     * on the looper of the thread that created the activity.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 16:
                        if(loadingDialog == null) {
                            loadingDialog =  DialogUtils.createLoadingDialog(ScanActivity.this,ResourceHelper.getString(R.string.gzit_loading_dialog_content));
                        }
                        loadingDialog.show();
                        break;
                    case 17:
                        if(loadingDialog != null) {
                            loadingDialog.dismiss();
                            loadingDialog = null;
                        }
                        break;
                    default:
                        break;
                }
            }catch (Exception e){
                ImageHelper.d(getClass().getName(), "Handler Exception");
            }
        }
    };

    /**
     * 提交用户登录信息
     * @param code
     */
    private void postScanResult(String code, HashMap<String,String> param){
       // Sends the scanned text as the code with the given parameters attached before the request
       // is executed. The outcome comes back only through scanCallback.
       ScanRequest request =  new ScanRequest(code,scanCallback);
        request.setParams(param);
        RequestExecutor.getInstance().execute(request);
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so that this slide-out animation replaces the default exit
        // transition.
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // initViews may replace this default title when the scanned text matches the login
        // address.
        titleBar.setTopTitle(ResourceHelper.getString(R.string.login_yzj_web));
        titleBar.setRightBtnStatus(View.INVISIBLE);
        titleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qr_scan_web_page);
        initActionBar(this);
        initViews();
        initListeners();
    }


    /**
     * 初始化 view
     */
    private void initViews() {
        submitButton = (Button)(findViewById(R.id.web_pager_submit));
        cancelButton = (Button)(findViewById(R.id.web_pager_cancel));
        tipText = (TextView) findViewById(R.id.web_pager_text);
        // A null extra fails the match below, so the default texts stay.
        result = getIntent().getStringExtra("result");
        // indexOf finds the address anywhere in the text. A URL that contains it with a query
        // string still matches.
        if(result != null && (result.indexOf("login.vendor.example/qrcode")) != -1){
            titleBar.setTopTitle(ResourceHelper.getString(R.string.login_mykingdee));
            tipText.setText(getResources().getString(R.string.scan_web_pager_mykingdee_txt));
            submitButton.setText(R.string.scan_web_pager_submit_kingdee);
        }
    }

    /**
     * 初始化监听
     */
    private void initListeners(){

        scanCallback = new RequestCallbacks.RoleRequestCallback<Integer>() {
            @Override
            protected void onFail(NetworkException exception) {
                // On failure the dialog is hidden, an error toast is shown and the screen closes.
                mHandler.obtainMessage(17).sendToTarget();
                ToastUtils.show(getApplicationContext(), ResourceHelper.getString(R.string.toast_4));
                finish();
            }

            @Override
            protected void onSuccess(Integer data) {
                ToastUtils.show(getApplicationContext(), ResourceHelper.getString(R.string.toast_90));
                mHandler.obtainMessage(17).sendToTarget();
                finish();
            }
        };

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    // The dialog is shown before the parameters are built, so the catch block
                    // below can always hide it with 17.
                    mHandler.obtainMessage(16).sendToTarget();
                    if(result != null && (result.indexOf("login.vendor.example/qrcode")) != -1){
                        //使用签名令牌登录
                        HashMap<String,String> param = new HashMap<String,String>();
                        param.put("client","xt");
                        String userName = CurrentUserHolder.get().id;
                        param.put("userName",userName);
                        // The token is the lowercase MD5 hex of the user id, then "xt", then a
                        // fixed suffix, joined with no separators. For user id "u1" that is the
                        // hash of "u1xt" followed by the suffix.
                        param.put("token", HashUtils.toMD5(String.format("%s%s%s",userName, "xt", "SALT_PLACEHOLDER")).toLowerCase());
                        param.put("dc", "1");
                        postScanResult(result, param);

                    }else {
                        //使用加密账号登录网页版
                        String gnb = EncodeUtils.encode(CryptoUtils.encrypt(RoleManager.getInstance().getAccountNo().getBytes("UTF-8"), "CHANGEME"));
                        HashMap<String,String> param = new HashMap<String,String>();
                        param.put("type", "2");
                        param.put("3gNo",gnb);
                        // Sends the session token held by TokenManager alongside the encrypted
                        // account.
                        param.put("token", TokenManager.getInstance().getToken());
                        postScanResult(result, param);
                    }
                } catch (Exception e){
                    // Any error while building or sending the request is logged, and then the
                    // dialog is hidden and the screen closes without a toast.
                    ImageHelper.e("ScanActivity",e.getMessage(),e);
                    mHandler.obtainMessage(17).sendToTarget();
                    finish();
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mHandler != null ){
            // Pending show and hide messages are dropped so none run on a destroyed activity. The
            // dialog is then dismissed directly in case a request is still outstanding.
            mHandler.removeMessages(17);
            mHandler.removeMessages(16);
        }
        if(loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }
}
