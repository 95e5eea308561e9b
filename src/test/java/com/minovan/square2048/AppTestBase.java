package com.minovan.square2048;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.beldafen.sdk.BeldaFenSDK;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import app.core.common.LoginManager;
import app.data.AppDataStore;
import launcher.Host;
import stubserver.GameServer;

/**
 * Runs the app on the Robolectric host against the server stand-in, which each test starts from
 * its data file.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected Host host;

    /** WeChat is not on the host: this IWXAPI records the requests the app sends it. */
    static class RecordingWeChat implements InvocationHandler {
        final List<BaseReq> sent = new ArrayList<>();

        RecordingWeChat(Context context) {
            LoginManager.getInstance(context).wxApi = (IWXAPI) Proxy.newProxyInstance(
                    IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class}, this);
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) {
            if (method.getName().equals("sendReq")) {
                sent.add((BaseReq) args[0]);
            }
            Class<?> type = method.getReturnType();
            return type == boolean.class ? (Object) true : type == int.class ? (Object) 0 : null;
        }
    }

    @Before
    public void startHost() {
        GameServer.start();
        GameServer.reset();
        AppDataStore.instance = null;
        BeldaFenSDK.isShow = false;
        // The 15 s level red packet timer runs on a real thread; only its own test starts it.
        BeldaFenSDK.setAutoShowLevelRedPack(false);
        host = new Host();
    }

    /** Starts the app from its launcher activity and lets it run until idle. */
    protected Activity start() {
        return host.launch();
    }

    protected String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected View view(String name) {
        return host.find(name);
    }

    protected String text(String name) {
        return ((TextView) host.find(name)).getText().toString();
    }

    protected String drawable(View view) {
        return host.drawableName(view.getBackground());
    }

    protected Dialog dialog() {
        return host.topDialog();
    }
}
