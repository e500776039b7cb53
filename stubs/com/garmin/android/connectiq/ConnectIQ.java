// Stand-in for Garmin's ConnectIQ mobile SDK (the link to the watch, a device that is not here).
// One paired, connected watch; its name(s) come from the system property "connectiq.devices"
// (comma-separated, default "fenix 3"). Apps count as installed unless their id is listed in
// "connectiq.notInstalled" (comma-separated). Both are read at call time. Callbacks are posted to
// the main looper. A sent message is logged as: Log.i("ConnectIQ", "sendMessage <name> <app id> <message>").
package com.garmin.android.connectiq;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.garmin.android.connectiq.exception.InvalidStateException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ConnectIQ {

    public enum IQConnectType { WIRELESS }

    public enum IQMessageStatus { SUCCESS }

    // The stand-in never fails to initialize, so no error status is ever reported.
    public enum IQSdkErrorStatus { }

    public interface ConnectIQListener {
        void onSdkReady();
        void onInitializeError(IQSdkErrorStatus status);
        void onSdkShutDown();
    }

    public interface IQApplicationInfoListener {
        void onApplicationInfoReceived(IQApp app);
        void onApplicationNotInstalled(String applicationId);
    }

    public interface IQDeviceEventListener {
        void onDeviceStatusChanged(IQDevice device, IQDevice.IQDeviceStatus status);
    }

    public interface IQApplicationEventListener {
        void onMessageReceived(IQDevice device, IQApp app, List<Object> message, IQMessageStatus status);
    }

    public interface IQSendMessageListener {
        void onMessageStatus(IQDevice device, IQApp app, IQMessageStatus status);
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private ConnectIQListener mListener;

    public static ConnectIQ getInstance(Context context, IQConnectType type) {
        return new ConnectIQ();
    }

    public void initialize(Context context, boolean autoUI, ConnectIQListener listener) {
        mListener = listener;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSdkReady();
            }
        });
    }

    public void shutdown(Context context) {
        final ConnectIQListener listener = mListener;
        if (listener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onSdkShutDown();
                }
            });
        }
    }

    public List<IQDevice> getKnownDevices() {
        List<IQDevice> devices = new ArrayList<>();
        for (String name : System.getProperty("connectiq.devices", "fenix 3").split(",")) {
            devices.add(new IQDevice(name.trim()));
        }
        return devices;
    }

    public void getApplicationInfo(String applicationId, IQDevice device, IQApplicationInfoListener listener) {
        String notInstalled = System.getProperty("connectiq.notInstalled", "");
        if (!notInstalled.isEmpty() && Arrays.asList(notInstalled.split(",")).contains(applicationId)) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onApplicationNotInstalled(applicationId);
                }
            });
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onApplicationInfoReceived(new IQApp(applicationId));
                }
            });
        }
    }

    public void sendMessage(IQDevice device, IQApp app, Object message, IQSendMessageListener listener) {
        if (device == null || app == null) {
            throw new InvalidStateException("no device or app");
        }
        Log.i("ConnectIQ", "sendMessage " + device.getFriendlyName() + " " + app.mApplicationId + " " + message);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onMessageStatus(device, app, IQMessageStatus.SUCCESS);
            }
        });
    }

    // The watch stays connected and sends nothing, so no device or app event ever fires.
    public void registerForDeviceEvents(IQDevice device, IQDeviceEventListener listener) {
    }

    public void registerForAppEvents(IQDevice device, IQApp app, IQApplicationEventListener listener) {
    }

    public void unregisterForDeviceEvents(IQDevice device) {
    }

    public void unregisterForApplicationEvents(IQDevice device, IQApp app) {
    }

    public void unregisterAllForEvents() {
    }
}
