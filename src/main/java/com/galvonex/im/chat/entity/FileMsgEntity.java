package com.galvonex.im.chat.entity;

import com.dornemex.eas.eclite.model.RecMessageItem;

import org.json.JSONException;
import org.json.JSONObject;

/** A file message's file: its server file id and, for an emotion, its emoji type (from the message's parameters). */
public class FileMsgEntity extends RecMessageItem {
    public String fileId;
    public String emojiType;
    public String fileName;

    public FileMsgEntity() {
    }

    public FileMsgEntity(RecMessageItem item) {
        try {
            JSONObject param = new JSONObject(item.paramJson == null ? "{}" : item.paramJson);
            fileId = param.optString("file_id", null);
            emojiType = param.optString("emojiType", null);
        } catch (JSONException e) {
            // no parameters: no file
        }
    }
}
