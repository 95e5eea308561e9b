/*
 * Builds an invitation poster from a bundled background image, the user's avatar and nickname, the
 * invitation code and a QR code of the inviter URL, then lets the user share it to WeChat or save
 * it. onCreate binds the views from the layout, fills them from AppDataStore's user data and wires
 * four click handlers. Sharing and saving both snapshot bgPhotoLayout with GameHelper.captureView
 * at click time, so the output is the poster as currently drawn. Tapping the result view closes
 * the screen.
 */
package com.beldafen.activity;

import app.core.common.LoginManager;
import app.core.common.Logger;
import app.data.AppDataStore;
import app.util.GameHelper;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.beldafen.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.squareup.picasso.Picasso;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

public class SharePosterActivity extends Activity {
    /**
     * Same object as the activity; the anonymous click listeners use it as the Toast context.
     */
    public Context context = this;
    public FrameLayout bgPhotoLayout;
    public ImageView resultView;
    public ImageView posterImageView;      //海报底图
    public ImageView headPortraitView;     //头像
    public TextView nicknameView;          //昵称
    public ImageView qrCodeView;           //二维码
    public TextView invitationCodeView;    //邀请码
    public ImageButton shareWXButton;      //分享到微信
    public ImageButton sharePYQButton;     //分享到微信朋友圈
    public ImageButton downloadButton;     //保存到手机
    /**
     * Sends the captured poster as an image message through LoginManager's shared IWXAPI, which
     * must already be non-null. The scene picks a chat (WXSceneSession) or the timeline
     * (WXSceneTimeline).
     */
    public static void shareToWeChat(SharePosterActivity sharePosterActivity, int scene) {
        Bitmap icon = GameHelper.captureView(sharePosterActivity.bgPhotoLayout);
        WXImageObject imageObject = new WXImageObject(icon);

        WXMediaMessage message = new WXMediaMessage();
        message.mediaObject = imageObject;

        LoginManager loginManager = LoginManager.getInstance(sharePosterActivity);
        IWXAPI api = loginManager.wxApi;

        SendMessageToWX.Req request = new SendMessageToWX.Req();
        request.transaction = "img";
        request.message = message;
        request.scene = scene;
        api.sendReq(request);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_poster);
        invitationCodeView = findViewById(R.id.invitationCode);
        AppDataStore appDataStore = AppDataStore.getInstance();
        invitationCodeView.setText("我的邀请码:" + appDataStore.userData.invitationCode);
        resultView = findViewById(R.id.sharePosterResult);
        headPortraitView = findViewById(R.id.headPortrait);
        posterImageView = findViewById(R.id.posterImage);
        //加载背景图片
        Bitmap image = null;
        // If opening or decoding the asset fails, image stays null, the failure is only logged,
        // and posterImageView keeps whatever the layout gives it.
        try{
            //assets目录下的海报图片路径
            InputStream inputStream = getResources().getAssets().open("image/poster.png");
            image = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
        }catch (Exception e){
            e.printStackTrace();
        }
        if(image == null){
            Logger.log("image：：："+image);
        }else{
            posterImageView.setImageBitmap(image);
        }
        //加载用户头像
        if(!TextUtils.isEmpty(appDataStore.userData.avatarUrl)){
            // Picasso loads the avatar asynchronously. The load is skipped when the URL is null or
            // empty, leaving the layout's image.
            Picasso.with(this).load(appDataStore.userData.avatarUrl).into(headPortraitView);
        }
        //设置昵称
        nicknameView = findViewById(R.id.nickname);
        String nickname = appDataStore.userData.nickname;
        nicknameView.setText("Hi,我是"+nickname);
        //设置二维码
        String shareUrl = appDataStore.userData.inviterUrl;
        // The QR bitmap is a fixed 360x360 pixels whatever the size of the view it goes into.
        int qrWidth =360,qrHeight = 360;
        String characterSet = "UTF-8";  //字符集
        String errorLevelValue = "L";   //固定容错率
        String space = "2";             //边宽
        Bitmap qrCodeBitmap = null;            //二维码
        // With no inviter URL, or if encoding throws WriterException, qrCodeBitmap stays null and
        // setImageBitmap(null) leaves the QR view empty.
        if(!TextUtils.isEmpty(shareUrl)) {
            //生成二维码
            try {
                Hashtable<EncodeHintType, String> hints = new Hashtable<>();
                // Each hint is added only for a non-empty value, so blanking one of the constants
                // above drops that hint and ZXing falls back to its default.
                if(!TextUtils.isEmpty(characterSet)) {
                    hints.put(EncodeHintType.CHARACTER_SET,characterSet);
                }
                if(!TextUtils.isEmpty(errorLevelValue)) {
                    hints.put(EncodeHintType.ERROR_CORRECTION,errorLevelValue);
                }
                if(!TextUtils.isEmpty(space)) {
                    hints.put(EncodeHintType.MARGIN,space);
                }
                //生成二维码矩阵信息
                BitMatrix matrix = new QRCodeWriter().encode(shareUrl, BarcodeFormat.QR_CODE, qrWidth, qrHeight, hints);
                //定义数组长度为矩阵高度*矩阵宽度，用于记录矩阵中像素信息
                int[] pixels = new int[qrWidth * qrHeight];
                // Pixels are stored row by row: (x, y) goes to y * qrWidth + x, e.g. (5, 2) is
                // index 725. setPixels is given the same stride of qrWidth.
                for (int y = 0; y < qrHeight; y++) {
                    for (int x = 0; x < qrWidth; x++) {
                        // Set modules become opaque black and all others opaque white, so the code
                        // has no transparent areas.
                        if (matrix.get(x, y)) {
                            //记录黑块信息
                            pixels[y * qrWidth + x] = 0xff000000;
                        }else{
                            pixels[y * qrWidth + x] = 0xffffffff;
                        }

                    }
                }
                qrCodeBitmap = Bitmap.createBitmap(qrWidth, qrHeight, Bitmap.Config.ARGB_8888);
                //通过像素数组生成bitmap
                qrCodeBitmap.setPixels(pixels, 0, qrWidth, 0, 0, qrWidth, qrHeight);
            } catch (WriterException e){
                e.printStackTrace();
            }
        }
        qrCodeView = findViewById(R.id.qrCode);
        qrCodeView.setImageBitmap(qrCodeBitmap);

        shareWXButton = findViewById(R.id.shareWX);
        sharePYQButton = findViewById(R.id.sharePYQ);
        downloadButton = findViewById(R.id.downloadPhoto);
        bgPhotoLayout = findViewById(R.id.bgPhotoSize);

        resultView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //分享到微信
        shareWXButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToWeChat(SharePosterActivity.this, SendMessageToWX.Req.WXSceneSession);
            }
        });
        //分享到朋友圈
        sharePYQButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToWeChat(SharePosterActivity.this, SendMessageToWX.Req.WXSceneTimeline);
            }
        });
        //将图片下载至手机
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This toast appears on every tap, before the permission check and before the save
                // result.
                Toast.makeText(context,"下载至手机",Toast.LENGTH_SHORT).show();
                SharePosterActivity activity = SharePosterActivity.this;
                Bitmap posterBitmap = GameHelper.captureView(activity.bgPhotoLayout);
                // Stored so that the result toasts and the media-scan broadcast go through this
                // activity.
                GameHelper.cachedActivity = activity;    //保存当前引用，用于提示信息
                boolean isSaveSuccess = false;
                String[] permissions = new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                };
                // Runtime permissions are checked only on API 23 and up. Below that, perm stays
                // true because storage access is granted at install.
                boolean perm = true;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    for (String permission : permissions) {
                        if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                            perm = false;
                            break;
                        }
                    }
                }
                // A null capture skips saving entirely, with no result toast.
                if (perm) {
                    if (posterBitmap != null) {
                        //29以下的版本直接写入外部存储目录，>=29的版本交给GameHelper保存
                        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.Q){
                            // The target is the dearxy folder at the root of external storage,
                            // with one file per save.
                            String path = Environment.getExternalStorageDirectory().getAbsolutePath()
                                + File.separator + "dearxy";
                            Logger.log("dearxy");
                            File file = new File(path);
                            if (!file.exists()) {
                                // mkdir creates only this one level, which suffices because the
                                // storage root exists. Its result is not checked; a failure shows
                                // up as an IOException when the stream is opened.
                                file.mkdir();
                            }
                            // Naming by the current millisecond gives each save its own file, so
                            // repeated saves do not overwrite one another unless made within the
                            // same millisecond.
                            String fileName = System.currentTimeMillis() + ".jpg";
                            File photoFile = new File(file, fileName);
                            FileOutputStream fileOutputStream;
                            try {
                                fileOutputStream= new FileOutputStream(photoFile);
                                // Quality 60 of 100 trades detail for file size. isSaveSuccess is
                                // compress's own result, and any later IOException resets it to
                                // false.
                                isSaveSuccess = posterBitmap.compress(Bitmap.CompressFormat.JPEG, 60, fileOutputStream);

                                fileOutputStream.flush();
                                fileOutputStream.close();
                                //通知系统相册刷新相册
                                Uri uri = Uri.fromFile(photoFile);
                                GameHelper.cachedActivity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                            } catch (IOException e) {
                                e.printStackTrace();
                                isSaveSuccess = false;
                            }
                        }else{
                            isSaveSuccess = GameHelper.saveBitmapToGallery(SharePosterActivity.this,posterBitmap);
                        }

                        if(isSaveSuccess){
                            Logger.log("保存图片成功");
                            Toast.makeText(GameHelper.cachedActivity,"保存图片成功",Toast.LENGTH_SHORT).show();
                        }else{
                            Logger.log("保存图片失败");
                            Toast.makeText(GameHelper.cachedActivity,"保存图片失败，请稍后重试",Toast.LENGTH_SHORT).show();
                        }
                    }
                }else{
                    // The request uses code 0 and this click ends here, so the poster is saved
                    // only on a later tap, after access has been granted.
                    ActivityCompat.requestPermissions(activity, permissions, 0);
                }
            }
        });
    }
}
