/*
 * Turns the level red packet timer back on, which AppTestBase switches off, and starts the app. It
 * then polls every 200 ms of real time for up to 25 s until LuckyRedPacketActivity is on top. Each
 * poll calls settle so work the timer posted can run on the host. A failure reports the host's
 * title.
 */
package com.minovan.square2048;

import static org.junit.Assert.assertTrue;

import com.beldafen.activity.LuckyRedPacketActivity;
import com.beldafen.sdk.BeldaFenSDK;

import org.junit.Test;

public class LevelRedPackTimerTest extends AppTestBase {

    @Test
    public void gameStartShowsTheLevelRedPacketAfterFifteenSeconds() throws InterruptedException {
        BeldaFenSDK.setAutoShowLevelRedPack(true);
        start();
        long end = System.currentTimeMillis() + 25_000;
        while (!(host.top() instanceof LuckyRedPacketActivity) && System.currentTimeMillis() < end) {
            Thread.sleep(200);
            host.settle();
        }
        assertTrue(host.title(), host.top() instanceof LuckyRedPacketActivity);
    }
}
