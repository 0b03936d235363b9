/*
 * Plays one voice message at a time with a MediaPlayer fed from the message's download URL,
 * telling an optional listener when playback starts and when it completes. A new play first
 * releases the current player, and a non-null player is what counts as playing. ProximityHelper
 * separately switches the audio mode between communication and normal.
 */
package msghandler;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.im.chat.entity.voice.VoiceMsgEntity;
import com.galvonex.utils.helper.YzjRemoteUrlAssembler;

import java.io.IOException;

/** Plays voice messages, one at a time, and tells its listener when one starts and how far it got. */
public class VoicePlayController {
    public interface Listener {
        void onVoicePlayStart();

        void onVoiceProgress(int status, long positionTime, long durationTime, String msgId);
    }

    /**
     * May be null; every callback checks it first.
     */
    private Listener listener;
    private MediaPlayer player;
    /**
     * Set on each play and read by the completion callback; stop leaves it as it was.
     */
    private String playingId;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void play(VoiceMsgEntity msg) {
        stop();
        player = new MediaPlayer();
        playingId = msg.msgId;
        try {
            player.setDataSource(YzjRemoteUrlAssembler.assemble(msg.fileId, YzjRemoteUrlAssembler.DownloadType.ORIGINAL, "xuntong"));
            player.setOnCompletionListener(mp -> {
                // Position and duration are both the full length here, e.g. 4200 and 4200 ms for a
                // 4.2 s clip.
                if (listener != null) listener.onVoiceProgress(0, mp.getDuration(), mp.getDuration(), playingId);
                stop();
            });
            player.setOnPreparedListener(mp -> {
                mp.start();
                if (listener != null) listener.onVoicePlayStart();
            });
            // Preparation runs in the background; playback and onVoicePlayStart happen only once
            // the prepared listener fires.
            player.prepareAsync();
        } catch (IOException e) {
            // A data-source failure just releases the player; the listener hears nothing.
            stop();
        }
    }

    public boolean isPlaying() {
        // True from the moment play creates the player, including while it is still preparing.
        return player != null;
    }

    public void stop() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    public void release() {
        stop();
        listener = null;
    }

    /** Plays through the earpiece while playing, back to the speaker when stopped. */
    public static class ProximityHelper {
        private final AudioManager audioManager;

        public ProximityHelper(Activity activity, VoicePlayController controller) {
            audioManager = (AudioManager) activity.getSystemService(Activity.AUDIO_SERVICE);
        }

        public void init() {
            audioManager.setMode(AudioManager.MODE_NORMAL);
        }

        public void start() {
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            audioManager.setSpeakerphoneOn(false);
        }

        public void stop() {
            audioManager.setMode(AudioManager.MODE_NORMAL);
        }
    }
}
