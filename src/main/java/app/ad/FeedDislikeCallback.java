/*
 * Empties the container of the given FeedAdLoader when the user picks a dislike option; cancel
 * only logs, and show and refuse do nothing.
 */
package app.ad;

import com.bytedance.msdk.api.v2.GMDislikeCallback;

import app.core.common.Logger;

public class FeedDislikeCallback implements GMDislikeCallback {
    public final FeedAdLoader feedAd;

    public FeedDislikeCallback(FeedAdLoader feedAd) {
        this.feedAd = feedAd;
    }

    @Override
    public void onShow() {
    }

    @Override
    public void onSelected(int position, String value) {
        // 用户选择不喜欢后移除广告view
        Logger.debug("AdFeedManager点击 " + value);
        // A null container is skipped.
        if (feedAd.container != null) {
            feedAd.container.removeAllViews();
        }
    }

    @Override
    public void onCancel() {
        Logger.debug("AdFeedManagerdislike 点击了取消");
    }

    @Override
    public void onRefuse() {

    }
}
