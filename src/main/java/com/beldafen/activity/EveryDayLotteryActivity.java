/*
 * Runs the daily wheel: a press spins the frame to an angle chosen from the stored prize level.
 * SpinRewardResultCallback refreshes the remaining count later. isTurning blocks overlapping
 * spins; SpinRewardListener, built here and bound to this activity, clears it when an ad result
 * arrives.
 */
package com.beldafen.activity;

import app.ad.RewardAdManager;
import app.ad.RewardCallback;
import app.core.common.Logger;
import app.data.AppDataStore;
import app.util.GameHelper;
import app.verify.ui.LotteryAdAnimListener;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.beldafen.R;

import java.util.Random;

/**
 * 每日转盘界面
 */
public class EveryDayLotteryActivity extends BaseActivity {
    public TextView remainderText;
    public RewardAdManager adSlot;
    public FrameLayout frame;
    public Activity activity;
    /**
     * True from the start of a spin until SpinRewardListener resets it; a press while it is true
     * does nothing.
     */
    public boolean isTurning = false;
    public Handler handler = new Handler(Looper.getMainLooper());
     public RewardCallback rewardListener =new SpinRewardListener(this);
    /**
     * 点击转盘开始
     */
    private void spin(View view) {
        // Nothing spins once the stored remaining count reaches zero.
        int remainder = AppDataStore.getInstance().lottery.remaining;
          if (remainder > 0) {
            if (!isTurning) {
                // Rotation is reset so every animation starts at 0, which makes the final angle
                // modulo 360 equal to base.
                frame.setRotation(0);
                isTurning = true;
                int level= AppDataStore.getInstance().lottery.prizeLevel;
                // Level 3 ends at 60 degrees, level 2 at 300, and any other level at 180. For
                // example, level 5 with extraTurns = 2 gives 180 + 1800 = 1980.
                int base=180;
                if(level==3){
                    base=60;
                }else if(level== 2){
                    base=300;
                }
                Random random = new Random();
                int extraTurns = random.nextInt(3);
                // Three to five extra full turns are added only for show. For level 2 with
                // extraTurns = 1: 300 + 360 * 4 = 1740, which stops at 300 degrees.
                int angle = base+(360 * (3+extraTurns));
                ObjectAnimator transAnim = ObjectAnimator.ofFloat(frame, "rotation", 0 , angle);
                transAnim.setDuration(3000);
                transAnim.setRepeatCount(0);
                // LotteryAdAnimListener gets this activity and receives the animator's start and
                // end events.
                transAnim.addListener(new LotteryAdAnimListener(this));
                transAnim.setInterpolator(new DecelerateInterpolator());
                // With auto-cancel on, starting this animator cancels any other running
                // ObjectAnimator on the same target and property.
                transAnim.setAutoCancel(true);
                transAnim.start();
            }
        } else {
            Toast.makeText(activity, "当前次数已用尽，请稍后重试", Toast.LENGTH_SHORT).show();
        }
    }

    private void close(View view) {
        finish();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.log("EveryDayLotteryActivity onCreate");
        // The theme is set after super.onCreate but before setContentView, so it applies to the
        // inflated layout.
        super.setTheme(android.R.style.Theme_Black_NoTitleBar);
        setContentView(R.layout.activity_every_day_lottery);
        activity = this;
        remainderText = findViewById(R.id.remainder);
        ImageButton everyDayGetMoneyClose = findViewById(R.id.everyDayGetMoneyClose);
        ImageButton lotteryButton = findViewById(R.id.lotteryButton);
        frame = findViewById(R.id.frame);
        int remainder = AppDataStore.getInstance().lottery.remaining;
        remainderText.setText("剩余次数：" + remainder);
        lotteryButton.setOnClickListener((view)->{
            spin(view);
        });
        everyDayGetMoneyClose.setOnClickListener((view)->{
            close(view);
        });
        GameHelper.loadAwardAds(findViewById(R.id.lotteryBannerContainer),
                findViewById(R.id.lotteryFeedContainer), this, true);
    }
}
