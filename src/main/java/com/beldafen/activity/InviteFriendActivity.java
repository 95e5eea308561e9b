/*
 * Shows the invite-friend screen: the player's invitation code, friend count and withdrawal totals
 * from AppDataStore's userData, plus buttons to close, view invite records, invite, and withdraw.
 * onCreate fills the text fields once; after a withdraw reply, message 1 on the main-thread
 * handler refills them with the same formatting. Inviting opens SharePosterActivity only when
 * GameHelper reports login type one and the WeChat profile has a nickname or avatar; otherwise a
 * binding dialog is shown.
 */
package com.beldafen.activity;

import app.brick.api.BrickGameApi;
import app.data.AppDataStore;
import app.core.common.Logger;
import app.util.GameHelper;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.beldafen.R;
import com.beldafen.util.TTToast;

public class InviteFriendActivity extends BaseActivity {
    public ImageButton closeBtn;

    public ImageButton inviteBtn;

    public ImageButton withdrawBtn;

    public ImageButton recordButton;

    public TextView playerIdText;

    public TextView allWithdrawText;

    public TextView totalRevenueText;

    public TextView canWithdrawText;

    public TextView alreadyWithdrawText;

    /**
     * Bound to the main looper so the redraw runs on the UI thread; only message 1 is handled, any
     * other is ignored.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                AppDataStore.UserData userData = AppDataStore.getInstance().userData;
                // The friend count is the size of inviterList, so a null list would fail here as
                // in onCreate.
                playerIdText.setText("玩家ID：" + userData.invitationCode + "    好友人数：" + userData.inviterList.size());
                allWithdrawText.setText("好友累计提现：" + userData.cashOutTotal + "元");
                totalRevenueText.setText(userData.inviterAmount);
                canWithdrawText.setText(userData.canCashOutTotal);
                alreadyWithdrawText.setText(userData.alreadyCashOutTotal);
            }
        }
    };

    /**
     * The result value is not inspected. Any reply re-enables the button, on the main thread, and
     * redraws the stats.
     */
    private void onWithdrawResult(int result) {
        // Posted through the button so the re-enable runs on the UI thread whichever thread
        // delivers the reply.
        withdrawBtn.post(() -> withdrawBtn.setEnabled(true));
        handler.sendEmptyMessage(1);
    }

    private void onCloseClicked(View view) {
        finish();
    }

    private void onRecordClicked(View view) {
        GameHelper.showInvitationRecordDialog(this);
    }

    private void onWithdrawClicked(View view) {
        // Disabled before the call so a second withdraw cannot start until onWithdrawResult runs.
        withdrawBtn.setEnabled(false);
        BrickGameApi.withdraw(this, "3", "", (result) -> onWithdrawResult(result));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.log("InviteFriendActivity onCreate");
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.activity_invite_friend);
        FrameLayout bannerContainer = findViewById(R.id.friendBannerContainer);
        FrameLayout feedContainer = findViewById(R.id.friendFeedContainer);
        closeBtn = findViewById(R.id.inviteFriendClose);
        inviteBtn = findViewById(R.id.inviteFriendButton);
        withdrawBtn = findViewById(R.id.immediatelyWithdrawButton);
        recordButton = findViewById(R.id.lookInviteRecord);
        playerIdText = findViewById(R.id.playerID);
        allWithdrawText = findViewById(R.id.allWithdraw);
        totalRevenueText = findViewById(R.id.totalRevenue);
        canWithdrawText = findViewById(R.id.canWithdraw);
        alreadyWithdrawText = findViewById(R.id.alreadyWithdraw);
        // This fill must stay in step with the handler's message 1 branch, which repeats it after
        // a withdraw.
        AppDataStore.UserData userData = AppDataStore.getInstance().userData;
        playerIdText.setText("玩家ID：" + userData.invitationCode + "    好友人数：" + userData.inviterList.size());
        allWithdrawText.setText("好友累计提现：" + userData.cashOutTotal + "元");
        totalRevenueText.setText(userData.inviterAmount);
        canWithdrawText.setText(userData.canCashOutTotal);
        alreadyWithdrawText.setText(userData.alreadyCashOutTotal);
        closeBtn.setOnClickListener((view) -> onCloseClicked(view));
        recordButton.setOnClickListener((view) -> onRecordClicked(view));
        inviteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login type one is taken as having WeChat bound; any other type goes to the
                // binding dialog.
                if (GameHelper.isLoginTypeOne()) {
                    // At least one of the WeChat nickname and avatar must be non-empty to go on. If
                    // both are empty, a toast is shown and nothing opens.
                    if (TextUtils.isEmpty(userData.nickname) && TextUtils.isEmpty(userData.avatarUrl)) {
                        TTToast.show(InviteFriendActivity.this, "微信用户数据为空");
                        return;
                    }
                    Logger.log("已绑定微信邀请");
                    InviteFriendActivity.this.startActivity(new Intent(InviteFriendActivity.this, SharePosterActivity.class));
                } else {
                    Logger.log("还没有绑定微信");
                    GameHelper.showBindingWxDialog(InviteFriendActivity.this);
                }
            }
        });
        withdrawBtn.setOnClickListener((view) -> onWithdrawClicked(view));
        GameHelper.loadAwardAds(bannerContainer, feedContainer, this, false);
    }
}
