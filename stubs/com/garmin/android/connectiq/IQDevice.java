// Stand-in for the ConnectIQ SDK's watch handle: a paired watch known by its friendly name, always connected.
package com.garmin.android.connectiq;

public class IQDevice {

    public enum IQDeviceStatus { CONNECTED, NOT_CONNECTED, NOT_PAIRED, UNKNOWN }

    private final String mFriendlyName;

    IQDevice(String friendlyName) {
        mFriendlyName = friendlyName;
    }

    public String getFriendlyName() {
        return mFriendlyName;
    }

    public IQDeviceStatus getStatus() {
        return IQDeviceStatus.CONNECTED;
    }
}
