/*
 * Tests the reward dialog that GameHelper shows over whichever activity is on top. It checks the
 * amount, the progress toward the cash-out tier and the two ad containers. It also checks what the
 * close, lottery-close and withdraw buttons do on the game screen, before the game has loaded its
 * ads, and over an SDK page.
 */
package com.minovan.square2048;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;

import com.beldafen.activity.RedPacketDepositActivity;
import com.beldafen.activity.WithdrawRedPacketActivity;
import com.beldafen.sdk.BeldaFenSDK;
import com.beldafen.view.ZzHorizontalProgressBar;

import org.junit.Test;

import app.util.GameHelper;
import demo.JSBridge;

public class RewardDialogTest extends AppTestBase {

    /** Shows the reward dialog over the screen on top and returns it. */
    private Dialog reward(int amount) {
        GameHelper.showDrawTheEndDialog(host.top(), amount);
        host.settle();
        return dialog();
    }

    private void game() {
        start();
        JSBridge.loadAd();
        host.settle();
    }

    @Test
    public void rewardDialogShowsAmountProgressAndAdsAndCloses() {
        game();
        for (String close : new String[]{"getMoneyClose", "lotteryClose"}) {
            // isShow is set before each dialog so that the test can see closing clear it.
            BeldaFenSDK.isShow = true;
            Dialog dialog = reward(500);
            assertEquals("500", text("getMoneyText"));
            // 2600/3000 is about 86.7 percent. The bar holds 86, so the fraction is cut off, not
            // rounded.
            assertEquals("2600/3000", text("progressNum"));
            assertEquals(86, ((ZzHorizontalProgressBar) view("getMoneyProgress")).getProgress());
            assertEquals(1, ((ViewGroup) view("awardBannerContainer")).getChildCount());
            assertEquals(1, ((ViewGroup) view("awardFeedContainer")).getChildCount());
            host.click(close);
            assertFalse(dialog.isShowing());
            assertFalse(BeldaFenSDK.isShow);
        }
        Dialog dialog = reward(500);
        host.click("withdraw");
        assertFalse(dialog.isShowing());
        assertTrue(host.top() instanceof WithdrawRedPacketActivity);
    }

    @Test
    public void closesAndWithdrawsBeforeTheGameLoadsItsAds() {
        start();
        // Nulling both managers brings back the state before the game has loaded its ads. Each
        // button must still close the dialog, and withdraw must still open cash-out.
        BeldaFenSDK.bannerAdManager = null;
        BeldaFenSDK.interstitialIdAdManager = null;
        for (String close : new String[]{"getMoneyClose", "lotteryClose", "withdraw"}) {
            Dialog dialog = reward(300);
            host.click(close);
            assertFalse(dialog.isShowing());
        }
        assertTrue(host.top() instanceof WithdrawRedPacketActivity);
    }

    @Test
    public void onAnSdkPageCloseKeepsThePageAndWithdrawReplacesIt() {
        game();
        JSBridge.piggy();
        host.settle();
        Activity page = host.top();
        assertTrue(page instanceof RedPacketDepositActivity);
        reward(100);
        host.click("getMoneyClose");
        // Over an SDK page, close drops only the dialog: the page stays and isShow stays true,
        // unlike on the game screen. Withdraw finishes the page before opening cash-out.
        assertTrue(host.top() == page && BeldaFenSDK.isShow);
        reward(100);
        host.click("withdraw");
        assertTrue(page.isDestroyed());
        assertTrue(host.top() instanceof WithdrawRedPacketActivity);
    }
}
