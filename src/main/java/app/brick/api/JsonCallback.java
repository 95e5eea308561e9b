/*
 * Receives a parsed server reply, or null when no usable reply arrived.
 */
package app.brick.api;

import com.alibaba.fastjson.JSONObject;

/**
 * 与服务器交互回调JSON
 */
public interface JsonCallback {

    void onResult(JSONObject json);
}
