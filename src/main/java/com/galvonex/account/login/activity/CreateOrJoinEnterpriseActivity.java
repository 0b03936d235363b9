/*
 * Lets a user create a team by typing a company name, search for an existing one, or take an
 * experience team instead. Typing drives the screen: the text watcher shows the clear button and
 * enables confirm only for non-blank input, and it resets any earlier "name exists" state. Confirm
 * sends a name check, which either marks the name as taken or opens the create screen with the
 * typed text. The experience link sends the current user's id and name, and a non-null role
 * switches on experience mode and joins the returned eid. A shared progress dialog is shown before
 * each request and dismissed in its callbacks.
 */
package com.galvonex.account.login.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.config.prefs.AutoUploadSettings;
import com.melvenix.android.util.ProgressDialogHelper;
import com.melvenix.android.util.ActivityNav;
import com.melvenix.android.util.AnalyticsHelper;
import com.melvenix.android.util.ResUtils;
import com.melvenix.android.util.ActivityHelper;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.fragment.JoinEnterpriseHelper;
import com.melvenix.android.ui.view.LineLinearLayout;
import com.melvenix.android.ui.view.ClickableTextSpan;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.CurrentUserHolder;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.melvenix.android.util.ToastUtils;
import com.galvonex.model.EnterpriseRole;
import com.galvonex.networksdk.request.RequestCallbacks;
import com.galvonex.networksdk.request.RequestExecutor;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.request.ExperienceEnterpriseRequest;
import com.galvonex.request.CheckEnterpriseNameRequest;
import com.galvonex.utils.RegisterFlowUtils;

public class CreateOrJoinEnterpriseActivity extends SwipeBackActivity implements View.OnClickListener {
	
	JoinEnterpriseHelper joinFragment;
	
	LineLinearLayout statusLayout;
	EditText companyInput;
	ImageView clearBtn;
	Button confirmBtn;
	ImageView findCompanyBtn;
	TextView experienceBtn;
	TextView existTipsView;
	
	/**
	 * Holds the id returned by enqueue for the latest name check and stays -1 until one is sent;
	 * the experience request's id is not kept.
	 */
	long requestId = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_search_create_enterprise);
		initActionBar(this);

		// bindViews must run first, because setupListeners attaches listeners to the fields it
		// fills and would hit null views otherwise.
		bindViews();
		setupListeners();
	}
	  
	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		titleBar.setTopTitle(R.string.account_13);
		titleBar.setLeftBtnText(getString(R.string.user_info_cancle_operation));
		titleBar.setTopLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AnalyticsHelper.trackEvent("reg_guide_back");
				finish();
			}
		});
	}
	
	private void bindViews() {
		statusLayout = (LineLinearLayout) findViewById(R.id.line_ll);
		companyInput = (EditText) findViewById(R.id.input_company);
		clearBtn = (ImageView) findViewById(R.id.create_company_input_clear);
		confirmBtn = (Button) findViewById(R.id.btn_confirm);
		findCompanyBtn = (ImageView) findViewById(R.id.btn_to_findcompany);
		experienceBtn = (TextView) findViewById(R.id.btn_experence_company);
		existTipsView = (TextView) findViewById(R.id.tv_enterprise_exist_tips);
		
		// The input starts empty, so the clear button starts hidden; the text watcher shows it
		// once trimmed text exists.
		clearBtn.setVisibility(View.GONE);
		setupExperienceLink();
	}
	
	private void setupExperienceLink() {
		SpannableString text = new SpannableString(ResUtils.getString(R.string.create_team_later));
		ActivityHelper.setClickableText(this, experienceBtn, text, ResUtils.getString(R.string.experience_immediately), new ClickableTextSpan.OnSpanClickListener() {
			@Override
			public void onSpanClick(String id) {
				AnalyticsHelper.trackEvent("reg_guide", ResUtils.getString(R.string.experience_immediately));
				// Flow.type 1 or 2 logs the register-flow event and 3 or 4 the forgot-password
				// event; any other value logs only the general reg_guide event before the request.
				if(RegisterFlowUtils.Flow.type == 1 || RegisterFlowUtils.Flow.type == 2) {
					AnalyticsHelper.trackEvent("[G_register]experience_button_click");
				} else if(RegisterFlowUtils.Flow.type == 3 || RegisterFlowUtils.Flow.type == 4) {
					AnalyticsHelper.trackEvent("[G_forgot_password]experience_button_click");
				}

				requestExperienceEnterprise();
			}
		}, R.color.fc5);
	}
	
	private void setupListeners() {
		clearBtn.setOnClickListener(this);
		findCompanyBtn.setOnClickListener(this);
		confirmBtn.setOnClickListener(this);
		// Confirm starts disabled and is enabled only by the watcher, so input of only spaces, for
		// example "   ", keeps it disabled.
		confirmBtn.setEnabled(false);

		companyInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the field rather than s and trims it, so whitespace-only input counts as
                // empty.
                String text = companyInput.getText().toString().trim();
                // Any edit resets the status to 1 and hides the tip, undoing the status 3 and the
                // visible tip set after a "name exists" reply.
                statusLayout.setStatus(1);
                existTipsView.setVisibility(View.GONE);
                if (text != null && text.length() > 0) {
                    clearBtn.setVisibility(View.VISIBLE);
                    confirmBtn.setEnabled(true);
                } else {
                    clearBtn.setVisibility(View.GONE);
                    confirmBtn.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.create_company_input_clear:
			// Setting empty text fires the watcher, which hides the clear button and disables
			// confirm.
			companyInput.setText("");
			break;
		case R.id.btn_to_findcompany:
			AnalyticsHelper.trackEvent("reg_guide", "搜索加入");
			AnalyticsHelper.trackEvent("reg_guide_new", "搜索加入");
			ActivityNav.toSearchEnterprise(this, "company_details_from_createenterpreise_first");
			break;
		case R.id.btn_confirm:
			AnalyticsHelper.trackEvent("reg_guide", "创建");
			AnalyticsHelper.trackEvent("reg_guide_new", "创建");
			// Sends the untrimmed text, so leading or trailing spaces reach the request even
			// though the button state was judged on trimmed text.
			checkEnterpriseName(companyInput.getText().toString());
			break;
		default:
			break;
		}
	}
	
	private void checkEnterpriseName(String networkName) {
		// Empty input returns before any dialog is shown or request is sent.
		if (StringUtils2.isEmpty(networkName)) {
			return;
		}
		
		// Shown before enqueue; each callback path below dismisses it, except success after the
		// activity has finished.
		ProgressDialogHelper.getInstance().show(this, getString(R.string.contact_please_wait));
		CheckEnterpriseNameRequest request = new CheckEnterpriseNameRequest(new RequestCallbacks.Listener() {
			@Override
			protected void onFail(NetworkException exception) {
				ProgressDialogHelper.getInstance().dismiss();
				ToastUtils.show(CreateOrJoinEnterpriseActivity.this, exception.getErrorMessage());
			}

			protected void handleSuccess(Boolean isExist) {
				// A result that arrives after the activity has finished is dropped without
				// touching the views.
				if (!ActivityHelper.isActivityFinished(CreateOrJoinEnterpriseActivity.this)) {
					ProgressDialogHelper.getInstance().dismiss();
					// True marks the layout with status 3 and shows the exists tip; false opens
					// the create screen.
					if(isExist) {
						statusLayout.setStatus(3);
						existTipsView.setVisibility(View.VISIBLE);
					} else {
						// Passes the input's current text, re-read now rather than the checked
						// networkName, with an empty third argument.
						ActivityNav.toCreateEnterprise(CreateOrJoinEnterpriseActivity.this, companyInput.getText().toString(), "");
					}
				}
			}

			@Override
			protected void onSuccess(Object result) {
				handleSuccess((Boolean) result);
			}
		});
		request.setName(networkName);
		requestId = RequestExecutor.getInstance().enqueue(request);
	}

	private void requestExperienceEnterprise() {
		// Without a current user id nothing happens: no dialog and no request.
		String userId = CurrentUserHolder.get().id;
		if (!StringUtils2.isEmpty(userId)) {
			ProgressDialogHelper.getInstance().show(this, "");
			ExperienceEnterpriseRequest request = new ExperienceEnterpriseRequest(new RequestCallbacks.Listener() {
				@Override
				protected void onFail(NetworkException exception) {
					ProgressDialogHelper.getInstance().dismiss();
					// Restores the link to color fc5 and makes it clickable and enabled again so
					// the user can retry.
					experienceBtn.setTextColor(getResources().getColor(R.color.fc5));
					experienceBtn.setClickable(true);
					experienceBtn.setEnabled(true);
					String msg = exception.getErrorMessage();
					// An empty server message falls back to the generic server error string.
					if(StringUtils2.isEmpty(msg)){
						msg = ResUtils.getString(R.string.request_server_error);
					} 
					ToastUtils.show(CreateOrJoinEnterpriseActivity.this, msg);
				}

				protected void handleSuccess(EnterpriseRole role) {
					ProgressDialogHelper.getInstance().dismiss();
					// A null role joins nothing; otherwise the returned eid is joined
					// through the helper kept in joinFragment.
					if (role != null) {
						// Experience mode is stored before the join starts.
						AutoUploadSettings.setExperienceMode(true);
						String eid = role.getEid();
						joinFragment = new JoinEnterpriseHelper(CreateOrJoinEnterpriseActivity.this, eid);
						joinFragment.join();
					}
				}

				@Override
				protected void onSuccess(Object result) {
					handleSuccess((EnterpriseRole) result);
				}
			});
			// Reads the id from CurrentUserHolder again instead of reusing userId.
			request.setUserId(CurrentUserHolder.get().id);
			request.setUserName(AutoUploadSettings.getUserName());
			RequestExecutor.getInstance().enqueue(request);
		}

	}
}
