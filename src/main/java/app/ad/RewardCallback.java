/*
 * Receives the JSON snapshot that RewardAdManager builds for a rewarded video event.
 */
package app.ad;

import com.alibaba.fastjson.JSONObject;

public interface RewardCallback {
    void call(JSONObject data);
}
