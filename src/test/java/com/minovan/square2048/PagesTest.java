/*
 * Robolectric tests that open the SDK's reward pages through JSBridge and check what they show
 * against GameServer's data: cash-out, lottery, daily money, daily tasks, invite, lucky red
 * packet, piggy bank and share poster. A test first edits the server data to steer a page into one
 * case. It then clicks views by id and reads texts, drawables and toasts. RecordingWeChat collects
 * the requests the app sends to WeChat, so binding and sharing can be checked without the WeChat
 * app.
 */
package com.minovan.square2048;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.beldafen.activity.SharePosterActivity;
import com.beldafen.activity.WithdrawRedPacketActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Test;

import java.util.List;

import demo.JSBridge;
import demo.MainActivity;
import stubserver.GameServer;

public class PagesTest extends AppTestBase {

    /**
     * The user record inside the server data; tests edit it before open so that the page loads the
     * edited values.
     */
    private static JSONObject user() {
        return GameServer.data().getJSONObject("user_data");
    }

    /** Starts into the game screen with the ads loaded, then opens a page through the bridge. */
    private void open(Runnable page) {
        start();
        JSBridge.loadAd();
        host.settle();
        page.run();
        host.settle();
    }

    /** A view of the page under the dialog on top. */
    private TextView onPage(String id) {
        return host.top().findViewById(host.id(id));
    }

    /**
     * getChildAt counts visible children, not adapter positions, so index matches the data row
     * only while the list is scrolled to the top.
     */
    private View row(String list, int index, String id) {
        View row = ((ListView) view(list)).getChildAt(index);
        return row.findViewById(host.id(id));
    }

    @Test
    public void cashOutShowsTheBalanceAndTiersAndWithdrawsTheFirst() {
        open(JSBridge::topup);
        // 2600 coupons read as about 0.26 yuan, and 600 later read as about 0.06, a rate of 10000
        // coupons per yuan. The first tier costs 2000 and is affordable, so its button is green;
        // the 5 yuan tier is grey.
        assertEquals("2600", text("cashOutRedArch"));
        assertEquals("约0.26元", text("cashOutCash"));
        assertEquals("0.3元", ((TextView) row("cashOutListView", 0, "watchVideoMoney")).getText().toString());
        assertEquals("消耗2000红包券", ((TextView) row("cashOutListView", 0, "watchVideoExpendMoney")).getText().toString());
        assertEquals("5元", ((TextView) row("cashOutListView", 1, "watchVideoMoney")).getText().toString());
        assertEquals("cash_out_green", drawable(row("cashOutListView", 0, "watchVideoGetMoney")));
        assertEquals("cash_out_grey", drawable(row("cashOutListView", 1, "watchVideoGetMoney")));
        host.click("watchVideoGetMoney");
        assertEquals("提现成功", toast());
        // 2600 - 2000 = 600 coupons remain, about 0.06 yuan.
        assertEquals("600", text("cashOutRedArch"));
        assertEquals("约0.06元", text("cashOutCash"));
        // Scrolled: the first row's view is recycled for the grey second row.
        ListView list = (ListView) view("cashOutListView");
        // Passing row 0's view as the convertView for position 1 checks that the adapter resets
        // the click handler. The grey tier's button must refuse the click, so performClick returns
        // false.
        View recycled = list.getAdapter().getView(1, list.getChildAt(0), list);
        assertFalse(recycled.findViewById(host.id("watchVideoGetMoney")).performClick());
    }

    @Test
    public void cashOutFirstTierPlaysAnAdUntilCoveredAndShowsTheServersRefusal() {
        // 1200 coupons is short of the first tier's 2000, so the button shows the play-an-ad
        // drawable instead of green.
        user().put("red_arch", 1200);
        open(JSBridge::topup);
        assertEquals("withdraw_btn_4", drawable(row("cashOutListView", 0, "watchVideoGetMoney")));
        host.click("watchVideoGetMoney");
        // The ad's reward of 800 brings the balance to 1200 + 800 = 2000, exactly the tier's cost,
        // so the same button turns green.
        assertEquals("800", text("getMoneyText"));
        host.click("getMoneyClose");
        assertEquals("2000", text("cashOutRedArch"));
        assertEquals("cash_out_green", drawable(row("cashOutListView", 0, "watchVideoGetMoney")));
        // Changing the tier id on the server makes the server reject the withdrawal. The toast
        // carries its refusal and the balance stays at 2000.
        GameServer.data().getJSONArray("dw_data").getJSONObject(0).put("id", "9");
        host.click("watchVideoGetMoney");
        assertEquals("提现档位不存在", toast());
        assertEquals("2000", text("cashOutRedArch"));
    }

    @Test
    public void bindDialogFromCashOutAndInviteAsksWeChatToBind() {
        // With this login_type, withdrawing opens the WeChat bind dialog instead of paying out.
        user().put("login_type", "0");
        open(JSBridge::topup);
        // The recorder is created once the page is open and keeps every request the app sends to
        // WeChat, in order.
        List<BaseReq> sent = new RecordingWeChat(host.app).sent;
        host.click("watchVideoGetMoney");
        host.click("bindingWXButton");
        assertEquals("snsapi_userinfo", ((SendAuth.Req) sent.get(0)).scope);
        host.click("bindingWXClose");
        // Closing the bind dialog keeps the cash-out page open with no dialog left over it.
        assertTrue(host.top() instanceof WithdrawRedPacketActivity);
        assertNull(dialog());
        host.back();
        // The invite button and a daily-money row ask for the bind in the same way. After that
        // dialog closes, the row stays enabled so it can be tried again.
        JSBridge.invite();
        host.settle();
        host.click("inviteFriendButton");
        assertTrue(view("bindingWXButton").isShown());
        host.click("bindingWXClose");
        host.back();
        JSBridge.daily();
        host.settle();
        host.click("list_item_get");
        host.click("bindingWXClose");
        assertTrue(view("list_item_get").isEnabled());
    }

    @Test
    public void lotterySpinsThenPlaysAnAdAndCountsDown() {
        open(JSBridge::lottery);
        // choujiang_cishu gives 3 spins. One spin pays 600 through the reward dialog and leaves 2.
        assertEquals("剩余次数：3", text("remainder"));
        // The 3 s spin runs on the looper clock within the click's settle, then the ad plays.
        host.click("lotteryButton");
        assertEquals("600", text("getMoneyText"));
        host.click("lotteryClose");
        assertEquals("剩余次数：2", text("remainder"));
    }

    @Test
    public void lotteryWithNoSpinsLeftSaysSo() {
        // With zero spins left, the button only shows the out-of-spins toast.
        GameServer.data().getJSONObject("choujiang_cishu").put("cishu", 0);
        open(JSBridge::lottery);
        host.click("lotteryButton");
        assertEquals("当前次数已用尽，请稍后重试", toast());
    }

    @Test
    public void dailyMoneyWatchesVideosAndWithdrawsFrom88() {
        // 87.7 is 0.3 below the 88 threshold. One video brings it to 88.0, which passes the amount
        // check, so the next click meets the following condition, twenty invited friends.
        GameServer.data().put("catv_amount", 87.7);
        open(JSBridge::daily);
        // Each watched video lowers the day's count, here from 5 to 4.
        assertEquals("今日剩余:5次", text("watchVideo"));
        host.click("everyDayGetMoneyGetMoney");
        assertEquals("满88元即可提现", toast());
        host.click("watchVideo");
        assertEquals("今日剩余:4次", text("watchVideo"));
        assertEquals("88.0元", text("tv_everyDayGetMoneySum"));
        host.click("everyDayGetMoneyGetMoney");
        assertEquals("邀请二十个好友即可提现", toast());
    }

    @Test
    public void dailyMoneyRowsExplainAndClose() {
        open(JSBridge::daily);
        // Row 0 can be withdrawn. Row 1 answers with a cannot-withdraw toast, but it still has a
        // listener, so performClick is true, and it stays enabled.
        assertEquals("12.5元", text("tv_everyDayGetMoneySum"));
        host.click("list_item_get");
        assertEquals("提现成功", toast());
        assertTrue(row("everyDayListView", 1, "list_item_get").performClick());
        host.settle();
        assertEquals("不可提现", toast());
        assertTrue(row("everyDayListView", 1, "list_item_get").isEnabled());
        // The question icon opens an explanation dialog; close on the page itself returns to the
        // game.
        host.click("question");
        assertTrue(view("explainClose").isShown());
        host.click("explainClose");
        assertNull(dialog());
        host.click("close");
        assertTrue(host.top() instanceof MainActivity);
    }

    @Test
    public void dailyTaskClaimsLoginLevelAndVideoRewards() {
        // The server data has the login, level and video tasks done (5/5, 3/3). So each button
        // starts as receive, pays its amount through the reward dialog and then shows completed.
        open(JSBridge::task);
        assertEquals("5/5", text("everyDayTaskTv2"));
        assertEquals("3/3", text("everyDayTaskTv3"));
        String[][] claims = {{"daily_task_login", "200"}, {"daily_task_level", "500"}, {"daily_task_video", "300"}};
        for (String[] claim : claims) {
            assertEquals("receive", drawable(view(claim[0])));
            host.click(claim[0]);
            assertEquals(claim[1], text("getMoneyText"));
            host.click("getMoneyClose");
            assertEquals("completed_button", drawable(view(claim[0])));
        }
    }

    @Test
    public void inviteShowsStatsRecordsAndWithdraws() {
        open(JSBridge::invite);
        // Server stats: 3.5 earned, 1.5 withdrawable, 2 already withdrawn. Withdrawing moves the
        // 1.5 across, giving 0 and 2 + 1.5 = 3.5.
        assertEquals("玩家ID：A1B2C3    好友人数：2", text("playerID"));
        assertEquals("好友累计提现：6.8元", text("allWithdraw"));
        assertEquals("3.5", text("totalRevenue"));
        assertEquals("1.5", text("canWithdraw"));
        assertEquals("2", text("alreadyWithdraw"));
        host.click("lookInviteRecord");
        assertTrue(view("Friend A").isShown());
        assertTrue(view("Friend B").isShown());
        host.click("invitationRecordClose");
        host.click("immediatelyWithdrawButton");
        assertEquals("提现成功", toast());
        assertEquals("0", text("canWithdraw"));
        assertEquals("3.5", text("alreadyWithdraw"));
        host.click("inviteFriendButton");
        assertTrue(host.top() instanceof SharePosterActivity);
    }

    @Test
    public void inviteRecordsScrollPastTheDialog() {
        // Thirty more entries, each the first friend again, make the record list taller than its
        // dialog so that it has room to scroll.
        JSONArray friends = user().getJSONArray("inviter_childs");
        for (int i = 0; i < 30; i++) {
            friends.add(friends.getJSONObject(0));
        }
        open(JSBridge::invite);
        host.click("lookInviteRecord");
        ListView list = (ListView) view("inviter_listview");
        int last = list.getLastVisiblePosition();
        long time = SystemClock.uptimeMillis();
        // The drag runs from y 230 up to y 10 in 20-pixel steps, 20 ms of event time per step, and
        // ends with an up at y 0 at 400 ms. The list must then show rows past the last one visible
        // before.
        for (int y = 230, action = MotionEvent.ACTION_DOWN; y >= 0; y -= 20, action = MotionEvent.ACTION_MOVE) {
            list.dispatchTouchEvent(MotionEvent.obtain(time, time + 230 - y, action, 10, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 400, MotionEvent.ACTION_UP, 10, 0, 0));
        host.settle();
        assertTrue(list.getLastVisiblePosition() > last);
    }

    @Test
    public void luckyRedPacketOpensWithAnAdAndWithdraws() {
        open(JSBridge::levelRedPack);
        // The balance of 2600 is shown against the 2000 cost of the 0.3 yuan tier. Opening the
        // packet plays an ad worth 500, so the page under the reward dialog reads 3100/2000.
        assertEquals("0.3元提现进度", text("levelTitle"));
        assertEquals("2600/2000", text("luckyRedPacketNum"));
        host.click("openRedPacket");
        assertEquals("500", text("getMoneyText"));
        assertEquals("3100/2000", onPage("luckyRedPacketNum").getText().toString());
        host.click("getMoneyClose");
        // Closing the reward also closes the lucky red packet page and returns to the game.
        assertTrue(host.top() instanceof MainActivity);
        JSBridge.levelRedPack();
        host.settle();
        host.click("luckyRedPacketWithdraw");
        assertTrue(host.top() instanceof WithdrawRedPacketActivity);
        // The cash-out page shows the balance updated to 3100.
        assertEquals("3100", text("cashOutRedArch"));
    }

    @Test
    public void piggyBankPaysItsDepositOnce() {
        open(JSBridge::piggy);
        // The piggy bank holds 880. One claim pays all of it, empties it to 0 and switches the
        // button to the come-tomorrow drawable, so a second claim finds nothing.
        assertEquals("880", text("redPacketDepositText"));
        host.click("receiveButton");
        assertEquals("880", text("getMoneyText"));
        host.click("getMoneyClose");
        assertEquals("tomorrow_can_get", drawable(view("receiveButton")));
        assertEquals("0", text("redPacketDepositText"));
        host.click("receiveButton");
        assertEquals("存钱罐暂时还没有", toast());
    }

    @Test
    public void piggyBankClaimedTodaySaysComeTomorrow() {
        // day_pot at 1 is the server's already-claimed-today case.
        GameServer.data().put("day_pot", 1);
        open(JSBridge::piggy);
        host.click("receiveButton");
        assertEquals("今日已领，请明日再领", toast());
    }

    @Test
    public void sharePosterShowsTheInviteSharesToWeChatAndSaves() throws Exception {
        open(JSBridge::invite);
        host.click("inviteFriendButton");
        List<BaseReq> sent = new RecordingWeChat(host.app).sent;
        assertEquals("Hi,我是Player 10001", text("nickname"));
        assertEquals("我的邀请码:A1B2C3", text("invitationCode"));
        Bitmap qr = ((BitmapDrawable) ((ImageView) view("qrCode")).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        // The QR image is read back with ZXing and must encode the user's inviter_url exactly.
        assertEquals(user().getString("inviter_url"), new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText());
        host.click("shareWX");
        host.click("sharePYQ");
        // shareWX sends to a chat session and sharePYQ to the timeline, recorded in click order.
        assertEquals(SendMessageToWX.Req.WXSceneSession, ((SendMessageToWX.Req) sent.get(0)).scene);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, ((SendMessageToWX.Req) sent.get(1)).scene);
        host.click("downloadPhoto");
        assertFalse("保存图片成功".equals(toast()));
        // Without the permission the page asks for, the save does not succeed. Granting exactly
        // the permissions it last requested lets the second save through.
        shadowOf(host.app).grantPermissions(shadowOf(host.top()).getLastRequestedPermission().requestedPermissions);
        host.click("downloadPhoto");
        assertEquals("保存图片成功", toast());
    }
}
