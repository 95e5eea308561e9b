/*
 * Drives the game screen through JSBridge the way the game script does. game() launches the app
 * and checks that the top activity is the MainActivity registered with JSBridge. The splash test
 * sets percent, tips and colours, then checks the dialog's views. The bridge test reads score and
 * bank, opens each SDK page through page(), then pays a red packet and a game ad.
 */
package com.minovan.square2048;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import com.beldafen.activity.EveryDayGetMoneyActivity;
import com.beldafen.activity.EveryDayLotteryActivity;
import com.beldafen.activity.EveryDayTaskActivity;
import com.beldafen.activity.InviteFriendActivity;
import com.beldafen.activity.LuckyRedPacketActivity;
import com.beldafen.activity.RedPacketDepositActivity;
import com.beldafen.activity.WithdrawRedPacketActivity;

import org.json.JSONArray;
import org.junit.Test;

import demo.JSBridge;
import demo.MainActivity;
import layaair.game.browser.ConchJNI;

public class GameShellTest extends AppTestBase {

    private Activity game() {
        start();
        assertSame(JSBridge.mMainActivity, host.top());
        return host.top();
    }

    @Test
    public void splashFollowsTheGameScript() {
        game();
        // The test expects this to show as "42%". With two tips, 42*2/100 = 0, so "Merge tiles" is
        // the tip shown.
        JSBridge.loading(42.7);
        JSBridge.setTips(new JSONArray().put("Merge tiles").put("Reach 2048"));
        JSBridge.setFontColor("#FF0000");
        JSBridge.bgColor("#00FF00");
        host.settle();
        TextView percent = (TextView) view("42%");
        assertEquals(Color.RED, percent.getCurrentTextColor());
        assertEquals(Color.RED, ((TextView) view("Merge tiles")).getCurrentTextColor());
        // The percent text's parent is the dialog's layout, which holds the background colour.
        assertEquals(Color.GREEN, ((ColorDrawable) ((View) percent.getParent()).getBackground()).getColor());
        JSBridge.showTextInfo(false);
        host.settle();
        assertFalse(percent.isShown());
        JSBridge.hideSplash();
        host.settle();
        assertFalse(MainActivity.mSplashDialog.isShowing());
    }

    @Test
    public void bridgeOpensTheSdkPagesAndPaysTheGameAd() {
        Activity main = game();
        // Score and bank match the redPacket 2600 and savingPot 880 that GameServer serves by
        // default.
        assertEquals("2600", JSBridge.getScore());
        assertEquals("880", JSBridge.getBank());
        assertTrue(JSBridge.hasAd());
        JSBridge.loadAd();
        host.settle();
        page(JSBridge::levelRedPack, LuckyRedPacketActivity.class, main);
        page(JSBridge::piggy, RedPacketDepositActivity.class, main);
        page(JSBridge::invite, InviteFriendActivity.class, main);
        page(JSBridge::lottery, EveryDayLotteryActivity.class, main);
        page(JSBridge::daily, EveryDayGetMoneyActivity.class, main);
        page(JSBridge::topup, WithdrawRedPacketActivity.class, main);
        page(JSBridge::task, EveryDayTaskActivity.class, main);
        JSBridge.redpocket();
        host.settle();
        // The red packet page shows 800; closing it returns to the game before the ad is shown.
        assertEquals("800", text("getMoneyText"));
        host.click("getMoneyClose");
        JSBridge.showAd(0);
        host.settle();
        assertEquals("VideoControl.videoSuccess()", ConchJNI.lastScript);
        // After the ad, the bridge ran the success script and the score rose by 900, from 2600 to
        // 3500.
        assertEquals("3500", JSBridge.getScore());
    }

    /**
     * Runs one bridge call, expects its page on top, then goes back and expects the same
     * MainActivity again, so the next call starts from the game.
     */
    private void page(Runnable call, Class<?> page, Activity main) {
        call.run();
        host.settle();
        assertEquals(page, host.top().getClass());
        host.back();
        assertSame(main, host.top());
    }
}
