package com.galvonex.face.data.wrapper;

import com.galvonex.face.data.FaceCompareData;

import java.io.Serializable;
import java.util.HashMap;

/** The outcome of a face check that goes back to its caller (EXTRA_FACE_RECOGNIZE_RESULT). */
public class FaceCompareWrapper implements Serializable {
    /** The comparison request succeeded. */
    public boolean compareSuccess;
    /** The face is the user's. */
    public boolean isAuthPassed;
    public int statusCode;
    public String message;
    public String rawJson;
    public FaceCompareData data;
    /** The caller's own parameters, handed back as they came. */
    public HashMap<String, String> inParams;

    public static FaceCompareWrapper wrap(boolean success, int statusCode, String message, String rawJson,
                                          FaceCompareData data, HashMap<String, String> inParams) {
        FaceCompareWrapper wrapper = new FaceCompareWrapper();
        wrapper.compareSuccess = success;
        wrapper.isAuthPassed = success && data != null && data.passed;
        wrapper.statusCode = statusCode;
        wrapper.message = message;
        wrapper.rawJson = rawJson;
        wrapper.data = data;
        wrapper.inParams = inParams;
        return wrapper;
    }
}
