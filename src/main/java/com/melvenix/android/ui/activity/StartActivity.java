/*
 * Decides at launch whether to skip to the home screen or show a sign-in form. When the form is
 * submitted it checks that both fields are filled and calls SignInService. A returned user is
 * stored in CurrentUserHolder before the home opens. goHome finishes this activity on both paths,
 * so Back from the home does not return here.
 */
package com.melvenix.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.CurrentUserHolder;
import com.galvonex.account.login.AccountHelper;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.Response;
import com.melvenix.android.account.SignInService;
import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.client.R;

import org.json.JSONObject;

/** The launcher: a signed-in user goes on to the home, a signed-out one signs in first. */
public class StartActivity extends MelveNixFragmentActivity {
    private EditText accountView;
    private EditText passwordView;
    private TextView tipView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This check comes before setContentView, so a signed-in launch never inflates the form,
        // and the view fields stay null.
        if (AccountHelper.isLoggedIn()) {
            goHome();
            return;
        }
        setContentView(R.layout.activity_start);
        initActionBar(this);
        accountView = findViewById(R.id.et_account);
        passwordView = findViewById(R.id.et_password);
        tipView = findViewById(R.id.tv_tip);
        findViewById(R.id.btn_login).setOnClickListener(v -> signIn());
    }

    @Override
    protected void initTitleBar() {
        titleBar.setTopTitle(R.string.login);
        // The left title-bar button is hidden on this screen.
        titleBar.setLeftBtnStatus(View.GONE);
    }

    private void signIn() {
        String account = accountView.getText().toString().trim();
        // The password is used as typed, spaces included, while the account is trimmed.
        String password = passwordView.getText().toString();
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            tipView.setText(R.string.login_input_empty);
            return;
        }
        // The old tip is cleared before the request, so only the outcome of this attempt is shown.
        tipView.setText(null);
        SignInService.signIn(account, password, new Response.Listener<JSONObject>() {
            @Override
            protected void onSuccess(JSONObject user) {
                // The user is stored before the home is started, so the home can read it.
                CurrentUserHolder.signIn(user);
                goHome();
            }

            @Override
            protected void onFail(NetworkException error) {
                tipView.setText(error.getErrorMessage());
            }
        });
    }

    private void goHome() {
        startActivity(new Intent(this, HomeMainFragmentActivity.class));
        finish();
    }
}
