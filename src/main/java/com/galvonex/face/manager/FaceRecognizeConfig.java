package com.galvonex.face.manager;

import java.io.Serializable;
import java.util.HashMap;

/** How a caller wants the face check (EXTRA_FACE_RECOGNIZE_CONFIG). */
public class FaceRecognizeConfig implements Serializable {
    /** Milliseconds until the check gives up; 0 or less: no limit. */
    public long verifyTimeout;
    /** Compare with the new cloud attendance's face data. */
    public boolean isNewCloudATT;
    /** Handed back in the result as they came. */
    public HashMap<String, String> inParams;
}
