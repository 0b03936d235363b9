package com.galvonex.filemanager.bean;

import java.util.Map;

/** The default opener apps the user chose: by file extension, the app. */
public class FileOpenDefAtt {
    public Map<String, DefApp> settingMap;

    /** An app that opens local files. */
    public static class DefApp {
        public String appName;
        public String packageName;
    }
}
