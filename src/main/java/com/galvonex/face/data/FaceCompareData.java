package com.galvonex.face.data;

import java.io.Serializable;

/** The server's comparison of a face with the user's stored face: the score (0..1) and the verdict. */
public class FaceCompareData implements Serializable {
    public String userId;
    public double score;
    public boolean passed;
}
