/*
 * Reads a business-card photo through the HWCloudManager client on a background thread. The result
 * is posted back as raw JSON through a Handler and parsed into QcHWCloudCardResult. A readable
 * card opens QcAddclientinfoActivity with its fields. A failed or empty read opens a dialog that
 * offers manual entry or a new photo, and a new photo scans again with isFirstSacn false.
 * baginScan sets the shared file, flag and progress dialog that the worker thread and the handler
 * read later, so a new scan overwrites the state of the one before it.
 */
package com.jalnelio.android.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.hanvon.HWCloudManager;
import com.jalnelio.android.activity.BaseActivity;
import com.jalnelio.android.activity.QcAddclientinfoActivity;
import com.jalnelio.android.baseinteface.DialogAlertListener;
import com.jalnelio.android.bean.result.QcHWCloudCardResult;
import com.jalnelio.android.manager.ActivityManager;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.yanzi.activity.CameraActivity;
import org.yanzi.camera.CameraInterface;

public class HanWangUtil {
    private HWCloudManager hwCloudManagerBcard;

    private DiscernHandler discernHandler;

    private static HanWangUtil mInstance;
    /**
     * Application context, so the static singleton holds no activity.
     */
    private static Context mContext;

    private ProgressDialog pd;
    /**
     * Written by the worker thread and read only through the message it sends.
     */
    private String result = null;

    private File file;
    /**
     * True for the first photo. Manual entry then opens the add-client screen with type "2"; on a
     * rescan it calls the listener's onError instead.
     */
    private boolean isFirstSacn;

    private OnSucceedListener mListener;

    private HanWangUtil(Context context) {
        mContext = context.getApplicationContext();
        hwCloudManagerBcard = new HWCloudManager(mContext, "YOUR_HANVON_API_KEY");
        // The no-argument Handler binds to the Looper of the thread that first calls getInstance,
        // so results run on that thread.
        this.discernHandler = new DiscernHandler();
    }

    public static HanWangUtil getInstance(Context context) {
        if (mInstance == null) {
            // The context matters only on this first call; later calls reuse the instance and
            // ignore their argument.
            mInstance = new HanWangUtil(context);
        }

        return mInstance;
    }

    private void showDialog() {
        DialogUtil.getInstance().showCenterAlertDialog("提示", "名片图像模糊，请重新拍摄", new String[]{"手动输入", "重新拍摄"},
                new DialogUtil.TextColor[]{DialogUtil.TextColor.BLACK, DialogUtil.TextColor.BLACK},
                new DialogAlertListener() {
                    @Override
                    public void onClick(Dialog dialog, String option, int index) {

                        // Index 0 is the first option (manual input) and index 1 is the second
                        // (take the photo again).
                        switch (index) {
                            case 0:
                                if (isFirstSacn) {
                                    Map<String, Serializable> data = new HashMap<>();
                                    data.put("type", "2");
                                    data.put("file", file.getAbsolutePath());
                                    ActivityManager.getInstance().start(QcAddclientinfoActivity.class, data);
                                } else {
                                    // Without a listener, manual entry on a rescan only closes the
                                    // dialog.
                                    if (mListener != null)
                                        mListener.onError(file);
                                }

                                dialog.dismiss();
                                break;
                            case 1:
                                ActivityManager.getInstance().start(CameraActivity.class, null);

                                // When the camera returns a photo, it is scanned with isFirstSacn
                                // false; the camera activity is finished in both cases.
                                CameraInterface.setOnFinishListener(new CameraInterface.OnFinishListener() {
                                    @Override
                                    public void onFinish(File file, Activity activity) {
                                        if (file != null) {
                                            // getInstance returns the existing singleton here, so
                                            // the activity passed in is not used.
                                            HanWangUtil.getInstance(QcAddclientinfoActivity
                                                    .getActivityInstance()).baginScan(file, false);
                                        }
                                        activity.finish();
                                    }
                                });

                                dialog.dismiss();
                                break;
                            default:
                                break;
                        }
                    }
                });
    }

    public void baginScan(File file, boolean isFirstSacn) {
        this.isFirstSacn = isFirstSacn;
        this.file = file;

        // Shown on the current activity and dismissed by DiscernHandler once a result arrives.
        pd = ProgressDialog.show(BaseActivity.getActivityInstance(), "", "正在识别请稍后......");

        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile only fills in the image width and height,
        // without decoding pixels, so the sample size for a 1280 by 720 bound can be worked out
        // cheaply.
        options.inJustDecodeBounds = true;

        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        options.inSampleSize = com.hanvon.utils.BitmapUtil.calculateInSampleSize(options, 1280, 720);
        options.inJustDecodeBounds = false;

        DiscernThread discernThread = new DiscernThread();
        // The recognition call goes over the network, so it runs off the calling thread.
        new Thread(discernThread).start();
    }

    public class DiscernThread implements Runnable {
        @Override
        public void run() {

            try {
                // The language argument and the file path go to the cloud client; any exception
                // becomes a null result, which the handler treats as an unreadable card.
                result = hwCloudManagerBcard.cardLanguage("chns", file.getAbsolutePath());
            } catch (Exception e) {
                result = null;
            }

            Bundle mBundle = new Bundle();
            // The key "responce" must match the key DiscernHandler reads.
            mBundle.putString("responce", result);
            Message msg = new Message();
            msg.setData(mBundle);
            discernHandler.sendMessage(msg);
        }
    }

    /**
     * Receives the worker thread's reply on the Handler's thread and decides between the next
     * screen, the retry dialog and an error toast.
     */
    @SuppressLint("HandlerLeak")
    public class DiscernHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            String responce = msg.getData().getString("responce");
            LogUtil.w("hanwangjson", responce);
            // A null or empty reply closes the progress dialog and offers the retry dialog.
            if (StringUtil.getInstance().nonEmptyJudge(responce)) {
                LogUtil.d("HANWANG", responce);
                QcHWCloudCardResult cardResult = JSONUtil.getInstance()
                        .fromJson(responce, QcHWCloudCardResult.class);

                // Only code "0" is treated as a read; any other code shows a toast with that code
                // and no retry dialog.
                if (cardResult.getCode().equals("0")) {
                    // A successful read with no mobile, company, IM or name entry counts as
                    // blurry. The four lists must be non-null for this check.
                    if (cardResult.getMobile().size() == 0 && cardResult.getComp().size() == 0 &&
                            cardResult.getIm().size() == 0 && cardResult.getName().size() == 0) {
                        showDialog();
                    } else {
                        HashMap<String, Serializable> data = new HashMap<>();
                        // Type "1" tells the add-client screen that card fields come along; the
                        // manual-entry path sends type "2" without them.
                        data.put("type", "1");
                        data.put("file", file.getAbsolutePath());
                        data.put("cardResult", cardResult);
                        ActivityManager.getInstance().start(QcAddclientinfoActivity.class, data);
                    }
                } else {
                    DialogUtil.getInstance().showTextToast("错误：" + cardResult.getCode());
                }

                pd.dismiss();
            } else {
                pd.dismiss();
                showDialog();
            }
        }
    }

    /**
     * onError receives the photo when the user picks manual entry after a rescan.
     */
    public interface OnSucceedListener {
        void onSucceed(QcHWCloudCardResult cardResult, File file);
        void onError(File file);
    }

    public final void setOnSucceedListener(OnSucceedListener l) {
        mListener = l;
    }
}
