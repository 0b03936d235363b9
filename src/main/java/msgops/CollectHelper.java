/*
 * Posts message ids to the server's collect endpoint and shows a toast with the outcome. A single
 * message goes with its own group id and no header URL or group name; several go together with the
 * given group id, picture URL and name. Both paths build the same request.
 */
package msgops;

import android.app.Activity;

import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.UrlUtils;
import com.wens.galvonex.client.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Collects messages on the server: one as it is, several as one merged collection with the group's picture and name. */
public final class CollectHelper {
    private CollectHelper() {
    }

    public static void collect(Activity activity, RecMessageItem msg) {
        List<RecMessageItem> msgs = new ArrayList<>();
        msgs.add(msg);
        // headerUrl and groupName are null here, so those params go into the map as null values.
        send(activity, msgs, msg.groupId, null, null);
    }

    public static void collectAll(Activity activity, List<RecMessageItem> msgs, String groupId, String headerUrl, String groupName) {
        send(activity, msgs, groupId, headerUrl, groupName);
    }

    private static void send(Activity activity, List<RecMessageItem> msgs, String groupId, String headerUrl, String groupName) {
        // Ids are joined with commas in list order, e.g. ids a, b and c give "a,b,c"; one id gives
        // just that id.
        StringBuilder ids = new StringBuilder();
        for (RecMessageItem m : msgs) {
            if (ids.length() > 0) ids.append(',');
            ids.append(m.msgId);
        }
        NetManager.getInstance().sendRequest(new Request<String>(Request.POST, UrlUtils.buildUrl("/im/msg/collect"), new Response.Listener<String>() {
            @Override
            protected void onSuccess(String result) {
                // Success shows a fixed string resource; the reply body is not looked at.
                ToastUtils.show(activity, R.string.collect_success);
            }

            @Override
            protected void onFail(NetworkException error) {
                // Failure shows the error's own message.
                ToastUtils.show(activity, error.getErrorMessage());
            }
        }) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> p = new HashMap<>();
                p.put("groupId", groupId);
                p.put("msgIds", ids.toString());
                p.put("groupName", groupName);
                p.put("headerUrl", headerUrl);
                return p;
            }

            @Override
            protected String parse(String data) throws ParseException {
                // The body is passed through unparsed.
                return data;
            }
        });
    }
}
