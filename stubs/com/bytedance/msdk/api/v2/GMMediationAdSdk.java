// Stand-in for the GroMore ad SDK (not served by any registry):
// SDK entry point; initialize loads the configuration and tells waiting callbacks.
package com.bytedance.msdk.api.v2;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class GMMediationAdSdk {
    private static final List<GMSettingConfigCallback> waiting = new ArrayList<>();
    private static boolean configLoaded = false;

    private GMMediationAdSdk() {
    }

    public static void initialize(Context context, GMAdConfig config) {
        List<GMSettingConfigCallback> toCall;
        synchronized (GMMediationAdSdk.class) {
            configLoaded = true;
            toCall = new ArrayList<>(waiting);
            waiting.clear();
        }
        for (GMSettingConfigCallback callback : toCall) {
            callback.configLoad();
        }
    }

    public static synchronized boolean configLoadSuccess() {
        return configLoaded;
    }

    /**
     * Calls back at once when the configuration is already loaded, otherwise once initialize runs.
     * A callback registered twice before that is called once.
     */
    public static void registerConfigCallback(GMSettingConfigCallback callback) {
        synchronized (GMMediationAdSdk.class) {
            if (!configLoaded) {
                if (!waiting.contains(callback)) {
                    waiting.add(callback);
                }
                return;
            }
        }
        callback.configLoad();
    }

    public static void requestPermissionIfNecessary(Context context) {
    }
}
