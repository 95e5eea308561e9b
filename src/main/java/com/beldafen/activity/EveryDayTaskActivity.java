/*
 * Shows the daily task screen with three claimable rewards (login, levels cleared, videos
 * watched), drawing each button and progress bar from the counters in AppDataStore's dayTask. Each
 * claim follows the same chain: a click check disables the button and calls
 * BrickGameApi.fetchDayTaskRed with its own task code, then the request callback calls
 * fetchUserData, and that callback posts a result Runnable to the main-thread handler. The
 * Runnable re-enables the button, shows a reward dialog or a failure toast, and rereads the
 * dayTask flag to decide whether to switch to the completed drawable.
 */
package com.beldafen.activity;

import app.brick.api.BrickGameApi;
import app.data.AppDataStore;
import app.core.common.Logger;
import app.util.GameHelper;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.beldafen.R;
import com.beldafen.util.TTToast;
import com.beldafen.view.ZzHorizontalProgressBar;

public class EveryDayTaskActivity extends BaseActivity {
    /**
     * Set to this in onCreate; the nested callbacks use it as the context for API calls and
     * dialogs.
     */
    public Activity activity;
    /**
     * Bound to the main looper, so the result Runnables touch views on the UI thread whatever
     * thread the fetchUserData callback runs on.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.log("EveryDayTaskActivity onCreate");
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.activity_every_day_task);
        activity = this;
        ImageButton btnClose = findViewById(R.id.everyDayTaskClose);
        ImageButton btnLogin = findViewById(R.id.daily_task_login);
        ImageButton btnLevel = findViewById(R.id.daily_task_level);
        ImageButton btnVideo = findViewById(R.id.daily_task_video);
        TextView tvLevelProgress = findViewById(R.id.everyDayTaskTv2);
        TextView tvVideoProgress = findViewById(R.id.everyDayTaskTv3);
        ZzHorizontalProgressBar progressLevel = findViewById(R.id.everyDayTaskPb2);
        ZzHorizontalProgressBar progressVideo = findViewById(R.id.everyDayTaskPb3);
        // dayLogin true means the login reward can still be claimed, so the button shows the
        // receive drawable; false shows it as completed.
        btnLogin.setBackgroundResource(AppDataStore.getInstance().dayTask.dayLogin ? R.drawable.receive : R.drawable.completed_button);
        int currLevel = AppDataStore.getInstance().dayTask.playgameCustomspassAlready;
        int maxLevel = AppDataStore.getInstance().dayTask.playgameCustomspassTotal;
        // Integer percent, truncated: 3 of 5 levels gives 60, and 7 of 5 gives 140. maxLevel is
        // taken to be nonzero here.
        int levelPercent = currLevel * 100 / maxLevel;
        // Below 100 percent the button keeps the background from the layout; only a full task
        // chooses between receive and completed.
        if (levelPercent >= 100) {
            btnLevel.setBackgroundResource(AppDataStore.getInstance().dayTask.levelRewardReady ? R.drawable.receive : R.drawable.completed_button);
        }
        progressLevel.setProgress(levelPercent);
        tvLevelProgress.setText(currLevel + "/" + maxLevel);
        int currVideo = AppDataStore.getInstance().dayTask.watchVideoAlready;
        int maxVideo = AppDataStore.getInstance().dayTask.watchVideoTotal;
        // Same truncated percent as for levels: 2 of 3 videos gives 66. maxVideo is taken to be
        // nonzero here.
        int videoPercent = currVideo * 100 / maxVideo;
        if (videoPercent >= 100) {
            btnVideo.setBackgroundResource(AppDataStore.getInstance().dayTask.videoRewardReady ? R.drawable.receive : R.drawable.completed_button);
        }
        progressVideo.setProgress(videoPercent);
        tvVideoProgress.setText(currVideo + "/" + maxVideo);
        btnClose.setOnClickListener(v -> onCloseClicked(v));
        btnLogin.setOnClickListener(v -> claimLoginReward(btnLogin, v));
        // levelPercent is fixed when the screen is built, so progress made while it stays open is
        // not seen by the click checks.
        btnLevel.setOnClickListener(v -> claimLevelReward(levelPercent, btnLevel, v));
        btnVideo.setOnClickListener(new VideoTaskClickListener(this, videoPercent, btnVideo));
        FrameLayout bannerLayout = findViewById(R.id.taskBannerContainer);
        FrameLayout feedLayout = findViewById(R.id.taskFeedContainer);
        GameHelper.loadAwardAds(bannerLayout, feedLayout, this, true);
    }

    private void onCloseClicked(View view) {
        finish();
    }

    private void claimLoginReward(ImageButton button, View view) {
        // dayLogin false means the reward is already taken; the click only logs and nothing is
        // sent.
        if (!AppDataStore.getInstance().dayTask.dayLogin) {
            Logger.log("已领取");
            return;
        }
        // Disabled before the request so repeated taps cannot send a second claim;
        // LoginRewardResult re-enables it.
        button.setEnabled(false);
        BrickGameApi.fetchDayTaskRed(this.activity, "2", new LoginRewardRequest(this, button));
    }

    /**
     * Callback for the login claim; keeps the button so the later result step can restore it.
     */
    public class LoginRewardRequest implements BrickGameApi.IntCallback {
        public final EveryDayTaskActivity owner;

        public final ImageButton button;

        public LoginRewardRequest(EveryDayTaskActivity activity, ImageButton button) {
            this.owner = activity;
            this.button = button;
        }

        // After the claim, refresh the user data, then update the button on the main thread.
        @Override
        public void call(int earnedAmount) {
            // The claim's amount is held until the user data fetch returns, then handed to the
            // main thread.
            BrickGameApi.fetchUserData(this.owner.activity, (userData) -> {
                owner.handler.post(new LoginRewardResult(this, earnedAmount));
            });
        }
    }

    public class LoginRewardResult implements Runnable {
        public final EveryDayTaskActivity.LoginRewardRequest request;

        public final int reward;

        public LoginRewardResult(EveryDayTaskActivity.LoginRewardRequest request, int reward) {
            this.request = request;
            this.reward = reward;
        }

        @Override
        public void run() {
            // Re-enabled on every reply, success or failure, so the user can retry after a failed
            // claim.
            request.button.setEnabled(true);
            // A positive amount counts as success; zero or below is treated as a failed claim.
            if (reward > 0) {
                GameHelper.showDrawTheEndDialog(request.owner.activity, reward);
            } else {
                TTToast.show(request.owner, "领取失败");
            }
            // dayLogin is read after the user data fetch, so the completed drawable follows what
            // the store holds at that point.
            if (!AppDataStore.getInstance().dayTask.dayLogin) {
                request.button.setBackgroundResource(R.drawable.completed_button);
            }
        }
    }

    private void claimLevelReward(int percent, ImageButton button, View view) {
        // Both guards must pass: the task must be full (at least 100 percent) and levelRewardReady
        // still true.
        if (percent < 100) {
            Logger.log("未达成");
            return;
        }
        if (!AppDataStore.getInstance().dayTask.levelRewardReady) {
            Logger.log("已领取");
            return;
        }
        button.setEnabled(false);
        LevelRewardRequest request = new LevelRewardRequest(this, button);
        BrickGameApi.fetchDayTaskRed(activity, "4", request);
    }

    /**
     * Callback for the level claim; the same two-step fetch as LoginRewardRequest, posting a
     * LevelRewardResult.
     */
    public class LevelRewardRequest implements BrickGameApi.IntCallback {
        public final EveryDayTaskActivity owner;

        public final ImageButton button;

        public LevelRewardRequest(EveryDayTaskActivity activity, ImageButton button) {
            this.owner = activity;
            this.button = button;
        }

        @Override
        public void call(int earnedAmount) {
            BrickGameApi.fetchUserData(this.owner.activity, (userData) -> {
                owner.handler.post(new LevelRewardResult(this, earnedAmount));
            });
        }
    }

    public class LevelRewardResult implements Runnable {
        public final EveryDayTaskActivity.LevelRewardRequest request;

        public final int reward;

        public LevelRewardResult(EveryDayTaskActivity.LevelRewardRequest request, int reward) {
            this.request = request;
            this.reward = reward;
        }

        @Override
        public void run() {
            request.button.setEnabled(true);
            if (reward > 0) {
                GameHelper.showDrawTheEndDialog(request.owner.activity, reward);
            } else {
                TTToast.show(request.owner.activity, "领取失败");
            }
            // levelRewardReady going false after the refresh marks the reward as taken and
            // switches the drawable.
            if (!AppDataStore.getInstance().dayTask.levelRewardReady) {
                request.button.setBackgroundResource(R.drawable.completed_button);
            }
        }
    }

    /**
     * Holds the percent and button from onCreate; VideoRewardRequest and VideoRewardResult reach
     * the button and activity through this listener.
     */
    public class VideoTaskClickListener implements View.OnClickListener {
        public final EveryDayTaskActivity owner;
        public final int percent;

        public final ImageButton button;

        public VideoTaskClickListener(EveryDayTaskActivity activity, int percent, ImageButton btnVideo) {
            this.owner = activity;
            this.percent = percent;
            this.button = btnVideo;
        }

        @Override
        public void onClick(View v) {
            // Same two guards as the level claim, using videoRewardReady.
            if (this.percent < 100) {
                Logger.log("未达成");
                return;
            }
            if (!AppDataStore.getInstance().dayTask.videoRewardReady) {
                Logger.log("已领取");
                return;
            }
            this.button.setEnabled(false);
            BrickGameApi.fetchDayTaskRed(this.owner.activity, "3", new VideoRewardRequest(this));
        }
    }

    /**
     * Keeps only the listener, since the button and owner both hang off it.
     */
    public class VideoRewardRequest implements BrickGameApi.IntCallback {
        public final EveryDayTaskActivity.VideoTaskClickListener listener;

        public VideoRewardRequest(EveryDayTaskActivity.VideoTaskClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void call(int earnedAmount) {
            BrickGameApi.fetchUserData(this.listener.owner.activity, userData -> {
                listener.owner.handler.post(new VideoRewardResult(this, earnedAmount));
            });
        }
    }

    public class VideoRewardResult implements Runnable {
        public final EveryDayTaskActivity.VideoRewardRequest request;

        public final int reward;

        public VideoRewardResult(EveryDayTaskActivity.VideoRewardRequest request, int reward) {
            this.request = request;
            this.reward = reward;
        }

        @Override
        public void run() {
            this.request.listener.button.setEnabled(true);
            if (reward > 0) {
                GameHelper.showDrawTheEndDialog(this.request.listener.owner.activity, reward);
            } else {
                TTToast.show(this.request.listener.owner.activity, "领取失败");
            }
            // videoRewardReady is reread after the refresh to decide on the completed drawable.
            if (!AppDataStore.getInstance().dayTask.videoRewardReady) {
                this.request.listener.button.setBackgroundResource(R.drawable.completed_button);
            }
        }
    }
}
