/*
 * Receives the render and interaction events for one native express ad in one feed slot. Click,
 * show and render-failure events are only logged. On a successful render it takes the ad's express
 * view, sizes it, and puts it into the slot's container, replacing whatever the container held.
 * The host loader provides the context used to read the screen width.
 */
package app.ad;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import app.core.common.Logger;

import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAd;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeExpressAdListener;

public class FeedExpressAdListener implements GMNativeExpressAdListener {
    public final FeedAdLoader host;
    public final FeedAdLoader.FeedSlot feedSlot;
    public final GMNativeAd nativeAd;

    public FeedExpressAdListener(FeedAdLoader host, FeedAdLoader.FeedSlot feedSlot, GMNativeAd nativeAd) {
        this.host = host;
        this.feedSlot = feedSlot;
        this.nativeAd = nativeAd;
    }

    @Override
    public void onAdClick() {
        Logger.log("AdFeedManageronAdClick");
    }

    @Override
    public void onAdShow() {
        Logger.log("AdFeedManageronAdShow");
    }

    @Override
    public void onRenderFail(View view, String msg, int code) {
        Logger.log("AdFeedManageronRenderFail   code=" + code + ",msg=" + msg);
    }

    @Override
    public void onRenderSuccess(float width, float height) {
        Logger.log("AdFeedManager模板广告渲染成功:width=" + width + ",height=" + height);
        // With no container on the slot, the rendered view is not placed anywhere.
        if (feedSlot.container != null) {
            View expressView = this.nativeAd.getExpressView();
            FrameLayout.LayoutParams frameLayoutParam;
            // A size of MATCH_PARENT by WRAP_CONTENT makes the view fill the width and wrap its
            // height.
            if (width == FrameLayout.LayoutParams.MATCH_PARENT && height == FrameLayout.LayoutParams.WRAP_CONTENT) {
                frameLayoutParam = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT
                );
            } else {
                // 按屏幕宽度等比缩放高度
                int realWidth = host.context.getResources().getDisplayMetrics().widthPixels;
                // Keeps the rendered aspect ratio at full screen width: a 600 by 300 render on a
                // 1080-pixel-wide screen gives a height of 1080 * 300 / 600 = 540.
                int h = (int) (realWidth * height / width);
                frameLayoutParam = new FrameLayout.LayoutParams(realWidth, h);
            }
            if (expressView != null) {
                // Android refuses to add a view that already has a parent, so the view is first
                // detached from any earlier container.
                ViewParent vp = expressView.getParent();
                if (vp instanceof ViewGroup) {
                    ((ViewGroup) vp).removeView(expressView);
                }
                // Emptying the container first leaves this ad as its only child.
                feedSlot.container.removeAllViews();
                feedSlot.container.addView(expressView, frameLayoutParam);
            }
        }
    }
}
