// Stand-in for the GroMore ad SDK (not served by any registry):
// one native express ad; render() makes its view. It has no video and no dislike button, so
// the video listener and dislike callback are never called.
package com.bytedance.msdk.api.v2.ad.nativeAd;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.bytedance.msdk.api.v2.GMDislikeCallback;

public class GMNativeAd {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private GMNativeExpressAdListener listener;
    private View expressView;
    private boolean shown = false;

    GMNativeAd(Context context) {
        this.context = context;
    }

    public void setNativeAdListener(GMNativeExpressAdListener listener) {
        this.listener = listener;
    }

    public void setVideoListener(GMVideoListener videoListener) {
    }

    public void setDislikeCallback(Activity activity, GMDislikeCallback dislikeCallback) {
    }

    /**
     * Makes the express view and reports a size of -1 by -2 (full width, wrapped height). The
     * view reports a click when tapped and one show when first attached to a window.
     */
    public void render() {
        if (expressView == null) {
            TextView view = new TextView(context);
            view.setText("AD");
            view.setGravity(Gravity.CENTER);
            view.setBackgroundColor(Color.LTGRAY);
            view.setMinHeight((int) (120 * context.getResources().getDisplayMetrics().density));
            view.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onAdClick();
                }
            });
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    if (!shown && listener != null) {
                        shown = true;
                        listener.onAdShow();
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
            expressView = view;
        }
        handler.post(() -> {
            if (listener != null) {
                listener.onRenderSuccess(-1, -2);
            }
        });
    }

    /**
     * The rendered view; null before render().
     */
    public View getExpressView() {
        return expressView;
    }
}
