/*
 * Runs the entry screen. When the phone-state permission is settled on start, it shows a blocking
 * progress dialog, binds the views, stretches an asset poster over the background and starts the
 * SDK init. The init result is posted to a main-thread handler, which dismisses the dialog and
 * either reveals the real-name form or calls enterGame. The login button reaches enterGame by a
 * separate route chosen by the configured login type. enterGame shows a red-packet dialog or
 * starts the game activity at once, and startGameActivity finishes this screen.
 */
package com.beldafen.activity;

import app.brick.api.BrickGameApi;
import app.callback.InitResultListener;
import app.callback.LoginCallback;
import app.core.common.AppConfig;
import app.core.common.LoginManager;
import app.core.common.Logger;
import app.util.GameHelper;
import app.verify.ui.LoginVerifyClickListener;
import app.verify.ui.PermissionNeutralListener;
import app.verify.ui.PermissionPositiveListener;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.beldafen.R;
import com.beldafen.sdk.BeldaFenSDK;
import com.beldafen.util.TTToast;

import java.io.InputStream;

public class LoginActivity extends Activity {

    public EditText certificationName;
    public EditText idNumber;
    public Button certificationConfirm;

    /**
     * Set at construction to this activity and used as the context for configuration and
     * login-state lookups.
     */
    public Context mContext = this;

    public Button loginBtn;
    public FrameLayout loginImage;
    public LinearLayout certificationLin;
    public TextView health_game;
    public ProgressDialog dialog;
    /**
     * Starts empty. initUi loads it from preferences with default "0", and the init handler
     * reloads it through AppConfig before deciding on real-name verification.
     */
    public String certificationType = "";
    public ImageView remindImage;
    /**
     * Request code passed to requestPermissions in onStart; onRequestPermissionsResult ignores
     * results that carry any other code.
     */
    private static final int PERMISSIONS_REQUEST_READ_PHONE_STATE = 123;
    private static final int MSG_SDK_INIT_SUCCESS = 1;
    private static final int MSG_SDK_INIT_FAILED = 2;
    public static final int initialState = 0;

    /**
     * Bound to the main looper, so the SDK init callbacks can post from any thread while the
     * dialog and views are still touched on the UI thread. Both handled cases dismiss the progress
     * dialog created in initUi.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SDK_INIT_SUCCESS:
                    dialog.dismiss();

                    certificationType = AppConfig.getInstance(mContext).getString("certificationType");
                    // Verification is required only when the type is "1" and the stored
                    // whetherCertification flag is false or absent. Any other type, or a type "1"
                    // that is already certified, goes straight into the game. Example: type "1"
                    // with the flag true takes the else branch and logs the client-side message.
                    if ("1".equals(certificationType) && !AppConfig.getInstance(mContext).sharedPreferences.getBoolean("whetherCertification", false)) {
                        Logger.log("需要实名认证");
                        certificationLin.setVisibility(View.VISIBLE);
                        remindImage.setVisibility(View.VISIBLE);
                        // The confirm button gets its listener only here, so the form does nothing
                        // until init has succeeded.
                        certificationConfirm.setOnClickListener(new LoginVerifyClickListener(LoginActivity.this, LoginActivity.this));
                    } else {
                        if ("1".equals(certificationType)) {
                            Logger.log("客户端告诉我不需要实名认证");
                        } else {
                            Logger.log("服务器告诉我不需要实名认证");
                        }
                        enterGame();
                    }
                    break;
                // On failure only the dialog is closed. The toast was already shown from the init
                // callback, and the screen stays without entering the game.
                case MSG_SDK_INIT_FAILED:
                    dialog.dismiss();
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.log("LoginActivity onCreate");
        setContentView(R.layout.activity_login);
    }

    /**
     * 初始化界面、登录按钮与SDK
     */
    public final void initUi() {
        // The non-cancelable dialog blocks input until the init handler dismisses it. onStart also
        // checks isShowing to tell that an init is still pending.
        dialog = new ProgressDialog(this);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setMessage("正在初始化...");
        dialog.show();

        loginBtn = findViewById(R.id.login);
        loginImage = findViewById(R.id.loginImage);
        certificationName = findViewById(R.id.certificationName);
        idNumber = findViewById(R.id.idNumber);
        certificationConfirm = findViewById(R.id.certificationConfirm);
        certificationLin = findViewById(R.id.certificationLin);
        remindImage = findViewById(R.id.remindImg);
        // Read straight from shared preferences with default "0". Only "0" hides the real-name
        // form and remind image here, and the init handler may show them again.
        certificationType = AppConfig.getInstance(LoginActivity.this).sharedPreferences.getString("certificationType", "0");

        health_game = findViewById(R.id.health_game);
        health_game.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        health_game.setOnClickListener(this::onHealthGameClick);
        if ("0".equals(certificationType)) {
            certificationLin.setVisibility(View.GONE);
            remindImage.setVisibility(View.GONE);
        }

        // 加载海报图并按屏幕尺寸缩放作为背景
        Bitmap loginBitmap = null;
        try {
            // A missing or unreadable asset lands in the catch and leaves loginBitmap null, so the
            // layout's own background stays.
            InputStream ins = getAssets().open("image/poster.png");
            loginBitmap = BitmapFactory.decodeStream(ins);
            ins.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;
        if (loginBitmap == null) {
            Logger.log("loginBitmap：：："+loginBitmap);
        } else {
            // Scaled to the exact screen pixels without keeping the aspect ratio. For example, a
            // 720x1280 poster on a 1080x2340 display is stretched 1.5 times horizontally and about
            // 1.83 times vertically.
            Bitmap resizedBitmap = Bitmap.createScaledBitmap(loginBitmap, width, height, true);
            Drawable drawable = new BitmapDrawable(getResources(), resizedBitmap);
            loginImage.setBackground(drawable);
        }

        // 登录按钮：先检查激活状态，再按登录方式处理
        findViewById(R.id.login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Until GameHelper.isLoggedIn reports true for this context, the button only shows
                // a toast.
                if (!GameHelper.isLoggedIn(mContext)) {
                    Logger.log("激活失败");
                    TTToast.show(LoginActivity.this, "激活没有成功，请重新打开应用");
                    return;
                }

                String loginType = AppConfig.getInstance(LoginActivity.this).getString("login_type");
                // An empty or missing login_type makes the click do nothing at all. Only "0" and
                // "1" are handled; any other value shows a toast.
                if (!TextUtils.isEmpty(loginType)) {
                    switch (loginType) {
                        case "0":
                            BrickGameApi.login(LoginActivity.this, new InitResultListener() {
                                @Override
                                public void onSuccess() {

                                    Logger.log("登录成功");
                                    // The login answers on a request thread; the game is entered on the main thread.
                                    runOnUiThread(LoginActivity.this::enterGame);
                                }

                                @Override
                                public void onFailed(int code) {
                                    TTToast.show(LoginActivity.this, "登录失败：" + code);
                                }
                            });
                            break;
                        case "1":
                            // With isLoginTypeOne true the game is entered directly; otherwise
                            // LoginManager runs its own login flow.
                            if (GameHelper.isLoginTypeOne()) {
                                enterGame();
                            } else {
                                LoginManager.getInstance(LoginActivity.this).startLogin();
                            }
                            break;
                        default:
                            TTToast.show(LoginActivity.this, "未知登录方式");
                            break;
                    }
                }
            }
        });

        // Started on every initUi call. The result reaches the UI only through the handler
        // messages.
        BeldaFenSDK.init(getApplication(), new LoginCallback() {

            @Override
            public void onSuccess() {
                Logger.log("初始化成功");
                handler.sendEmptyMessage(MSG_SDK_INIT_SUCCESS);
            }

            @Override
            public void onFailed(int errCode) {
                Logger.log("初始化失败errCode = " + errCode);
                TTToast.show(LoginActivity.this, "初始化失败errCode = " + errCode + "，请退出重新打开应用");
                handler.sendEmptyMessage(MSG_SDK_INIT_FAILED);
            }
        });


    }
    /**
     * 拉起游戏
     */
    public void enterGame() {
        // enterGame is reached from the init handler, the type "0" login callback and the type "1"
        // path, and each of them depends on this WeChat login check.
        if (GameHelper.isWechatLoggedIn(mContext)) {
            Logger.log("登录成功，打开游戏主Activity");

            // A positive stored redarch amount shows the red-packet dialog first, and its close
            // buttons then start the game. Zero or a missing key starts the game at once. Example:
            // redarch 50 shows a dialog reading "50".
            int redArch = AppConfig.getInstance(LoginActivity.this).sharedPreferences.getInt("redarch", 0);
            if (redArch > 0) {
                showRedPacketDialog(redArch);
            } else {
                startGameActivity();
            }



            // 添加申请权限
            GMMediationAdSdk.requestPermissionIfNecessary(LoginActivity.this);
        } else {
            TTToast.show(LoginActivity.this, "暂未登录");
            // Shows the login button again so the user can log in from this screen.
            loginBtn.setVisibility(View.VISIBLE);
        }
    }
    /**
     * 拉起游戏
     */
    public final void startGameActivity() {
        // The target class comes from LoginManager's mainActivityClass field.
        Intent intent = new Intent(LoginActivity.this, LoginManager.getInstance(mContext).mainActivityClass);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        // finish removes this screen so Back does not return to login. The SDK timer starts only
        // after the game activity has been launched.
        finish();
        BeldaFenSDK.startTimer();
    }
    /**
     * 处理权限申请结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSIONS_REQUEST_READ_PHONE_STATE) {
            // An empty result array, which occurs when the request is interrupted, counts as a
            // denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Logger.log("onRequestPermissionsResult granted");
                // Granting runs the same setup as a start that already had the permission.
                initUi();
            } else {
                Logger.log("onRequestPermissionsResult denied");
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                // Not cancelable, so the user must pick one of the two buttons; both listeners
                // receive this activity.
                builder.setCancelable(false);
                builder.setTitle("警告！");
                builder.setMessage("请前往设置权限中打开相关权限，否则功能无法正常运行！");
                builder.setPositiveButton("确定", new PermissionPositiveListener(LoginActivity.this));
                builder.setNeutralButton("取消", new PermissionNeutralListener(LoginActivity.this));
                builder.show();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // A start while the init is still running (back from the background) waits for that init,
        // whose result dismisses the dialog it showed.
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        // 检查权限
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            Logger.log("requestPermission");
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                Logger.log("checkSelfPermission");
                // Both branches issue the same request and differ only in the log line. Setup then
                // waits for onRequestPermissionsResult.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE)) {
                    Logger.log("shouldShowRequestPermissionRationale");
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, PERMISSIONS_REQUEST_READ_PHONE_STATE);
                } else {
                    Logger.log("requestPermissions");
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, PERMISSIONS_REQUEST_READ_PHONE_STATE);
                }
            } else {
                // onStart runs on every start of the activity, so initUi and SDK init run again
                // each time one is not already running.
                initUi();
            }
        } else {
            initUi();
        }

    }
    /**
     * 红包弹窗
     *
     * @param amount 红包金额
     */
    public final void showRedPacketDialog(int amount) {
        try {
            // A full-screen dialog with a transparent window and no title, so the inflated layout
            // draws its own frame.
            final Dialog drawTheEndDialog = new Dialog(this);
            drawTheEndDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            Window win = drawTheEndDialog.getWindow();
            win.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams lp = win.getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            win.setAttributes(lp);
            @SuppressLint("InflateParams") View drawTheEndView = LayoutInflater.from(this).inflate(R.layout.activity_draw_the_end, null);
            drawTheEndDialog.setContentView(drawTheEndView);
            drawTheEndDialog.show();
            // The attributes are read and applied again after show, with the gravity set to
            // centre.
            lp = win.getAttributes();
            win.setGravity(Gravity.CENTER);
            win.setAttributes(lp);

            LinearLayout cashOut = drawTheEndView.findViewById(R.id.ll_cashout);
            // The cash-out row is hidden but keeps its space, because it is INVISIBLE rather than
            // GONE.
            cashOut.setVisibility(View.INVISIBLE);

            ImageView getMoneyClose = drawTheEndView.findViewById(R.id.getMoneyClose);
            // Both close icons dismiss the dialog and then start the game, so either path leaves
            // this screen.
            getMoneyClose.setOnClickListener(view -> onGetMoneyCloseClick(drawTheEndDialog, view));

            ImageView lotteryClose = drawTheEndView.findViewById(R.id.lotteryClose);
            lotteryClose.setOnClickListener(view -> onLotteryCloseClick(drawTheEndDialog, view));


            TextView getMoneyText = drawTheEndView.findViewById(R.id.getMoneyText);

            getMoneyText.setText(amount + "");
        } catch (Throwable t) {
            // Any failure while building or showing the dialog falls back to starting the game
            // directly.
            t.printStackTrace();
            startGameActivity();
        }
    }

    /**
     * Dismisses the dialog before startGameActivity launches the game and finishes this activity.
     */
    private void onGetMoneyCloseClick(Dialog drawTheEndDialog, View view) {

        drawTheEndDialog.dismiss();

        startGameActivity();
    }

    /**
     * Same steps as onGetMoneyCloseClick, for the lottery close icon.
     */
    private void onLotteryCloseClick(Dialog drawTheEndDialog, View view) {

        drawTheEndDialog.dismiss();

        startGameActivity();
    }

    /**
     * 健康游戏忠告
     */
    private void onHealthGameClick(View v) {
        // Opens the health advice screen on top of this one; this activity stays open.
        startActivity(new Intent(LoginActivity.this, HealthGameActivity.class));
    }
}
