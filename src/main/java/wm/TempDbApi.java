package wm;

import java.util.List;
import java.util.Map;

/** The temp-db channel between the Flutter side and the app: what the app answers. */
public final class TempDbApi {
    private TempDbApi() {
    }

    public interface TempDbHost {
        List<Map<String, String>> fetchFiles(String fileName);

        void deleteFileInfo(String fileInfo);

        Map<Object, Object> getAppInfo(String appId);
    }
}
