package kd.bos.openapi.common.constant;

/** Stand-in for the host platform's OpenAPI error codes. */
public enum ApiErrorCode {

    Data_Invalid("400"),
    Data_NotFound("404"),
    ERROR("500");

    private final String statusCode;

    ApiErrorCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public String getStatusCode() {
        return statusCode;
    }
}
