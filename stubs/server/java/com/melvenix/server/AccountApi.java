/*
 * Serves password, enterprise, device, account-deletion and SMS-code calls against in-memory JSON
 * data, changing that data or throwing an ApiError with a numeric code.
 */
package com.melvenix.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.UUID;

import javax.imageio.ImageIO;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** The account endpoints: password, enterprises, devices, account deletion and SMS codes. */
final class AccountApi {
    private static final SecureRandom RANDOM = new SecureRandom();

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
        registerSms(s);
        s.handle("/openaccess/enterprise/checkName", call -> {
            for (JsonElement e : s.getData().getAsJsonArray("enterprises")) {
                if (e.getAsJsonObject().get("name").getAsString().equals(call.param("name"))) {
                    return new com.google.gson.JsonPrimitive(true);
                }
            }
            return new com.google.gson.JsonPrimitive(false);
        });
        s.handle("/openaccess/enterprise/experience", call -> {
            signedIn(call);
            for (JsonElement e : s.getData().getAsJsonArray("enterprises")) {
                if (e.getAsJsonObject().has("experience")) {
                    JsonObject out = new JsonObject();
                    out.add("eid", e.getAsJsonObject().get("eid"));
                    return out;
                }
            }
            throw new StubServer.ApiError(1401, "No trial team");
        });
        s.handle("/openaccess/enterprise/join", call -> {
            String id = signedIn(call).get("id").getAsString();
            for (JsonElement e : s.getData().getAsJsonArray("enterprises")) {
                JsonObject ent = e.getAsJsonObject();
                if (ent.get("eid").getAsString().equals(call.param("eid"))) {
                    if (!ent.has("members")) {
                        ent.add("members", new JsonArray());
                    }
                    ent.getAsJsonArray("members").add(id);
                    return JsonNull.INSTANCE;
                }
            }
            throw new StubServer.ApiError(1402, "No such team");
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

    /** The picture code, the SMS codes it "sent" (kept under "sms" in the data) and what they verify. */
    static void registerSms(StubServer s) {
        JsonObject sms = new JsonObject();
        sms.add("pictureCodes", new JsonObject());
        sms.add("codes", new JsonObject());
        sms.add("flags", new JsonObject());
        s.getData().add("sms", sms);
        s.handle("/openaccess/sms/pictureCode", call -> {
            String st = UUID.randomUUID().toString();
            String code = String.format("%04d", RANDOM.nextInt(10000));
            sms.getAsJsonObject("pictureCodes").addProperty(st, code);
            JsonObject out = new JsonObject();
            out.addProperty("st", st);
            out.addProperty("image", Base64.getEncoder().encodeToString(picture(code)));
            return out;
        });
        s.handle("/openaccess/sms/sendCode", call -> {
            JsonElement expected = sms.getAsJsonObject("pictureCodes").remove(String.valueOf(call.param("st")));
            if (expected == null || !expected.getAsString().equals(call.param("pictureCode"))) {
                throw new StubServer.ApiError(1201, "Wrong picture code");
            }
            String phone = boundPhone(call);
            String flag = UUID.randomUUID().toString();
            sms.getAsJsonObject("flags").addProperty(flag, phone);
            sms.getAsJsonObject("codes").addProperty(phone, String.format("%06d", RANDOM.nextInt(1000000)));
            JsonObject out = new JsonObject();
            out.addProperty("flag", flag);
            return out;
        });
        s.handle("/openaccess/sms/resendCode", call -> {
            String phone = boundPhone(call);
            JsonElement flagPhone = sms.getAsJsonObject("flags").get(String.valueOf(call.param("flag")));
            if (flagPhone == null || !flagPhone.getAsString().equals(phone)) {
                throw new StubServer.ApiError(1203, "Verify the picture code again");
            }
            sms.getAsJsonObject("codes").addProperty(phone, String.format("%06d", RANDOM.nextInt(1000000)));
            return JsonNull.INSTANCE;
        });
        s.handle("/openaccess/account/checkDeletable", call -> {
            if (signedIn(call).has("isAdmin") && signedIn(call).get("isAdmin").getAsInt() == 1) {
                throw new StubServer.ApiError(1602003, "An administrator's account can't be deleted");
            }
            return JsonNull.INSTANCE;
        });
        s.handle("/openaccess/account/verifyDeleteAccount", call -> {
            checkSmsCode(sms, call);
            s.getData().getAsJsonArray("users").remove(call.user);
            return JsonNull.INSTANCE;
        });
        s.handle("/openaccess/account/verifyDissolveTeam", call -> {
            checkSmsCode(sms, call);
            if (!s.getData().has("dissolvedTeams")) {
                s.getData().add("dissolvedTeams", new JsonArray());
            }
            s.getData().getAsJsonArray("dissolvedTeams").add(call.param("networkId"));
            return JsonNull.INSTANCE;
        });
    }

    /** The signed-in user's mobile number (the account), which must be the one the call names. */
    static String boundPhone(StubServer.Call call) throws StubServer.ApiError {
        String phone = signedIn(call).get("account").getAsString();
        if (!phone.equals(call.param("phone"))) {
            throw new StubServer.ApiError(1202, "Not the bound mobile number");
        }
        return phone;
    }

    static void checkSmsCode(JsonObject sms, StubServer.Call call) throws StubServer.ApiError {
        JsonElement code = sms.getAsJsonObject("codes").get(boundPhone(call));
        if (code == null || !code.getAsString().equals(call.param("code"))) {
            throw new StubServer.ApiError(1301, "Wrong SMS code");
        }
        sms.getAsJsonObject("codes").remove(call.param("phone"));
    }

    /** The digits drawn as seven-segment figures in a PNG. */
    static byte[] picture(String code) {
        int[] segments = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};
        int[][] rects = {{2, 0, 10, 2}, {12, 2, 2, 10}, {12, 14, 2, 10}, {2, 24, 10, 2}, {0, 14, 2, 10}, {0, 2, 2, 10}, {2, 12, 10, 2}};
        BufferedImage img = new BufferedImage(20 * code.length() + 8, 34, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        g.setColor(Color.DARK_GRAY);
        for (int i = 0; i < code.length(); i++) {
            int bits = segments[code.charAt(i) - '0'];
            for (int k = 0; k < 7; k++) {
                if ((bits >> k & 1) != 0) {
                    g.fillRect(6 + 20 * i + rects[k][0], 4 + rects[k][1], rects[k][2], rects[k][3]);
                }
            }
        }
        g.dispose();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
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
