/*
 * Wraps a native face library. getInstance loads the library once and keeps one shared instance,
 * and loadModel loads a feature model from external storage. hasMaximumFace and isLive pass an
 * OpenCV Mat's native pointer to native code along with the partner tag, and isLive turns the
 * native liveness score into a yes or no against threshold.
 */
package com.welleto.vision4m;

import android.content.Context;
import android.os.Environment;

import java.lang.ref.WeakReference;

import org.opencv.core.Mat;

import nativeloader.Loader;

public class V4Edge {
    private static V4Edge instance;
    private String partnerTag = "not_mandatory_for_partner";
    private static WeakReference<Context> contextRef;
    private final Object lock = new Object();
    public static boolean libraryLoaded = false;
    public boolean modelInitialized = false;
    public boolean enabled = false;
    public float threshold = 0.915f;

    public V4Edge(Context context) {
        this.init(context);
    }

    private String getPartnerTag() {
        return this.partnerTag;
    }

    public static V4Edge getInstance(Context edgeContext) {
        // The stored context is replaced on every call, even when the instance already exists.
        contextRef = new WeakReference<>((Context) edgeContext);
        if (instance == null) {
            // The static flag makes the library load once per process.
            if (!libraryLoaded) {
                Loader.prepare();
                System.loadLibrary("vision4m");
                libraryLoaded = true;
            }

            synchronized (V4Edge.class) {
                // Checked again under the class lock so only one instance is created. Later calls
                // return that instance whatever context they pass.
                if (instance == null) {
                    instance = new V4Edge((Context) edgeContext);
                }
            }
        }

        return instance;
    }

    private void init(Context context) {
    }

    public boolean hasMaximumFace(Mat frame, int[] rotateType) {
        return this.getMaximumFace2(frame.nativeObj, rotateType, this.getPartnerTag());
    }

    public boolean loadModel(String modelPath, int rotateType) {
        // After a success, later calls return true at once. A failure leaves the flag false, so
        // the next call retries. The path is the external storage root, then "/facesdk/", then
        // modelPath.
        if (!this.modelInitialized) {
            this.modelInitialized = this.initFeatureModel(Environment.getExternalStorageDirectory() + "/facesdk/" + modelPath, rotateType);
        }

        return this.modelInitialized;
    }

    private native boolean initFeatureModel(String path, int rotateType);

    public boolean isLive(Mat frame, int[] rotateType) {
        // A frame counts as live only when the score is strictly above threshold; an equal score
        // counts as not live.
        return this.testLivenessFromMat(frame.nativeObj, rotateType, this.getPartnerTag()) > this.threshold;
    }

    private native float testLivenessFromMat(long matPtr, int[] size, String partnerTag);

    public native boolean getMaximumFace2(long matPtr, int[] size, String partnerTag);
}
