/*
 * Records voice notes and collects a follow-up rank, contact and remark for a customer, then saves
 * them as one follow-up record. Holding the shared record button starts a RecordUtil recording,
 * and a background thread samples elapsed time and amplitude. That thread posts to mRecordHandler,
 * which drives the volume bar and the auto-stop, while mRecordLightHandler runs three staggered
 * light animations. When the host activity calls transferMessage, the entries are validated, any
 * recordings are uploaded first, and then the follow-up is submitted through
 * QcClientManagementBizImp. A result with what == 4 in onBizFinish broadcasts an update and
 * finishes the activity.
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
import com.jalnelio.android.bean.result.QcCustomerContactResult;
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
 * 回访录音Fragment
 */

public class QcCallVisitFragment extends Fragment implements QcAddVisitActivity.CallvFragmentDataListener, BaseBizInteface {

    /**
     * Recorded clips in the order they were made; the adapter shows this same list, and upload
     * paths and durations are read from it in this order.
     */
    private ArrayList<QcVoiceEntity> marray2 = new ArrayList<>();
    private QcVoiceAdapter madapter2 = null;
    private View v;
    private ListViewForScrollView vLvVoice;                      /**语音列表*/
    private MediaPlayer mPlayer;
    private Button vBtnVoice;
    private TextView vTvPerson;
    private RadioGroup vRgRank;
    private RelativeLayout vRlPerson;
    private RelativeLayout vRlVoice;
    private RelativeLayout vVoiceRecord;
    private EditText vEtRemark;                                /**备注*/
    /**
     * Choices for the contact picker: the customer's name, then each contact's name, then the
     * cancel label last.
     */
    private ArrayList<String> linkman = new ArrayList<>();

    /**
     * Contact picked in the dialog, kept so onResume can put it back into vTvPerson.
     */
    private String mperson;
    /**
     * One of "A" to "D" from the rank radio group; null until a choice is made, which blocks
     * transferMessage.
     */
    private String mrank;

    private QcCustomerResult mResult;
    private QcClientManagementBizImp mBiz;
    private static String mpath;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is kept because initView looks up the fragment's own widgets through it.
        v = inflater.inflate(R.layout.qc_call_visit, null);
        LogUtil.i("voice", "onCreateView");
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtil.i("voice", "onActivityCreated");
        // Order matters: views are bound first, initData builds the contact list, and initRecrod
        // creates mPlayer and madapter2, which the listeners and onDestroyView use.
        initView();
        initData();
        initRecrod();
        // Listeners are attached only once the page is visible; if the hint arrives before
        // creation, setUserVisibleHint defers to this point.
        if (isVisibleToUser) {
            initListener();
            LogUtil.i("voice", "setUserVisibleHint222222222222222");
        }
        isCreated = true;
    }

    /**
     * These two flags pair setUserVisibleHint with onActivityCreated, so listeners are set
     * whichever of the two happens last.
     */
    private boolean isVisibleToUser;
    private boolean isCreated;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        // Each time the page becomes visible the listeners are set again, and each set call
        // replaces the previous listener on the same view.
        if (isVisibleToUser) {
            if (isCreated) {
                initListener();
            }
        }
    }

    private void initView() {
        vRlVoice = (RelativeLayout) v.findViewById(R.id.rl_qcCallVisit_voice);
        vLvVoice = (ListViewForScrollView) v.findViewById(R.id.lv_qcCallVisit_voice);
        vRlPerson = (RelativeLayout) v.findViewById(R.id.rl_qcCallVisit_person);
        vTvPerson = (TextView) v.findViewById(R.id.tv_qcCallVisit_person);
        vEtRemark = (EditText) v.findViewById(R.id.et_qcCallVisit_remark);
        vRgRank = (RadioGroup) v.findViewById(R.id.rg_qcCallVisit_rank);
        // The record button, volume bar, lights and overlay belong to the host activity's layout,
        // not this fragment's, so they are looked up through getActivity().
        vBtnVoice = (Button) getActivity().findViewById(R.id.btn_QcAddVisit_voiceRecord);
        vIvRecordVolume = (ImageView) getActivity().findViewById(R.id.voice_recording_volume);
        vRecordLight_1 = (ImageView) getActivity().findViewById(R.id.voice_recordinglight_1);
        vRecordLight_2 = (ImageView) getActivity().findViewById(R.id.voice_recordinglight_2);
        vRecordLight_3 = (ImageView) getActivity().findViewById(R.id.voice_recordinglight_3);
        vVoiceRecord = (RelativeLayout) getActivity().findViewById(R.id.rl_qcAddVisit_voiceFrame);
    }

    private void initListener() {
        // Press and release drive one recording: ACTION_DOWN starts it, and ACTION_UP stops it and
        // either discards it or keeps it.
        vBtnVoice.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // State 1 means a recording is running, so a second ACTION_DOWN during
                        // recording is ignored.
                        if (mRecordState != 1) {
                            /**开始录音,改变手势，开启动画*/
                            startRecordLightAnimation();
                            mRecordState = 1;
                            /**获取录音文件路径*/
                            mRecordPath = FileConstant.RECORD_PATH + "/" + new SimpleDateFormat("yyyyMMddHHmmss").format(System.currentTimeMillis()) + ".m4a";
                            mRecordUtil = new RecordUtil(mRecordPath);
                            // If the recorder fails to start, the lights are stopped and the state
                            // goes back to 0, so the next press can try again and no sampling
                            // thread is started.
                            try {
                                mRecordUtil.start();
                            } catch (IOException e) {
                                e.printStackTrace();
                                stopRecordLightAnimation();
                                mRecordState = 0;
                                break;
                            }
                            /**获取录音声音大小，线程睡眠50MS*/
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // The sampling thread runs while the state stays 1 and ends
                                    // when stopRecording sets it to 2 or a short release sets it
                                    // to 0.
                                    mRecordTime = 0L;
                                    while (mRecordState == 1) {
                                        // At 160 seconds of elapsed time, message 0 asks the main
                                        // thread to stop and keep the clip; the loop keeps posting
                                        // it until that handler changes the state.
                                        if (mRecordTime >= 160f) {
                                            mRecordHandler.sendEmptyMessage(0);
                                            continue;
                                        }
                                        try {
                                            Thread.sleep(50L);
                                            // Elapsed time is counted as 0.05 s per 50 ms sleep,
                                            // so 40 passes make 2.0 s; time spent outside the
                                            // sleep is not counted.
                                            mRecordTime += 0.05d;
                                            // The amplitude is read under the fragment lock and
                                            // only if the state is still 1, so it is never read
                                            // after stopRecording has set state 2 under the same
                                            // lock.
                                            synchronized (QcCallVisitFragment.this) {
                                                if (mRecordState == 1) {
                                                    mRecordVolume = mRecordUtil.getAmplitude();
                                                    mRecordHandler.sendEmptyMessage(1);
                                                }
                                            }
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }).start();
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (mRecordState == 1) {
                            /**停止录音，重置手势，停止动画*/
                            stopRecording();
                            // Clips of 2 s or less are dropped: the state and timer are reset and
                            // the volume bar is collapsed to height 0, but the file already
                            // written stays on disk.
                            if (mRecordTime <= 2) {
                                DialogUtil.getInstance().showTextToast("录音时间过短");
                                mRecordState = 0;
                                mRecordTime = 0f;
                                ViewGroup.LayoutParams params = vIvRecordVolume.getLayoutParams();
                                params.height = 0;
                                vIvRecordVolume.setLayoutParams(params);
                                break;
                            }
                            vVoiceRecord.setVisibility(View.GONE);
                            vBtnVoice.setVisibility(View.GONE);
                            // The duration is stored as whole seconds, for example 5.35 s becomes
                            // "5"; clips stopped by the 160 s limit are stored by mRecordHandler
                            // in another format.
                            marray2.add(new QcVoiceEntity(mRecordPath, (int) mRecordTime + ""));
                            madapter2.notifyDataSetChanged();
                        }
                        break;
                }
                // Returning false leaves the event unconsumed, so the button's own touch handling
                // still runs.
                return false;
            }
        });

        vRlVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The player is shared with the adapter, so any clip that is playing is stopped
                // and reset before the record overlay is shown.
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
                // Any touch on the overlay closes it and hides the record button, and returning
                // true keeps the touch from reaching views behind it.
                vVoiceRecord.setVisibility(View.GONE);
                vBtnVoice.setVisibility(View.GONE);
                return true;
            }
        });

        vRgRank.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.Rb_qcCallVisit_RankA:
                        mrank = "A";
                        break;
                    case R.id.Rb_qcCallVisit_rankB:
                        mrank = "B";
                        break;
                    case R.id.Rb_qcCallVisit_rankC:
                        mrank = "C";
                        break;
                    case R.id.Rb_qcCallVisit_rankD:
                        mrank = "D";
                        break;
                }
            }
        });

        vRlPerson.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One colour per picker entry; only the last, which is the cancel entry appended
                // in initData, is red.
                DialogUtil.TextColor[] textColors = new DialogUtil.TextColor[linkman.size()];
                for (int i = 0; i < textColors.length; i++) {
                    if (i == textColors.length - 1)
                        textColors[i] = DialogUtil.TextColor.RED;
                    else
                        textColors[i] = DialogUtil.TextColor.BLACK;
                }
                DialogUtil.getInstance().showBottomAlertDialog(null, linkman.toArray(new String[0]), textColors, new DialogAlertListener() {
                    @Override
                    public void onClick(Dialog dialog, String option, int index) {
                        // Picking the cancel entry only closes the dialog and keeps the current
                        // contact.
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

    private void initData() {
        mBiz = new QcClientManagementBizImp(this);
        Intent intent = getActivity().getIntent();
        // The customer comes from the host activity's intent under the key "QcCustomerResult" and
        // is needed later for the customer id on save.
        if (intent != null)
            mResult = (QcCustomerResult) intent.getSerializableExtra("QcCustomerResult");
        // The list is a field that outlives the view, so it is filled only when empty; without
        // this check a recreated view would add every name again.
        if (linkman.size() == 0) {
            linkman.add(mResult.getName());
            if (mResult.getCustomerContacts() != null) {
                for (int i = 0; i < mResult.getCustomerContacts().size(); i++) {
                    linkman.add(((QcCustomerContactResult) mResult.getCustomerContacts().get(i)).getName());
                }
            }
            // The cancel label goes last so that the red colour in the picker and the cancel check
            // both match it.
            linkman.add("取消");
        }
        mUpbiz = new UploadFileBizImpl();
    }

    @Override
    public void onDestroyView() {
        // The player created in initRecrod is released here along with the view.
        if (mPlayer.isPlaying()) {
            mPlayer.stop();
            mPlayer.release();
        }
        mPlayer.release();
        super.onDestroyView();
    }

    /**
     * 录音
     */
    private RecordUtil mRecordUtil;
    private String mRecordPath;
    /**
     * Elapsed recording time in seconds; it is written by the sampling thread and read on the main
     * thread, hence volatile.
     */
    private volatile float mRecordTime;
    private volatile double mRecordVolume;
    private Animation mRecordLight1Animation;
    private Animation mRecordLight2Animation;
    private Animation mRecordLight3Animation;
    private ImageView vRecordLight_3;
    private ImageView vRecordLight_2;
    private ImageView vRecordLight_1;
    private volatile int mRecordState = 0;           //0:未开始录音 1:开始录音 2:停止录音
    private ImageView vIvRecordVolume;
    /**
     * Height in pixels of one volume-bar step; initRecrod sets it to 4.5 dp and mMAXVolume to 65
     * dp.
     */
    private int mMINVolume = 1;
    private int mMAXVolume;

    /**
     * Messages 0, 1 and 2 each show and start one light, and message 3 cancels and hides every
     * light that has been started.
     */
    Handler mRecordLightHandler = new Handler() {
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Lights 2 and 3 are posted with a delay, so a recording released before then
                    // finds the state no longer 1 and its lights never appear.
                    if (mRecordState == 1) {
                        vRecordLight_1.setVisibility(View.VISIBLE);
                        mRecordLight1Animation = AnimationUtils.loadAnimation(BaseActivity.getActivityInstance(), R.anim.voice_anim);
                        vRecordLight_1.setAnimation(mRecordLight1Animation);
                        mRecordLight1Animation.startNow();
                    }
                    break;
                case 1:
                    if (mRecordState == 1) {
                        vRecordLight_2.setVisibility(View.VISIBLE);
                        mRecordLight2Animation = AnimationUtils.loadAnimation(BaseActivity.getActivityInstance(), R.anim.voice_anim);
                        vRecordLight_2.setAnimation(mRecordLight2Animation);
                        mRecordLight2Animation.startNow();
                    }
                    break;
                case 2:
                    if (mRecordState == 1) {
                        vRecordLight_3.setVisibility(View.VISIBLE);
                        mRecordLight3Animation = AnimationUtils.loadAnimation(BaseActivity.getActivityInstance(), R.anim.voice_anim);
                        vRecordLight_3.setAnimation(mRecordLight3Animation);
                        mRecordLight3Animation.startNow();
                    }
                    break;
                case 3:
                    // Only lights whose animation was created at least once are cleared, since the
                    // animation fields stay null until their first message.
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
                default:
            }
        }
    };
    /**
     * Runs on the main thread for the sampling thread: message 0 ends a recording at the time
     * limit and message 1 resizes the volume bar.
     */
    Handler mRecordHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    if (mRecordState == 1) {
                        stopRecording();
                        vVoiceRecord.setVisibility(View.GONE);
                        vBtnVoice.setVisibility(View.GONE);
                        // A clip ended by the time limit keeps the raw float seconds with a
                        // trailing apostrophe, for example "160.0'", unlike the whole seconds
                        // stored on release.
                        marray2.add(new QcVoiceEntity(mRecordPath, mRecordTime + "'"));
                        madapter2.notifyDataSetChanged();
                    }
                    break;
                case 1:
                    ViewGroup.LayoutParams params = vIvRecordVolume.getLayoutParams();
                    // The amplitude is bucketed into 13 steps of mMINVolume pixels, and anything
                    // at 28000 or above gets mMAXVolume. For example, at density 2.0 a step is 9
                    // px, so an amplitude of 1000 falls in step 4 and gives 36 px.
                    if (mRecordVolume < 200)
                        params.height = mMINVolume;
                    else if (mRecordVolume >= 200 && mRecordVolume < 400)
                        params.height = mMINVolume * 2;
                    else if (mRecordVolume >= 400 && mRecordVolume < 800)
                        params.height = mMINVolume * 3;
                    else if (mRecordVolume >= 800 && mRecordVolume < 1600)
                        params.height = mMINVolume * 4;
                    else if (mRecordVolume >= 1600 && mRecordVolume < 3200)
                        params.height = mMINVolume * 5;
                    else if (mRecordVolume >= 3200 && mRecordVolume < 5000)
                        params.height = mMINVolume * 6;
                    else if (mRecordVolume >= 5000 && mRecordVolume < 7000)
                        params.height = mMINVolume * 7;
                    else if (mRecordVolume >= 7000 && mRecordVolume < 10000)
                        params.height = mMINVolume * 8;
                    else if (mRecordVolume >= 10000 && mRecordVolume < 14000)
                        params.height = mMINVolume * 9;
                    else if (mRecordVolume >= 14000 && mRecordVolume < 17000)
                        params.height = mMINVolume * 10;
                    else if (mRecordVolume >= 17000 && mRecordVolume < 20000)
                        params.height = mMINVolume * 11;
                    else if (mRecordVolume >= 20000 && mRecordVolume < 24000)
                        params.height = mMINVolume * 12;
                    else if (mRecordVolume >= 24000 && mRecordVolume < 28000)
                        params.height = mMINVolume * 13;
                    else if (mRecordVolume >= 28000)
                        params.height = mMAXVolume;
                    vIvRecordVolume.setLayoutParams(params);
                    break;
                default:
            }
        }
    };
    private String mVoiceUrl;

    private void initRecrod() {
        mPlayer = new MediaPlayer();
        madapter2 = new QcVoiceAdapter(marray2, mPlayer);
        vLvVoice.setAdapter(madapter2);
        // applyDimension turns dp into pixels for the current screen, and the cast truncates, for
        // example 4.5 dp at density 1.5 is 6.75, which becomes 6 px.
        mMINVolume = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4.5f, getResources().getDisplayMetrics());
        mMAXVolume = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 65f, getResources().getDisplayMetrics());
    }

    @Override
    public void transferMessage() {
        // Checks run in order and stop at the first failure: rank, then contact, then at least a
        // remark or a recording.
        if (!StringUtil.getInstance().nonEmptyJudge(mrank)) {
            DialogUtil.getInstance().showTextToast("请选择等级");
        } else if (!StringUtil.getInstance().nonEmptyJudge(vTvPerson)) {
            DialogUtil.getInstance().showTextToast("请输入联系人");
        } else if (!StringUtil.getInstance().nonEmptyJudge(vEtRemark) && marray2.size() == 0) {
            DialogUtil.getInstance().showTextToast("请输入备注");
        } else if (!StringUtil.getInstance().nonEmptyJudge(vEtRemark)) {
            upChoiceLoadVoice();
        } else if (marray2.size() == 0) {
            // A remark with no clips is saved directly, with empty strings for the voice URL and
            // durations.
            mBiz.addCustomerFollows(1,"",mrank,vTvPerson.getText().toString(),"","",vEtRemark.getText().toString(),"","",mResult.getId(),"com.jalnelio.android.activity.QcAddVisitActivity");
        } else {
            upChoiceLoadVoice();
        }
    }


    @Override
    public void onBizFinish(Message msg) {
        // Only what == 4 is handled here; other results from the biz layer are ignored.
        switch (msg.what) {
            case 4:
                DialogUtil.getInstance().showTextToast("保存成功");
                Intent intent = new Intent();
                intent.setAction("com.update.corn");
                getActivity().sendBroadcast(intent);
                // The activity is finished 300 ms after the toast and the "com.update.corn"
                // broadcast are sent.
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


        // The chosen contact is written back into the view each time the page resumes.
        vTvPerson.setText(mperson);
        super.onResume();
    }

    private void startRecordLightAnimation() {
        // The three lights start at 0, 1 and 2 seconds, which gives the staggered effect.
        mRecordLightHandler.sendEmptyMessageDelayed(0, 0);
        mRecordLightHandler.sendEmptyMessageDelayed(1, 1000);
        mRecordLightHandler.sendEmptyMessageDelayed(2, 2000);
    }

    /** Ends recording: state 2 is set under the lock the sampling thread reads it by, so it
     * no longer reads the amplitude of the stopped recorder. */
    private void stopRecording() {
        stopRecordLightAnimation();
        synchronized (this) {
            mRecordState = 2;
        }
        try {
            mRecordUtil.stop();
            // The stored amplitude is zeroed so the last reading does not carry over into the next
            // recording.
            mRecordVolume = 0d;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void stopRecordLightAnimation() {
        mRecordLightHandler.sendEmptyMessage(3);
    }

    private void upChoiceLoadVoice() {
        // Paths are collected in list order, so upload order matches the duration order built in
        // onFinish.
        String[] paths = new String[marray2.size()];
        for (int i = 0; i < marray2.size(); i++) {
            paths[i] = marray2.get(i).getPath();
        }
        upLoad(paths);
    }

    /**
     * 上传录音
     */
    private UploadFileBizImpl mUpbiz;

    private void upLoad(String... path) {
        mUpbiz.start(new UploadFileCallback() {
            // The loading dialog is opened in onStart and closed in onFinish or onFaild.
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
                // On code 0 the result data, as text, becomes the voice URL saved with the
                // follow-up; any other code shows the server message and saves nothing.
                if (result.getCode() == 0) {
                    mVoiceUrl = result.getDataInstance().toString();
                    String s;
                    // With several clips, the durations are joined by StringUtil.list2String with
                    // a comma, for example "5" and "12" give "5,12"; a single clip passes its
                    // duration unchanged.
                    if (marray2.size() != 1) {
                        ArrayList<String> arrayList = new ArrayList<>();
                        for (int i = 0; i < marray2.size(); i++) {
                            arrayList.add((((QcVoiceEntity) marray2.get(i)).getDuring()));
                        }
                        s = StringUtil.getInstance().list2String(arrayList, ",");
                    } else {
                        s = ((QcVoiceEntity) marray2.get(0)).getDuring();
                    }
                    mBiz.addCustomerFollows(1,"",mrank,vTvPerson.getText().toString(),"","",vEtRemark.getText().toString(),mVoiceUrl,s,mResult.getId(),"com.jalnelio.android.activity.QcAddVisitActivity");
                } else {
                    DialogUtil.getInstance().showTextToast(result.getMessage());
                }
                // The dialog is closed on both success and error results.
                dialog.dismiss();
            }

            @Override
            public void onFaild(int httpCode, Throwable e) {
                // A failed upload only shows the HTTP code as a toast, so the user can submit
                // again.
                DialogUtil.getInstance().showTextToast(httpCode+"");
                dialog.dismiss();
            }

            @Override
            public void onCancel() {
            }
        }, path);
    }

}
