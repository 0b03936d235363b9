package com.melvenix.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * The scan endpoints. Web sign-in by QR code (`webLogins` in data.json: a page waiting with its
 * qrid): the app confirms it for the signed-in user, either with the vendor's signed user name
 * (userName + token = md5(userName + "xt" + salt)) or with its session token and the account
 * number encrypted with the shared key. The page is then signed in as that user.
 */
final class ScanApi {
    /** The placeholders the app holds (ScanActivity). */
    private static final String SALT = "SALT_PLACEHOLDER";
    private static final String KEY = "CHANGEME";

    private ScanApi() {
    }

    static void register(StubServer s) {
        s.handle("/qrcode/confirm", call -> confirm(s, call));
    }

    private static JsonElement confirm(StubServer s, StubServer.Call call) throws StubServer.ApiError {
        JsonObject page = null;
        for (JsonElement e : s.getData().getAsJsonArray("webLogins")) {
            if (e.getAsJsonObject().get("qrid").getAsString().equals(call.param("qrid"))) {
                page = e.getAsJsonObject();
            }
        }
        if (page == null || !"waiting".equals(page.get("status").getAsString())) {
            throw new StubServer.ApiError(404, "This code has expired");
        }
        String userId;
        if ("xt".equals(call.param("client"))) {
            userId = call.param("userName");
            if (userId == null || !md5(userId + "xt" + SALT).equals(call.param("token")) || user(s, userId) == null) {
                throw new StubServer.ApiError(401, "Not signed");
            }
        } else {
            if (call.user == null || !call.user.get("id").getAsString().equals(decrypt(call.param("3gNo")))) {
                throw new StubServer.ApiError(401, "Not signed in");
            }
            userId = call.user.get("id").getAsString();
        }
        page.addProperty("status", "confirmed");
        page.addProperty("userId", userId);
        return new JsonPrimitive(1);
    }

    private static JsonObject user(StubServer s, String id) {
        for (JsonElement e : s.getData().getAsJsonArray("users")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String decrypt(String text) {
        try {
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES")
                    .generateSecret(new DESKeySpec(KEY.getBytes(StandardCharsets.UTF_8))));
            return new String(cipher.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
