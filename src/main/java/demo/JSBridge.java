/*
 * Static bridge methods that drive the splash dialog in MainActivity.mSplashDialog and start
 * BeldaFenSDK features such as red packets, lottery, cash-out and rewarded ads. Most methods post
 * a Runnable to the main-looper handler and return at once, so the work runs later on the UI
 * thread in posting order. getScore, getBank, loadAd and hasAd instead call the SDK directly on
 * the caller's thread. showAd reports each ad outcome back by running a VideoControl script
 * through ConchJNI.RunJS.
 */
package demo;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.beldafen.sdk.BeldaFenSDK;
import com.beldafen.sdk.RewardAdCallback;

import layaair.game.browser.ConchJNI;

import org.json.JSONArray;
import org.json.JSONException;

public class JSBridge {
    /**
     * Bound to the main looper, so each posted Runnable runs on the UI thread in the order it was
     * posted.
     */
    static public Handler m_Handler = new Handler(Looper.getMainLooper());

    /**
     * Starts null and is not assigned in this class; redpocket, loadAd and showAd pass it
     * unchanged to the SDK, so it must be set before those are called.
     */
    public static Activity mMainActivity = null;

    //JS执行隐藏SplashDialog
    public static void hideSplash() {
        Log.e("JSBridge", "Success");
        // The dialog is read inside the Runnable, so MainActivity.mSplashDialog must be non-null
        // when the UI thread runs it, not just when hideSplash is called.
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                MainActivity.mSplashDialog.dismissSplash();
            }
        });
    }

    //设置文字颜色
    public static void setFontColor(String color) {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                // An unparseable color string makes Color.parseColor throw
                // IllegalArgumentException on the UI thread, not back to the caller of
                // setFontColor.
                MainActivity.mSplashDialog.setFontColor(Color.parseColor(color));
            }
        });

    }

    public static void setTips(JSONArray tips) {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Elements are copied in order; a JSONException on any element skips the
                    // setTips call, so the dialog keeps its previous tips.
                    String[] strArray = new String[tips.length()];
                    for (int i = 0; i < tips.length(); i++) {
                        strArray[i] = tips.getString(i);
                    }
                    MainActivity.mSplashDialog.setTips(strArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    //设置背景颜色
    public static void bgColor(String color) {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                MainActivity.mSplashDialog.setBackgroundColor(Color.parseColor(color));
            }
        });
    }

    public static void loading(double percent) {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                // The cast truncates toward zero, so 42.9 becomes 42.
                MainActivity.mSplashDialog.setPercent((int) percent);
            }
        });
    }

    public static void showTextInfo(boolean show) {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                MainActivity.mSplashDialog.showTextInfo(show);
            }
        });
    }

    //闯关红包
    public static void levelRedPack() {
        Log.e("JSBridge", "随机红包");
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                BeldaFenSDK.levelRedPack();
            }
        });
    }

    //存钱罐
    public static void piggy() {
        Log.e("JSBridge", "存钱罐");
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                BeldaFenSDK.piggyBank();
            }
        });
    }

    //邀请有礼
    public static void invite() {
        Log.e("JSBridge", "邀请有礼");
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                BeldaFenSDK.invite();
            }
        });
    }

    //抽奖
    public static void lottery() {
        Log.e("JSBridge", "抽奖");
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                BeldaFenSDK.luckyDraw();
            }
        });
    }

    //每日提现
    public static void daily() {
        Log.e("JSBridge", "每日");
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                BeldaFenSDK.dailyCash();
            }
        });
    }

    //红包
    public static void redpocket() {
        Log.e("JSBridge", "每日");
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                // mMainActivity is read when the Runnable runs, not when redpocket is called.
                BeldaFenSDK.cashVideo(mMainActivity);
            }
        });
    }

    //提现
    public static void topup() {
        Log.e("JSBridge", "提现");
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                BeldaFenSDK.cashOut();
            }
        });
    }

    //每日任务
    public static void task() {
        Log.e("JSBridge", "每日任务");
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                BeldaFenSDK.dailyTask();
            }
        });
    }

    //分数
    public static String getScore() {
        Log.e("JSBridge", "获取分数");
        // Runs synchronously on the caller's thread and returns String.valueOf of the SDK point
        // value, so the result is always text.
        return String.valueOf(BeldaFenSDK.getCurrentCashPoint());
    }

    //银行积分
    public static String getBank() {
        Log.e("JSBridge", "获取银行积分");
        return String.valueOf(BeldaFenSDK.getBankPoint());
    }

    public static void loadAd() {
        Log.e("JSBridge", "加载广告");
        // Not posted to the handler: the SDK load starts on whichever thread calls this, and
        // mMainActivity is read immediately.
        BeldaFenSDK.loadRewardAd(mMainActivity);
    }

    public static boolean hasAd() {
        Log.e("JSBridge", "加载广告");
        // Answers directly on the caller's thread, without waiting for any work still queued on
        // the handler.
        return BeldaFenSDK.hasAd();
    }

    /**
     * Math.round rounds the double id to the nearest whole number before the int cast, so 2.5
     * becomes 3 and 2.4 becomes 2.
     */
    public static void showAd(double id) {
        Log.e("JSBridge", "展示广告");
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                RewardAdCallback rewardAdCallback = new RewardAdCallback() {
                    @Override
                    public void onSuccess() {
                        Log.e("BeldaFenSDK", "展示成功");
                        ConchJNI.RunJS("VideoControl.videoSuccess()");
                    }

                    @Override
                    public void onFailed(int code) {
                        Log.e("BeldaFenSDK", "展示失败" + code);

                        // Exactly one script runs per failure: code 10 calls videoEarlyclose, 14
                        // calls noVideo, and every other code goes to videofailed.
                        switch (code) {
                            case 10:
                                ConchJNI.RunJS("VideoControl.videoEarlyclose()");
                                break;
                            case 14:
                                ConchJNI.RunJS("VideoControl.noVideo()");
                                break;
                            default:
                                ConchJNI.RunJS("VideoControl.videofailed()");
                                break;
                        }
                    }
                };
                BeldaFenSDK.showRewardAd(mMainActivity, (int) Math.round(id), rewardAdCallback);
            }
        });

    }

}
