package com.sellalin.trendtracker.iap;

/**
 * The answers Android Market gives to a billing request, by their number in its broadcasts.
 */
public enum ResponseCode {
    RESULT_OK,
    RESULT_USER_CANCELED,
    RESULT_SERVICE_UNAVAILABLE,
    RESULT_BILLING_UNAVAILABLE,
    RESULT_ITEM_UNAVAILABLE,
    RESULT_DEVELOPER_ERROR,
    RESULT_ERROR;

    /**
     * Numbers outside the known answers count as RESULT_ERROR.
     */
    public static ResponseCode fromOrdinal(int ordinal) {
        ResponseCode[] values = ResponseCode.values();
        if (ordinal < 0 || ordinal >= values.length) {
            return RESULT_ERROR;
        }
        return values[ordinal];
    }
}
