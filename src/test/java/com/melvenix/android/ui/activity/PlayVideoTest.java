package com.melvenix.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.SurfaceView;
import android.widget.TextView;

import com.dornemex.eas.eclite.ui.utils.FileInfoUtils;
import com.melvenix.android.domain.KDFileInfo;
import com.melvenix.android.util.FileUtils;
import com.melvenix.client.R;
import com.melvenix.testing.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PlayVideoTest extends AppTest {

    private CompleteVideoActivity openServerVideo(String fileId) {
        KDFileInfo info = new KDFileInfo();
        info.fileId = fileId;
        info.fileExt = "mp4";
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        CompleteVideoActivity.a(chat, info, "0:15", "24", null);
        CompleteVideoActivity player = start(nextStarted(chat));
        player.surfaceCreated(((SurfaceView) player.findViewById(R.id.surface_play)).getHolder());
        return player;
    }

    @Test
    public void downloadsAServerVideoThenPlaysIt() {
        String path = new File(FileUtils.VIDEO_DIR, "f_video_1.mp4").getPath();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(15000, 0));
        CompleteVideoActivity player = openServerVideo("f_video_1");
        waitFor(() -> player.findViewById(R.id.iv_play_video).isShown());
        assertEquals(24, new File(path).length());
        assertEquals(android.view.View.GONE, player.findViewById(R.id.iv_preview_bitmap).getVisibility());
        assertEquals("0:15", ((TextView) player.findViewById(R.id.tv_video_record_time)).getText().toString());
        KDFileInfo again = new KDFileInfo();
        again.fileId = "f_video_1";
        assertEquals(path, FileInfoUtils.getLocalPath(again));
    }

    @Test
    public void aMissingServerFileSaysTheDownloadFailed() {
        CompleteVideoActivity player = openServerVideo("nope");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("The file could not be downloaded", ShadowToast.getTextOfLatestToast());
        assertTrue(player.findViewById(R.id.loading_circle_view).getVisibility() != android.view.View.VISIBLE);
    }
}
