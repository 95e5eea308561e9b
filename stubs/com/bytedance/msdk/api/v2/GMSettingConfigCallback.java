// Stand-in for the GroMore ad SDK (not served by any registry):
// told once the SDK's configuration is loaded.
package com.bytedance.msdk.api.v2;

@FunctionalInterface
public interface GMSettingConfigCallback {
    void configLoad();
}
