/*
 * Looks up card messages in the pinned list by message id, with a linear scan that takes the first
 * matching pin. findCardMessage wraps that pin's content in a new CardInfo, or returns null when
 * no pin matches. onCardUpdated writes the new content into the pinned message itself and redraws
 * its row; an unknown id or null data changes nothing. onCardAction only logs.
 */
package eo;

import android.util.Log;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import ep.PinModel;
import ln.CardInfo;

/** The interactive card messages of the pinned list: finds a card, and redraws it when it changes. */
public class InteractiveCardImpl {
    private final List<PinModel> pins;
    private final RecyclerView.Adapter<?> adapter;

    public InteractiveCardImpl(List<PinModel> pins, RecyclerView.Adapter<?> adapter) {
        this.pins = pins;
        this.adapter = adapter;
    }

    private int indexOf(String msgId) {
        for (int i = 0; i < pins.size(); i++) {
            if (pins.get(i).bizMsgInfo.msgId.equals(msgId)) {
                return i;
            }
        }
        return -1;
    }

    public CardInfo findCardMessage(String msgId) {
        int i = indexOf(msgId);
        return i < 0 ? null : new CardInfo(msgId, pins.get(i).bizMsgInfo.content);
    }

    public void onCardAction(String actionValue, int height, int cardKey, Object cardEntName, String msgId) {
        Log.i("InteractiveCard", "card action " + actionValue + " on " + msgId);
    }

    public void onCardUpdated(String msgId, CardInfo data) {
        int i = indexOf(msgId);
        if (i >= 0 && data != null) {
            pins.get(i).bizMsgInfo.content = data.content;
            adapter.notifyItemChanged(i);
        }
    }
}
