/*
 * Sends the game's login, user-data, reward and withdrawal requests to a remote service, then
 * turns the replies into cached state and callbacks. Each public method builds a JSON body from
 * identity values read from AppConfig, and most also start from CommonParams. It wraps that body
 * with a response handler in an EncryptedRequestTask and queues it on the shared static
 * threadPool, so every method returns before the reply is handled. A reply counts as accepted only
 * when its "status" string is "1". login stores the returned openId before calling fetchUserData,
 * which reads that openId and fills the AppDataStore singleton; withdraw and reportAdResult also
 * run fetchUserData after success, before their own callbacks fire. The pool has five core threads
 * and an unbounded LinkedBlockingQueue, so ThreadPoolExecutor queues extra tasks instead of
 * starting threads beyond five.
 */
package app.brick.api;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.beldafen.util.TTToast;

import app.callback.InitResultListener;
import app.data.AppDataStore;
import app.core.common.AppConfig;
import app.core.common.CommonParams;
import app.core.common.Logger;

import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 接口调用引导类
 */
public class BrickGameApi {

    // 定义线程池
    public static ThreadPoolExecutor threadPool = new ThreadPoolExecutor(5, 10,
            5000, TimeUnit.MILLISECONDS,
            new LinkedBlockingQueue<Runnable>(),
            Executors.defaultThreadFactory(),
            new ThreadPoolExecutor.AbortPolicy());

    /**
     * 整数结果回调
     */
    public interface IntCallback {
        /**
         * What value means depends on the caller: fetchUserData always passes 0, withdraw forwards
         * that 0 after a refresh, reportAdResult passes a redarch count or -1, and fetchDayTaskRed
         * passes a count, -1 or -2.
         */
        void call(int value);
    }

    /**
     * 获取用户数据
     */
    public static void fetchUserData(Context context, IntCallback callback) {
        // Reads the openId and token saved in AppConfig, so login must have stored openId before
        // this request can carry it. The callback always receives 0, whether the data was parsed,
        // the status was not "1", or no reply arrived. Callers can learn only that the request
        // finished, not whether the cache changed.
        Logger.log("获取用户数据");
        JSONObject post = CommonParams.build(context);
        post.put("openid", AppConfig.getInstance(context).getString("openId"));
        post.put("token", AppConfig.getInstance(context).getString("token"));
        // Building the task sends nothing; the request starts only when threadPool.execute queues
        // it at the end of the method.
        EncryptedRequestTask task = new EncryptedRequestTask("https://api.game-host.example/brickgame/userdata",
                post.toJSONString(), new JsonCallback() {
            @Override
            public void onResult(JSONObject jsonObject) {
                if (jsonObject != null) {
                    if ("1".equals(jsonObject.getString("status"))) {
                        Logger.logSuccess("获取userData成功");
                        // 解析数据以及缓存
                        AppDataStore dataStore = AppDataStore.getInstance();

                        // Each section below has its own try/catch, so a malformed section is
                        // logged and skipped while the later sections are still parsed.
                        try {
                            // fastjson's getIntValue returns 0 for a missing key, so a reply
                            // without day_pot resets the cached value to 0 instead of keeping the
                            // old one.
                            dataStore.potClaimedToday = jsonObject.getIntValue("day_pot");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            // If choujiang_cishu is absent, lotteryJson is null. The next line
                            // then throws, the catch below swallows it, and lottery is left
                            // unchanged.
                            JSONObject lotteryJson = jsonObject.getJSONObject("choujiang_cishu");
                            dataStore.lottery.remaining = lotteryJson.getIntValue("cishu");
                            dataStore.lottery.prizeLevel = lotteryJson.getIntValue("rand");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // These three writes share one try block. If catv_amount cannot be
                        // converted to a double, videosLeftToday and potClaimableToday have
                        // already been updated, and only dailyCashAmount keeps its old value.
                        try {
                            dataStore.videosLeftToday = jsonObject.getIntValue("catvd_cishu_day");
                            dataStore.potClaimableToday = jsonObject.getIntValue("kelingqu_pot_day");
                            dataStore.dailyCashAmount = jsonObject.getDoubleValue("catv_amount");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                        try {
                            JSONArray dayRewardCountJsonArray = jsonObject.getJSONArray("day_get_amount");
                            // The cached list is cleared only when the reply carries
                            // day_get_amount. An absent key leaves the previous entries in place,
                            // while an empty array empties the cache.
                            if (dayRewardCountJsonArray != null) {
                                // 缓存每日领取金额数据
                                dataStore.dayAmounts.clear();
                                // If reading an item throws, for example because it is null, the
                                // catch ends the loop and the list keeps only the items before it;
                                // a failure at the third item leaves two entries.
                                for (int i = 0; i < dayRewardCountJsonArray.size(); i++) {
                                    JSONObject item = dayRewardCountJsonArray.getJSONObject(i);
                                    // DayAmount is an inner class, so each entry is created
                                    // through the dataStore instance that owns it. All three
                                    // fields are stored as strings, with label taken from the
                                    // item's id.
                                    AppDataStore.DayAmount dayAmount = dataStore.new DayAmount();
                                    dayAmount.amount = item.getString("amount");
                                    dayAmount.ratio = item.getString("bili");
                                    dayAmount.label = item.getString("id");
                                    dataStore.dayAmounts.add(dayAmount);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            // 解析每日任务数据
                            JSONObject dayTask = jsonObject.getJSONObject("day_task_data");
                            // A missing day_task_data leaves every dayTask field unchanged. A
                            // present one overwrites them all, and absent keys are read as 0 or
                            // false.
                            if (dayTask != null) {
                                dataStore.dayTask.watchVideoAlready = dayTask.getIntValue("watch_video_already");
                                dataStore.dayTask.watchVideoTotal = dayTask.getIntValue("watch_video_total");
                                dataStore.dayTask.dayLogin = dayTask.getBooleanValue("day_login");
                                // 该值只读取，不保存
                                dayTask.getBooleanValue("draw_download_app");
                                dataStore.dayTask.levelRewardReady = dayTask.getBooleanValue("draw_playgame_customspass");
                                dataStore.dayTask.videoRewardReady = dayTask.getBooleanValue("draw_watch_video");
                                dataStore.dayTask.downloadAppAlready = dayTask.getIntValue("download_app_already");
                                dataStore.dayTask.downloadAppTotal = dayTask.getIntValue("download_app_total");
                                dataStore.dayTask.playgameCustomspassAlready = dayTask.getIntValue("playgame_customspass_already");
                                dataStore.dayTask.playgameCustomspassTotal = dayTask.getIntValue("playgame_customspass_total");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            // 解析提现列表数据
                            JSONArray withdrawJsonArray = jsonObject.getJSONArray("dw_data");
                            // Follows the same rule as dayAmounts: the list is replaced only when
                            // dw_data is present. tradeNo comes from each record's id and
                            // redPacket from red_arch.
                            if (withdrawJsonArray != null) {
                                // 缓存提现记录
                                dataStore.withdrawList.clear();
                                for (int i = 0; i < withdrawJsonArray.size(); i++) {
                                    JSONObject item = withdrawJsonArray.getJSONObject(i);
                                    AppDataStore.WithdrawData data = dataStore.new WithdrawData();
                                    data.amount = item.getString("amount");
                                    data.redPacket = item.getIntValue("red_arch");
                                    data.status = item.getString("status");
                                    data.tradeNo = item.getString("id");
                                    dataStore.withdrawList.add(data);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            // 解析常规用户数据
                            JSONObject normalUserData = jsonObject.getJSONObject("user_data");
                            // userData fields are overwritten one by one, so a conversion failure
                            // part-way leaves the earlier fields new and the later ones, including
                            // inviterList, old.
                            if (normalUserData != null) {
                                dataStore.userData.invitationCode = normalUserData.getString("Invitation_code");
                                dataStore.userData.amount = normalUserData.getString("amount");
                                dataStore.userData.dayRedPacket = normalUserData.getIntValue("day_red_arch");
                                dataStore.userData.inviter = normalUserData.getString("inviter");
                                dataStore.userData.inviterAmount = normalUserData.getString("inviter_amount");
                                dataStore.userData.redPacket = normalUserData.getIntValue("red_arch");
                                dataStore.userData.savingPot = normalUserData.getIntValue("saving_pot");
                                dataStore.userData.loginType = normalUserData.getString("login_type");
                                dataStore.userData.nickname = normalUserData.getString("nick_name");
                                dataStore.userData.avatarUrl = normalUserData.getString("header");
                                dataStore.userData.inviterUrl = normalUserData.getString("inviter_url");
                                dataStore.userData.cashOutTotal = normalUserData.getString("cash_out_total");
                                dataStore.userData.canCashOutTotal = normalUserData.getString("can_cash_out_total");
                                dataStore.userData.alreadyCashOutTotal = normalUserData.getString("already_cash_out_total");
                                // 解析邀请数据
                                JSONArray inviterChildrenArray = normalUserData.getJSONArray("inviter_childs");
                                // inviterList is replaced only when inviter_childs is present, so
                                // a reply without it keeps the previous invitees even though the
                                // other userData fields were refreshed.
                                if (inviterChildrenArray != null) {
                                    dataStore.userData.inviterList.clear();
                                    for (int i = 0; i < inviterChildrenArray.size(); i++) {
                                        JSONObject childItem = inviterChildrenArray.getJSONObject(i);
                                        AppDataStore.InviterChild inviterChild = dataStore.new InviterChild();
                                        inviterChild.name = childItem.getString("name");
                                        inviterChild.headerUrl = childItem.getString("header");
                                        inviterChild.inviteTime = childItem.getLongValue("invite_time");
                                        inviterChild.cashOutTotal = childItem.getString("cash_out_total");
                                        dataStore.userData.inviterList.add(inviterChild);
                                    }
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Runs only after every section has been attempted, so a caller reading
                        // AppDataStore inside the callback sees this reply's values wherever they
                        // parsed.
                        if (callback != null) {
                            callback.call(0);
                        }

                    } else {
                        Logger.log("获取userData失败");
                        if (callback != null) {
                            callback.call(0);
                        }
                    }
                } else {
                    Logger.log("获取userData网络请求失败");
                    if (callback != null) {
                        callback.call(0);
                    }
                }
            }
        });
        // fetchUserData returns here without waiting; the callback comes later, from the response
        // handler.
        threadPool.execute(task);
    }

    /**
     * 登录
     */
    public static void login(Context context, InitResultListener listener) {
        // Sends the identity values saved in AppConfig and records the outcome under the "login"
        // key as "success", "failed" or "failed_net". listener.onFailed gets 100102 when the
        // server answers with a status other than "1", and 100103 when no reply object arrives.
        JSONObject post = CommonParams.build(context);
        post.put("token", AppConfig.getInstance(context).getString("token"));
        post.put("user_id", AppConfig.getInstance(context).getString("user_id"));
        post.put("inviter", AppConfig.getInstance(context).getString("inviter"));
        post.put("login_type", AppConfig.getInstance(context).getString("login_type"));
        post.put("code", AppConfig.getInstance(context).getString("code"));

        EncryptedRequestTask task = new EncryptedRequestTask("https://api.game-host.example/brickgame/login",
                post.toJSONString(), new JsonCallback() {
            @Override
            public void onResult(JSONObject jsonObject) {
                if (jsonObject != null) {
                    if ("1".equals(jsonObject.getString("status"))) {
                        Logger.logSuccess("登录成功");
                        // openId is stored before fetchUserData runs because that request reads
                        // openId back from AppConfig.
                        String openId = jsonObject.getString("openid");
                        String firstChannelId = jsonObject.getString("first_channelid");
                        AppConfig.getInstance(context).put("login", "success");
                        AppConfig.getInstance(context).put("openId", openId);
                        AppConfig.getInstance(context).put("first_channelid", firstChannelId);
                        // containsKey tells an absent red_arch from a present one. When it is
                        // absent, redarch is reset to 0 so a value from an earlier login does not
                        // carry over.
                        if (jsonObject.containsKey("red_arch")) {
                            int redArch = jsonObject.getIntValue("red_arch");
                            AppConfig.getInstance(context).put("redarch", redArch);
                        } else {
                            // 重置
                            AppConfig.getInstance(context).put("redarch", 0);
                        }
                        // 获取用户自己的openId并且缓存
                        AppConfig.getInstance(context).put("openId", openId);
                        // 获取用户数据
                        if (listener != null) {
                            // onSuccess waits for the user-data request. Because fetchUserData
                            // calls back with 0 in every case, onSuccess fires even when that
                            // second request fails, so login success is decided by the login reply
                            // alone.
                            fetchUserData(context, integer -> listener.onSuccess());
                        } else {
                            fetchUserData(context, null);
                        }
                    } else {
                        Logger.log("登录失败");
                        AppConfig.getInstance(context).put("login", "failed");
                        if (listener != null) {
                            listener.onFailed(100102);
                        }
                    }
                } else {
                    Logger.log("登录网络请求失败");
                    AppConfig.getInstance(context).put("login", "failed_net");
                    if (listener != null) {
                        listener.onFailed(100103);
                    }
                }
            }
        });
        threadPool.execute(task);
    }


    /**
     * 提现接口
     *
     * @param withdrawType  标识码
     * @param amountCodeStr 档位码
     */
    public static void withdraw(Context context, String withdrawType, String amountCodeStr, IntCallback callback) {
        // The callback is reached only through the status "1" path, after fetchUserData has
        // refreshed the cache, and it then receives 0. Every other outcome only shows a toast.
        Logger.log("提现");
        JSONObject post = CommonParams.build(context);

        post.put("openid", AppConfig.getInstance(context).getString("openId"));
        // dangwei is sent only for a non-empty tier code, so a null or empty amountCodeStr leaves
        // the key out, while type is always sent.
        if (!TextUtils.isEmpty(amountCodeStr)) {
            post.put("dangwei", amountCodeStr);
        }
        post.put("type", withdrawType);

        EncryptedRequestTask task = new EncryptedRequestTask("https://api.game-host.example/brickgame/redget",
                post.toJSONString(), new JsonCallback() {
            @Override
            public void onResult(JSONObject jsonObject) {
                // msg starts as the server's own message and becomes the text of the final toast
                // unless a branch returns first.
                String msg;
                if (jsonObject != null) {
                    String status = jsonObject.getString("status");
                    msg = jsonObject.getString("msg");
                    if ("1".equals(status)) {
                        msg = "提现成功";
                        Logger.logSuccess("提现成功");
                        fetchUserData(context, new IntCallback() {
                            @Override
                            public void call(int value) {
                                if (callback != null) {
                                    callback.call(value);
                                }
                            }
                        });
                        // Type "4" shows a review-pending notice and returns, skipping the generic
                        // toast. Other types fall through and show the success text set above. In
                        // both cases the refresh has already been queued.
                        if ("4".equals(withdrawType)) {
                            TTToast.show(context, "已提交提现申请，系统审核中");
                            return;
                        }
                    } else if ("2".equals(status) && "4".equals(withdrawType)) {
                        TTToast.show(context, "邀请二十个好友即可提现");
                        return;
                    } else {
                        Logger.log("提现失败");
                    }
                } else {
                    msg = "提现失败 网络请求失败";
                    Logger.log("提现失败 网络请求失败");
                }
                TTToast.show(context, msg);
            }
        });
        threadPool.execute(task);
    }

    /**
     * 提交游戏任务数据
     */
    public static void reportAdResult(Context context, IntCallback callback, JSONObject jsonObject) {
        // Writes five identity fields straight into the caller's JSONObject, so the caller's
        // object is changed and any keys it already held under those names are overwritten. The
        // whole object becomes the request body.
        jsonObject.put("token", AppConfig.getInstance(context).getString("token"));
        jsonObject.put("user_id", AppConfig.getInstance(context).getString("user_id"));
        jsonObject.put("inviter", AppConfig.getInstance(context).getString("inviter"));
        jsonObject.put("login_type", AppConfig.getInstance(context).getString("login_type"));
        jsonObject.put("openid", AppConfig.getInstance(context).getString("openId"));
        EncryptedRequestTask task = new EncryptedRequestTask("https://api.game-host.example/brickgame/game_task",
                jsonObject.toJSONString(), new JsonCallback() {
            @Override
            public void onResult(JSONObject jsonObject) {
                // Inside this handler jsonObject is the reply, which shadows the request parameter
                // of the same name.
                Logger.log("广告结束返回数据：" + jsonObject);
                if (jsonObject != null) {
                    String status = jsonObject.getString("status");
                    String msg = jsonObject.getString("msg");
                    if ("1".equals(status)) {
                        Logger.logSuccess("提交epcm成功");
                        // 刷新数据
                        fetchUserData(context, new IntCallback() {
                            @Override
                            public void call(int value) {
                                if (callback != null) {
                                    // Reads redarch from the ad reply captured by this lambda, not
                                    // from the user-data refresh; a missing key yields 0.
                                    int redarch = jsonObject.getIntValue("redarch");
                                    callback.call(redarch);
                                }
                            }
                        });
                        // Returning here keeps the success path from also reaching the -1 call
                        // below.
                        return;
                    } else {
                        TTToast.show(context, msg);
                        Logger.log("提交epcm 服务器返回失败");
                    }
                } else {
                    Logger.log("提交epcm 网络请求失败");
                }
                // -1 covers both a status other than "1", which also toasts the server's msg, and
                // a missing reply.
                if (callback != null) {
                    callback.call(-1);
                }
            }
        });
        threadPool.execute(task);
    }

    /**
     * 上报填充率
     */
    public static void reportFillRate(Context context, String adId) {
        // No callback is taken and the reply is only logged when one arrives, so the caller never
        // learns whether the report succeeded.
        Logger.log("上报填充率 adId:" + adId);
        JSONObject post = CommonParams.build(context);
        post.put("openid", AppConfig.getInstance(context).getString("openId"));
        post.put("adId", adId);

        EncryptedRequestTask task = new EncryptedRequestTask(
                "https://api.game-host.example/brickgame/fill",
                post.toJSONString(),
                jsonObject -> {
                    if (jsonObject != null)
                        Logger.log("FILL:" + jsonObject.toJSONString());
                });
        threadPool.execute(task);
    }

    /**
     * 请求领取每日任务红包券
     *
     * @param sourceType 红包券来源类型
     */
    public static void fetchDayTaskRed(Context context, String sourceType, IntCallback callback) {
        // Unlike withdraw and reportAdResult, this does not refresh AppDataStore. The callback
        // gets redarch on status "1", -1 when the server rejects, and -2 when no reply arrives. A
        // count of 0, including a missing redarch, still means success.
        Logger.log("提交红包券来源");
        JSONObject post = CommonParams.build(context);
        post.put("openid", AppConfig.getInstance(context).getString("openId"));
        post.put("token", AppConfig.getInstance(context).getString("token"));
        post.put("type", sourceType);
        EncryptedRequestTask task = new EncryptedRequestTask("https://api.game-host.example/brickgame/getday_task_red",
                post.toJSONString(), new JsonCallback() {
            @Override
            public void onResult(JSONObject jsonObject) {
                if (jsonObject != null) {
                    if ("1".equals(jsonObject.getString("status"))) {
                        Logger.logSuccess("红包券来源 返回成功");
                        int redCount = jsonObject.getIntValue("redarch");
                        if (callback != null) {
                            callback.call(redCount);
                        }
                    } else {
                        Logger.log("红包券来源 返回失败");
                        if (callback != null) {
                            callback.call(-1);
                        }
                    }
                } else {
                    Logger.log("红包券来源网络请求失败");
                    if (callback != null) {
                        callback.call(-2);
                    }
                }
            }
        });
        threadPool.execute(task);
    }
}
