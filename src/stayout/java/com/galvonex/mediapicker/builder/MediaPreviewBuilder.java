/*
 * Builds an MPreviewConfig through chained setters and launches MediaPreviewActivity with it as
 * the EXTRA_MEDIA_PREVIEW_CONFIG extra. Each setter writes one field and returns the same builder,
 * so calls chain in any order, and unset fields keep MPreviewConfig's defaults. There are two
 * launch methods. startForResult sends the result back to the calling Activity's onActivityResult
 * under the given request code, while start opens the screen with no result expected.
 */
package com.galvonex.mediapicker.builder;

import android.app.Activity;
import android.content.Intent;

import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.manage.MPreviewConfig;
import com.galvonex.mediapicker.ui.activity.MediaPreviewActivity;

import java.util.List;

/**
 * 图片及视频预览页面Builder.
 */
public class MediaPreviewBuilder {
    /**
     * Activity used both as the Intent's context and as the launcher, so any result returns to it.
     */
    private Activity mAct;
    /**
     * One config per builder, changed in place by every setter and packed into the Intent only
     * when a launch method runs.
     */
    private MPreviewConfig previewConfig;

    private MediaPreviewBuilder(Activity mAct) {
        this.mAct = mAct;
        previewConfig = new MPreviewConfig();
    }

    public static MediaPreviewBuilder create(Activity activity) {
        return new MediaPreviewBuilder(activity);
    }

    /**
     * 需要显示的文件列表
     */
    public MediaPreviewBuilder setDisplayFileList(List<BMediaFile> displayFileList) {
        // The list is stored as given, without a copy, so changes made to it before launch show up
        // in the config.
        previewConfig.displayFileList = displayFileList;
        return this;
    }

    /**
     * 是否隐藏顶部Bar
     */
    public MediaPreviewBuilder setHideTopBar(boolean hideTopBar) {
        previewConfig.hideTopBar = hideTopBar;
        return this;
    }

    /**
     * 是否隐藏底部Bar
     */
    public MediaPreviewBuilder setHideBottomBar(boolean hideBottomBar) {
        previewConfig.hideBottomBar = hideBottomBar;
        return this;
    }

    /**
     * 是否来自于JS调用
     */
    public MediaPreviewBuilder setFromJs(boolean fromJs) {
        previewConfig.fromJs = fromJs;
        return this;
    }

    /**
     * 是否显示编辑
     */
    public MediaPreviewBuilder setShowEdit(boolean showEdit) {
        previewConfig.showEdit = showEdit;
        return this;
    }

    /**
     * 是否显示原始图片
     */
    public MediaPreviewBuilder setShowOriginal(boolean showOriginal) {
        previewConfig.showOriginal = showOriginal;
        return this;
    }

    /**
     * 是否开始手势返回
     */
    public MediaPreviewBuilder setEnableGesture(boolean enableGesture) {
        previewConfig.enableGesture = enableGesture;
        return this;
    }

    /**
     * 是否显示发送数量
     */
    public MediaPreviewBuilder setShowCountOnSendBtn(boolean showCountOnSendBtn) {
        previewConfig.showCountOnSendBtn = showCountOnSendBtn;
        return this;
    }

    public MediaPreviewBuilder setSingleType(boolean singleType) {
        previewConfig.singleType = singleType;
        return this;
    }

    /**
     * 是否来自于拍照页面
     */
    public MediaPreviewBuilder setLaunchedByCapture(boolean launchedByCapture) {
        previewConfig.launchedByCapture = launchedByCapture;
        return this;
    }

    /**
     * Uses startActivityForResult, so the request code identifies the reply in onActivityResult.
     */
    public void startForResult(int requestCode) {
        Intent intent = new Intent(mAct, MediaPreviewActivity.class);
        intent.putExtra("EXTRA_MEDIA_PREVIEW_CONFIG", previewConfig);
        mAct.startActivityForResult(intent, requestCode);
    }

    public MediaPreviewBuilder setMaxVideoDuration(int maxVideoDuration) {
        previewConfig.maxVideoDuration = maxVideoDuration;
        return this;
    }

    public MediaPreviewBuilder setMinVideoDuration(int minVideoDuration) {
        previewConfig.minVideoDuration = minVideoDuration;
        return this;
    }

    /**
     * MediaPicker passes 0 here together with a one-item display list.
     */
    public MediaPreviewBuilder setAnchorPosition(int anchorPosition) {
        previewConfig.anchorPosition = anchorPosition;
        return this;
    }

    public MediaPreviewBuilder setShowType(int showType) {
        previewConfig.showType = showType;
        return this;
    }

    /**
     * MediaPicker sets this to 1 when previewing a single picture.
     */
    public MediaPreviewBuilder setMaxCount(int maxCount) {
        previewConfig.maxCount = maxCount;
        return this;
    }

    public MediaPreviewBuilder setPageFrom(int pageFrom) {
        previewConfig.pageFrom = pageFrom;
        return this;
    }

    /**
     * Same Intent and extra key as startForResult, but launched with startActivity, so no result
     * comes back.
     */
    public void start() {
        Intent intent = new Intent(mAct, MediaPreviewActivity.class);
        intent.putExtra("EXTRA_MEDIA_PREVIEW_CONFIG", previewConfig);
        mAct.startActivity(intent);
    }
}
