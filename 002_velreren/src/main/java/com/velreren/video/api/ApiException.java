package com.velreren.video.api;

public final class ApiException extends Exception {

    private String detail = "";
    private String source = "";

    /**
     * getDetail returns null after this constructor but "" after the byte-only one; getSource
     * stays "" for both.
     */
    public ApiException(String message) {
        super(message);
        detail = null;
    }

    public ApiException(String message, String detail2, String source2) {
        super(message);
        detail = detail2;
        source = source2;
    }

    public ApiException(String message, String detail2, String source2, byte unused) {
        super(message);
        detail = detail2;
        source = source2;
    }

    public ApiException(String message, byte unused) {
        super(message);
    }

    public final String getDetail() {
        return detail;
    }

    public final String getSource() {
        return source;
    }

    public static void warmUp() {
    }
}
