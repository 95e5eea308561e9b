/*
 * Builds the cash-out screen and ties it into the rewarded-ad chain. AdCallback,
 * RewardRefreshCallback and CashOutAdapter all reach back into its public fields: hostActivity,
 * uiHandler, cashOutAdapter and the two balance texts. onCreate fills these fields before the ad
 * flow can use them. A close button is placed over the content once layout positions are known.
 */
package com.beldafen.activity;

import app.core.common.AppConfig;
import app.core.common.Logger;
import app.ad.RewardAdManager;
import app.ad.RewardCallback;
import app.cashout.CashOutAdapter;
import app.data.AppDataStore;
import app.util.GameHelper;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.Window;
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
 * Cash-out screen. It shows the red packet balance and that amount divided by 10000 in yuan, and
 * registers rewardCallback with the ad manager under type "8".
 */
public class WithdrawRedPacketActivity extends BaseActivity {

    public TextView cashText;
    public TextView redArchText;
    public Activity hostActivity;
    /**
     * A message with what == 1 carries a Button in obj to re-enable, then both balance texts are
     * rewritten from AppDataStore; other message codes are ignored. Because the handler runs on
     * the main looper, work posted from any thread lands on the UI thread.
     */
    public Handler uiHandler=new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == 1){
                // A null or non-Button obj is caught and logged, so the balance texts still
                // refresh.
                try{
                    ((Button)msg.obj).setEnabled(true);
                }catch (Throwable e){
                    e.printStackTrace();
                }
                redArchText.setText(""+AppDataStore.getInstance().userData.redPacket);
                cashText.setText("约" +String.format("%.2f",AppDataStore.getInstance().userData.redPacket/10000.0)+"元");
            }
        }
    };
    /**
     * The pre-draw listener fires before every draw and is never removed, so this flag keeps the
     * close button from being added more than once.
     */
    public boolean buttonAdded= false;
    /**
     * Built during construction with this activity, so the activity's hostActivity stays null
     * until onCreate sets it.
     */
    public final RewardCallback rewardCallback=new AdCallback(this);

    public CashOutAdapter cashOutAdapter;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.log("WithdrawRedPacketActivity onCreate");
        Window window=getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.activity_cash_out);
        hostActivity=this;
        cashText=findViewById(R.id.cashOutCash);
        redArchText=findViewById(R.id.cashOutRedArch);
        redArchText.setText(""+AppDataStore.getInstance().userData.redPacket);
        cashText.setText("约"+String.format("%.2f",AppDataStore.getInstance().userData.redPacket/10000.0)+"元");

        final RelativeLayout mainLayout=findViewById(R.id.cashout_rl_main);
        final LinearLayout childLayout=findViewById(R.id.cashout_child);
        childLayout.getViewTreeObserver().addOnPreDrawListener(() -> addCloseButton(childLayout, mainLayout));
        AppConfig appConfig = AppConfig.getInstance(this);
        String adId = appConfig.getString("daily_draw_ad_id");
        Logger.log("adid:"+adId);
        RewardAdManager adManager = (RewardAdManager)BeldaFenSDK.getAdManager(adId);
        // Without an ad manager the user only sees a toast, and the adapter below is still created
        // with a null manager.
        if(adManager != null){
            adManager.callbacks.put("8",rewardCallback);
            adManager.callType = "8";
        }else{
            Logger.log("WithdrawRedPacketActivity 所有广告位都没有加载到广告");
            TTToast.show(hostActivity,"暂无广告,请稍候");
        }

        cashOutAdapter=new CashOutAdapter(hostActivity,adManager,"8",this.uiHandler);
        final ListView listView=findViewById(R.id.cashOutListView);
        listView.setAdapter(cashOutAdapter);
        //加载横幅和信息流广告
        GameHelper.loadAwardAds(findViewById(R.id.cashOutBannerContainer),
            findViewById(R.id.cashOutFeedContainer),this,true);
    }

    private void onCloseClicked(View v){
        buttonAdded=false;
        finish();
    }

    /**
     * Returning true lets every draw proceed. The button is a square whose side equals the
     * content's top offset, placed to overlap the content's top-right corner. With childTop 120
     * and childRight 900 it is 120x120 at left 800 (900 - 120/6*5) and top 60.
     */
    private boolean addCloseButton(LinearLayout childLayout, RelativeLayout parentLayout){
        if(!buttonAdded) {
            buttonAdded = true;
            Logger.log("top:" + childLayout.getTop() + ",right:" + childLayout.getRight() + ",left:" + childLayout.getLeft());
            final int childTop = childLayout.getTop();
            final int childRight = childLayout.getRight();
            final ImageView img = new ImageView(hostActivity);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(childTop, childTop);
            // Integer division runs first, e.g. a childTop of 125 gives 125/6 = 20, times 5 = 100.
            lp.setMargins(childRight - childTop / 6 * 5, childTop - childTop / 2, 0, 0);
            img.setLayoutParams(lp);
            img.setBackgroundResource(R.drawable.close);
            parentLayout.addView(img);
            img.setOnClickListener(v -> onCloseClicked(v));
        }
        return true;
    }

}
