/*
 * Registers MainActivity with BeldaFenSDK, using the application context, when the application
 * process is created.
 */
package com.minovan.square2048;

import android.app.Application;

import com.beldafen.sdk.BeldaFenSDK;

import demo.MainActivity;

public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        BeldaFenSDK.setMainActivity(this.getApplicationContext(), MainActivity.class);
    }
}
