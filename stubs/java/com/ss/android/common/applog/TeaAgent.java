// Stand-in for the Toutiao statistics SDK's TeaAgent (the SDK can't be had here): keeps the
// config it was started with and the lifecycle events it is given, and logs them.
package com.ss.android.common.applog;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class TeaAgent {
    public static TeaConfig config;
    public static final List<String> events = new ArrayList<>();
    private static boolean debug;

    public static void setDebug(boolean enabled) {
        debug = enabled;
    }

    public static void init(TeaConfig teaConfig) {
        config = teaConfig;
        record("init " + teaConfig.appName + " " + teaConfig.channel + " " + teaConfig.aid);
    }

    public static void onPause(Context context) {
        record("onPause");
    }

    public static void onResume(Context context) {
        record("onResume");
    }

    public static synchronized void record(String event) {
        events.add(event);
        Log.i("TeaAgent", event + (debug ? " (debug)" : ""));
    }
}
