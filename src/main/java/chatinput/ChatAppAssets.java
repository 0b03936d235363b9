package chatinput;

import com.galvonex.room.chatapp.ChatAppBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melvenix.android.config.MelvenixApplication;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** The app panel's bundled app lists (assets defaultApp.json, defaultPublicApp.json). */
public final class ChatAppAssets {
    private ChatAppAssets() {
    }

    public static String readAsset(String name) {
        try (InputStream in = MelvenixApplication.getContext().getAssets().open(name)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("asset " + name, e);
        }
    }

    /** The apps of a bundled list (a public account's list or the chats' one: each app says where it applies). */
    public static List<ChatAppBean> parseApps(String json, boolean publicAccount) {
        List<ChatAppBean> apps = new Gson().fromJson(json, new TypeToken<List<ChatAppBean>>() {
        }.getType());
        return apps == null ? new ArrayList<>() : apps;
    }
}
