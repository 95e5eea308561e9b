/*
 * Static helpers for the app's screens: they read login state and manifest metadata, build the
 * reward, invite-record and binding dialogs, load ads into those dialogs, post JSON over HTTP, and
 * capture or save bitmaps to the gallery. The dialog path runs showDrawTheEndDialog, which calls
 * loadAwardAds, and then one of the three dismiss methods when a button is tapped. Those dismiss
 * methods reset the shared banner and interstitial managers held by BeldaFenSDK and update its
 * static isShow flag. Login checks read the same AppConfig keys that clearLoginInfo blanks.
 */
package app.util;

import app.ad.BannerAdManager;
import app.ad.FeedAdLoader;
import app.ad.InterstitialManager;
import app.cashout.InviteRecordAdapter;
import app.core.common.AppConfig;
import app.core.common.Logger;
import app.data.AppDataStore;
import app.reward.DialogCloseListener;
import app.reward.BindWechatListener;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.beldafen.R;
import com.beldafen.activity.EveryDayLotteryActivity;
import com.beldafen.activity.EveryDayTaskActivity;
import com.beldafen.activity.LuckyRedPacketActivity;
import com.beldafen.activity.RedPacketDepositActivity;
import com.beldafen.activity.WithdrawRedPacketActivity;
import com.beldafen.sdk.BeldaFenSDK;
import com.beldafen.view.ZzHorizontalProgressBar;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class GameHelper {
    public static Activity cachedActivity;
    /**
     * Set by showBindingWxDialog to the activity it was last called with.
     */
    public static Activity currentActivity;
    public static boolean adSdkInitialized;
    /**
     * True only when the activity exists and is neither destroyed nor finishing. A null activity
     * gives false without any call on it.
     */
    public static boolean isActivityAlive(Activity activity){
        return activity!=null&&activity.isDestroyed()==false&&activity.isFinishing()==false;
    }


// 弹窗用的
    public static void showBindingWxDialog(Activity activity){
        // Records the calling activity in the shared static field before the dialog is built.
        if(currentActivity!=activity ){
            currentActivity=activity;
        }
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = LayoutInflater.from(activity).inflate(R.layout.activity_binding_wxactivity,null);
        dialog.setContentView(view);
        dialog.show();

        ImageButton bindingWXClose = view.findViewById(R.id.bindingWXClose);//关闭按钮
        ImageButton bindingWXButton = view.findViewById(R.id.bindingWXButton);//绑定微信

        /**
         * 绑定微信的弹窗
         */
        bindingWXClose.setOnClickListener(new DialogCloseListener(dialog));
        // The click listener keeps the activity, not the dialog, so the binding step works from
        // the calling screen.
        bindingWXButton.setOnClickListener(new BindWechatListener(activity));

    }



    /**
     * Only the exact string "1" counts. A null or any other login type gives false, because the
     * check runs "1".equals on the stored value.
     */
    public static boolean isLoginTypeOne(){
        String loginType = AppDataStore.getInstance().userData.loginType;
        Logger.log("loginType--->"+loginType);
         if ("1".equals(loginType)){
             return true;
         }
        return false;
    }



    /**
     * A missing or empty "token" means logged out, so after clearLoginInfo stores "" this returns
     * false.
     */
    public static boolean isLoggedIn(Context context) {
        String token = AppConfig.getInstance(context).getString("token");
        return !TextUtils.isEmpty(token);
    }
    //微信是否登录的判断
    public static boolean isWechatLoggedIn(Context context){
        // Both conditions must hold: "login" must equal "success" exactly and "openId" must be
        // non-empty.
        String login = AppConfig.getInstance(context).getString("login");
        String openId = AppConfig.getInstance(context).getString("openId");
        return "success".equals(login)&&!TextUtils.isEmpty(openId);
    }

     //展示邀请记录的弹窗
    public static void showInvitationRecordDialog(Activity activity){
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = LayoutInflater.from(activity).inflate(R.layout.activity_invitation_record,null);
        dialog.setContentView(view);
        dialog.show();
        //关闭
        ImageButton invitationRecordClose = view.findViewById(R.id.invitationRecordClose);
        // The lambda captures the local dialog, so the close button dismisses only this instance.
        invitationRecordClose.setOnClickListener(v->dialog.dismiss());
        //展示推荐的数据
        ListView inviterListView = view.findViewById(R.id.inviter_listview);
        InviteRecordAdapter adapter = new InviteRecordAdapter(activity,AppDataStore.getInstance().userData.inviterList);
        // The adapter turns off item clicks, so the list only displays and scrolls the invite
        // records.
        inviterListView.setAdapter(adapter);
    }

    //判断数据是否已加载
    public static boolean hasUserData(){
        // Counts as loaded when either list has any entry; both empty gives false.
        return AppDataStore.getInstance().dayAmounts.size() > 0||AppDataStore.getInstance().withdrawList.size()>0;
    }

    /**
     * Reads a value from the manifest's application meta-data and returns it as a trimmed string.
     * A null context, an empty key, a missing entry or any Throwable from the package manager all
     * give "". Non-string values such as integers are turned into text with toString.
     */
    public static String getMetaDataString(Context context, String key) {
        String outStr = "";
        if (context == null) {
            Logger.log("context is null");
            return outStr;
        }
        if (TextUtils.isEmpty(key)) {
            Logger.log("key is null");
            return outStr;
        }
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info != null && info.metaData != null) {
                Object o = info.metaData.get(key);
                if (o != null) {
                    outStr = o.toString().trim();
                }
            }
        } catch (Throwable e) {
            Logger.log(key + "-->" + e.getMessage());
        }
        return outStr;
    }

    /**
     * Builds a full-screen transparent reward dialog that shows the amount and red-packet
     * progress, wires its three buttons to the dismiss methods, and loads ads into it. Any
     * Throwable thrown while building it is printed and the dialog may not appear.
     */
    public static void showDrawTheEndDialog(final Activity activity,int amount){
        //提现弹窗
        try {
            final Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            Window window = dialog.getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Width and height are set to MATCH_PARENT before show so the dialog window fills the
            // screen rather than wrapping its content.
            WindowManager.LayoutParams attr = window.getAttributes();
            attr.width = WindowManager.LayoutParams.MATCH_PARENT;
            attr.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(attr);

            View view = LayoutInflater.from(activity).inflate(R.layout.activity_draw_the_end,null);
            dialog.setContentView(view);
            dialog.show();
            // Centring is applied after show, on the window the dialog has already attached.
            WindowManager.LayoutParams params = window.getAttributes();
            window.setGravity(Gravity.CENTER);
            window.setAttributes(params);
            TextView getMoneyText = view.findViewById(R.id.getMoneyText);
            ImageView getMoneyClose = view.findViewById(R.id.getMoneyClose);
            ImageView lotteryClose = view.findViewById(R.id.lotteryClose);
            ImageView withdraw = view.findViewById(R.id.withdraw);
            //   进度条部分
            ZzHorizontalProgressBar getMoneyProgress = view.findViewById(R.id.getMoneyProgress);
            TextView progressNum = view.findViewById(R.id.progressNum);
            getMoneyText.setText(amount+"");

            int redPacket = AppDataStore.getInstance().userData.redPacket;
            // The text shows the current value against a fixed target of 3000.
            progressNum.setText(redPacket+"/3000");
            getMoneyClose.setOnClickListener(v->dismissAwardDialog(dialog,activity,v));
            lotteryClose.setOnClickListener(v->dismissLotteryDialog(dialog,activity,v));
            // Each button passes the same dialog and activity, so whichever one closes it also
            // does the shared ad reset.
            withdraw.setOnClickListener(v->dismissAwardDialogAndCashOut(dialog,activity,v));
            // Integer math turns the count into a percentage: 1500 gives 1500*100/3000 = 50, and
            // 2999 gives 99, because the division truncates.
            getMoneyProgress.setProgress(redPacket*100/3000);

            //加载广告
            FrameLayout bannerContainer = view.findViewById(R.id.awardBannerContainer);
            FrameLayout feedContainer = view.findViewById(R.id.awardFeedContainer);
            // The last argument is true, so this dialog may also trigger an interstitial.
            loadAwardAds(bannerContainer,feedContainer,activity,true);
        }catch (Throwable e){
            e.printStackTrace();
        }

    }


    /**
     * Loads a feed ad into one container, shows the shared banner in the other when the SDK has
     * made it, and may show an interstitial. The interstitial needs isInterstitial to be true and
     * must also pass a random draw against the stored rate.
     */
    public static void loadAwardAds(FrameLayout banner, FrameLayout feed, Activity activity, boolean isInterstitial){
        Random random = new Random();
        int bound = 100;
        // nextInt(100) yields 0 to 99, so a stored rate of 100 always passes and a rate of 0 never
        // does.
        int rate = random.nextInt(bound);
        int bannerRate = AppConfig.getInstance(activity).sharedPreferences.getInt("bannerRate",100);
        // With no stored value the default of 100 applies, so the interstitial shows on every call
        // that allows it.
        int interRate = AppConfig.getInstance(activity).sharedPreferences.getInt("interstitialRate",100);
        Logger.log("本地生成的随机数是：" + rate);
        Logger.log("服务器下发的bannerRate是：" + bannerRate);
        Logger.log("服务器下发的插屏广告比例是："+interRate);
        //Feed广告
        String feedAdId = AppConfig.getInstance(activity).getString("feed_ad_id");
        FeedAdLoader feedAdLoader = new FeedAdLoader(activity, feedAdId);
        feedAdLoader.container = feed;
        // The feed loader gets its container before loadAd so it has a place to put the ad when it
        // loads.
        feedAdLoader.loadAd(1,1);
        //banner广告
        BannerAdManager bannerAdManager = BeldaFenSDK.bannerAdManager;
        if(bannerAdManager!=null){
            bannerAdManager.container = banner;
            bannerAdManager.showBanner();
        }
        if(isInterstitial){
            // Example: with interRate 30 the ad shows only when rate is 0 to 29, which is 30 of
            // the 100 possible draws.
            if(interRate>rate){
                InterstitialManager interstitialManager = BeldaFenSDK.interstitialIdAdManager;
                if(interstitialManager!=null){
                    // The shared interstitial manager is pointed at this activity before showAd,
                    // so the ad opens over the current screen.
                    interstitialManager.activity = activity;
                    interstitialManager.showAd();
                }
            }

        }



    }


    //关闭弹窗并重新加载banner
    public static void dismissAwardDialog(Dialog dialog, Activity activity, View v){
        // Closes the reward dialog after resetting the shared ads. isShow is cleared only for
        // activities outside the five listed types, and LuckyRedPacketActivity is also finished.
        BannerAdManager bannerAdManager = BeldaFenSDK.bannerAdManager;
        // Resets the banner and interstitial state, where the SDK has made them, before the dialog
        // closes, so later dialogs can show ads again.
        if (bannerAdManager != null) {
            bannerAdManager.shown = false;
            bannerAdManager.loadBanner();
        }
        InterstitialManager interstitialManager = BeldaFenSDK.interstitialIdAdManager;
        if (interstitialManager != null) {
            interstitialManager.showPending = false;
        }

        dialog.dismiss();
        // For the five listed activities, BeldaFenSDK.isShow keeps its current value.
        if (!(activity instanceof WithdrawRedPacketActivity)
                && !(activity instanceof RedPacketDepositActivity)
                && !(activity instanceof EveryDayLotteryActivity)
                && !(activity instanceof EveryDayTaskActivity)
                && !(activity instanceof LuckyRedPacketActivity)) {
            BeldaFenSDK.isShow = false;
        }
        if(activity instanceof LuckyRedPacketActivity) {
            activity.finish();
        }

    }
//关闭弹窗并重新加载banner
    public static void dismissLotteryDialog(Dialog dialog,Activity activity, View v){
        // Does the same steps as dismissAwardDialog: it resets the banner and the pending
        // interstitial, closes the dialog, clears isShow outside the five listed activities, and
        // finishes LuckyRedPacketActivity.
        BannerAdManager bannerAdManager = BeldaFenSDK.bannerAdManager;
        if (bannerAdManager != null) {
            bannerAdManager.shown = false;
            bannerAdManager.loadBanner();
        }
        InterstitialManager interstitialManager = BeldaFenSDK.interstitialIdAdManager;
        if (interstitialManager != null) {
            interstitialManager.showPending = false;
        }

        dialog.dismiss();
        if (!(activity instanceof WithdrawRedPacketActivity)
                && !(activity instanceof RedPacketDepositActivity)
                && !(activity instanceof EveryDayLotteryActivity)
                && !(activity instanceof EveryDayTaskActivity)
                && !(activity instanceof LuckyRedPacketActivity)) {
            BeldaFenSDK.isShow = false;
        }
        if(activity instanceof LuckyRedPacketActivity) {
            activity.finish();
        }

    }

    //关闭弹窗后调用提现
    public static void dismissAwardDialogAndCashOut(Dialog dialog,Activity activity, View v){
        // Does the same ad reset and dismissal, but then finishes the activity when it is any of
        // the five listed types, not only LuckyRedPacketActivity. After that it always calls
        // BeldaFenSDK.cashOut.
        BannerAdManager bannerAdManager = BeldaFenSDK.bannerAdManager;
        if (bannerAdManager != null) {
            bannerAdManager.shown = false;
            bannerAdManager.loadBanner();
        }
        InterstitialManager interstitialManager = BeldaFenSDK.interstitialIdAdManager;
        if (interstitialManager != null) {
            interstitialManager.showPending = false;
        }

        dialog.dismiss();
        if (!(activity instanceof WithdrawRedPacketActivity)
                && !(activity instanceof RedPacketDepositActivity)
                && !(activity instanceof EveryDayLotteryActivity)
                && !(activity instanceof EveryDayTaskActivity)
                && !(activity instanceof LuckyRedPacketActivity)) {
            BeldaFenSDK.isShow = false;
        }else{
            activity.finish();
        }

        // This runs after dismissal, whichever branch was taken above.
        BeldaFenSDK.cashOut();

    }

    public static void clearLoginInfo(Context context) {
        // Storing empty strings rather than removing the keys is enough, because isLoggedIn treats
        // an empty token as logged out.
        AppConfig.getInstance(context).put("token", "");
        AppConfig.getInstance(context).put("loginType", "");
    }



    /**
     * Post Json字符串数据
     *
     * @param urlStr 地址
     * @param params 参数（未使用）
     * @param data   数据
     * @return 响应内容
     **/
    public static String postJson(String urlStr, Map<String, String> params, String data, Proxy proxy) throws IOException {
        // Posts data as a JSON body and returns the response text. Any status other than 200
        // throws an IOException that carries the code.
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        headers.put("Charset", "UTF-8");
        headers.put("Connection", "Close");
        //建立连接
        HttpURLConnection conn = null;
        //打开输入流、输出流
        InputStream is = null;//响应输入流
        BufferedWriter os = null;//数据输出流
        String result = null;
        ByteArrayOutputStream byteOut = null;
        try {
            URL url = new URL(urlStr);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            // Both the connect and the read timeouts are 20 * 1000 = 20000 ms.
            conn.setConnectTimeout(20 * 1000);
            conn.setReadTimeout(20 * 1000);
            conn.setDoOutput(true);//默认为false
            conn.setDoInput(true);//默认为true
            conn.setUseCaches(false);
            //设置请求头
            for (Map.Entry<String, String> item : headers.entrySet()) {
                conn.setRequestProperty(item.getKey(), item.getValue());
            }
            conn.connect();
            // When data is null no body is written and the request is sent with no content.
            if (data == null) {
                os = null;
            } else {
                //构造数据发送流
                os = new BufferedWriter(new OutputStreamWriter(conn.getOutputStream(), "UTF-8"));
                //发送数据
                os.write(data);
                // The writer is closed here to flush the body before getResponseCode, which
                // completes the request.
                os.close();
            }


            int responseCode = conn.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                //构造回复流
                is = conn.getInputStream();
                // 读取回复数据
                byteOut = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                int len = -1;
                // Reads 1024-byte chunks until read returns -1 at the end of the stream.
                while ((len = is.read(buf)) > 0) {
                    byteOut.write(buf, 0, len);
                }
                byte[] byteArray = byteOut.toByteArray();
                // The bytes are decoded with the platform default charset, not the UTF-8 used for
                // the request.
                result = new String(byteArray);
            } else {
                throw new IOException("responseCode:" + responseCode);
            }
            return result;

        } catch (Exception e) {
            throw e;
        } finally {
            // The finally block closes whichever streams were opened and disconnects, on success
            // and on failure alike.
            if (is != null) {
                is.close();
            }
            if (os != null) {
                os.close();
            }
            if (byteOut != null) {
                byteOut.close();
            }
            if (conn != null) {
                conn.disconnect();
            }

        }
    }


    /**
     * For an ImageView that holds a BitmapDrawable, this returns that drawable's bitmap directly.
     * Any other view is drawn into a new ARGB_8888 bitmap of its current size.
     */
    public static Bitmap captureView(View view) {
        if (view instanceof ImageView) {
            Drawable drawable = ((ImageView) view).getDrawable();
            if (drawable instanceof BitmapDrawable) {
                return ((BitmapDrawable) drawable).getBitmap();
            }
        }
        view.clearFocus();
        // The view must have been laid out: Bitmap.createBitmap throws when the width or height is
        // 0.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                Bitmap.Config.ARGB_8888);
        if (bitmap != null) {
            Canvas c = new Canvas(bitmap);
            view.draw(c);
            // This detaches the canvas from the bitmap once drawing is done.
            c.setBitmap(null);
        }
        return bitmap;
    }

    /**
     * Writes the bitmap as a PNG into Pictures in a named subfolder through MediaStore and returns
     * whether it was saved. The entry is added as pending first and made visible only after the
     * compress succeeds.
     */
    public static boolean saveBitmapToGallery(Context context, Bitmap bitmap) {
        Long timestamp = System.currentTimeMillis();
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd-HHmmss");
        String date = format.format(new Date(timestamp));
        // The name carries the time to the second, for example a suffix of 20240101-120000.png.
        String fileName = String.format("winetalk_%s.png", date);

        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + "winetalk");
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
        // MediaStore dates are in seconds, so the millisecond timestamp is divided by 1000.
        values.put(MediaStore.MediaColumns.DATE_ADDED, timestamp / 1000);
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, timestamp / 1000);
        // The pending entry is given an expiry one day (DateUtils.DAY_IN_MILLIS) later.
        values.put(MediaStore.MediaColumns.DATE_EXPIRES, (timestamp + DateUtils.DAY_IN_MILLIS) / 1000);
        // IS_PENDING 1 hides the entry from other apps while the bytes are written.
        values.put(MediaStore.MediaColumns.IS_PENDING, 1);
        ContentResolver resolver = context.getContentResolver();
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // No entry was made (storage unavailable): nothing is saved.
        if (uri == null) {
            return false;
        }
        try {
            try (OutputStream outputStream = resolver.openOutputStream(uri);) {
                // A failed compress returns false and leaves the pending entry in place.
                if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream)) {
                    return false;
                }
            }
            // If we get here that means the file was saved successfully so we should
            // unflag the item being pending
            values.clear();
            values.put(MediaStore.MediaColumns.IS_PENDING, 0);
            // Clearing DATE_EXPIRES along with IS_PENDING keeps the finished image.
            values.putNull(MediaStore.MediaColumns.DATE_EXPIRES);
            resolver.update(uri, values, null, null);
            return true;
        } catch (IOException e) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
            {
                // On R and later the partly written entry is deleted. On older versions it stays
                // until it expires.
                resolver.delete(uri, null);
            }
            Logger.log("Exception:"+e.toString());
            return false;
        }

    }
}
