package com.galvonex.service;

import java.util.List;
import java.util.Map;

/** What the app hands the Flutter side: its build and run-time settings, version, app key and temp files. */
public interface IFlutterBridgeService {
    String getHeaderAppKeyValue();

    Object buildConfig(String key);

    Object runtimeConfig(String key);

    String getVersionName();

    List<Map<String, String>> fetchFiles(String fileName);
}
