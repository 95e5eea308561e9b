// Stand-in for the OAID device identifier library (not served by the project's registries):
// registration only, which needs no work here.
package com.github.gzuliyujiang.oaid;

import android.app.Application;

public final class DeviceIdentifier {
    private DeviceIdentifier() {
    }

    public static void register(Application application) {
    }
}
