package com.melvenix.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/**
 * Attendance and check-in: signs (kept in "attendSigns" with their place and time), location
 * reports, class settings, the intelligent-sign switch, device binding, the check-in group check
 * ("attendGroups") and amending a sign.
 */
class AttendApi {
    private final StubServer server;

    private AttendApi(StubServer server) {
        this.server = server;
    }

    static void register(StubServer s) {
        AttendApi api = new AttendApi(s);
        s.handle("/smartatt-sign/sign/signIn", c -> api.sign(c, false));
        s.handle("/smartatt-sign/sign/signNoType", c -> api.sign(c, true));
        s.handle("/smartatt-sign/assist/report", api::report);
        s.handle("/smartatt-sign/config/setClass", api::setClass);
        for (JsonElement u : s.getData().getAsJsonArray("users")) {
            String net = "/snsapi/" + u.getAsJsonObject().get("eid").getAsString() + "/attendance/";
            s.handle(net + "checkHasAttSetGroup.json", api::checkGroup);
            s.handle(net + "update_sign.json", api::updateSign);
            s.handle(net + "sign.json", api::managerSign);
            s.handle(net + "queryIntelligentSign.json", api::queryIntelligent);
            s.handle(net + "setIntelligentSign.json", api::setIntelligent);
            s.handle(net + "bindDevice.json", api::bindDevice);
            s.handle(net + "getNetworkSet.json", api::networkSet);
        }
    }

    private JsonObject data() {
        return server.getData();
    }

    private JsonArray list(String key) {
        if (!data().has(key)) {
            data().add(key, new JsonArray());
        }
        return data().getAsJsonArray(key);
    }

    private JsonObject map(String key) {
        if (!data().has(key)) {
            data().add(key, new JsonObject());
        }
        return data().getAsJsonObject(key);
    }

    private static String me(StubServer.Call c) throws StubServer.ApiError {
        if (c.user == null) {
            throw new StubServer.ApiError(401, "Not signed in");
        }
        return c.user.get("id").getAsString();
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    /** The smartSign header must be the SHA-256 of the sorted name=value form parameters. */
    private static void checkSignature(StubServer.Call c) throws StubServer.ApiError {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(c.params).entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(sb.toString().getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            if (!hex.toString().equals(c.header("smartSign"))) {
                throw new StubServer.ApiError(403, "Bad signature");
            }
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private JsonElement sign(StubServer.Call c, boolean noType) throws StubServer.ApiError {
        String me = me(c);
        checkSignature(c);
        if (empty(c.param("lat")) && empty(c.param("bssid"))) {
            throw new StubServer.ApiError(1201, "No location or Wi-Fi to sign with");
        }
        JsonArray signs = list("attendSigns");
        JsonObject s = new JsonObject();
        s.addProperty("id", "s" + (signs.size() + 1));
        s.addProperty("userId", me);
        s.addProperty("time", System.currentTimeMillis());
        s.addProperty("lat", empty(c.param("lat")) ? 0 : Double.parseDouble(c.param("lat")));
        s.addProperty("lng", empty(c.param("lng")) ? 0 : Double.parseDouble(c.param("lng")));
        for (String k : new String[]{"groupId", "bssid", "ssid", "remarks", "positionName", "positionDetail", "excepReason"}) {
            if (!empty(c.param(k))) {
                s.addProperty(k, c.param(k));
            }
        }
        s.addProperty("status", empty(c.param("status")) ? "normal" : c.param("status"));
        s.addProperty("noType", noType);
        signs.add(s);
        return s;
    }

    private JsonElement report(StubServer.Call c) throws StubServer.ApiError {
        String me = me(c);
        checkSignature(c);
        JsonObject r = new JsonObject();
        r.addProperty("userId", me);
        r.addProperty("time", System.currentTimeMillis());
        for (String k : new String[]{"latitude", "longitude", "bssid", "ssid", "rawOffset"}) {
            if (c.param(k) != null) {
                r.addProperty(k, c.param(k));
            }
        }
        list("attendReports").add(r);
        return r;
    }

    private JsonElement setClass(StubServer.Call c) throws StubServer.ApiError {
        me(c);
        String groupId = c.param("groupId");
        if (group(groupId) == null) {
            throw new StubServer.ApiError(1202, "No such attendance group");
        }
        map("attendClasses").addProperty(groupId + "/" + c.param("date"), c.param("classId"));
        return JsonNull.INSTANCE;
    }

    private JsonObject group(String id) {
        for (JsonElement e : list("attendGroups")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Which of the given departments and users already belong to another attendance group. */
    private JsonElement checkGroup(StubServer.Call c) throws StubServer.ApiError {
        me(c);
        String except = c.param("attSetGroupId");
        JsonObject out = new JsonObject();
        for (String key : new String[]{"deptIds", "userIds"}) {
            JsonArray taken = new JsonArray();
            if (!empty(c.param(key))) {
                for (String id : c.param(key).split(",")) {
                    for (JsonElement e : list("attendGroups")) {
                        JsonObject g = e.getAsJsonObject();
                        if (!g.get("id").getAsString().equals(except) && g.getAsJsonArray(key).contains(new JsonPrimitive(id))) {
                            taken.add(id);
                            break;
                        }
                    }
                }
            }
            out.add(key, taken);
        }
        return out;
    }

    private void amend(JsonObject s, StubServer.Call c) {
        String[][] names = {{"latitude", "lat"}, {"longitude", "lng"}, {"featurename", "positionName"},
                {"featurenamedetail", "positionDetail"}, {"remark", "remarks"}, {"clockInType", "clockInType"},
                {"clockInTime", "clockInTime"}, {"photoId", "photoId"}, {"managerId", "managerId"}, {"incompany", "incompany"}};
        for (String[] n : names) {
            if (c.param(n[0]) != null) {
                s.addProperty(n[1], c.param(n[0]));
            }
        }
    }

    private JsonElement updateSign(StubServer.Call c) throws StubServer.ApiError {
        String me = me(c);
        for (JsonElement e : list("attendSigns")) {
            JsonObject s = e.getAsJsonObject();
            if (s.get("id").getAsString().equals(c.param("id")) && s.get("userId").getAsString().equals(me)) {
                amend(s, c);
                return s;
            }
        }
        throw new StubServer.ApiError(1203, "No such sign");
    }

    private JsonElement managerSign(StubServer.Call c) throws StubServer.ApiError {
        JsonArray signs = list("attendSigns");
        JsonObject s = new JsonObject();
        s.addProperty("id", "s" + (signs.size() + 1));
        s.addProperty("userId", me(c));
        s.addProperty("time", System.currentTimeMillis());
        amend(s, c);
        signs.add(s);
        return s;
    }

    /** status 0: on; 2: off. */
    private JsonElement queryIntelligent(StubServer.Call c) throws StubServer.ApiError {
        JsonObject state = map("attendIntelligent");
        String me = me(c);
        JsonObject out = new JsonObject();
        out.addProperty("status", state.has(me) ? state.get(me).getAsInt() : 2);
        out.addProperty("msg", "");
        return out;
    }

    private JsonElement setIntelligent(StubServer.Call c) throws StubServer.ApiError {
        boolean open = Boolean.parseBoolean(c.param("open"));
        map("attendIntelligent").addProperty(me(c), open ? 0 : 2);
        JsonObject out = queryIntelligent(c).getAsJsonObject();
        out.addProperty("msg", open ? "Intelligent sign is on" : "Intelligent sign is off");
        return out;
    }

    /** A device binds to one user; true when it is now this user's. */
    private JsonElement bindDevice(StubServer.Call c) throws StubServer.ApiError {
        String me = me(c);
        String device = c.param("deviceId");
        if (empty(device)) {
            throw new StubServer.ApiError(1204, "No device");
        }
        JsonObject devices = map("attendDevices");
        for (Map.Entry<String, JsonElement> e : devices.entrySet()) {
            if (e.getValue().getAsString().equals(device) && !e.getKey().equals(me)) {
                return new JsonPrimitive(false);
            }
        }
        devices.addProperty(me, device);
        return new JsonPrimitive(true);
    }

    /** The company's check-in settings ("attendConfig"). */
    private JsonElement networkSet(StubServer.Call c) throws StubServer.ApiError {
        me(c);
        return map("attendConfig");
    }
}
