/*
 * Takes a business-card photo with CustomCameraView, crops it, sends it to HWCloudManager for
 * recognition on a worker thread, and opens QcAddclientinfoActivity with the result. In change
 * mode, set by any "isChange" extra, the raw photo path is returned to the caller instead.
 * Otherwise the file from the crop request is kept in mlocalPhotoPath. It is read by baginScan and
 * by DiscernThread, whose reply string reaches DiscernHandler on the thread that created the
 * handler. A null reply, or a reply with empty mobile, company, IM and name lists, opens a
 * retake-or-type dialog. A code other than "0" shows an error toast.
 */
package com.jalnelio.android.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.hanvon.HWCloudManager;
import com.hanvon.utils.BitmapUtil;
import com.jalnelio.android.R;
import com.jalnelio.android.baseinteface.DialogAlertListener;
import com.jalnelio.android.bean.result.QcHWCloudCardResult;
import com.jalnelio.android.manager.ActivityManager;
import com.jalnelio.android.util.DialogUtil;
import com.jalnelio.android.util.ImageUtil;
import com.jalnelio.android.util.JSONUtil;
import com.jalnelio.android.util.LogUtil;
import com.jalnelio.android.view.CustomCameraView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 拍照识别的匹配名片
 */
public class QcCardCameraActivity extends BaseActivity {
    /** 日志标记 */
    private static final String TAG = "com.jalnelio.android.activity.QcCardCameraActivity";
    /** 裁剪图片的requestCode */
    private static final int REQUEST_CORP = 14;

    // auto
    private CustomCameraView cameraView;
    private Button phototake = null;
    /**
     * The file returned by getPictureForCrop, read later by recognition and by both paths that
     * open the client form.
     */
    private File mlocalPhotoPath;
    private ToggleButton vTbLight;
    /** 是否为修改模式（拍照后直接返回图片路径） */
    private boolean isChange;

    // 请求参数
    private HWCloudManager hwCloudManagerBcard;
    /**
     * Written on the worker thread, then copied into the message bundle sent to the handler.
     */
    private String result = null;
    /**
     * Shown in baginScan and dismissed in DiscernHandler before the reply is examined.
     */
    private ProgressDialog pd;
    private DiscernHandler discernHandler;

    @Override
    public Object putTag() {
        return TAG;
    }

    @Override
    protected int putContentView() {
        return R.layout.qc_card_camera;
    }

    @Override
    protected void initView() {
        cameraView = (CustomCameraView) findViewById(R.id.cc_qcCardCamera_camera);
        phototake = (Button) findViewById(R.id.btn_qcCardCamera_take);
        vTbLight = (ToggleButton) findViewById(R.id.tb_qcCardCamera_light);
    }

    @Override
    protected void addViewListener() {
        // 拍照
        phototake.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // takePicture reports back through the OnTakePictureInfo callback set below.
                cameraView.takePicture();
            }
        });
        // 拍照成功
        cameraView.setOnTakePictureInfo(new CustomCameraView.OnTakePictureInfo() {

            @Override
            public void onTakePictureInofo(boolean _success, File _file) {
                // A failed capture does nothing, so the user can press the button again.
                if (_success) {
                    getLoacalBitmap(_file.getAbsolutePath());
                    // Change mode skips both cropping and recognition and returns the uncropped
                    // file path.
                    if (isChange) {
                        // 如果是修改，return回上一个界面
                        Intent intent = new Intent();
                        intent.putExtra("file", _file.getAbsolutePath());
                        setResult(RESULT_OK, intent);
                        BaseActivity.getActivityInstance().finish();
                    } else {
                        // 裁剪
                        mlocalPhotoPath = ImageUtil.getInstance().getPictureForCrop(BaseActivity.getActivityInstance(),
                                _file, REQUEST_CORP, 16, 9);
                    }
                }
            }
        });

        // 闪光灯
        vTbLight.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                cameraView.setLightMode(isChecked);
            }
        });
    }

    @Override
    protected void setViewDisplay(boolean isLoad) {
    }

    @Override
    protected void initData() {
        // Only the presence of "isChange" matters; its value is not read.
        if (getIntent().getStringExtra("isChange") != null) {
            isChange = true;
        }
        hwCloudManagerBcard = new HWCloudManager(this, "YOUR_HANVON_APP_KEY");
        discernHandler = new DiscernHandler();

    }

    /***
     * 根据bitmap路径获得bitmap实体
     */
    public Bitmap getLoacalBitmap(String url) {
        // Returns null when the file is missing or cannot be decoded. The stream is closed in
        // finally even if decoding throws.
        Bitmap bitmap = null;
        try {

            FileInputStream fis = new FileInputStream(url);
            try {
                bitmap = BitmapFactory.decodeStream(fis); // /把流转化为Bitmap图片
            } finally {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Only a crop that returns RESULT_OK starts recognition; a cancelled crop leaves this
            // screen open.
            case REQUEST_CORP: {
                if (resultCode == RESULT_OK) {
                    baginScan();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);

    }

    public class DiscernThread implements Runnable {

        @Override
        public void run() {
            try {
                // Any exception from cardLanguage becomes a null result, which the handler treats
                // the same as an unreadable card.
                result = hwCloudManagerBcard.cardLanguage("chns", mlocalPhotoPath.getAbsolutePath());
            } catch (Exception e) {
                result = null;
            }
            Bundle mBundle = new Bundle();
            mBundle.putString("responce", result);
            Message msg = new Message();
            msg.setData(mBundle);
            // The reply is posted to discernHandler so that dialogs and navigation run on its
            // thread rather than on this worker.
            discernHandler.sendMessage(msg);
        }

    }

    /**
     * 开始识别
     * */
    private void baginScan() {
        // The progress dialog stays up until DiscernHandler receives the reply.
        pd = ProgressDialog.show(getActivityInstance(), "", "正在识别请稍后......");
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(mlocalPhotoPath.getAbsolutePath(), opts);
        opts.inSampleSize = BitmapUtil.calculateInSampleSize(opts, 1280, 720);
        opts.inJustDecodeBounds = false;
        DiscernThread discernThread = new DiscernThread();
        // Each recognition runs on a new plain Thread.
        new Thread(discernThread).start();

    }

    /**
     * 显示提示
     * */
    private void showDialog() {
        // Button index 0 is manual input and index 1 is retake, matching the cases in the listener
        // below.
        DialogUtil.getInstance().showCenterAlertDialog("提示", "名片图像模糊，请重新拍摄",
                new String[] { "手动输入", "重新拍摄" },
                new DialogUtil.TextColor[] { DialogUtil.TextColor.BLACK, DialogUtil.TextColor.BLACK },
                new DialogAlertListener() {

                    @Override
                    public void onClick(Dialog dialog, String itemName, int which) {
                        switch (which) {
                        // "Manual input" opens the client form with type "2" and only the photo
                        // path. The recognised path uses type "1" and also passes cardResult.
                        case 0: {
                            Map<String, Serializable> data = new HashMap<String, Serializable>();
                            data.put("type", "2");
                            data.put("file", mlocalPhotoPath.getAbsolutePath());
                            ActivityManager.getInstance().start(QcAddclientinfoActivity.class, data);
                            BaseActivity.getActivityInstance().finish();

                            dialog.dismiss();
                        }
                            break;
                        // Retake only closes the dialog and keeps this activity open.
                        case 1: {
                            dialog.dismiss();
                        }
                            break;

                        default:
                            break;
                        }
                    }

                });
    }



    /* 接收识别线程发送的message的Handler */
    @SuppressLint("HandlerLeak")
    public class DiscernHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The dialog is dismissed before branching, so every reply closes it, whether it is
            // null, a success or an error.
            pd.dismiss();
            String responce = msg.getData().getString("responce");
            if (responce == null) {
                showDialog();

            } else {
                // The raw JSON reply is logged before parsing.
                LogUtil.d("HANWANG", responce);
                QcHWCloudCardResult cardResult = JSONUtil.getInstance().fromJson(responce,
                        QcHWCloudCardResult.class);
                // 识别成功，跳到识别成功页面
                if (cardResult.getCode().equals("0")) {
                    // 如果手机，名称，公司，im有一个大于0 就说明成功
                    if (cardResult.getMobile().size() == 0 && cardResult.getComp().size() == 0
                            && cardResult.getIm().size() == 0 && cardResult.getName().size() == 0) {

                        showDialog();
                    }
                    else {
                        Map<String, Serializable> data = new HashMap<String, Serializable>();
                        data.put("type", "1");
                        data.put("file", mlocalPhotoPath.getAbsolutePath());
                        data.put("cardResult", cardResult);
                        ActivityManager.getInstance().start(QcAddclientinfoActivity.class, data);
                        BaseActivity.getActivityInstance().finish();
                    }
                }
                // 错误信息
                else {
                    // Any non-"0" code is shown in the toast after the error prefix, and the user
                    // stays on the camera screen.
                    DialogUtil.getInstance().showTextToast("错误：" + cardResult.getCode());
                }

            }
        }
    }

}
