/*
 * Wraps a native sound-processing library. The static block loads it, the constructor gets a
 * native handle, and each setter and processFile2 pass that handle plus their argument to a native
 * method. Tempo, rate and pitch are set first; processFile2 then writes a transformed copy of the
 * input file to the output path and returns the native error code, and getErrorString gives the
 * native error text. The log helpers write to Android's log only while debugEnabled is true.
 */
package com.galvonex.lib.voice.soundtouch;

import android.util.Log;

/**
 * <p/>
 * 音频编辑包装类
 *
 * @ClassName: SoundTouch
 */
public final class SoundTouch {
    /**
     * Native instance handle from newInstance. It is zero until the constructor runs and is passed
     * unchanged to every native call.
     */
    long handle = 0;
    public static boolean debugEnabled = false;

    private static final native long newInstance();

    private final native void setTempoChange(long handle, float newTempo);

    private final native void setRateChange(long handle, float newRate);

    private final native void setPitchSemiTones(long handle, float semiTones);// 设置音调

	private final native int processFile(long handle, String inputFile, String outputFile);

    public static final native String getErrorString();

    static {
        /**
         * 静态初始方法块，在类创建时被执行
         */
        System.loadLibrary("soundtouch");
    }

    public SoundTouch() {
        this.handle = newInstance();
    }

    public static void logWarning(String s) {
        if (debugEnabled) {
            Log.w("SoundTouch", s);
        }
    }

    public static void logDebug(String s) {
        if (debugEnabled) {
            Log.d("SoundTouch", s);
        }
    }

    public void setTempo(float newTempo) {
        setTempoChange(handle, newTempo);
    }

    public void setRate(float newRate) {
        setRateChange(handle, newRate);
    }

    public void setPitch(float semiTones)//设置音调
    {
        setPitchSemiTones(handle, semiTones);
    }

    /**
     * 文件转换函数
     *
     * @param inputFile  原始文件地址
     * @param outputFile 经soundtouch变换后输出的文件地址
     * @return int 错误代码
     */
    public int processFile2(String inputFile, String outputFile) {
        return processFile(handle, inputFile, outputFile);
    }
}
