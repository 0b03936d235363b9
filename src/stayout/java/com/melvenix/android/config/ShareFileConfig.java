/*
 * Describes how one file is shared or previewed: whether downloading is blocked, which source code
 * it carries, and its file info. The two factories build instances, and callers read them back
 * through the getters. The static helpers stand alone: one picks a source code from a file's ids,
 * the other reads a single config switch.
 */
package com.melvenix.android.config;

import common.StringUtils;

import android.text.TextUtils;

import com.melvenix.android.domain.KdFileInfo;

import settings.ConfigUtils;

import java.io.Serializable;

/**
 * @desc 处理文件分享、预览时文件的一些描述或者问题
 */

public class ShareFileConfig implements Serializable {
    /**
     * Values for mSourceFrom. getDefault uses 0, which matches none of them.
     */
    public static final int TYPE_YZJ = 1;
    public static final int TYPE_YUN_PAN = 2;
    public static final int TYPE_THIRD = 3;

    /**
     * Stored as the negation of what callers ask about, so withParams flips its argument on the
     * way in and isDownloadAllowed flips it back on the way out.
     */
    private boolean mDownloadDisabled;
    /**
     * Not checked on set, so any int is kept as given, including the 0 from getDefault.
     */
    private int mSourceFrom;
    private KdFileInfo mKdFileInfo;


    /**
     * Download allowed, no file info, and source 0.
     */
    public static ShareFileConfig getDefault() {
        ShareFileConfig shareFileConfig = new ShareFileConfig();
        shareFileConfig.setDownloadDisabled(false);
        shareFileConfig.setSourceFrom(0);
        return shareFileConfig;
    }


    /**
     * @return 获取文档文件的 TYPE
     */
    public static int getDocFileType(KdFileInfo kdFileInfo) {
        // A null file info falls through every branch and keeps this third-party default.
        int mSourceFrom = TYPE_THIRD;
        if (kdFileInfo != null) {
            // A valid tp id on a non-cloud file gives TYPE_YZJ only when fileId is non-empty; with
            // an empty fileId it stays TYPE_THIRD. Any other file, such as a cloud file or one
            // without a valid tp id, gives TYPE_YUN_PAN.
            if (StringUtils.isTpFileId(kdFileInfo.getTpFileId()) && !kdFileInfo.isYunFile()) {
                if (!TextUtils.isEmpty(kdFileInfo.getFileId())) {
                    mSourceFrom = ShareFileConfig.TYPE_YZJ;
                }
            } else {
                mSourceFrom = ShareFileConfig.TYPE_YUN_PAN;
            }
        }
        return mSourceFrom;
    }

    /**
     * @param fileInfo 文件参数
     */
    public static ShareFileConfig withParams(boolean downloadAllowed, KdFileInfo fileInfo,
                                             int sourceFrom) {
        ShareFileConfig shareFileConfig = new ShareFileConfig();
        shareFileConfig.setKdFileInfo(fileInfo);
        // Inverted here because the field records the disabled state.
        shareFileConfig.setDownloadDisabled(!downloadAllowed);
        shareFileConfig.setSourceFrom(sourceFrom);
        return shareFileConfig;
    }

    /**
     * Any non-null config value turns the option on, including an empty string.
     */
    public static boolean isShowSaveCloudDisk() {
        return ConfigUtils.getValue("101091498") != null;
    }

    public KdFileInfo getKdFileInfo() {
        return mKdFileInfo;
    }

    public int getSourceFrom() {
        return mSourceFrom;
    }

    /**
     * Returns the inverse of the stored disabled flag.
     */
    public boolean isDownloadAllowed() {
        return !mDownloadDisabled;
    }

    public void setDownloadDisabled(boolean downloadDisabled) {
        mDownloadDisabled = downloadDisabled;
    }

    public void setKdFileInfo(KdFileInfo kdFileInfo) {
        mKdFileInfo = kdFileInfo;
    }

    public void setSourceFrom(int sourceFrom) {
        mSourceFrom = sourceFrom;
    }

}
