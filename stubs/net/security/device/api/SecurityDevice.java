// Stand-in for the device security SDK (not served by any registry): init makes a session with a
// fresh random device token when an app key is given.
package net.security.device.api;

import android.content.Context;

import java.util.UUID;

public final class SecurityDevice {
    public static final int CODE_SUCCESS = 10000;
    public static final int CODE_INVALID_APP_KEY = 10002;

    private static final SecurityDevice INSTANCE = new SecurityDevice();

    private volatile SecuritySession session;

    private SecurityDevice() {
    }

    public static SecurityDevice getInstance() {
        return INSTANCE;
    }

    /**
     * Replaces the session with a new one, then calls the listener with its code.
     */
    public void init(Context context, String appKey, SecurityInitListener listener) {
        SecuritySession newSession = new SecuritySession();
        if (appKey != null && !appKey.isEmpty()) {
            newSession.code = CODE_SUCCESS;
            newSession.session = UUID.randomUUID().toString().replace("-", "");
        } else {
            newSession.code = CODE_INVALID_APP_KEY;
        }
        session = newSession;
        if (listener != null) {
            listener.onInitFinish(newSession.code);
        }
    }

    /**
     * The session of the last init; null before any init.
     */
    public SecuritySession getSession() {
        return session;
    }
}
