/*
 * Builds a GalleryMConfig through chained setters, each of which writes one field and returns the
 * same builder. startForResult then launches MediaChooseActivity with that config as the
 * EXTRA_MEDIA_PICK_CONFIG extra. The config therefore has to be a type an Intent extra accepts.
 * Setters can be called in any order, and fields that are never set keep GalleryMConfig's
 * defaults.
 */
package com.galvonex.mediapicker.builder;

import android.app.Activity;
import android.content.Intent;

import com.galvonex.mediapicker.manage.GalleryMConfig;
import com.galvonex.mediapicker.ui.activity.MediaChooseActivity;

/**
 * 图片及视频多选页面Builder.
 */
public class GalleryBuilder {
    /**
     * Activity that launches the picker. Android returns the result to its onActivityResult with
     * the request code given to startForResult.
     */
    private Activity mAct;
    /**
     * Each builder owns one fresh config and every setter changes it in place.
     */
    private GalleryMConfig config;

    private GalleryBuilder(Activity mAct) {
        this.mAct = mAct;
        config = new GalleryMConfig();
    }

    public static GalleryBuilder create(Activity activity) {
        return new GalleryBuilder(activity);
    }

    /**
     * 是否显示“拍照”功能
     */
    public GalleryBuilder setEnableCapture(boolean enableCapture) {
        config.enableCapture = enableCapture;
        return this;
    }

    /**
     * 是否隐藏顶部Bar
     */
    public GalleryBuilder setHideTopBar(boolean hideTopBar) {
        config.hideTopBar = hideTopBar;
        return this;
    }

    /**
     * 是否隐藏底部Bar
     */
    public GalleryBuilder setHideBottomBar(boolean hideBottomBar) {
        config.hideBottomBar = hideBottomBar;
        return this;
    }

    /**
     * 是否为单一类型：都属于照片or都属于视频
     */
    public GalleryBuilder setSingleType(boolean singleType) {
        config.singleType = singleType;
        return this;
    }

    /**
     * 是否来自于JS调用
     */
    public GalleryBuilder setFromJs(boolean fromJs) {
        config.fromJs = fromJs;
        return this;
    }

    /**
     * 是否显示原图
     */
    public GalleryBuilder setShowOrigin(boolean showOrigin) {
        config.showOrigin = showOrigin;
        return this;
    }

    /**
     * 是否显示编辑
     */
    public GalleryBuilder setShowEdit(boolean showEdit) {
        config.showEdit = showEdit;
        return this;
    }

    /**
     * Values set up to this call are the ones packed into the Intent.
     */
    public void startForResult(int requestCode) {
        Intent intent = new Intent(mAct, MediaChooseActivity.class);
        intent.putExtra("EXTRA_MEDIA_PICK_CONFIG", config);
        mAct.startActivityForResult(intent, requestCode);
    }

    public GalleryBuilder setMaxVideoDuration(int maxVideoDuration) {
        config.maxVideoDuration = maxVideoDuration;
        return this;
    }

    public GalleryBuilder setShowMode(int showMode) {
        config.showMode = showMode;
        return this;
    }

    public GalleryBuilder setMaxCount(int maxCount) {
        config.maxCount = maxCount;
        return this;
    }

    public GalleryBuilder setMinVideoDuration(int minVideoDuration) {
        config.minVideoDuration = minVideoDuration;
        return this;
    }
}
