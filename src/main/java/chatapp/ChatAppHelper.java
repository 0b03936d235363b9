package chatapp;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.dornemex.xuntong.lightapp.runtime.LightAppJump;
import com.galvonex.room.chatapp.ChatAppBean;

import java.util.Map;

/** Which chats a chat app applies to, and opening one. */
public final class ChatAppHelper {
    private ChatAppHelper() {
    }

    /**
     * Whether the app applies to a chat of this kind: its groupRange is the chat's side (1 own
     * company, 2 with external people) or 3, and its groupType is the chat's kind or 3.
     */
    public static boolean isSupported(int groupType, boolean isExternal, ChatAppBean app) {
        int range = isExternal ? 2 : 1;
        return (app.groupRange == range || app.groupRange == 3) && (app.groupType == groupType || app.groupType == 3);
    }

    /** Opens the app with the chat's parameters: a light app by its appid, another link as a view of it. */
    public static void openApp(Activity activity, ChatAppBean app, Map<String, String> queryParams) {
        if (app == null || TextUtils.isEmpty(app.appUrl)) {
            return;
        }
        Uri.Builder query = new Uri.Builder();
        if (queryParams != null) {
            for (Map.Entry<String, String> e : queryParams.entrySet()) {
                query.appendQueryParameter(e.getKey(), e.getValue());
            }
        }
        Uri uri = Uri.parse(app.appUrl);
        String appId = uri.getQueryParameter("appid");
        if (!TextUtils.isEmpty(appId)) {
            LightAppJump.openWithUrlParam(activity, appId, app.appName, query.build().getEncodedQuery());
        } else {
            Uri.Builder link = uri.buildUpon();
            if (queryParams != null) {
                for (Map.Entry<String, String> e : queryParams.entrySet()) {
                    link.appendQueryParameter(e.getKey(), e.getValue());
                }
            }
            activity.startActivity(new Intent(Intent.ACTION_VIEW, link.build()));
        }
    }
}
