// Stand-in for the GroMore ad SDK (not served by any registry):
// privacy answers the app gives the SDK; apps override the methods.
package com.bytedance.msdk.api.v2;

public class GMPrivacyConfig {
    public boolean isCanUsePhoneState() {
        return true;
    }

    public String getMacAddress() {
        return null;
    }
}
