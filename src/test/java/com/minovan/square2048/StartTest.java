package com.minovan.square2048;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.beldafen.activity.LoginActivity;

import org.junit.Test;

import demo.MainActivity;
import stubserver.GameServer;

public class StartTest extends AppTestBase {

    @Test
    public void startActivatesLogsInAndOpensTheGameAfterTheRedPacket() {
        start();
        assertEquals("2600", text("getMoneyText"));
        host.click("getMoneyClose");
        assertTrue(host.top() instanceof MainActivity);
        assertTrue(MainActivity.mSplashDialog.isShowing());
    }

    @Test
    public void refusedActivationShowsItsCode() {
        GameServer.data().put("game_id", "other");
        start();
        assertTrue(host.top() instanceof LoginActivity);
        assertTrue(toast(), toast().contains("100004"));
    }
}
