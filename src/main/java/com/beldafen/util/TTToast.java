package com.beldafen.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Short toast that may be shown from any thread: it is posted to the main looper.
 */
public class TTToast {

    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void show(Context context, String msg) {
        handler.post(() -> Toast.makeText(context, msg, Toast.LENGTH_SHORT).show());
    }
}
