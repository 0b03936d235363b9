package com.galvonex.ui.search.file;

import java.io.Serializable;

/** A file that file search knows: its id, name, uploader and upload time (ms). */
public class SearchFile implements Serializable {
    public String fileId;
    public String fileName;
    public String ownerId;
    public String ownerName;
    public long time;
}
