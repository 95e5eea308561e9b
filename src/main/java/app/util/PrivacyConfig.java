/*
 * Supplies the ad SDK's privacy settings: phone-state use is allowed, and the MAC address reported
 * is empty.
 */
package app.util;

import com.bytedance.msdk.api.v2.GMPrivacyConfig;

public final class PrivacyConfig extends GMPrivacyConfig {

    @Override
    public boolean isCanUsePhoneState() {
        return true;
    }
    @Override
    public String getMacAddress() {
        return "";
    }
}
