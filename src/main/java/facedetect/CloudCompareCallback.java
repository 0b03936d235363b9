package facedetect;

import com.galvonex.face.data.FaceCompareData;

/** Hears the server's face comparison, on the main thread. */
public interface CloudCompareCallback {
    void onResult(boolean isSuccess, String imageBase64, String cloudRawJsonStr, FaceCompareData compareData,
                  CompareStatus compareStatus);
}
