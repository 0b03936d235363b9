package com.melvenix.android.domain;

import java.io.Serializable;

/** A file kept on the server: id, name, type and length; localPath once downloaded. */
public class KDFileInfo implements Serializable {
    public String fileId;
    public String fileName;
    public String fileExt;
    public long fileLength;
    public String localPath;
}
