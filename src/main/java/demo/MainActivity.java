package demo;

import android.app.Activity;
import android.os.Bundle;

/**
 * The game screen. The engine that runs the game script is not part of this app; the script calls
 * JSBridge, which drives the splash dialog and the SDK.
 */
public class MainActivity extends Activity {

    public static SplashDialog mSplashDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JSBridge.mMainActivity = this;
        mSplashDialog = new SplashDialog(this);
        mSplashDialog.show();
    }
}
