/*
 * Connects the audio controller to the pinned list. When playback of a message starts or stops,
 * every row with that message id is redrawn through the adapter, whatever the new state, so the
 * adapter's binding decides what shows. stop passes on to the play listener when one is set. The
 * pins list is held, not copied, so indices follow the caller's list.
 */
package eo;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import ep.PinModel;
import pn.AudioController;

/** The pinned list as the audio controller's list: redraws the row of the message that starts or stops. */
public class AudioMsgListUIImpl implements AudioController.ListUI {
    private final List<PinModel> pins;
    private final RecyclerView.Adapter<?> adapter;
    private AudioController.PlayListener playListener;

    public AudioMsgListUIImpl(Activity activity, String groupId, List<PinModel> pins, RecyclerView recyclerView, RecyclerView.Adapter<?> adapter) {
        this.pins = pins;
        this.adapter = adapter;
    }

    public void setPlayListener(AudioController.PlayListener playListener) {
        this.playListener = playListener;
    }

    @Override
    public void onPlayStateChanged(String msgId, boolean playing) {
        for (int i = 0; i < pins.size(); i++) {
            if (pins.get(i).bizMsgInfo.msgId.equals(msgId)) {
                adapter.notifyItemChanged(i);
            }
        }
    }

    public void stop() {
        if (playListener != null) {
            playListener.stop();
        }
    }
}
