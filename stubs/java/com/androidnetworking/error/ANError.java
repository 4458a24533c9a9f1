/*
 * Stand-in for Fast Android Networking's ANError, written for this app: why a request failed (no connection, an HTTP error status with its body, or an unreadable answer).
 */
package com.androidnetworking.error;

public class ANError extends Exception {

    public ANError(String message, Throwable cause) {
        super(message, cause);
    }
}
