/*
 * Tests the SDK's static entry points against GameServer: rewarded-ad preloading, the result codes
 * showRewardAd reports, the cash video, status and point values, and the floating banner. Codes
 * records each callback as "ok" or as its numeric code, so a test can compare the whole sequence.
 * manager finds one particular loaded slot so that a test can fire its listener by hand.
 */
package com.minovan.square2048;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.beldafen.activity.EveryDayGetMoneyActivity;
import com.beldafen.activity.EveryDayTaskActivity;
import com.beldafen.activity.WithdrawRedPacketActivity;
import com.beldafen.sdk.BeldaFenSDK;
import com.beldafen.sdk.RewardAdCallback;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.ad.RewardAdManager;
import demo.JSBridge;
import stubserver.GameServer;

public class SdkTest extends AppTestBase {

    static class Codes implements RewardAdCallback {
        final List<String> got = new ArrayList<>();

        public void onSuccess() {
            got.add("ok");
        }

        public void onFailed(int code) {
            got.add(String.valueOf(code));
        }
    }

    private Activity game() {
        start();
        JSBridge.hideSplash();
        host.settle();
        return host.top();
    }

    private Codes show(Activity activity, int index) {
        Codes codes = new Codes();
        BeldaFenSDK.showRewardAd(activity, index, codes);
        return codes;
    }

    /**
     * getAdManager can return a different loaded manager on each call, whatever id it is given. So
     * this asks up to 500 times until the wanted slot comes up, and fails the test if it never
     * does.
     */
    private static RewardAdManager manager(String adId) {
        for (int i = 0; i < 500; i++) {
            RewardAdManager m = (RewardAdManager) BeldaFenSDK.getAdManager(adId);
            if (m.adId.equals(adId)) {
                return m;
            }
        }
        throw new AssertionError("no ready manager for " + adId);
    }

    @Test
    public void loadRewardAdPreloadsEverySlot() {
        Activity main = game();
        // Before any preload there is no manager at all.
        assertNull(BeldaFenSDK.getAdManager("reward_level"));
        BeldaFenSDK.loadRewardAd(main);
        host.settle();
        assertNotNull(BeldaFenSDK.interstitialIdAdManager);
        assertNotNull(BeldaFenSDK.bannerAdManager);
        Set<String> ready = new HashSet<>();
        // Six distinct slots must come up, each loaded and with its ad ready; the 500-call cap
        // only ends the loop if one never appears.
        for (int i = 0; i < 500 && ready.size() < 6; i++) {
            RewardAdManager m = (RewardAdManager) BeldaFenSDK.getAdManager("reward_level");
            assertTrue(m.adLoaded && m.rewardAd.isReady());
            ready.add(m.adId);
        }
        assertEquals(new HashSet<>(Arrays.asList("reward_daily_draw", "reward_cash_out", "reward_daily_cash",
                "reward_level", "prop_ad_0", "prop_ad_1")), ready);
    }

    @Test
    public void showRewardAdCodes() {
        Activity main = start();
        Activity other = Robolectric.buildActivity(Activity.class).get();
        // With no settle after the load, the single slot is not ready yet, and the show reports
        // 13.
        BeldaFenSDK.loadRewardAd(main, "0");
        assertEquals(List.of("13"), show(main, 0).got);
        BeldaFenSDK.loadRewardAd(main);
        host.settle();
        // Showing from an activity other than the one the ads were loaded with reports 12.
        assertEquals(List.of("12"), show(other, 0).got);
        show(main, 0);
        // A second show before the first has settled reports 14.
        assertEquals(List.of("14"), show(main, 0).got);
        host.settle();
        // Once the pending show has settled, a full watch reports success.
        Codes watched = show(main, 0);
        host.settle();
        assertEquals(List.of("ok"), watched.got);
        RewardAdManager fresh = manager("prop_ad_1");
        fresh.loadAd();
        // This show of slot 1 first reports 14; the forced show failure then adds 11.
        Codes codes = show(main, 1);
        fresh.adListener.onRewardedAdShowFail(null);
        host.settle();
        assertEquals(List.of("14", "11"), codes.got);
    }

    @Test
    public void closingWithoutRewardReportsEarlyCloseOrVideoError() {
        Activity main = game();
        BeldaFenSDK.loadRewardAd(main);
        host.settle();
        RewardAdManager m = manager("prop_ad_0");
        // a fresh slot, then the same slot after a full watch
        for (int watch = 0; watch < 2; watch++) {
            Codes closed = show(main, 0);
            m.adListener.onRewardedAdClosed();
            // Closing right after the show, before any reward, reports 10. This holds both on a
            // fresh slot and after a completed watch.
            assertEquals("10", closed.got.get(0));
            host.settle();
        }
        Codes error = show(main, 0);
        // A video error before the close turns the report into 15.
        m.adListener.onVideoError();
        m.adListener.onRewardedAdClosed();
        host.settle();
        assertEquals("15", error.got.get(0));
    }

    @Test
    public void deprecatedPropAd() {
        Activity main = game();
        BeldaFenSDK.loadRewardAd(main, "0");
        host.settle();
        Codes codes = new Codes();
        // The overload without an index succeeds after prop type "0" was loaded. Loading type "9"
        // is rejected with a toast naming it.
        BeldaFenSDK.showRewardAd(main, codes);
        host.settle();
        assertEquals(List.of("ok"), codes.got);
        BeldaFenSDK.loadRewardAd(main, "9");
        host.settle();
        assertEquals("gamePropType:9 不合法，请检查gamePropType", toast());
    }

    @Test
    public void cashVideoShowsTheCashOutReward() {
        Activity main = game();
        BeldaFenSDK.cashVideo(main);
        host.settle();
        // With nothing loaded, the cash video only toasts and leaves isShow false.
        assertEquals("暂无广告,请稍候", toast());
        assertFalse(BeldaFenSDK.isShow);
        BeldaFenSDK.loadRewardAd(main);
        host.settle();
        BeldaFenSDK.cashVideo(main);
        host.settle();
        assertEquals("800", text("getMoneyText"));
        // The 800 reward on top of the 2600 balance gives 3400 against the 3000 tier.
        assertEquals("3400/3000", text("progressNum"));
    }

    @Test
    public void statusAndPointCodesFollowTheServer() {
        JSONObject user = GameServer.data();
        JSONObject activation = user.getJSONObject("activation");
        // Without day_get_amount and dw_data both points read 0. Putting them back and settling
        // makes them 880 and 2600, the piggy deposit and the coupon balance.
        JSONArray days = (JSONArray) user.remove("day_get_amount");
        JSONArray tiers = (JSONArray) user.remove("dw_data");
        start();
        assertEquals(Arrays.asList(true, true, 0, 0), state());
        user.put("day_get_amount", days);
        user.put("dw_data", tiers);
        host.settle();
        assertEquals(Arrays.asList(true, true, 880, 2600), state());
        // A refused activation gives no login and -1 for both points, and a refused login gives
        // -2. showAd "0" also turns off hasAd and gives -4.
        user.put("game_id", "other");
        start();
        assertEquals(Arrays.asList(true, false, -1, -1), state());
        user.put("game_id", "2048");
        activation.put("login_type", "1");
        start();
        assertEquals(Arrays.asList(true, false, -2, -2), state());
        activation.put("showAd", "0");
        start();
        assertEquals(Arrays.asList(false, false, -4, -4), state());
    }

    /**
     * Order: hasAd, login status, bank point, cash point.
     */
    private static List<Object> state() {
        return Arrays.asList(BeldaFenSDK.hasAd(), BeldaFenSDK.getLoginStatus(),
                BeldaFenSDK.getBankPoint(), BeldaFenSDK.getCurrentCashPoint());
    }

    @Test
    public void bannerOpensTasksDailyMoneyAndCashOut() {
        Activity main = game();
        BeldaFenSDK.showBanner(main);
        host.settle();
        // Icons 1 to 3 open tasks, daily money and cash-out in turn. dismissBanner then removes
        // the banner's views from the game activity.
        host.click("iv_1");
        assertEquals(EveryDayTaskActivity.class, host.top().getClass());
        host.back();
        host.click("iv_2");
        assertEquals(EveryDayGetMoneyActivity.class, host.top().getClass());
        host.back();
        host.click("iv_3");
        assertEquals(WithdrawRedPacketActivity.class, host.top().getClass());
        host.back();
        BeldaFenSDK.dismissBanner();
        assertNull(main.findViewById(com.beldafen.R.id.iv_1));
    }
}
