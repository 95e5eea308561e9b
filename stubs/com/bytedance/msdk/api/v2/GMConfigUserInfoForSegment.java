// Stand-in for the GroMore ad SDK (not served by any registry):
// user data for audience segments.
package com.bytedance.msdk.api.v2;

public class GMConfigUserInfoForSegment {
    public void setUserId(String userId) {
    }
}
