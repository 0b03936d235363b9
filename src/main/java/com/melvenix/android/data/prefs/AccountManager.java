package com.melvenix.android.data.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.dornemex.eas.eclite.model.CurrentUserHolder;
import com.melvenix.android.config.MelvenixApplication;
import com.dornemex.app.base.api.message.BaseResponse;
import com.dornemex.app.base.api.message.TodoSummaryRequest;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.google.gson.Gson;
import com.melvenix.android.domain.TodoNoticeSummary;

/** The signed-in account's settings and role. */
public final class AccountManager {
    private static final String NAME = "account_prefs";

    private AccountManager() {
    }

    static SharedPreferences prefs() {
        return MelvenixApplication.getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /** Whether the X5 web engine is used for light apps; off unless set. */
    public static boolean isX5Enabled() {
        return prefs().getBoolean("x5_enabled", false);
    }

    /** Whether the company has the customers (CRM) entry; off unless set. */
    public static boolean isMyClientEnabled() {
        return prefs().getBoolean("my_client_enabled", false);
    }

    /** Whether an organisation of the colleague tab's list was opened (its new-org mark seen). */
    public static void setOrgClicked(boolean clicked) {
        prefs().edit().putBoolean("org_clicked", clicked).apply();
    }

    public static void setOrgListCollapsed(boolean collapsed) {
        prefs().edit().putBoolean("org_list_collapsed", collapsed).apply();
    }

    public static boolean isDebugMode() {
        return prefs().getBoolean("debug_mode", false);
    }

    /** Whether the signed-in user manages the company's apps. */
    public static boolean isAppManager() {
        return CurrentUserHolder.get().appManager;
    }

    /** The expiry reminder of an app: -1 once the user closed its banner. */
    public static void setExpireRemind(String appId, int value) {
        prefs().edit().putInt("expire_remind_" + appId, value).apply();
    }

    public static int getExpireRemind(String appId) {
        return prefs().getInt("expire_remind_" + appId, 0);
    }

    /** When the user last signed in for work (ms), so the start-work reminder counts as done; 0 when never. */
    public static long getCheckinRemindTime() {
        return prefs().getLong("checkin_remind_time", 0);
    }

    public static void setCheckinRemindTime(long time) {
        prefs().edit().putLong("checkin_remind_time", time).apply();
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

    /** The colour eggs (the hidden developer settings), unlocked by tapping the version on About. */
    public static void setColorEggsEnabled(boolean enabled) {
        prefs().edit().putBoolean("color_eggs_enabled", enabled).apply();
    }


    public static boolean isShowRootSettingTip() {
        return prefs().getBoolean("show_root_setting_tip", true);
    }

    public static void setShowRootSettingTip(boolean show) {
        prefs().edit().putBoolean("show_root_setting_tip", show).apply();
    }

    public static boolean isShowDeptSettingTip() {
        return prefs().getBoolean("show_dept_setting_tip", true);
    }

    public static void setShowDeptSettingTip(boolean show) {
        prefs().edit().putBoolean("show_dept_setting_tip", show).apply();
    }

    public static boolean isShowDeptEditTip() {
        return prefs().getBoolean("show_dept_edit_tip", true);
    }

    public static void setShowDeptEditTip(boolean show) {
        prefs().edit().putBoolean("show_dept_edit_tip", show).apply();
    }

    public static boolean isShowDragSortTip() {
        return prefs().getBoolean("show_drag_sort_tip", true);
    }

    public static void setShowDragSortTip(boolean show) {
        prefs().edit().putBoolean("show_drag_sort_tip", show).apply();
    }
    /** A switch of the company's cloud configuration (1 on, 0 off); "showCamcard" is on unless set. */
    public static int getCloudConfig(String key) {
        return prefs().getInt("cloud_config_" + key, 1);
    }
}
