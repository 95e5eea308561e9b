// Stand-in for the GroMore ad SDK (not served by any registry):
// the user's answers in a feed ad's dislike dialog.
package com.bytedance.msdk.api.v2;

public interface GMDislikeCallback {
    void onShow();

    void onSelected(int position, String value);

    void onCancel();

    void onRefuse();
}
