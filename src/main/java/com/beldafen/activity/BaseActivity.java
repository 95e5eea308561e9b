package com.beldafen.activity;

import android.app.Activity;

import com.beldafen.sdk.BeldaFenSDK;

/**
 * SDK page. BeldaFenSDK raises isShow before it opens a page; the page lowers it when it is gone,
 * so the next page may open.
 */
public class BaseActivity extends Activity {

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BeldaFenSDK.isShow = false;
    }
}
