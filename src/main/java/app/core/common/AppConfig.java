package app.core.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK settings kept in SharedPreferences. getInstance binds the static preferences and editor to
 * the application's file, so they can be read directly after it.
 */
public final class AppConfig {

    private static final AppConfig INSTANCE = new AppConfig();

    public static SharedPreferences sharedPreferences;
    public static SharedPreferences.Editor editor;

    public static AppConfig getInstance(Context context) {
        sharedPreferences = context.getApplicationContext().getSharedPreferences("beldafen_sdk", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        return INSTANCE;
    }

    public String getString(String key) {
        return sharedPreferences.getString(key, "");
    }

    public void put(String key, String value) {
        editor.putString(key, value).apply();
    }

    public void put(String key, int value) {
        editor.putInt(key, value).apply();
    }
}
