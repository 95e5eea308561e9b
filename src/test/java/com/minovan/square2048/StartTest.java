/*
 * Tests the start flow against GameServer. A good start ends on the game with its splash dialog
 * showing. A refused activation or login stays on the login screen with a toast. A request to an
 * unreachable host gives up with null after its retries.
 */
package com.minovan.square2048;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.beldafen.activity.LoginActivity;

import org.junit.Test;

import app.brick.api.EncryptedRequestTask;
import demo.MainActivity;
import stubserver.GameServer;

public class StartTest extends AppTestBase {

    @Test
    public void startActivatesLogsInAndOpensTheGameAfterTheRedPacket() {
        start();
        assertTrue(host.top() instanceof MainActivity);
        assertTrue(MainActivity.mSplashDialog.isShowing());
    }

    @Test
    public void refusedActivationShowsItsCode() {
        // An unknown game_id makes activation fail, and the toast carries the server's code.
        GameServer.data().put("game_id", "other");
        start();
        assertTrue(host.top() instanceof LoginActivity);
        assertTrue(toast(), toast().contains("100004"));
    }

    @Test
    public void refusedLoginLeavesTheLoginButton() {
        // WeChat login type without a WeChat code: the server refuses the login.
        GameServer.data().getJSONObject("activation").put("login_type", "1");
        start();
        assertTrue(host.top() instanceof LoginActivity);
        assertEquals("暂未登录", toast());
        assertTrue(view("login").isShown());
    }

    @Test
    public void requestGivesUpWithNullAfterThreeTries() {
        // Starting non-null lets the assertion prove the callback ran and passed null.
        JSONObject[] got = {new JSONObject()};
        long begin = System.nanoTime();
        // Names under .invalid never resolve, so every try fails.
        new EncryptedRequestTask("https://nowhere.invalid/x", "{}", json -> got[0] = json).run();
        assertNull(got[0]);
        // Three tries with 3 s pauses.
        assertTrue((System.nanoTime() - begin) / 1_000_000 >= 6000);
    }
}
