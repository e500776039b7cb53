// Stand-in for the ConnectIQ SDK's error for a missing Garmin Connect service (unchecked; the stand-in never throws it).
package com.garmin.android.connectiq.exception;

public class ServiceUnavailableException extends RuntimeException {
}
