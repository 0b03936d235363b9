package com.melvenix.android.data.prefs;

import android.content.Context;

import com.dornemex.app.base.api.message.BaseResponse;
import com.dornemex.app.base.api.message.TodoSummaryRequest;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.google.gson.Gson;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.domain.TodoNoticeSummary;

/** The signed-in account's state: its to-do summary and whether the to-do screen is open. */
public final class AccountManager {
    private AccountManager() {
    }

    /** The undone to-do summary the server keeps for the user (a background call); null on failure. */
    public static TodoNoticeSummary getTodoNoticeSummary() {
        final TodoNoticeSummary[] out = new TodoNoticeSummary[1];
        NetClient.send(new TodoSummaryRequest(), new BaseResponse() {
            @Override
            public void decode(String data) {
                out[0] = new Gson().fromJson(data, TodoNoticeSummary.class);
            }
        });
        return out[0];
    }

    public static void setTodoPageOpen(boolean open) {
        MelvenixApplication.getContext().getSharedPreferences("account", Context.MODE_PRIVATE).edit()
                .putBoolean("todo_page_open", open).apply();
    }
}
