/*
 * Plain activity that only shows the activity_health_game layout; LoginTest opens it through the
 * health_game link.
 */
package com.beldafen.activity;

import android.app.Activity;
import android.os.Bundle;

import com.beldafen.R;

/**
 * 健康游戏忠告
 */
public class HealthGameActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_game);
    }
}
