package com.galvonex.vvoip.audio.session;

/**
 * Stands in for the voice meeting session of the voice call SDK (not served): the meeting this
 * phone is in, its channel and its host. The SDK enters and leaves it.
 */
public final class VoiceSessionManager {
    private static final VoiceSessionManager INSTANCE = new VoiceSessionManager();
    private String channelId;
    private String hostId;

    public static VoiceSessionManager getInstance() {
        return INSTANCE;
    }

    /** Entered a meeting (null, null when it left). */
    public void enter(String channelId, String hostId) {
        this.channelId = channelId;
        this.hostId = hostId;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getHostId() {
        return hostId;
    }
}
