package com.beldafen.activity;

import android.app.Activity;

import com.beldafen.sdk.BeldaFenSDK;

/**
 * SDK page. BeldaFenSDK raises isShow before it opens a page; the page lowers it as it closes, so
 * the next page may open, also from the same click that closes this one (withdraw → cash-out).
 */
public class BaseActivity extends Activity {

    @Override
    public void finish() {
        super.finish();
        BeldaFenSDK.isShow = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BeldaFenSDK.isShow = false;
    }
}
