package com.melvenix.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.imageio.ImageIO;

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
        s.handle("/openaccess/image/recognize", ScanApi::recognize);
        s.handle("/openaccess/card/resolve", call -> resolve(s, call));
        s.handle("/openaccess/extfriend/addByCard", call -> addExtFriend(s, call));
        s.handle("/openaccess/face/compare", call -> compareFace(s, call));
    }

    /**
     * Compares a face picture with the signed-in user's stored face (data.json's faces, by user id,
     * a Base64 picture): both are shrunk to 16 x 16 greys and their average hashes compared. A score
     * of 0.85 or more passes.
     */
    private static JsonElement compareFace(StubServer s, StubServer.Call call) throws StubServer.ApiError {
        if (call.user == null) {
            throw new StubServer.ApiError(401, "Not signed in");
        }
        String userId = call.user.get("id").getAsString();
        JsonObject faces = s.getData().getAsJsonObject("faces");
        if (!faces.has(userId)) {
            throw new StubServer.ApiError(3001, "No face on record");
        }
        boolean[] stored = averageHash(faces.get(userId).getAsString());
        boolean[] seen = averageHash(call.param("imageBase64"));
        if (stored == null || seen == null) {
            throw new StubServer.ApiError(3002, "Not a picture");
        }
        int same = 0;
        for (int i = 0; i < stored.length; i++) {
            if (stored[i] == seen[i]) {
                same++;
            }
        }
        double score = same / (double) stored.length;
        JsonObject out = new JsonObject();
        out.addProperty("userId", userId);
        out.addProperty("score", score);
        out.addProperty("passed", score >= 0.85);
        return out;
    }

    private static boolean[] averageHash(String base64) {
        try {
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(base64)));
            if (image == null) {
                return null;
            }
            double[] grey = new double[256];
            int w = image.getWidth();
            int h = image.getHeight();
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    int rgb = image.getRGB(x, y);
                    grey[(y * 16 / h) * 16 + x * 16 / w] += ((rgb >> 16 & 0xff) + (rgb >> 8 & 0xff) + (rgb & 0xff)) / 3.0;
                }
            }
            double mean = 0;
            for (double g : grey) {
                mean += g;
            }
            mean /= grey.length;
            boolean[] bits = new boolean[256];
            for (int i = 0; i < bits.length; i++) {
                bits[i] = grey[i] > mean;
            }
            return bits;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Business-card recognition. No OCR here: the stand-in reads the card's printed QR code (a
     * MECARD: N, ORG, TITLE, TEL, EMAIL) off the picture.
     */
    private static JsonElement recognize(StubServer.Call call) throws StubServer.ApiError {
        String text;
        try {
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(call.param("imageBase64"))));
            int w = image.getWidth();
            int h = image.getHeight();
            int[] pixels = image.getRGB(0, 0, w, h, null, 0, w);
            text = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
        } catch (Exception e) {
            throw new StubServer.ApiError(2001, "No card found in the picture");
        }
        if (!text.startsWith("MECARD:")) {
            throw new StubServer.ApiError(2001, "No card found in the picture");
        }
        JsonObject card = new JsonObject();
        for (String field : text.substring(7).split(";")) {
            int i = field.indexOf(':');
            if (i <= 0) {
                continue;
            }
            String key = field.substring(0, i);
            String value = field.substring(i + 1);
            String name = "N".equals(key) ? "name" : "ORG".equals(key) ? "company" : "TITLE".equals(key) ? "title"
                    : "TEL".equals(key) ? "phone" : "EMAIL".equals(key) ? "email" : null;
            if (name != null) {
                card.addProperty(name, value);
            }
        }
        return card;
    }

    /** The colleague (data.json's org persons) with the card's name, or null. */
    private static JsonElement resolve(StubServer s, StubServer.Call call) {
        for (JsonElement e : s.getData().getAsJsonObject("org").getAsJsonArray("persons")) {
            JsonObject person = e.getAsJsonObject();
            if (person.get("name").getAsString().equals(call.param("name"))) {
                JsonObject out = new JsonObject();
                out.add("id", person.get("id"));
                out.add("name", person.get("name"));
                if (person.has("jobTitle")) {
                    out.add("jobTitle", person.get("jobTitle"));
                }
                return out;
            }
        }
        return JsonNull.INSTANCE;
    }

    /** Keeps a card's person as the user's external friend (data.json's cardFriends); answers its id. */
    private static JsonElement addExtFriend(StubServer s, StubServer.Call call) throws StubServer.ApiError {
        String name = call.param("name");
        if (name == null || name.isEmpty()) {
            throw new StubServer.ApiError(400, "The card has no name");
        }
        JsonArray friends = s.getData().getAsJsonArray("cardFriends");
        JsonObject friend = new JsonObject();
        friend.addProperty("id", "ext" + (friends.size() + 1));
        friend.addProperty("owner", call.param("userId"));
        for (String key : new String[]{"name", "company", "title", "phone", "email"}) {
            if (call.param(key) != null) {
                friend.addProperty(key, call.param(key));
            }
        }
        friends.add(friend);
        return friend.get("id");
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
