package com.galvonex.delegate;

import org.json.JSONObject;

/** Handles the server's commands of its kind: true when it took the command. */
public interface IExtCmdDelegate {
    boolean parseExtCmd(String cmd, long updateTime, JSONObject jsonObject);
}
