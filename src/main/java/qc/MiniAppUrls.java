package qc;

/** Where the mini apps' pages are served: BASE_URL + appId + "/index.html". */
public final class MiniAppUrls {
    public static final String BASE_URL = "https://miniapp.vendor.example/";

    private MiniAppUrls() {
    }
}
