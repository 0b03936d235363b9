/*
 * Changes the signed-in user's password from old, new and confirm fields. validate checks the
 * three inputs, then stores the encrypted old password and the plain new one in fields;
 * submitPasswordChange reads those fields, so it must only run after a passing validate. The new
 * password is encrypted with the login user name when the request is built, and on success it is
 * saved to AutoUploadSettings and the screen closes. A "pwd_show" flag in AccountPrefs decides
 * whether the old and new fields show their text; it is applied on opening and flipped on each tap
 * of the toggle.
 */
package com.galvonex.account.login.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.android.util.ActivityHelper;
import com.melvenix.android.config.prefs.AutoUploadSettings;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.client.R;
import com.dornemex.account.common.prefs.AccountPrefs;
import com.dornemex.account.common.PasswordEncryptor;
import com.dornemex.eas.eclite.support.dialog.DialogHelper;
import com.melvenix.android.util.ToastUtils;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.dornemex.eas.eclite.ui.utils.ResourceHelper;
import com.galvonex.networksdk.request.RequestExecutor;
import com.galvonex.networksdk.request.RequestCallbacks;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.request.ChangePasswordRequest;

/**
 * 修改密码
 */
public class ECEditPwdActivity extends SwipeBackActivity {
	private Button nextBtn;

	private EditText oldPwdInput, newPwdInput, confirmPwdInput;
	private TextView checkPwdText, resetPwdMessage;
	private ImageView showPwdCheck;
	private LinearLayout showPwdLayout, pwdLayout2;
	/**
	 * Activity reference used by the callbacks and the delayed runnable for toasts, dialogs and
	 * the keyboard.
	 */
	private Activity mAct = this;
	/**
	 * Filled from the "login_user_name" preference in initViews; it is the key for encrypting both
	 * passwords and the account named in the request.
	 */
	private String loginUserName = "";
	/**
	 * Written only by a passing validate; it stays empty until then.
	 */
	private String encryptedOldPwd = "";
	private String newPassword = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_xt_edit_pwd);
		initActionBar(this);
		initViews();
		updatePwdVisibility(); // the stored show/hide choice applies on opening, as its comment says
		setupListeners();
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		titleBar.setRightBtnStatus(View.INVISIBLE);
		titleBar.setTopTitle(ResourceHelper.getString(R.string.account_36));
		titleBar.setLeftBtnText(getString(R.string.user_info_cancle_operation));
	}

	private void initViews() {
		nextBtn = (Button) findViewById(R.id.btn_next);
		checkPwdText = (TextView) findViewById(R.id.check_pwd_txt);
		showPwdCheck = (ImageView) findViewById(R.id.check_btn_show_pwd);
		showPwdLayout = (LinearLayout) findViewById(R.id.check_show_pwd_lay);
		resetPwdMessage = (TextView) findViewById(R.id.reset_pwd_message);

		// The trimmed account name is shown when present; otherwise loginUserName is shown.
		String userName = AutoUploadSettings.getAccountName().trim().toString();
		loginUserName = AccountPrefs.getInstance().getString("login_user_name");
		resetPwdMessage.setText((StringUtils2.isEmpty(userName) ? loginUserName
				: userName));

		pwdLayout2 = (LinearLayout) findViewById(R.id.login_pwd_lay2);

		oldPwdInput = (EditText) findViewById(R.id.inputPassword);
		newPwdInput = (EditText) findViewById(R.id.inputPassword2);
		confirmPwdInput = (EditText) findViewById(R.id.inputPassword3);

		// 默认加载键盘
		oldPwdInput.requestFocus();

	}

	private void setupListeners() {
		// The keyboard is shown 100 ms later through mHandler instead of directly, after
		// oldPwdInput has taken focus in initViews.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				ActivityHelper.showSoftInput(mAct);
			}
		}, 100);

		showPwdLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flips the stored flag and then reapplies it, so the choice persists in
				// AccountPrefs for later openings.
				boolean isShowPwd = AccountPrefs.getInstance().getBoolean("pwd_show");
				AccountPrefs.getInstance().putBoolean("pwd_show", !isShowPwd);
				updatePwdVisibility();
			}
		});

		nextBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (validate()) {
					submitPasswordChange();
				}
			}
		});
	}

	/**
	 * Only the old and new fields change; the confirm field keeps the input type from its layout.
	 */
	private void updatePwdVisibility() {
		if (AccountPrefs.getInstance().getBoolean("pwd_show")) {
			// 显示密码
			oldPwdInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);// 显示密码
			oldPwdInput.setSelection(oldPwdInput.getText().length());// 光标置于最后一个字符的后面
			newPwdInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);// 显示密码
			newPwdInput.setSelection(newPwdInput.getText().length());// 光标置于最后一个字符的后面
			showPwdCheck.setBackgroundResource(R.drawable.common_select_check);
		} else {
			// 隐藏密码
			oldPwdInput.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_PASSWORD);// 隐藏密码
			oldPwdInput.setSelection(oldPwdInput.getText().length());// 光标置于最后一个字符的后面
			newPwdInput.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_PASSWORD);// 隐藏密码
			newPwdInput.setSelection(newPwdInput.getText().length());// 光标置于最后一个字符的后面
			showPwdCheck
					.setBackgroundResource(R.drawable.common_select_uncheck);
		}

	}

	private void submitPasswordChange() {
		// The old password was encrypted in validate; the new one is encrypted here with the same
		// loginUserName, and the request gets user name, encrypted old, then encrypted new.
		ChangePasswordRequest request = new ChangePasswordRequest(loginUserName, encryptedOldPwd, PasswordEncryptor.encrypt(loginUserName, newPassword), new RequestCallbacks.Listener() {
			@Override
			protected void onFail(NetworkException exception) {
				// Failure only toasts the message; the inputs stay filled so the user can
				// resubmit.
				ToastUtils.show(mAct, exception.getErrorMessage());
			}

			protected void handleSuccess(Void result) {
				// Saves the trimmed new password as typed, not its encrypted form.
				AutoUploadSettings.setPassword(newPassword);
				ToastUtils.show(mAct, R.string.account_14);
				finish();
			}

			@Override
			protected void onSuccess(Object result) {
				handleSuccess((Void) result);
			}
		});
		RequestExecutor.getInstance().enqueue(request);
	}

	private boolean validate() {
		// Trimming means surrounding spaces are neither part of the password nor counted in its
		// length.
		String oldPassword = oldPwdInput.getText().toString().trim();
		String newPassword1 = newPwdInput.getText().toString().trim();
		String newPassword2 = confirmPwdInput.getText().toString().trim();

		// Fields are checked in order: old, new, confirm. The first failure toasts, focuses that
		// field and returns false, so only one message appears per tap.
		if (StringUtils2.isBlank(oldPassword)) {
			ToastUtils.show(mAct, R.string.account_15);
			oldPwdInput.requestFocus();
			return false;
		} else if (oldPassword.length() > 18 || oldPassword.length() < 6) {
			ToastUtils.show(mAct, R.string.account_16);
			oldPwdInput.requestFocus();
			return false;
		}

		if (StringUtils2.isBlank(newPassword1)) {
			ToastUtils.show(mAct, R.string.account_17);
			newPwdInput.requestFocus();
			return false;
		} else if (newPassword1.length() > 18 || newPassword1.length() < 6) {
			ToastUtils.show(mAct, R.string.account_18);
			newPwdInput.requestFocus();
			return false;
		}

		if (StringUtils2.isBlank(newPassword2)) {
			ToastUtils.show(mAct, R.string.account_19);
			confirmPwdInput.requestFocus();
			return false;
		} else if (newPassword2.length() > 18 || newPassword2.length() < 6) {
			ToastUtils.show(mAct, R.string.account_20);
			confirmPwdInput.requestFocus();
			return false;
		}

		// On a mismatch both new fields are cleared and focus returns to the new field; the old
		// password is kept.
		if (!newPassword1.equals(newPassword2)) {
			ToastUtils.show(mAct, R.string.account_21);
			newPwdInput.setText("");
			confirmPwdInput.setText("");
			newPwdInput.requestFocus();
			return false;
		}

		// Set only after every check passes, so a failed validate leaves values from an earlier
		// pass untouched.
		encryptedOldPwd = PasswordEncryptor.encrypt(loginUserName, oldPassword);
		newPassword = newPassword1;

		return true;
	}

	/**
	 * Created during construction with the no-argument constructor, so it runs on the thread that
	 * creates the activity; a message with what 18 shows its string obj as an alert, and any other
	 * what is ignored.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 18:
					String message = (String) msg.obj;
					DialogHelper.showAlert(mAct, message);
					break;
				default:
					break;
			}
		}
	};

}
