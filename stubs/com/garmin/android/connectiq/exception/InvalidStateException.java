// Stand-in for the ConnectIQ SDK's error for a call made in the wrong state (unchecked here).
package com.garmin.android.connectiq.exception;

public class InvalidStateException extends RuntimeException {

    public InvalidStateException(String message) {
        super(message);
    }
}
