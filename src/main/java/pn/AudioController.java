/*
 * Holds at most one MediaPlayer and the id of the message it plays, and tells the list UI when
 * that message stops. PlayListener ties a controller to one activity. Once registered, it stops
 * playback when that activity is destroyed and then removes its own lifecycle callback.
 */
package pn;

import android.app.Activity;
import android.media.MediaPlayer;

/** Plays one voice message at a time for a list, and stops it when asked. */
public class AudioController {
    /** The list that shows which message plays. */
    public interface ListUI {
        void onPlayStateChanged(String msgId, boolean playing);
    }

    private ListUI listUI;
    private MediaPlayer player;
    private String playingMsgId;

    public void setListUI(ListUI listUI) {
        this.listUI = listUI;
    }

    /**
     * Does nothing when no player is held. Otherwise it releases the player, reports the old id as
     * not playing, and only then clears the id, so the listener still receives the id.
     */
    public void stop() {
        if (player != null) {
            player.release();
            player = null;
            if (listUI != null) {
                listUI.onPlayStateChanged(playingMsgId, false);
            }
            playingMsgId = null;
        }
    }

    /** Stops the playing message when its screen goes away. */
    public static class PlayListener {
        private final Activity activity;
        private final AudioController controller;

        public PlayListener(Activity activity, AudioController controller) {
            this.activity = activity;
            this.controller = controller;
        }

        public void stop() {
            controller.stop();
        }

        public void register() {
            // The callback is registered on the Application, so it hears every activity. Only the
            // destruction of the held activity acts, and unregistering from inside stops the
            // callback from keeping that activity and controller referenced afterwards.
            activity.getApplication().registerActivityLifecycleCallbacks(new android.app.Application.ActivityLifecycleCallbacks() {
                public void onActivityCreated(Activity a, android.os.Bundle b) {
                }

                public void onActivityStarted(Activity a) {
                }

                public void onActivityResumed(Activity a) {
                }

                public void onActivityPaused(Activity a) {
                }

                public void onActivityStopped(Activity a) {
                }

                public void onActivitySaveInstanceState(Activity a, android.os.Bundle b) {
                }

                public void onActivityDestroyed(Activity a) {
                    if (a == activity) {
                        controller.stop();
                        a.getApplication().unregisterActivityLifecycleCallbacks(this);
                    }
                }
            });
        }
    }
}
