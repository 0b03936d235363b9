package com.melvenix.android.domain;

import java.io.Serializable;

/** A file kept on the server: id, name, type and length; localPath once downloaded. */
public class KDFileInfo implements Serializable {
    public String fileId;
    public String fileName;
    public String fileExt;
    public long fileLength;
    public String localPath;
    /** The preview's actions turned off for this file (0: collect, 5: open with another app). */
    public java.util.List<Integer> disableMoreFunc;
}
