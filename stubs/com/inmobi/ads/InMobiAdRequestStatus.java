// Stand-in for the InMobi SDK: only the members this project calls; no network.
package com.inmobi.ads;

public class InMobiAdRequestStatus {
    public enum StatusCode {
        INVALID_PLACEMENT
    }

    private final StatusCode statusCode;
    private final String message;

    InMobiAdRequestStatus(StatusCode statusCode, String message) {
        this.statusCode = statusCode;
        this.message = message;
    }

    public StatusCode getStatusCode() {
        return statusCode;
    }

    public String getMessage() {
        return message;
    }
}
