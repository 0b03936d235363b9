package com.melvenix.android.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.melvenix.android.ui.KDBaseActivity;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.UrlUtils;
import com.melvenix.client.R;

import java.util.HashMap;
import java.util.Map;

/** Creates a task: a new undone to-do of the user, with the title typed in. */
public class CreateTaskFragment extends KDBaseActivity {
    private EditText titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_create_task);
        initActionBar(this);
        titleView = findViewById(R.id.et_task_title);
        findViewById(R.id.btn_create_task).setOnClickListener(v -> create());
    }

    @Override
    protected void initTitleBar() {
        titleBar.setTopTitle(R.string.todo_create_task);
    }

    private void create() {
        // The title is trimmed first, so a title of only spaces counts as empty and sends nothing.
        final String title = titleView.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            ToastUtils.show(this, getString(R.string.todo_create_task_empty));
            return;
        }
        NetManager.getInstance().sendRequest(new Request<String>(Request.POST,
                UrlUtils.buildUrl("/todo/create.json"), new Response.Listener<String>() {
            @Override
            protected void onSuccess(String result) {
                // setResult comes before finish, so the result is in place when the screen closes.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            protected void onFail(NetworkException error) {
                ToastUtils.show(CreateTaskFragment.this, error.getMessage());
            }
        }) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("title", title);
                return params;
            }

            @Override
            protected String parse(String data) throws ParseException {
                return data;
            }
        });
    }
}
