package com.galvonex.ui.search.file;

import java.util.ArrayList;
import java.util.List;

/** The files that file search filters, loaded from the server when a search page opens. */
public class FileSearchManager {
    private static final FileSearchManager INSTANCE = new FileSearchManager();
    private final List<SearchFile> files = new ArrayList<>();

    public static FileSearchManager getInstance() {
        return INSTANCE;
    }

    public synchronized void setFiles(List<SearchFile> list) {
        files.clear();
        if (list != null) {
            files.addAll(list);
        }
    }
}
