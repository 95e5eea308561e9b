/*
 * Logs the playback events of a feed ad's video: start, error, completion, pause and resume. It
 * keeps no state, and the loader passed to the constructor is not stored.
 */
package app.ad;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMVideoListener;

import app.core.common.Logger;

public class FeedVideoListener implements GMVideoListener {
    public FeedVideoListener(FeedAdLoader host) {
    }

    @Override
    public void onVideoStart() {
        Logger.log("AdFeedManager模板广告视频开始播放");
    }

    @Override
    public void onVideoError(AdError adError) {
        Logger.log("AdFeedManager模板广告视频播放出错");
    }

    @Override
    public void onVideoCompleted() {
        Logger.log("AdFeedManager模板播放完成");
    }

    @Override
    public void onVideoPause() {
        Logger.log("AdFeedManager模板广告视频暂停");
    }

    @Override
    public void onVideoResume() {
        Logger.log("AdFeedManager模板广告视频继续播放");
    }
}
