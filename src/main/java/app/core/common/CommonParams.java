/*
 * Builds a fresh JSON object on each call, holding the game and channel ids read through
 * GameHelper, a fixed sdkVersion string and the device's android_id from system settings.
 */
package app.core.common;

import android.content.Context;
import android.provider.Settings;

import com.alibaba.fastjson.JSONObject;

import app.util.GameHelper;

/**
 * The fields every request to the game's server carries.
 */
public final class CommonParams {

    public static JSONObject build(Context context) {
        JSONObject params = new JSONObject();
        params.put("game_id", GameHelper.getMetaDataString(context, "GAME_ID"));
        params.put("channel_id", GameHelper.getMetaDataString(context, "CHANNEL_ID"));
        params.put("sdkVersion", "9");
        params.put("android_id", Settings.System.getString(context.getContentResolver(), "android_id"));
        return params;
    }
}
