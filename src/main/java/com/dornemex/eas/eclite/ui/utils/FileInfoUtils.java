package com.dornemex.eas.eclite.ui.utils;

import com.melvenix.android.data.file.FileRecordHelper;
import com.melvenix.android.domain.KDFileInfo;

import java.io.File;

/** Where a server file is on this phone. */
public class FileInfoUtils {

    /** The local copy of the file, recorded when it was downloaded; null when there is none. */
    public static String getLocalPath(KDFileInfo info) {
        if (info == null) {
            return null;
        }
        String path = FileRecordHelper.getRecord(info.fileId);
        return path != null && new File(path).exists() ? path : null;
    }
}
