// Stand-in for the GroMore ad SDK (not served by any registry):
// the eCPM of an ad that has been shown.
package com.bytedance.msdk.api;

public class GMAdEcpmInfo {
    private final String adUnitId;
    private final String preEcpm;

    public GMAdEcpmInfo(String adUnitId, String preEcpm) {
        this.adUnitId = adUnitId;
        this.preEcpm = preEcpm;
    }

    public String getPreEcpm() {
        return preEcpm;
    }

    @Override
    public String toString() {
        return "GMAdEcpmInfo{adUnitId='" + adUnitId + "', preEcpm='" + preEcpm + "'}";
    }
}
