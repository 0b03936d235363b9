/*
 * Runs the config and temp-db plugins and a download request the way the Flutter side would,
 * inside a Robolectric app. Both plugins attach to one BinaryMessenger through a shared binding.
 * Each call then goes through engine.send with a channel name and an argument list, and the tests
 * assert on the maps and values that come back. Detaching a plugin removes its handlers, and a
 * later send to its channel returns null. The download test takes its expected bytes from the test
 * server's data, so the file written into the cache must match them byte for byte.
 */
package com.galvonex.flutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dornemex.eas.eclite.model.CurrentUserHolder;
import com.galvonex.flutter.plugin.YzjConfigPlugin;
import com.galvonex.flutter.plugin.YzjTempDbPlugin;
import com.melvenix.testing.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;

/** The example of the plugins' use: an engine's messenger gets both plugins, then the Flutter side calls them. */
@RunWith(RobolectricTestRunner.class)
public class FlutterPluginsTest extends AppTest {
    @Test
    public void answersTheConfigAndTempDbCalls() {
        // Sign-in must come first, because the header info carries the signed-in user's token,
        // which is compared below.
        signIn();
        BinaryMessenger engine = new BinaryMessenger();
        FlutterPlugin.FlutterPluginBinding binding = new FlutterPlugin.FlutterPluginBinding(engine);
        YzjConfigPlugin config = new YzjConfigPlugin();
        YzjTempDbPlugin tempDb = new YzjTempDbPlugin();
        // Both plugins register on the same binding, so one messenger answers both the
        // "ConfigApi." calls and the "TempDbApi." calls.
        config.onAttachedToEngine(binding);
        tempDb.onAttachedToEngine(binding);

        Map<?, ?> header = (Map<?, ?>) engine.send("ConfigApi.getHeaderInfo", null);
        assertEquals(CurrentUserHolder.get().token, header.get("token"));
        assertEquals("10109", header.get("networkId"));
        assertEquals("android", header.get("mobileclienttype"));
        Map<?, ?> info = (Map<?, ?>) engine.send("ConfigApi.getConfigInfo", null);
        // The colour is compared as a long because the int literal has its top bit set, and the
        // cast sign-extends it to the same negative long value.
        assertEquals((long) 0xFF2F6FD8, info.get("mainColor"));
        // With no feature configs stored this is 0; theEditionComesFromTheFeatureConfigs shows it
        // becomes 1 once "isMixed" is set.
        assertEquals(0L, info.get("verType"));
        assertEquals(1.0, info.get("currentZoom"));
        // The arguments are a key and a default, so an unknown key returns the default "x".
        assertEquals("x", engine.send("ConfigApi.getStringConfig2", Arrays.asList("noSuchKey", "x")));
        // A database name with no files gives an empty list, not null.
        assertEquals(List.of(), engine.send("TempDbApi.fetchFiles", List.of("a.db")));

        config.onDetachedFromEngine(binding);
        // Once detached, the config channel has no handler and the send yields null.
        assertNull(engine.send("ConfigApi.getConfigInfo", null));
    }

    @Test
    public void downloadsAFileForTheFlutterSide() throws Exception {
        // The expected bytes are the second media file (index 1) in the server data,
        // base64-decoded.
        String content = server.getData().getAsJsonArray("media_files").get(1).getAsJsonObject().get("content").getAsString();
        byte[] bytes = java.util.Base64.getDecoder().decode(content);
        java.io.File target = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "flt/thumbs-up.gif");
        java.util.List<Integer> progress = new java.util.ArrayList<>();
        // This is a one-element array so the anonymous callback can hand the file out; captured
        // locals must be effectively final.
        java.io.File[] saved = new java.io.File[1];
        new com.galvonex.flutter.request.FltCommDownloadRequest(com.melvenix.android.util.UrlUtils.buildUrl("/docrest/file/download?fileId=f_gif_1"),
                true, target.getPath(), bytes.length, new com.galvonex.request.AbsDownloadFileRequest.Callback() {
            public void onProgress(int percent) {
                progress.add(percent);
            }

            public void onSuccess(java.io.File file) {
                saved[0] = file;
            }

            public void onFail(String message) {
            }
        }).download();
        // The asserts read saved[0] right after download() returns, so the callback has already
        // run by this point.
        org.junit.Assert.assertArrayEquals(bytes, java.nio.file.Files.readAllBytes(saved[0].toPath()));
        // Only the last progress report is checked, and it must be 100.
        assertEquals(100, (int) progress.get(progress.size() - 1));
    }

    @Test
    public void theEditionComesFromTheFeatureConfigs() {
        // commit() writes synchronously, so the flag is stored before the plugin attaches and
        // reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("feature_configs", Context.MODE_PRIVATE)
                .edit().putBoolean("isMixed", true).commit();
        BinaryMessenger engine = new BinaryMessenger();
        new YzjConfigPlugin().onAttachedToEngine(new FlutterPlugin.FlutterPluginBinding(engine));
        assertEquals(1L, ((Map<?, ?>) engine.send("ConfigApi.getConfigInfo", null)).get("verType"));
        // The stored true wins over the false default passed as the second argument.
        assertTrue((Boolean) engine.send("ConfigApi.getBooleanConfig", Arrays.asList("isMixed", false)));
    }
}
