/*
 * Collects one customer visit record: visit type, remark, rank A to D, a contact chosen from the
 * customer's contacts, and voice clips recorded by holding a button in the host activity's layout.
 * Views, the customer from the activity intent, the player and the clip list are set up before
 * listeners attach, and listeners attach only once the fragment is both created and visible. While
 * recording, a background thread counts time and samples amplitude every 50 ms, posting to
 * mRecordHandler on the UI thread; mRecordState is shared by both. transferMessage validates,
 * uploads any clips first, then submits through mBiz, and onBizFinish broadcasts an update and
 * closes the activity.
 */
package com.jalnelio.android.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnelio.android.R;
import com.jalnelio.android.activity.BaseActivity;
import com.jalnelio.android.activity.QcAddVisitActivity;
import com.jalnelio.android.adapter.QcVoiceAdapter;
import com.jalnelio.android.baseinteface.BaseBizInteface;
import com.jalnelio.android.baseinteface.DialogAlertListener;
import com.jalnelio.android.baseinteface.UploadFileCallback;
import com.jalnelio.android.bean.common.QcVoiceEntity;
import com.jalnelio.android.bean.result.BaseResult;
import com.jalnelio.android.bean.result.QcCustomerResult;
import com.jalnelio.android.biz.QcClientManagementBizImp;
import com.jalnelio.android.biz.UploadFileBizImpl;
import com.jalnelio.android.constant.FileConstant;
import com.jalnelio.android.util.DialogUtil;
import com.jalnelio.android.util.LogUtil;
import com.jalnelio.android.util.RecordUtil;
import com.jalnelio.android.util.StringUtil;
import com.jalnelio.android.view.ListViewForScrollView;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * 其他拜访方式fragment
 */
public class QcOtherVisitFragment extends Fragment implements QcAddVisitActivity.OthervFragmentDataListener,BaseBizInteface {
    //布局文件对象
    private View view;
    //拜访方式
    private EditText vEtType;
    //备注
    private EditText vEtRemark;
    //等级
    private RadioGroup vRgRank;
    //联系人
    private RelativeLayout vRlPerson;
    /**
     * Shows the chosen contact; its text, not mperson, is what validation checks and what is
     * submitted.
     */
    private TextView vTvPerson;
    //录音
    private RelativeLayout vRlVoice;
    /**
     * List of recordings made so far, fed from marray3 through madapter3.
     */
    private ListViewForScrollView vLvVoice;
    //用于判断Fragment是否可见
    private boolean isVisibleToUser;
    //用于判断Fragment是否创建
    private boolean isCreated;
    //发送数据对象
    private QcClientManagementBizImp mBiz;
    /**
     * Customer read from the activity intent under the key QcCustomerResult; supplies the contact
     * names and the id sent with the visit record.
     */
    private QcCustomerResult mResult;
    /**
     * Built in initRecrod over marray3 and mPlayer; notifyDataSetChanged must follow every change
     * to marray3 for the list to show it.
     */
    private QcVoiceAdapter madapter3;
    String[] listFile = null;
    /**
     * Finished recordings in the order made, each with its file path and a duration string; its
     * size decides whether transferMessage uploads before submitting.
     */
    private ArrayList<QcVoiceEntity> marray3 = new ArrayList<QcVoiceEntity>();
    //上传文件和录音
    private UploadFileBizImpl mUpbiz;
    /**
     * Set from the upload result's data and sent as the voice field of the visit record.
     */
    private String mVoiceUrl;
    private Button vBtnVoice;
    private ImageView vIvRecordVolume;
    private ImageView vRecordLight_1, vRecordLight_2, vRecordLight_3;
    private RelativeLayout vVoiceRecord;
    // 音乐播放器
    private MediaPlayer mPlayer;
    /**
     * Options of the contact dialog: the customer's own name, then each contact's name, then 取消
     * last.
     */
    private ArrayList<String> linkman = new ArrayList<String>();
    // 录音文件路径
    private String mRecordPath;
    // 录音时间
    private volatile float mRecordTime;
    // 声音 0：普通, 1：正在录音, 2: 结束录音
    private volatile int mRecordState = 0;
    // 录音工具
    private RecordUtil mRecordUtil;
    // 录音音量
    private volatile double mRecordVolume;
    // 最小音量
    private int mMINVolume = 1;
    // 最大音量
    private int mMAXVolume;
    // 录音灯光
    private Animation mRecordLight1Animation, mRecordLight2Animation,
            mRecordLight3Animation;
    /**
     * A, B, C or D from the checked radio button; null until one is checked, which transferMessage
     * rejects.
     */
    private String rank;
    /**
     * Last contact picked in the dialog; onResume writes it back into vTvPerson.
     */
    private String mperson;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with no parent, so layout params of the layout's root are not resolved against
        // a container; the view is kept for initView's lookups.
        view = inflater.inflate(R.layout.qc_other_visit, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: initView fills the view fields and initData loads mResult and linkman
        // before initRecrod creates mPlayer and the adapter, and initListener then attaches
        // handlers that use all of them.
        initView();
        initData();
        //初始化录音控件
        initRecrod();
        //可见时才注册监听
        if (isVisibleToUser){
           initListener();
            LogUtil.i("voice","setUserVisibleHint33333333333333");
        }
        // Set last so setUserVisibleHint attaches listeners only once the views exist; if the
        // fragment was already visible, listeners were attached just above instead.
        isCreated = true;
    }

    /**
     * setUserVisibleHint()可能在视图创建之前调用，此时无法操作子控件，故使用isCreated判断
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        // Runs on every visible transition after creation; each setOn...Listener call replaces the
        // previous listener, so repeated calls do not stack handlers.
        if (isVisibleToUser && isCreated) {
            initListener();
        }
    }
    //初始化布局控件
    private void initView() {
        // Form fields come from this fragment's own layout, while the record button, volume bar,
        // lights and overlay below are looked up in the activity's layout, so the host must
        // contain those ids.
        vEtType = (EditText) view.findViewById(R.id.Et_qcOtherVisit_Type);
        vEtRemark = (EditText) view.findViewById(R.id.Et_qcOtherVisit_Remark);
        vRgRank = (RadioGroup) view.findViewById(R.id.rg_qcOtherVisit_Rank);
        vRlPerson = (RelativeLayout) view.findViewById(R.id.rL_qcOtherVisit_person);
        vRlVoice = (RelativeLayout) view.findViewById(R.id.Rl_qcOtherVisit_Voice);
        vTvPerson = (TextView) view.findViewById(R.id.tv_qcOtherVisit_person);
        vLvVoice = (ListViewForScrollView) view.findViewById(R.id.lv_qcOtherVisit_voice);
        //录音控件
        vBtnVoice = (Button) getActivity().findViewById(R.id.btn_QcAddVisit_voiceRecord);
        vIvRecordVolume = (ImageView) getActivity().findViewById(R.id.voice_recording_volume);
        vRecordLight_1 = (ImageView) getActivity().findViewById(R.id.voice_recordinglight_1);
        vRecordLight_2 = (ImageView) getActivity().findViewById(R.id.voice_recordinglight_2);
        vRecordLight_3 = (ImageView) getActivity().findViewById(R.id.voice_recordinglight_3);
        vVoiceRecord = (RelativeLayout) getActivity().findViewById(R.id.rl_qcAddVisit_voiceFrame);
    }
    //初始化数据
    private void initData() {
        //发送数据对象
        mBiz = new QcClientManagementBizImp(this);
        // The host activity's intent must carry a QcCustomerResult, since mResult is dereferenced
        // right below to build the contact list.
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            mResult = (QcCustomerResult) intent.getSerializableExtra("QcCustomerResult");
        }
        // Filled only while empty, so running initData again does not duplicate the options.
        if (linkman.size() == 0) {
            linkman.add(mResult.getName());
            if (mResult.getCustomerContacts() != null) {
                for (int i = 0; i < mResult.getCustomerContacts().size(); i++) {
                    linkman.add(mResult.getCustomerContacts().get(i).getName());
                }
            }
            linkman.add("取消");
        }
        //获取上传数据对象
        mUpbiz = new UploadFileBizImpl();
    }

    //初始化监听
    private void initListener() {
        //按住录音
        vBtnVoice.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false at the end lets the Button's own touch handling run; a clickable
                // Button consumes ACTION_DOWN, so the matching ACTION_UP still reaches this
                // listener.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // A DOWN while state is already 1 is ignored, so only one recorder and one
                        // sampling thread run at a time.
                        if (mRecordState != 1) {
                            startRecordLightAnimation();
                            mRecordState = 1;
                            // 录音路径
                            mRecordPath = FileConstant.RECORD_PATH
                                    + "/"
                                    + new SimpleDateFormat("yyyyMMddHHmmss")
                                    .format(System.currentTimeMillis())
                                    + ".m4a";
                            // 录音初始化
                            mRecordUtil = new RecordUtil(mRecordPath);
                            // 开始录音
                            try {
                                // If the recorder cannot start, the lights are stopped and state
                                // returns to 0 so the next press can try again; no sampling thread
                                // is started.
                                mRecordUtil.start();
                            } catch (IOException e) {
                                e.printStackTrace();
                                stopRecordLightAnimation();
                                mRecordState = 0;
                                return false;
                            }

                            // Each pass sleeps 50 ms and adds 0.05, so mRecordTime approximates
                            // seconds held, e.g. about 60 passes for 3 s. Once it reaches 160 the
                            // thread stops sleeping and posts message 0, whose handler ends the
                            // recording and sets state 2, which ends this loop.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    mRecordTime = 0;
                                    while (mRecordState == 1) {
                                        if (mRecordTime >= 160) {
                                            mRecordHandler.sendEmptyMessage(0);
                                        } else {
                                            try {
                                                Thread.sleep(50);
                                                mRecordTime += 0.05;
                                                // The amplitude written here is read by
                                                // mRecordHandler's message 1 on the UI thread to
                                                // size the volume bar.
                                                synchronized (QcOtherVisitFragment.this) {
                                                    if (mRecordState == 1) {
                                                        // 更新音量
                                                        mRecordVolume = mRecordUtil
                                                                .getAmplitude();
                                                        mRecordHandler.sendEmptyMessage(1);
                                                    }
                                                }
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                }
                            }).start();

                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (mRecordState == 1) {
                            // 停止录音
                            // State 2 also ends the timer thread's loop.
                            stopRecording();
                            // A hold of 2 seconds or less is discarded: the file is not listed,
                            // state goes back to 0 for the next press and the volume bar collapses
                            // to height 0. E.g. 1.5 s is rejected, 2.1 s is kept.
                            if (mRecordTime <= 2) {
                                DialogUtil.getInstance().showTextToast("录音时间过短");
                                mRecordState = 0;
                                mRecordTime = 0;
                                ViewGroup.LayoutParams params = vIvRecordVolume
                                        .getLayoutParams();
                                params.height = 0;
                                vIvRecordVolume.setLayoutParams(params);
                            } else {
                                vVoiceRecord.setVisibility(View.GONE);
                                vBtnVoice.setVisibility(View.GONE);
                                // Duration is stored truncated to whole seconds, e.g. 5.95 becomes
                                // 5.
                                marray3.add(new QcVoiceEntity(mRecordPath, (int) mRecordTime + ""));
                                madapter3.notifyDataSetChanged();
                            }

                        }
                        break;
                }
                return false;
            }
        });
        //显示录音面板
        vRlVoice.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Any playing clip is stopped and the player reset before the recording panel and
                // button are shown.
                if (mPlayer.isPlaying()) {
                    mPlayer.stop();
                    mPlayer.reset();
                }
                vVoiceRecord.setVisibility(View.VISIBLE);
                vBtnVoice.setVisibility(View.VISIBLE);
            }
        });
        vVoiceRecord.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the overlay hides it and the record button, and returning true
                // consumes the event.
                vVoiceRecord.setVisibility(View.GONE);
                vBtnVoice.setVisibility(View.GONE);
                return true;
            }
        });
        vRgRank.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Other ids leave rank unchanged.
                switch (checkedId) {
                    case R.id.rb_qcOtherVisit_RankA:
                        rank = "A";
                        break;
                    case R.id.rb_qcOtherVisit_RankB:
                        rank = "B";
                        break;
                    case R.id.rb_qcOtherVisit_RankC:
                        rank = "C";
                        break;
                    case R.id.rb_qcOtherVisit_RankD:
                        rank = "D";
                        break;
                }
            }
        });
        vRlPerson.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 最后一项颜色为红色
                DialogUtil.TextColor[] colors = new DialogUtil.TextColor[linkman.size()];
                for (int i = 0; i < colors.length; i++) {
                    if (i == colors.length - 1) {
                        colors[i] = DialogUtil.TextColor.RED;
                    } else {
                        colors[i] = DialogUtil.TextColor.BLACK;
                    }
                }
                DialogUtil.getInstance().showBottomAlertDialog(null,
                        linkman.toArray(new String[0]), colors, new DialogAlertListener() {

                            @Override
                            public void onClick(Dialog dialog, String option, int index) {
                                // Choosing 取消 only closes the dialog and keeps the previous
                                // contact; any other option becomes both the shown contact and
                                // mperson.
                                if (option == "取消") {
                                    dialog.dismiss();
                                } else {
                                    vTvPerson.setText(option);
                                    mperson = option;
                                    dialog.dismiss();
                                }

                            }
                        });
            }
        });
    }

    //校验并提交拜访记录
    @Override
    public void transferMessage() {
        // Checks run in order and stop at the first failure: visit type, contact text, rank, then
        // remark or recording. A remark alone is enough, as is a recording alone; whenever at
        // least one recording exists the upload path is taken and the record is submitted from its
        // callback.
        if (!StringUtil.getInstance().nonEmptyJudge(vEtType)) {
            DialogUtil.getInstance().showTextToast("请输入拜访方式");
        } else if (!StringUtil.getInstance().nonEmptyJudge(vTvPerson)) {
            DialogUtil.getInstance().showTextToast("请输入联系人");
        } else if (!StringUtil.getInstance().nonEmptyJudge(rank)) {
            DialogUtil.getInstance().showTextToast("请选择等级");
        } else if (!StringUtil.getInstance().nonEmptyJudge(vEtRemark) && marray3.size() == 0) {
            DialogUtil.getInstance().showTextToast("请输入备注");
        } else if (!StringUtil.getInstance().nonEmptyJudge(vEtRemark)) {
            //有录音没备注
            upChoiceLoadVoice();
        } else if (marray3.size() == 0) {
            //无录音有备注
            mBiz.addCustomerFollows(2, vEtType.getText().toString(), rank, vTvPerson.getText()
                    .toString(), "", "", vEtRemark.getText().toString(), "", "", mResult.getId(),
                    "com.jalnelio.android.activity.QcAddVisitActivity");
        } else {
            //有录音有备注
            upChoiceLoadVoice();
        }
    }

    //初始化录音
    private void initRecrod() {
        // 播放音乐初始化
        mPlayer = new MediaPlayer();
        // 音量分像素
        mMINVolume = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4.5f,
                getResources().getDisplayMetrics());
        // Volume bar heights: 4.5 dp and 65 dp converted to pixels for the screen density, e.g. 9
        // px and 130 px at density 2.0; the int cast drops any fraction.
        mMAXVolume = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 65f,
                getResources().getDisplayMetrics());
        // 设置录音适配器
        madapter3 = new QcVoiceAdapter(marray3, mPlayer);
        // The list view gets its adapter here, after initView has found it and before any
        // recording can be added.
        vLvVoice.setAdapter(madapter3);
    }

    @Override
    public void onDestroyView() {
        if (mPlayer.isPlaying()) {
            mPlayer.stop();
            mPlayer.release();
        }
        mPlayer.release();
        super.onDestroyView();
    }

    //数据回调
    @Override
    public void onBizFinish(Message msg) {
        // Only what 4 is handled; any other result from mBiz does nothing here.
        switch (msg.what) {
            case 4:
                DialogUtil.getInstance().showTextToast("保存成功");
                //发送更新广播
                Intent intent = new Intent();
                // Broadcast with action com.update.corn for registered receivers; the activity
                // returned by BaseActivity.getActivityInstance() is then finished 300 ms later.
                intent.setAction("com.update.corn");
                getActivity().sendBroadcast(intent);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        BaseActivity.getActivityInstance().finish();
                    }
                }, 300);
                break;
        }
    }

    @Override
    public void onResume() {
        // Re-shows the list when recordings exist and restores the contact text; while mperson is
        // still null the contact text is set to empty.
        if (marray3.size() != 0) {
            vLvVoice.setVisibility(View.VISIBLE);
            madapter3.notifyDataSetChanged();
        }
        vTvPerson.setText(mperson);
        super.onResume();
    }

    //录音超时结束及显示录音音量
    Handler mRecordHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Created without a looper argument, so it runs on the looper of the thread that
            // builds the fragment; the sampling thread posts here so view changes happen on that
            // thread.
            switch (msg.what) {
                case 0:// 录音时间结束
                    // State is checked because the sampling thread can post message 0 again before
                    // this runs; after the first stop the state is 2 and later ones do nothing.
                    // Unlike ACTION_UP, no minimum length is checked and the duration keeps the
                    // raw float with an apostrophe appended.
                    if (mRecordState == 1) {
                        stopRecording();
                        vVoiceRecord.setVisibility(View.GONE);
                        vBtnVoice.setVisibility(View.GONE);
                        marray3.add(new QcVoiceEntity(mRecordPath, mRecordTime + "'"));
                        madapter3.notifyDataSetChanged();
                    }
                    break;

                case 1:// 显示音量
                    ViewGroup.LayoutParams params = vIvRecordVolume.getLayoutParams();
                    // Amplitude is bucketed into 14 heights: under 200 gives mMINVolume, each
                    // higher band adds one mMINVolume up to 13 times for 24000 to 28000, and 28000
                    // or more gives mMAXVolume. E.g. amplitude 1000 falls in 800 to 1600, so
                    // height is 4 × 9 = 36 px at density 2.0.
                    if (mRecordVolume < 200.0) {// 无声音
                        params.height = mMINVolume;
                    } else if (mRecordVolume >= 200.0 && mRecordVolume < 400) {

                        params.height = mMINVolume * 2;
                    } else if (mRecordVolume >= 400.0 && mRecordVolume < 800) {

                        params.height = mMINVolume * 3;
                    } else if (mRecordVolume >= 800.0 && mRecordVolume < 1600) {

                        params.height = mMINVolume * 4;
                    } else if (mRecordVolume >= 1600.0 && mRecordVolume < 3200) {

                        params.height = mMINVolume * 5;
                    } else if (mRecordVolume >= 3200.0 && mRecordVolume < 5000) {

                        params.height = mMINVolume * 6;
                    } else if (mRecordVolume >= 5000.0 && mRecordVolume < 7000) {

                        params.height = mMINVolume * 7;
                    } else if (mRecordVolume >= 7000.0 && mRecordVolume < 10000.0) {

                        params.height = mMINVolume * 8;
                    } else if (mRecordVolume >= 10000.0 && mRecordVolume < 14000.0) {

                        params.height = mMINVolume * 9;
                    } else if (mRecordVolume >= 14000.0 && mRecordVolume < 17000.0) {

                        params.height = mMINVolume * 10;
                    } else if (mRecordVolume >= 17000.0 && mRecordVolume < 20000.0) {

                        params.height = mMINVolume * 11;
                    } else if (mRecordVolume >= 20000.0 && mRecordVolume < 24000.0) {

                        params.height = mMINVolume * 12;
                    } else if (mRecordVolume >= 24000.0 && mRecordVolume < 28000.0) {

                        params.height = mMINVolume * 13;
                    } else if (mRecordVolume >= 28000.0) {

                        params.height = mMAXVolume;
                    }
                    vIvRecordVolume.setLayoutParams(params);
                    break;
            }
        }
    };

    //录音光暗变换
    Handler mRecordLightHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Messages 0, 1 and 2 light bulbs 1, 2 and 3 with voice_anim, each only if recording
            // is still running when it arrives; message 3 cancels and hides every bulb whose
            // animation exists.
            switch (msg.what) {
                case 0:
                    if (mRecordState == 1) {
                        vRecordLight_1.setVisibility(View.VISIBLE);
                        mRecordLight1Animation = AnimationUtils.loadAnimation(
                                BaseActivity.getActivityInstance(), R.anim.voice_anim);
                        vRecordLight_1.setAnimation(mRecordLight1Animation);
                        mRecordLight1Animation.startNow();
                    }
                    break;
                case 1:
                    if (mRecordState == 1) {
                        vRecordLight_2.setVisibility(View.VISIBLE);
                        mRecordLight2Animation = AnimationUtils.loadAnimation(
                                BaseActivity.getActivityInstance(), R.anim.voice_anim);
                        vRecordLight_2.setAnimation(mRecordLight2Animation);
                        mRecordLight2Animation.startNow();
                    }
                    break;
                case 2:
                    if (mRecordState == 1) {
                        vRecordLight_3.setVisibility(View.VISIBLE);
                        mRecordLight3Animation = AnimationUtils.loadAnimation(
                                BaseActivity.getActivityInstance(), R.anim.voice_anim);
                        vRecordLight_3.setAnimation(mRecordLight3Animation);
                        mRecordLight3Animation.startNow();
                    }
                    break;
                case 3:
                    // Each animation field stays null until its bulb has been started once, so a
                    // bulb never lit is skipped.
                    if (mRecordLight1Animation != null) {
                        vRecordLight_1.clearAnimation();
                        mRecordLight1Animation.cancel();
                        vRecordLight_1.setVisibility(View.GONE);
                    }
                    if (mRecordLight2Animation != null) {
                        vRecordLight_2.clearAnimation();
                        mRecordLight2Animation.cancel();
                        vRecordLight_2.setVisibility(View.GONE);
                    }
                    if (mRecordLight3Animation != null) {
                        vRecordLight_3.clearAnimation();
                        mRecordLight3Animation.cancel();
                        vRecordLight_3.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    };

    //录音灯启动控制
    private void startRecordLightAnimation() {
        // Bulbs come on 0, 1 and 2 seconds after the press; these delayed messages are not removed
        // on stop, so the state check in the handler keeps them from lighting after recording
        // ends.
        mRecordLightHandler.sendEmptyMessageDelayed(0, 0);
        mRecordLightHandler.sendEmptyMessageDelayed(1, 1 * 1000);
        mRecordLightHandler.sendEmptyMessageDelayed(2, 2 * 1000);
    }

    /** Ends recording: state 2 is set under the lock the sampling thread reads it by, so it
     * no longer reads the amplitude of the stopped recorder. */
    private void stopRecording() {
        stopRecordLightAnimation();
        synchronized (this) {
            mRecordState = 2;
        }
        try {
            // mRecordVolume is reset only if stop succeeds; a failing stop is logged and the state
            // stays 2 either way.
            mRecordUtil.stop();
            mRecordVolume = 0;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //录音灯关闭控制
    private void stopRecordLightAnimation() {
        mRecordLightHandler.sendEmptyMessage(3);
    }

    //收集全部录音路径并上传
    private void upChoiceLoadVoice() {
        // Paths in recording order; upLoad receives them as its varargs path.
        String[] str3 = new String[marray3.size()];
        for (int i = 0; i < marray3.size(); i++) {
            str3[i] = marray3.get(i).getPath();
        }
        upLoad(str3);
    }

    //上传录音
    private void upLoad(final String... path) {
        // All recording files go up in one call through mUpbiz; the loading dialog opened in
        // onStart is kept in the callback and closed in both onFinish and onFaild, while onLoading
        // and onCancel do nothing.
        mUpbiz.start(new UploadFileCallback() {
            private Dialog dialog;

            @Override
            public void onStart() {
                dialog = DialogUtil.getInstance().showLoadGifDialog();
            }

            @Override
            public void onLoading(int percentage) {
            }

            @Override
            public void onFinish(BaseResult result) {
                // Code 0 means the upload succeeded, and only then is the visit record submitted
                // with the returned data as voice URL; any other code shows the result's message
                // and submits nothing.
                if (result.getCode() == 0) {
                    // 录音上传成功后再提交拜访记录
                    mVoiceUrl = result.getDataInstance().toString();
                    //传递语音时长
                    String voiceTime;
                    // With several recordings their durations go to list2String with ',' as
                    // separator, e.g. durations 5 and 12 as the list [5, 12]; a single recording's
                    // duration is sent as is. marray3 is non-empty here because transferMessage
                    // only uploads when it holds recordings.
                    if (marray3.size() != 1) {
                        ArrayList<String> list = new ArrayList<String>();
                        for (int i = 0; i < marray3.size(); i++) {
                            QcVoiceEntity entity = marray3.get(i);
                            list.add(entity.getDuring());
                        }
                        voiceTime = StringUtil.getInstance().list2String(list, ",");
                    } else {
                        QcVoiceEntity entity = marray3.get(0);
                        voiceTime = entity.getDuring();
                    }
                    //提交拜访记录
                    mBiz.addCustomerFollows(2, vEtType.getText().toString(), rank, vTvPerson.getText
                            ().toString(), "", "", vEtRemark.getText().toString(), mVoiceUrl,
                            voiceTime, mResult.getId(), "com.jalnelio.android.activity.QcAddVisitActivity");
                } else {
                    DialogUtil.getInstance().showTextToast(result.getMessage());
                }
                dialog.dismiss();
            }

            @Override
            public void onFaild(int httpCode, Throwable e) {
                // 失败
                DialogUtil.getInstance().showTextToast(httpCode + "");
                dialog.dismiss();
            }

            @Override
            public void onCancel() {
            }
        }, path);
    }
}
