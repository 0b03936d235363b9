package com.galvonex.vvoip.video.session;

/**
 * Stands in for the video live SDK's room (Tencent's live engine, not served): the room this phone
 * is in, and whether its camera and microphone are paused.
 */
public final class LiveEngine {
    private static final LiveEngine INSTANCE = new LiveEngine();
    private String roomId;
    private boolean paused;

    public static LiveEngine getInstance() {
        return INSTANCE;
    }

    public void enterRoom(String roomId) {
        this.roomId = roomId;
        paused = false;
    }

    public void exitRoom() {
        roomId = null;
        paused = false;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public String getRoomId() {
        return roomId;
    }

    public boolean isPaused() {
        return paused;
    }
}
