package com.melvenix.server;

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
