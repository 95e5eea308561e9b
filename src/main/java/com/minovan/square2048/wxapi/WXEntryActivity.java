/*
 * Exposes WXActivity under this app's wxapi package without adding any code of its own.
 */
package com.minovan.square2048.wxapi;

import com.beldafen.activity.WXActivity;

public class WXEntryActivity extends WXActivity {

}
