package com.melvenix.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** The account endpoints: password, enterprises, devices, account deletion and SMS codes. */
final class AccountApi {
    private AccountApi() {
    }

    static void register(StubServer s) {
        s.handle("/openaccess/user/changePassword", call -> {
            JsonObject user = signedIn(call);
            String account = call.param("user");
            if (!user.get("account").getAsString().equals(account)) {
                throw new StubServer.ApiError(1002, "Wrong account");
            }
            if (!user.get("password").getAsString().equals(decrypt(account, call.param("oldPassword")))) {
                throw new StubServer.ApiError(1003, "The old password is wrong");
            }
            user.addProperty("password", decrypt(account, call.param("newPassword")));
            return JsonNull.INSTANCE;
        });
        s.handle("/gateway/openorg/AccountSecurity/listUserDevices", call -> devices(s, call));
        s.handle("/gateway/openorg/AccountSecurity/deleteUserDevice", call -> {
            devices(s, call).remove(device(s, call));
            return JsonNull.INSTANCE;
        });
        s.handle("/gateway/openorg/AccountSecurity/logoutUserDevice", call -> {
            device(s, call).addProperty("isOnline", false);
            return JsonNull.INSTANCE;
        });
    }

    /** The signed-in user's devices. */
    static JsonArray devices(StubServer s, StubServer.Call call) throws StubServer.ApiError {
        JsonObject all = s.getData().getAsJsonObject("userDevices");
        String id = signedIn(call).get("id").getAsString();
        if (!all.has(id)) {
            all.add(id, new JsonArray());
        }
        return all.getAsJsonArray(id);
    }

    /** The signed-in user's device that the call names; the current device can't be changed. */
    static JsonObject device(StubServer s, StubServer.Call call) throws StubServer.ApiError {
        for (JsonElement e : devices(s, call)) {
            JsonObject d = e.getAsJsonObject();
            if (d.get("deviceId").getAsString().equals(call.param("deviceId"))) {
                if (d.get("isThis").getAsBoolean()) {
                    throw new StubServer.ApiError(1102, "This is the current device");
                }
                return d;
            }
        }
        throw new StubServer.ApiError(1101, "No such device");
    }

    static JsonObject signedIn(StubServer.Call call) throws StubServer.ApiError {
        if (call.user == null) {
            throw new StubServer.ApiError(401, "Not signed in");
        }
        return call.user;
    }

    /** Undoes the app's PasswordEncryptor: AES keyed by the account name's SHA-256. */
    static String decrypt(String account, String text) throws StubServer.ApiError {
        try {
            byte[] key = MessageDigest.getInstance("SHA-256").digest(account.getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, 0, 16, "AES"));
            return new String(cipher.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new StubServer.ApiError(1004, "Bad password text");
        }
    }
}
