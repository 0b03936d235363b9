/*
 * Declares callback interfaces with no logic of their own. One receives the loaded folder map and
 * a preview flag. The other receives folder lists, selection results, loading state and UI events,
 * and also supplies the Activity it runs in.
 */
package com.galvonex.mediapicker.callback;

import android.app.Activity;

import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.bean.MediaFolder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Media加载的回调
 */
public interface MediaListeners {

    interface FolderMapCallback{
        /**
         * ConcurrentHashMap allows concurrent reads and writes without outside locking.
         */
        void onFolderMapLoaded(ConcurrentHashMap<String, MediaFolder> mediaFolderHashMap, boolean supportPreview);
    }

    /**
     * 当前选择的文件夹监听器回调
     */
    interface MediaViewCallback {
        void onFoldersLoaded(List<MediaFolder> data, boolean supportPreview);

        void onSelectResult(boolean preSend, ArrayList<BMediaFile> resultList);

        void onLoadStart();

        /**
         * 加载数据状态
         */
        void onLoading(boolean isLoading);

        Activity getActivity();

        void onOpenOriginEvent(boolean isOpenOrigin);

        void onUpdateEditImageEvent();

        void onSelectItemEvent();
    }
}
