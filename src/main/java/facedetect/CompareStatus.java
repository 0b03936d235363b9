package facedetect;

/** How a face comparison with the server went. */
public enum CompareStatus {
    SUCCESS(0),
    NOT_MATCHED(1),
    FAILED(2);

    private final int code;

    CompareStatus(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
