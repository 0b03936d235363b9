/*
 * Holds an interactive card message's card id, card JSON, JSON update time and refetch flag as
 * plain get/set fields on top of the base message item.
 */
package com.galvonex.im.chat.entity;

import com.dornemex.eas.eclite.model.RecMessageItem;

/** An interactive card: its id, JSON, when that changed, and whether it must be fetched again (1). */
public class InteractiveCardMsgEntity extends RecMessageItem {
    private String cardId;
    private String cardJson;
    private long cardJsonUpdateTime;
    /**
     * Stored exactly as given; this class does not check it against 0 or 1.
     */
    private int needUpdate;

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public String getCardJson() {
        return cardJson;
    }

    public void setCardJson(String cardJson) {
        this.cardJson = cardJson;
    }

    public long getCardJsonUpdateTime() {
        return cardJsonUpdateTime;
    }

    public void setCardJsonUpdateTime(long cardJsonUpdateTime) {
        this.cardJsonUpdateTime = cardJsonUpdateTime;
    }

    public void setNeedUpdate(int needUpdate) {
        this.needUpdate = needUpdate;
    }
}
