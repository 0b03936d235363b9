package com.melvenix.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

/**
 * Calls and meetings: voice meetings ("voiceMeetings": channel, invitees, who is in, who was
 * reminded or declined) and video lives ("videoLives": room, invitation, members, who is in and
 * who is on video), and live reservations ("liveReservations": title, start, state, who signed up).
 */
final class CallsApi {
    private CallsApi() {
    }

    static void register(StubServer s) {
        s.handle("/voicemeeting/join", call -> join(s, call, true));
        s.handle("/voicemeeting/leave", call -> join(s, call, false));
        s.handle("/voicemeeting/remind", call -> remind(s, call));
        s.handle("/voicemeeting/decline", call -> decline(s, call));
        s.handle("/videolive/join", call -> joinLive(s, call, true));
        s.handle("/videolive/leave", call -> joinLive(s, call, false));
        s.handle("/videolive/invite", call -> inviteToVideo(s, call));
        s.handle("/videolive/decline", call -> declineLive(s, call));
        s.handle("/videolive/reservation/list", call -> reservations(s, call));
        s.handle("/videolive/reservation/create", call -> reserve(s, call));
        s.handle("/videolive/reservation/signup", call -> signup(s, call));
        s.handle("/meeting/mute/all", call -> muteAll(s, call));
        s.handle("/meeting/mute/user", call -> muteUser(s, call));
        s.handle("/meeting/mute/list", call -> mutedUsers(s, call));
        s.handle("/meeting/attendees", call -> attendees(s, call));
        s.handle("/meeting/absentees", call -> absentees(s, call));
        s.handle("/meeting/privacy/get", call -> privacy(s, call, false));
        s.handle("/meeting/privacy/set", call -> privacy(s, call, true));
    }

    private static String me(StubServer.Call call) throws StubServer.ApiError {
        if (call.user == null) {
            throw new StubServer.ApiError(401, "Not signed in");
        }
        return call.user.get("id").getAsString();
    }

    private static JsonObject find(StubServer s, String listKey, String idKey, String id) throws StubServer.ApiError {
        for (JsonElement e : s.getData().getAsJsonArray(listKey)) {
            if (e.getAsJsonObject().get(idKey).getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        throw new StubServer.ApiError(404, "No such meeting");
    }

    private static String name(StubServer s, String id) {
        for (JsonElement e : s.getData().getAsJsonObject("org").getAsJsonArray("persons")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject().get("name").getAsString();
            }
        }
        return id;
    }

    /** Joins (or leaves) a voice meeting one is invited to; answers the meeting with its members. */
    private static JsonElement join(StubServer s, StubServer.Call call, boolean in) throws StubServer.ApiError {
        JsonPrimitive me = new JsonPrimitive(me(call));
        JsonObject meeting = find(s, "voiceMeetings", "channelId", call.param("channelId"));
        synchronized (s) {
            JsonArray inIds = meeting.getAsJsonArray("inUserIds");
            if (in && !meeting.getAsJsonArray("userIds").contains(me)) {
                throw new StubServer.ApiError(403, "Not invited to this meeting");
            }
            inIds.remove(me);
            if (in) {
                inIds.add(me);
            }
            JsonObject out = meeting.deepCopy();
            JsonArray members = new JsonArray();
            for (JsonElement id : meeting.getAsJsonArray("userIds")) {
                JsonObject m = new JsonObject();
                m.addProperty("id", id.getAsString());
                m.addProperty("name", name(s, id.getAsString()));
                m.addProperty("in", inIds.contains(id));
                members.add(m);
            }
            out.add("members", members);
            return out;
        }
    }

    /** Rings the given invitees of the meeting again (those not in it). */
    private static JsonElement remind(StubServer s, StubServer.Call call) throws StubServer.ApiError {
        me(call);
        JsonObject meeting = find(s, "voiceMeetings", "channelId", call.param("channelId"));
        String ids = call.param("userIds");
        if (ids == null || ids.isEmpty()) {
            throw new StubServer.ApiError(400, "Nobody to remind");
        }
        synchronized (s) {
            for (String id : ids.split(",")) {
                JsonPrimitive p = new JsonPrimitive(id);
                if (meeting.getAsJsonArray("userIds").contains(p) && !meeting.getAsJsonArray("inUserIds").contains(p)) {
                    meeting.getAsJsonArray("reminded").add(p);
                }
            }
        }
        return meeting;
    }

    /** The signed-in user turns down the meeting's call. */
    private static JsonElement decline(StubServer s, StubServer.Call call) throws StubServer.ApiError {
        JsonPrimitive me = new JsonPrimitive(me(call));
        JsonObject meeting = find(s, "voiceMeetings", "channelId", call.param("channelId"));
        synchronized (s) {
            meeting.getAsJsonArray("declined").add(me);
        }
        return meeting;
    }

    /** A live's answer: the live with its members' names. */
    private static JsonObject withMembers(StubServer s, JsonObject live) {
        JsonObject out = live.deepCopy();
        JsonArray members = new JsonArray();
        for (JsonElement id : live.getAsJsonArray("userIds")) {
            JsonObject m = new JsonObject();
            m.addProperty("id", id.getAsString());
            m.addProperty("name", name(s, id.getAsString()));
            members.add(m);
        }
        out.add("members", members);
        return out;
    }

    /**
     * Joins (or leaves) a video live one is a member of; leaving also takes one off video. The
     * answer tells whether the live's meeting room ("meetingRooms") has everyone muted.
     */
    private static JsonElement joinLive(StubServer s, StubServer.Call call, boolean in) throws StubServer.ApiError {
        JsonPrimitive me = new JsonPrimitive(me(call));
        JsonObject live = find(s, "videoLives", "roomId", call.param("roomId"));
        synchronized (s) {
            if (in && !live.getAsJsonArray("userIds").contains(me)) {
                throw new StubServer.ApiError(403, "Not a member of this live");
            }
            live.getAsJsonArray("inUserIds").remove(me);
            if (in) {
                live.getAsJsonArray("inUserIds").add(me);
            } else {
                live.getAsJsonArray("videoOn").remove(me);
            }
            JsonObject out = withMembers(s, live);
            for (JsonElement room : s.getData().getAsJsonArray("meetingRooms")) {
                if (room.getAsJsonObject().get("roomId").equals(live.get("roomId"))) {
                    out.add("allMuted", room.getAsJsonObject().get("allMuted"));
                }
            }
            return out;
        }
    }

    /** Puts the given members on video, up to four at once. */
    private static JsonElement inviteToVideo(StubServer s, StubServer.Call call) throws StubServer.ApiError {
        me(call);
        JsonObject live = find(s, "videoLives", "roomId", call.param("roomId"));
        synchronized (s) {
            JsonArray on = live.getAsJsonArray("videoOn");
            for (String id : call.param("userIds").split(",")) {
                JsonPrimitive p = new JsonPrimitive(id);
                if (!live.getAsJsonArray("userIds").contains(p)) {
                    throw new StubServer.ApiError(400, "Not a member of this live");
                }
                if (!on.contains(p)) {
                    if (on.size() >= 4) {
                        throw new StubServer.ApiError(400, "The video places are full");
                    }
                    on.add(p);
                }
            }
            return withMembers(s, live);
        }
    }

    /** The signed-in user turns down the live's invitation. */
    private static JsonElement declineLive(StubServer s, StubServer.Call call) throws StubServer.ApiError {
        JsonPrimitive me = new JsonPrimitive(me(call));
        JsonObject live = find(s, "videoLives", "invitationId", call.param("invitationId"));
        synchronized (s) {
            live.getAsJsonArray("declined").add(me);
        }
        return live;
    }

    /** The reservations that are not cancelled, each with whether one signed up and the server's time. */
    private static JsonElement reservations(StubServer s, StubServer.Call call) throws StubServer.ApiError {
        JsonPrimitive me = new JsonPrimitive(me(call));
        JsonArray list = new JsonArray();
        for (JsonElement e : s.getData().getAsJsonArray("liveReservations")) {
            JsonObject r = e.getAsJsonObject();
            if (r.get("status").getAsInt() != 1) {
                JsonObject wrap = new JsonObject();
                wrap.add("reservation", r);
                wrap.addProperty("signup", r.getAsJsonArray("signups").contains(me));
                wrap.addProperty("now", System.currentTimeMillis());
                list.add(wrap);
            }
        }
        JsonObject out = new JsonObject();
        out.add("list", list);
        return out;
    }

    /** Reserves a live: a title and a start in the future. */
    private static JsonElement reserve(StubServer s, StubServer.Call call) throws StubServer.ApiError {
        String me = me(call);
        String title = call.param("title");
        long start = Long.parseLong(call.param("startTime"));
        if (title == null || title.trim().isEmpty()) {
            throw new StubServer.ApiError(400, "No title");
        }
        if (start <= System.currentTimeMillis()) {
            throw new StubServer.ApiError(400, "The start has passed");
        }
        JsonObject r = new JsonObject();
        r.addProperty("reservationId", "r" + java.util.UUID.randomUUID());
        r.addProperty("creatorUid", me);
        r.addProperty("yzjRoomId", "vl" + java.util.UUID.randomUUID());
        r.addProperty("title", title);
        r.addProperty("description", call.param("description"));
        r.addProperty("startTime", start);
        r.addProperty("status", 0);
        r.add("signups", new JsonArray());
        synchronized (s) {
            s.getData().getAsJsonArray("liveReservations").add(r);
        }
        return r;
    }

    /** Signs the user up for a reservation that has not started or ended. */
    private static JsonElement signup(StubServer s, StubServer.Call call) throws StubServer.ApiError {
        JsonPrimitive me = new JsonPrimitive(me(call));
        JsonObject r = find(s, "liveReservations", "reservationId", call.param("reservationId"));
        synchronized (s) {
            if (r.get("status").getAsInt() != 0) {
                throw new StubServer.ApiError(400, "This live can no longer be signed up for");
            }
            if (!r.getAsJsonArray("signups").contains(me)) {
                r.getAsJsonArray("signups").add(me);
            }
        }
        return r;
    }

    /** A meeting room ("meetingRooms"); only its host may change it. */
    private static JsonObject room(StubServer s, StubServer.Call call, boolean asHost) throws StubServer.ApiError {
        String me = me(call);
        JsonObject room = find(s, "meetingRooms", "roomId", call.param("roomId"));
        if (asHost && !room.get("hostUid").getAsString().equals(me)) {
            throw new StubServer.ApiError(403, "Only the host can change the meeting");
        }
        return room;
    }

    private static JsonElement muteAll(StubServer s, StubServer.Call call) throws StubServer.ApiError {
        JsonObject room = room(s, call, true);
        synchronized (s) {
            room.addProperty("allMuted", Boolean.parseBoolean(call.param("mute")));
        }
        return new JsonObject();
    }

    private static JsonElement muteUser(StubServer s, StubServer.Call call) throws StubServer.ApiError {
        JsonObject room = room(s, call, true);
        JsonPrimitive user = new JsonPrimitive(call.param("userId"));
        synchronized (s) {
            JsonArray muted = room.getAsJsonArray("mutedUserIds");
            muted.remove(user);
            if (Boolean.parseBoolean(call.param("mute"))) {
                muted.add(user);
            }
        }
        return new JsonObject();
    }

    /** The muted members, with their names and pictures. */
    private static JsonElement mutedUsers(StubServer s, StubServer.Call call) throws StubServer.ApiError {
        return members(s, room(s, call, false), "mutedUserIds");
    }

    /** The members in the meeting now. */
    private static JsonElement attendees(StubServer s, StubServer.Call call) throws StubServer.ApiError {
        return members(s, room(s, call, false), "onlineUserIds");
    }

    /** The invited members not in the meeting now. */
    private static JsonElement absentees(StubServer s, StubServer.Call call) throws StubServer.ApiError {
        JsonObject room = room(s, call, false).deepCopy();
        JsonArray absent = room.getAsJsonArray("userIds").deepCopy();
        for (JsonElement id : room.getAsJsonArray("onlineUserIds")) {
            absent.remove(id);
        }
        room.add("absentUserIds", absent);
        return members(s, room, "absentUserIds");
    }

    private static JsonElement members(StubServer s, JsonObject room, String key) {
        JsonArray list = new JsonArray();
        synchronized (s) {
            for (JsonElement id : room.getAsJsonArray(key)) {
                JsonObject m = new JsonObject();
                m.addProperty("userId", id.getAsString());
                m.addProperty("personName", name(s, id.getAsString()));
                m.addProperty("personAvatar", "");
                list.add(m);
            }
        }
        JsonObject out = new JsonObject();
        out.add("list", list);
        return out;
    }

    /** The room's privacy settings; a change (host only) sets each setting given. */
    private static JsonElement privacy(StubServer s, StubServer.Call call, boolean change) throws StubServer.ApiError {
        JsonObject room = room(s, call, change);
        synchronized (s) {
            JsonObject privacy = room.getAsJsonObject("privacy");
            if (change) {
                if (call.param("isAllCanLook") != null) {
                    privacy.addProperty("isAllCanLook", Boolean.parseBoolean(call.param("isAllCanLook")));
                }
                for (String key : new String[]{"forward", "displayConnect"}) {
                    if (call.param(key) != null) {
                        privacy.addProperty(key, Integer.parseInt(call.param(key)));
                    }
                }
            }
            return privacy.deepCopy();
        }
    }
}
