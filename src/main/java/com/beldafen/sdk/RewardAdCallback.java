package com.beldafen.sdk;

/**
 * 激励广告结果回调
 */
public interface RewardAdCallback {
    //观看完成，发放奖励
    void onSuccess();

    //失败码见 BeldaFenSDK.showRewardAd
    void onFailed(int code);
}
