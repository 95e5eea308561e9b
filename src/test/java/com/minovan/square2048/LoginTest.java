/*
 * Covers the login screen against edited GameServer data: activation settings, risk answers,
 * real-name checks, the login button, WeChat answers, BeldaFenSDK.login codes and the permission
 * dialog. Each test edits the data before start, or between steps, and then checks the top
 * activity, the latest toast, the listener's record or the stored preferences.
 */
package com.minovan.square2048;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import com.alibaba.fastjson.JSON;
import com.beldafen.activity.HealthGameActivity;
import com.beldafen.activity.LoginActivity;
import com.beldafen.sdk.BeldaFenSDK;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import app.brick.api.BrickGameApi;
import app.brick.api.InitResponseHandler;
import app.brick.api.RiskCheckHandler;
import app.callback.InitResultListener;
import app.callback.LoginCallback;
import app.core.common.AppConfig;
import app.util.GameHelper;
import demo.JSBridge;
import demo.MainActivity;
import stubserver.GameServer;

public class LoginTest extends AppTestBase {

    /**
     * Serves as both listener types and records, in order, "ok" for each success and the code for
     * each failure.
     */
    static class Rec implements InitResultListener, LoginCallback {
        final List<Object> got = new ArrayList<>();

        public void onSuccess() {
            got.add("ok");
        }

        public void onFailed(int code) {
            got.add(code);
        }
    }

    /**
     * Edits the activation section of the server data; it takes effect for the next request the
     * app makes.
     */
    private static void activation(String key, Object value) {
        GameServer.data().getJSONObject("activation").put(key, value);
    }

    private void wechat(int errCode, String code) {
        host.weChatAnswers(errCode, code);
    }

    // Logs in without an openid from the server: activated, but not logged in.
    private void startWithoutOpenid() {
        // openid is missing only for the launch and is put back, so the login button's later
        // request gets one.
        GameServer.data().remove("openid");
        start();
        GameServer.data().put("openid", "stub_openid_10001");
    }

    @Test
    public void lowRiskLogsInToTheGame() {
        activation("against_type", "1");
        start();
        assertTrue(host.top() instanceof MainActivity);
    }

    @Test
    public void highRiskAndBadSessionShowTheirCodes() {
        activation("against_type", "1");
        // With against_type "1" and is_invalid false, the toast is expected to carry 100205.
        GameServer.data().put("is_invalid", false);
        start();
        assertTrue(toast(), toast().contains("100205"));
        GameServer.data().put("is_invalid", true);
        // After setting is_invalid and clearing a_li_app_key, a second launch is expected to show
        // 100202 and stay on the login screen.
        activation("a_li_app_key", "");
        host.launch();
        assertTrue(toast(), toast().contains("100202"));
        assertTrue(host.top() instanceof LoginActivity);
    }

    @Test
    public void failedRiskCheckAndActivationAnswersGiveTheirCodes() {
        start();
        Rec rec = new Rec();
        // The handlers are fed answers directly: a null risk answer, a status "0" risk answer,
        // then a null activation answer. They give 100206, 100203 and 100005 in that order, and
        // none of them logs the app in.
        new RiskCheckHandler(host.app, rec).onResult(null);
        new RiskCheckHandler(host.app, rec).onResult(JSON.parseObject("{\"status\":\"0\"}"));
        new InitResponseHandler(host.app, rec).onResult(null);
        assertEquals(List.of(100206, 100203, 100005), rec.got);
        assertFalse(GameHelper.isLoggedIn(host.app));
    }

    @Test
    public void realNameFormLeadsThroughTheAdviceToTheGame() {
        activation("certificationType", "1");
        start();
        assertTrue(view("certificationLin").isShown());
        host.type("certificationName", "张三");
        host.type("idNumber", "11010519491231002X");
        host.click("certificationConfirm");
        assertEquals("认证成功", toast());
        assertTrue(AppConfig.sharedPreferences.getBoolean("whetherCertification", false));
        // Every log line is checked so that neither the typed name nor the ID number shows up in
        // the log.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, item.msg.contains("11010519491231002X") || item.msg.contains("张三"));
        }
        host.click("adviceConfirmButton");
        assertTrue(host.top() instanceof MainActivity);
    }

    /**
     * Sets the fields directly instead of typing, clicks confirm, lets the host settle, and
     * returns the newest toast.
     */
    private String verify(LoginActivity login, String name, String id) {
        login.certificationName.setText(name);
        login.idNumber.setText(id);
        login.certificationConfirm.performClick();
        host.settle();
        return toast();
    }

    @Test
    public void realNameRules() {
        activation("certificationType", "1");
        LoginActivity login = (LoginActivity) start();
        String id = "11010519491231002X";
        // One character, seven characters and Latin letters are each refused, and every refusal
        // empties the name field.
        for (String name : new String[]{"张", "张三李四王五赵", "Zhang"}) {
            assertEquals(name, "请正确输入您的真实姓名", verify(login, name, id));
            assertEquals("", login.certificationName.getText().toString());
        }
        // Each of these three IDs is refused and empties the ID field before the next try.
        for (String bad : new String[]{"11010519491331002X", "11010519491232002X", "110105490031002"}) {
            assertEquals(bad, "请正确输入身份证号码", verify(login, "张三", bad));
            assertEquals("", login.idNumber.getText().toString());
        }
        assertEquals("认证成功", verify(login, "张三", id));
        // A two-character name with the 18-character ID and a six-character name with a
        // 15-character ID are both accepted.
        assertEquals("认证成功", verify(login, "欧阳娜娜娜娜", "110105491231002"));
    }

    @Test
    public void loginButtonWithoutActivationAsksToReopen() {
        activation("login_type", "1");
        start();
        // The person leaves the app and comes back; the new activation is refused.
        GameServer.data().put("game_id", "other");
        host.stack.get(0).pause().stop().restart().resume();
        host.settle();
        host.click("login");
        assertEquals("激活没有成功，请重新打开应用", toast());
    }

    @Test
    public void comingBackDuringTheInitLeavesNoDialogUp() throws InterruptedException {
        GameServer.data().remove("openid");
        // The person leaves and comes back while the activation request still waits for a thread.
        CountDownLatch away = new CountDownLatch(1);
        // Occupies each core thread of the API pool with a task that waits on the latch, so the
        // activation request sent at launch cannot start before countDown.
        for (int i = 0; i < BrickGameApi.threadPool.getCorePoolSize(); i++) {
            BrickGameApi.threadPool.execute(() -> {
                try {
                    away.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            });
        }
        host.start(host.app.getPackageManager().getLaunchIntentForPackage(host.app.getPackageName()));
        host.stack.get(0).pause().stop().restart().resume();
        away.countDown();
        host.settle();
        assertEquals("暂未登录", toast());
        // After the delayed activation finishes, only the not-logged-in toast appears and no
        // dialog is left up.
        assertEquals(null, dialog());
    }

    @Test
    public void loginButtonShowsTheLoginFailureCode() {
        startWithoutOpenid();
        assertEquals("暂未登录", toast());
        // reset puts openid back before the button is pressed, yet the button's login is expected
        // to fail with 100102.
        GameServer.reset();
        host.click("login");
        assertEquals("登录失败：100102", toast());
    }

    @Test
    public void loginButtonLogsInToTheRedPacketThenTheGame() {
        startWithoutOpenid();
        // login_red_arch sets the amount the red packet page shows after a button login; closing
        // it opens the game.
        GameServer.data().put("login_red_arch", 2600);
        host.click("login");
        assertEquals("2600", text("getMoneyText"));
        host.click("getMoneyClose");
        assertTrue(host.top() instanceof MainActivity);
    }

    @Test
    public void loginButtonEntersTheGameWhenBoundToWeChat() {
        activation("login_type", "1");
        start();
        // The WeChat answer binds the account before the person returns to the login screen.
        wechat(0, "wx_code");
        // The game hides its splash and the person leaves it for the login screen.
        JSBridge.hideSplash();
        host.settle();
        host.back();
        host.click("login");
        assertTrue(host.top() instanceof MainActivity);
    }

    @Test
    public void loginButtonAsksWeChatWhenNotBound() {
        activation("login_type", "1");
        start();
        // Replaces wxApi with the recording proxy, so the click sends exactly one SendAuth request
        // with the snsapi_userinfo scope.
        List<BaseReq> sent = new RecordingWeChat(host.app).sent;
        host.click("login");
        assertEquals(1, sent.size());
        assertEquals("snsapi_userinfo", ((SendAuth.Req) sent.get(0)).scope);
    }

    @Test
    public void weChatAuthLogsInAndOpensTheGame() {
        activation("login_type", "1");
        start();
        wechat(0, "wx_code");
        // The auth code is kept under "code" in the SDK's preferences, then the success toast
        // shows and the game opens.
        assertEquals("wx_code", AppConfig.getInstance(host.app).getString("code"));
        assertEquals("登录成功", toast());
        assertTrue(host.top() instanceof MainActivity);
    }

    @Test
    public void weChatRefusalsReachTheListenerKeptBySdkLogin() {
        activation("login_type", "1");
        Activity first = start();
        Rec rec = new Rec();
        BeldaFenSDK.login(rec);
        host.settle();
        // BeldaFenSDK.login opens a second login screen and keeps rec as the listener.
        assertTrue(host.top() instanceof LoginActivity && host.top() != first);
        wechat(-2, null);
        wechat(-4, null);
        wechat(-1, null);
        // WeChat errCodes -2, -4 and -1 reach rec as 100106, 100107 and 100108, in the order they
        // were sent.
        assertEquals(List.of(100106, 100107, 100108), rec.got);
    }

    @Test
    public void sdkLoginAnswersByActivationLoginAndType() {
        Rec rec = new Rec();
        // The refused activation makes the first login answer 100001; after reset, login_type "2"
        // without openid gives 100101, and login_type "0" gives "ok".
        GameServer.data().put("game_id", "other");
        start();
        BeldaFenSDK.login(rec);
        GameServer.reset();
        activation("login_type", "2");
        startWithoutOpenid();
        BeldaFenSDK.login(rec);
        activation("login_type", "0");
        startWithoutOpenid();
        BeldaFenSDK.login(rec);
        host.settle();
        // Now logged in: answered at once, without the server.
        BeldaFenSDK.login(rec);
        assertEquals(List.of(100001, 100101, "ok", "ok"), rec.got);
    }

    @Test
    public void lotteryCloseOfTheRedPacketStartsTheGame() {
        // login_red_arch of 300 shows on the red packet page at launch; its lotteryClose button
        // starts the game.
        GameServer.data().put("login_red_arch", 300);
        start();
        assertEquals("300", text("getMoneyText"));
        host.click("lotteryClose");
        assertTrue(host.top() instanceof MainActivity);
    }

    @Test
    public void healthLinkOpensTheAdvicePage() {
        activation("certificationType", "1");
        start();
        host.click("health_game");
        assertTrue(host.top() instanceof HealthGameActivity);
    }

    @Test
    public void deniedPermissionOffersSettingsOrClosesTheLogin() {
        activation("certificationType", "1");
        LoginActivity login = (LoginActivity) start();
        // -1 is PackageManager.PERMISSION_DENIED, so the phone-state request reads as refused and
        // the warning dialog opens.
        int[] denied = {-1};
        String[] phone = {android.Manifest.permission.READ_PHONE_STATE};
        login.onRequestPermissionsResult(123, phone, denied);
        host.settle();
        assertTrue(view("警告！").isShown());
        host.click("确定");
        // The last intent the host sent outside the app is checked, which is the settings page
        // opened by "确定".
        Intent settings = host.outside.get(host.outside.size() - 1);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.minovan.square2048", settings.getDataString());
        // A second refusal opens the dialog again so that "取消" can be tried, which finishes the
        // login activity.
        login.onRequestPermissionsResult(123, phone, denied);
        host.settle();
        host.click("取消");
        assertTrue(login.isFinishing());
    }
}
