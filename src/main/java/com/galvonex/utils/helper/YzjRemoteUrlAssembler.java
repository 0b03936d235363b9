package com.galvonex.utils.helper;

import com.melvenix.android.util.UrlUtils;

/** The URL of a file on the server, whole or as a thumbnail of a width. */
public final class YzjRemoteUrlAssembler {
    public enum DownloadType {
        W280, ORIGINAL
    }

    private YzjRemoteUrlAssembler() {
    }

    public static String assemble(String fileId, DownloadType type, String bizKey) {
        String url = UrlUtils.buildUrl("/docrest/file/download?fileId=" + UrlUtils.encode(fileId));
        return type == DownloadType.W280 ? url + "&w=280" : url;
    }
}
