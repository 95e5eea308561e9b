/*
 * Shows the daily cash screen: videos left today, the daily cash total, a per-day list, and two
 * corner icons placed once layout is known. The watch button looks up a reward ad slot and
 * registers rewardCallback under key "6". Results then flow through RewardListener,
 * DailyRewardCallback and RewardResultCallback, which redraws the count, balance and list on this
 * activity's handler. The withdraw button and the list adapter share that same handler; its
 * MSG_WATCH_AD_DONE message re-enables a button and re-reads AppDataStore.
 */
package com.beldafen.activity;

import app.ad.RewardAdManager;
import app.ad.RewardCallback;
import app.brick.api.BrickGameApi;
import app.core.common.AppConfig;
import app.core.common.Logger;
import app.cashout.EveryDayAdapter;
import app.data.AppDataStore;
import app.reward.DialogDismissListener;
import app.util.GameHelper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldafen.R;
import com.beldafen.sdk.BeldaFenSDK;
import com.beldafen.util.TTToast;

/**
 * 每日赚钱界面
 */
public class EveryDayGetMoneyActivity extends BaseActivity {

    /**
     * Filled each time the watch button is pressed with enough videos left; stays null until then.
     */
    public RewardAdManager adSlot;
    /**
     * Set to this in onCreate; the listeners, callbacks and toasts reach the screen through it.
     */
    public Activity activity;
    public Button watchVideoButton;
    /**
     * Shows dailyCashAmount with a yuan suffix. RewardResultCallback writes to it directly, after
     * a null check.
     */
    public TextView sumText;
    /**
     * Built in onCreate with the shared handler, so the list can trigger the same refresh message.
     */
    public EveryDayAdapter adapter;
    /**
     * Guards the pre-draw listener so the corner icons are added only on the first frame; onCreate
     * resets it.
     */
    public boolean menu = false;

    /**
     * One listener instance is reused: the same object goes into the ad slot's callback map on
     * every press.
     */
    public RewardCallback rewardCallback = new RewardListener(EveryDayGetMoneyActivity.this);

    private static final int MSG_WATCH_AD_DONE = 1;

    /**
     * Bound to the main looper, so messages sent from any thread are handled where views may be
     * changed.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_WATCH_AD_DONE: {
                    // Drops the message once the activity is gone, so no views of a finished
                    // screen are touched.
                    if (!GameHelper.isActivityAlive(activity)) {
                        return;
                    }
                    // msg.obj is expected to be a Button. A null or other object makes this throw,
                    // which is caught so the text refresh below still runs.
                    try {
                        ((Button) msg.obj).setEnabled(true);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    // 刷新显示
                    watchVideoButton.setText("今日剩余:" + AppDataStore.getInstance().videosLeftToday + "次");
                    sumText.setText(AppDataStore.getInstance().dailyCashAmount + "元");
                    try {
                        // Failures in the list refresh are printed and swallowed so the handler
                        // keeps running.
                        adapter.notifyDataSetChanged();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.log("EveryDayGetMoneyActivity onCreate");
        // The transparent window background lets the layout's own panel show over whatever is
        // behind it.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.activity_every_day_get_money);
        activity = this;
        menu = false;
        RelativeLayout content = findViewById(R.id.content);
        LinearLayout contentChild = findViewById(R.id.content_child);
        // The child's bounds are only known after layout, so the icons are positioned from a
        // pre-draw callback rather than directly in onCreate.
        ViewTreeObserver vto = contentChild.getViewTreeObserver();
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            public boolean onPreDraw() {
                // Pre-draw fires before every frame and this listener is never removed, so the
                // flag makes the icon setup run once.
                if (!menu) {
                      menu = true;
                       Logger.log("top:"+contentChild.getTop() + ",right:" + contentChild.getRight() + ",left:" + contentChild.getLeft());
                    int top = contentChild.getTop();
                    int right = contentChild.getRight();
                    int left = contentChild.getLeft();
                    // Icon sizes come from contentChild's top offset. For top = 240: questionSize
                    // = 80 and closeSize = 240 / 8 * 3 = 90. Integer division truncates before the
                    // multiply, so top = 100 gives closeSize = 12 * 3 = 36.
                    int questionSize = top / 3;
                    int closeSize = top / 8 * 3;
                    ImageView question = new ImageView(EveryDayGetMoneyActivity.this);
                    ImageView close = new ImageView(EveryDayGetMoneyActivity.this);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(questionSize, questionSize);
                    // The question icon straddles the top-left corner: it starts a sixth of its
                    // size left of the edge and half its height above the top. For questionSize =
                    // 80 that is 13 px left and 40 px up.
                    params.setMargins(left - questionSize / 6, top - questionSize / 2, 0, 0);
                    question.setLayoutParams(params);
                    question.setBackgroundResource(R.drawable.question);

                    RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(closeSize, closeSize);
                    // The close icon straddles the top-right corner, with about five sixths of its
                    // width inside the edge. For closeSize = 90 it 15 * 5 = 75 px left of the right
                    // starts 75 px left of the right edge and 45 px up.
                    params2.setMargins(right - closeSize / 6 * 5, top - closeSize / 2, 0, 0);
                    close.setLayoutParams(params2);
                    close.setBackgroundResource(R.drawable.close);
                    // Both icons go into the outer RelativeLayout, not the child, so they can
                    // overhang the child's edges; their margins are measured from content's
                    // origin.
                    content.addView(question);
                    content.addView(close);
                    question.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Records this screen as GameHelper's current activity before the
                            // dialog opens.
                            if (GameHelper.currentActivity != activity) {
                                GameHelper.currentActivity = activity;
                            }
                            // The explanation dialog has no title, a transparent background,
                            // activity_explain content and centred gravity; its close image
                            // dismisses it through DialogDismissListener.
                            final Dialog dialog = new Dialog(activity);
                            // 透明背景
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            Window window = dialog.getWindow();
                            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            LayoutInflater inflater = LayoutInflater.from(activity);
                            @SuppressLint("InflateParams")
                            View explainView = inflater.inflate(R.layout.activity_explain, null);
                            dialog.setContentView(explainView);
                            dialog.show();
                            // Gravity is applied after show, then the attributes are written back
                            // to the window.
                            WindowManager.LayoutParams params = window.getAttributes();
                            window.setGravity(Gravity.CENTER);
                            window.setAttributes(params);
                            ImageView explainClose = explainView.findViewById(R.id.explainClose);
                            explainClose.setOnClickListener(new DialogDismissListener(dialog));
                        }
                    });
                    close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
                }
                // Returning true lets every frame draw, including the first one that placed the
                // icons.
                return true;
            }
        });
        watchVideoButton = findViewById(R.id.watchVideo);
        // The initial values come straight from AppDataStore; later updates arrive through the
        // handler or RewardResultCallback.
        watchVideoButton.setText("今日剩余:" + AppDataStore.getInstance().videosLeftToday + "次");
        sumText = findViewById(R.id.tv_everyDayGetMoneySum);
        sumText.setText(AppDataStore.getInstance().dailyCashAmount + "元");
        watchVideoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger.log("点击观看视频按钮");
                int videosLeftToday = AppDataStore.getInstance().videosLeftToday;
                // With zero or fewer videos left, no ad slot is queried and a toast explains why.
                if (videosLeftToday > 0) {
                    // The ad unit id comes from the app config key "daily_cash_ad_id". If the SDK
                    // returns no manager for it, the user is told no ad is available.
                    String adId = AppConfig.getInstance(EveryDayGetMoneyActivity.this).getString("daily_cash_ad_id");
                    Logger.log("adid:"+adId);
                    adSlot = (RewardAdManager) BeldaFenSDK.getAdManager(adId);
                    if(adSlot!=null){
                        // The callback is stored under "6" and callType is set to the same key.
                        // Type "6" is also the type RewardResultCallback uses to refresh this
                        // screen.
                        adSlot.callbacks.put("6",rewardCallback) ;
                        adSlot.callType = "6";
                        adSlot.isReady();
                    }else {
                        Logger.log("EveryDayGetMoneyActivity 所有广告位都没有加载到广告");
                        TTToast.show(activity, "暂无广告,请稍候");
                    }
                } else {
                    TTToast.show(activity, "今日已没有观看视频广告次数");
                }
            }
        });
        View withdrawalButton = findViewById(R.id.everyDayGetMoneyGetMoney);
        withdrawalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                double dailyCashAmount = AppDataStore.getInstance().dailyCashAmount;
                // Withdrawal is offered only from 88 yuan up; a balance of 87.5 shows the toast
                // and sends no request.
                if (dailyCashAmount >= 88) {
                    BrickGameApi.withdraw(activity, "4", "dangwei", new BrickGameApi.IntCallback() {
                        @Override
                        public void call(int result) {
                            // The callback only triggers a refresh, and only while the activity is
                            // alive.
                            if (!GameHelper.isActivityAlive(activity)) {
                                return;
                            }
                            Message message = Message.obtain();
                            // The handler re-enables this withdraw button and refreshes the count
                            // and balance.
                            message.what = MSG_WATCH_AD_DONE;
                            // The button is looked up again by id inside the callback and passed
                            // along so the handler can enable it.
                            message.obj = findViewById(R.id.everyDayGetMoneyGetMoney);
                            handler.sendMessage(message);
                        }
                    });
                } else {
                    TTToast.show(activity, "满88元即可提现");
                }
            }
        });

        ListView listView = findViewById(R.id.everyDayListView);
        // The adapter receives the store's dayAmounts list and the shared handler.
        adapter = new EveryDayAdapter(this, AppDataStore.getInstance().dayAmounts, handler);
        listView.setAdapter(adapter);
        // The banner and feed containers are handed to GameHelper to fill with ads.
        GameHelper.loadAwardAds(findViewById(R.id.getMoneyBannerContainer),
                findViewById(R.id.getMoneyFeedContainer), this, true);
    }
}
