/*
 * Sends the meeting room's requests through AvRequest, each with roomId plus its own parameters.
 * One listener factory turns every JSON reply into the callback's type. String callbacks receive
 * the raw JSON text, and every other type is mapped by Gson onto the model class. Failures pass on
 * only the network error's message.
 */
package com.zennoria.meeting.call.request;

import com.galvonex.meeting.common.request.RequestCallback;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.vvoip.av.request.AvRequest;
import com.google.gson.Gson;

import org.json.JSONObject;

/** The meeting room's requests: muting, the muted members and the privacy settings. */
public class MeetingRequestHelper {

    public static void setMuteAll(String roomId, boolean mute, RequestCallback<String> callback) {
        // The mute flag goes as the text "true" or "false" from String.valueOf.
        new AvRequest("/meeting/mute/all", listener(callback, String.class))
                .param("roomId", roomId).param("mute", String.valueOf(mute)).send();
    }

    public static void setUserMute(String roomId, boolean mute, String userId, RequestCallback<String> callback) {
        new AvRequest("/meeting/mute/user", listener(callback, String.class))
                .param("roomId", roomId).param("mute", String.valueOf(mute)).param("userId", userId).send();
    }

    public static void getMuteUsers(String roomId, RequestCallback<MeetingUserStatusListModel> callback) {
        new AvRequest("/meeting/mute/list", listener(callback, MeetingUserStatusListModel.class))
                .param("roomId", roomId).send();
    }

    /** The members in the meeting now. */
    public static void getAttendees(String roomId, RequestCallback<MeetingUserStatusListModel> callback) {
        new AvRequest("/meeting/attendees", listener(callback, MeetingUserStatusListModel.class))
                .param("roomId", roomId).send();
    }

    /** The invited members not in the meeting. */
    public static void getAbsentees(String roomId, RequestCallback<MeetingUserStatusListModel> callback) {
        new AvRequest("/meeting/absentees", listener(callback, MeetingUserStatusListModel.class))
                .param("roomId", roomId).send();
    }

    public static void getPrivacy(String roomId, RequestCallback<MeetingPrivacy> callback) {
        new AvRequest("/meeting/privacy/get", listener(callback, MeetingPrivacy.class))
                .param("roomId", roomId).send();
    }

    /** Changes one privacy setting (isAllCanLook, forward or displayConnect); answers the whole. */
    public static void setPrivacy(String roomId, String key, String value, RequestCallback<MeetingPrivacy> callback) {
        // The key becomes the parameter name, so key "forward" with value "0" sends forward=0
        // alongside roomId.
        new AvRequest("/meeting/privacy/set", listener(callback, MeetingPrivacy.class))
                .param("roomId", roomId).param(key, value).send();
    }

    private static <T> Response.Listener<JSONObject> listener(final RequestCallback<T> callback, final Class<T> type) {
        return new Response.Listener<JSONObject>() {
            @Override
            protected void onSuccess(JSONObject result) {
                // Comparing type with String.class chooses the path. For String, the JSON text is
                // returned through type.cast, which keeps the generic type T. Any other class is
                // parsed from that text by a new Gson, and fields absent from the reply keep their
                // Java defaults.
                callback.onSuccess(type == String.class ? type.cast(result.toString()) : new Gson().fromJson(result.toString(), type));
            }

            @Override
            protected void onFail(NetworkException error) {
                // Only the message string reaches the callback, and the NetworkException itself is
                // not passed on.
                callback.onFail(error.getMessage());
            }
        };
    }
}
