/*
 * Runs as a task that sends params to url and hands the server's reply to callback. It
 * DES-encrypts the params string with a fixed key and Base64-encodes it, posts it up to three
 * times with a 3-second pause between tries, then Base64-decodes and DES-decrypts each reply. The
 * decrypted text is parsed as JSON, and the callback is called once at the end of run, with null
 * when every try failed or parsing threw.
 */
package app.brick.api;

import app.core.common.Logger;

import android.text.TextUtils;
import android.util.Base64;

import app.util.GameHelper;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 加密请求thread任务
 */
@SuppressWarnings("all")
public class EncryptedRequestTask implements Runnable {

    public String url;
    public String params;
    /**
     * Called at the end of run on the same thread that ran the task, so it must be non-null.
     */
    public JsonCallback callback;

    @Override
    public void run() {
        Logger.debug("url->" + url);
        Logger.debug("param-> length=" + (params == null ? 0 : params.length()));

        // Stays null if encryption throws, for example when params is null and getBytes throws;
        // the post is then still attempted with a null body.
        String encryptedParams = null;
        try {
            SecureRandom random = new SecureRandom();

            // 创建一个DESKeySpec对象
            DESKeySpec desKey = new DESKeySpec("DES_KEY_PLACEHOLDER".getBytes());
            // 创建一个密匙工厂
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            // 得到密匙对象
            SecretKey securekey = keyFactory.generateSecret(desKey);
            // Cipher对象实际完成加密操作
            Cipher cipher = Cipher.getInstance("DES");
            // 用密匙初始化Cipher对象
            cipher.init(Cipher.ENCRYPT_MODE, securekey, random);
            // 正式执行加密操作
            byte[] raw = cipher.doFinal(params.getBytes("UTF-8"));
            //base64编码
            encryptedParams = Base64.encodeToString(raw, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.info("base64编码后数据--->"+encryptedParams);
        String postResult = null;
        // The result is checked after each post. A non-empty decrypted reply ends the loop, while
        // an empty or failed one sleeps 3 s, including after the third try. In the worst case that
        // is three posts and three 3-second sleeps, about 9 s plus network time.
        for (int i=0; i<3; i++) {
            try {
                // An IOException from the post is caught below and leaves postResult as it was, so
                // that try counts as failed.
                String response = GameHelper.postJson(url, null, encryptedParams, null);

                Logger.info("base64解码前数据--->"+response);

                if (!TextUtils.isEmpty(response)) {
                    try {
                        //解密
                        byte[] decodeResult = Base64.decode(response, Base64.DEFAULT);

                        SecureRandom random = new SecureRandom();

                        // 创建一个DESKeySpec对象
                        DESKeySpec desKey = new DESKeySpec("DES_KEY_PLACEHOLDER".getBytes());

                        // 创建一个密匙工厂
                        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");

                        // 得到密匙对象
                        SecretKey securekey = keyFactory.generateSecret(desKey);

                        // Cipher对象实际完成解密操作
                        Cipher cipher = Cipher.getInstance("DES");

                        // 用密匙初始化Cipher对象
                        cipher.init(Cipher.DECRYPT_MODE, securekey, random);

                        // 正式执行解密操作
                        byte[] raw = cipher.doFinal(decodeResult);
                        postResult = new String(raw);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Reset so that a decode or decryption failure on this try counts as a
                        // failed try.
                        postResult = null;
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (!TextUtils.isEmpty(postResult)) {
                // 请求成功，不再请求
                break;
            }
            // 暂停3秒后再次请求
            try {
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(postResult)) {
            Logger.info("三次网络请求都失败");
        } else {
            Logger.debug("postSuccess-> length=" + postResult.length());
        }
        JSONObject json = null;
        try {
            // A parse exception is caught and leaves json null, so the callback always has to
            // accept null.
            json = JSONObject.parseObject(postResult);
        } catch (Exception e) {
            e.printStackTrace();
        }
        callback.onResult(json);
    }

    /**
     * Only stores the three values; nothing is encrypted or sent until run executes.
     */
    public EncryptedRequestTask(String url, String params, JsonCallback callback) {
        this.url = url;
        this.params = params;
        this.callback = callback;
    }
}
