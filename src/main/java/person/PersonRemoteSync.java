/*
 * Posts a person-info request that lists the wanted ids, then reads the "persons" array of the
 * answer and saves each entry through the person store. The calling thread is blocked until the
 * network call finishes. The return value is the success flag that the network layer reports.
 */
package person;

import com.dornemex.eas.eclite.message.openserver.PersonInfoRequest;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.request.Request;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.melvenix.android.dao.PersonDao;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONArray;

import java.util.List;
import java.util.Map;

/** Reads people from the server into the device's person store (on the calling, background thread). */
public final class PersonRemoteSync {
    private PersonRemoteSync() {
    }

    /** Fetches the people by id and stores them; true when the server answered. */
    public static boolean syncByIds(List<String> ids, int flag) {
        return sync(new PersonInfoRequest(), ids);
    }

    public static boolean sync(final PersonInfoRequest request, List<String> ids) {
        // The ids go into the request as a JSON array string, for example ["a","b"], before
        // getParams hands the request's parameters to the POST.
        request.personIds = new JSONArray(ids).toString();
        Request<Void> http = new Request<Void>(Request.POST, UrlUtils.buildUrl(request.getPath()), null) {
            @Override
            public Map<String, String> getParams() {
                return request.getParams();
            }

            @Override
            protected Void parse(String data) {
                // Expects the answer to be an object with a "persons" array; each element is
                // mapped to PersonDetail with Gson and saved with false as the second argument.
                for (JsonElement e : JsonParser.parseString(data).getAsJsonObject().getAsJsonArray("persons")) {
                    PersonDao.getInstance().savePerson(new Gson().fromJson(e, PersonDetail.class), false);
                }
                return null;
            }
        };
        // performRequest returns the finished result here, so its isSuccess flag is what the
        // caller gets.
        return NetManager.getInstance().performRequest(http).isSuccess();
    }
}
