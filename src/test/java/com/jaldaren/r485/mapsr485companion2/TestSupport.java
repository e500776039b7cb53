package com.jaldaren.r485.mapsr485companion2;

import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** Helpers shared by the tests: the web-service replacement and the messages the watch stand-in received. */
final class TestSupport {

    private TestSupport() {
    }

    /** Starts the web-service replacement (stubs/webservice) in this JVM, once. */
    static void startWebServices() {
        try {
            webservice.WebServiceReplacement.start();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The messages sent to the watch so far, each as "<watch> <app id> <message>". */
    static List<String> sentMessages() {
        List<String> sent = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ConnectIQ")) {
            if (item.msg.startsWith("sendMessage ")) sent.add(item.msg.substring("sendMessage ".length()));
        }
        return sent;
    }
}
