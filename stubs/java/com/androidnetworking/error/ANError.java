package com.androidnetworking.error;

/**
 * Stand-in for Fast Android Networking's error: the HTTP code, 0 when no answer came.
 */
public class ANError extends Exception {
    private final int myErrorCode;

    public ANError(int errorCode) {
        myErrorCode = errorCode;
    }

    public int getErrorCode() {
        return myErrorCode;
    }
}
