/*
 * Logs the outcome of reporting ad watch time: a null reply means the request itself failed,
 * otherwise the status field decides between the success and failure messages.
 */
package app.brick.api;

import app.core.common.Logger;

import com.alibaba.fastjson.JSONObject;

/**
 * 上报看广告时间回调
 */
public final class AdWatchTimeHandler implements JsonCallback {

    @Override
    public void onResult(JSONObject json) {
        String msg;
        if (json != null) {
            Logger.info("上报看广告时间请求成功");
            if ("1".equals(json.getString("status"))) {
                msg = "上报看广告时间返回成功";
            } else {
                msg = "上报看广告时间返回失败";
            }
        } else {
            msg = "上报看广告时间请求失败";
        }
        Logger.info(msg);
    }
}
