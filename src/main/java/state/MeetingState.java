package state;

/** The meeting this phone is in: its room and whether everyone is muted. */
public class MeetingState {
    private static final MeetingState INSTANCE = new MeetingState();
    private String roomId;
    private boolean allMuted;

    public static MeetingState getInstance() {
        return INSTANCE;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public boolean isAllMuted() {
        return allMuted;
    }

    public void setAllMuted(boolean allMuted) {
        this.allMuted = allMuted;
    }
}
