/*
 * Keeps one shared dispatcher that turns an EventType and its data into a single guarded script
 * run on the given WebViewApi, while EventType also maps the page's event names back to constants.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.common;

import com.dornemex.xuntong.lightapp.runtime.sa.webview.WebViewApi;
import com.google.gson.Gson;

/** Tells the page of app events: it calls window.XuntongJSBridge.onEvent(name, data) if the page has it. */
public final class EventDispatcher {
    /**
     * Holds no state, so the one instance can serve any caller.
     */
    private static final EventDispatcher INSTANCE = new EventDispatcher();

    public enum EventType {
        NETWORK_AVAILABLE("networkAvailable"),
        NETWORK_DIS_AVAILABLE("networkUnavailable"),
        KEYBOARD_CHANGE("keyboardChange"),
        APPEAR("appear"),
        DISAPPEAR("disappear"),
        ANIMATION_READY("animationReady"),
        ANIMATION_START("animationStart"),
        BLE_CONNECTION_STATE_CHANGE("bleConnectionStateChange");

        public final String eventName;

        EventType(String eventName) {
            this.eventName = eventName;
        }

        /** The event of the page's name for it; IllegalArgumentException for an unknown name. */
        public static EventType convert(String eventName) {
            // A linear, case-sensitive match: "appear" gives APPEAR, while "Appear" or a null name
            // falls through to the exception.
            for (EventType type : values()) {
                if (type.eventName.equals(eventName)) {
                    return type;
                }
            }
            throw new IllegalArgumentException("unknown event: " + eventName);
        }
    }

    public static EventDispatcher getInstance() {
        return INSTANCE;
    }

    public void onEvent(WebViewApi webView, EventType type, Object data) {
        // Data is serialized by Gson and null becomes an empty object; for APPEAR with null data
        // the script ends in onEvent('appear', {}).
        String json = data == null ? "{}" : new Gson().toJson(data);
        webView.evaluateJavascript("window.XuntongJSBridge && window.XuntongJSBridge.onEvent && window.XuntongJSBridge.onEvent('"
                + type.eventName + "', " + json + ")", null);
    }
}
