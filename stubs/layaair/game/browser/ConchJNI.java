// Stand-in for the LayaAir game engine's script bridge (not served by any registry): logs each
// script it is asked to run and keeps the last one.
package layaair.game.browser;

import android.util.Log;

public final class ConchJNI {
    public static volatile String lastScript;

    private ConchJNI() {
    }

    public static void RunJS(String script) {
        lastScript = script;
        Log.i("ConchJNI", String.valueOf(script));
    }
}
