// Stand-in for the ConnectIQ SDK's handle of a watch app, known by its application id (any string).
package com.garmin.android.connectiq;

public class IQApp {

    final String mApplicationId;

    public IQApp(String applicationId) {
        mApplicationId = applicationId;
    }
}
