// Stand-in for the UMeng analytics SDK (not served by any registry): start-up only, which it
// logs.
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public final class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    private UMConfigure() {
    }

    public static void init(Context context, String appkey, String channel, int deviceType,
            String pushSecret) {
        Log.i("UMConfigure", "init appkey=" + appkey + ", channel=" + channel
                + ", deviceType=" + deviceType);
    }
}
