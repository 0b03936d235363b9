package facedetect;

/** Hears the liveness check. */
public interface LiveCheckListener {
    /** A live face was seen. */
    void onLiveVerified();

    /** 4097: no face in view, 4098: the face does not move (a photo?), 4099: other. */
    void onLiveCheckFailed(int errCode);
}
