/*
 * Records a customer visit. It reads the customer from the host activity's intent, gets a location
 * fix from the AMap location service, lets the user pick a contact and a rank from A to D, and
 * records voice clips while a button is held down. When the host activity calls transferMessage,
 * the input is checked. The follow-up is then either submitted directly through
 * QcClientManagementBizImp, or the clips are uploaded first and submitted with the returned data
 * and their durations. While recording, a background thread samples the amplitude every 50 ms and
 * posts to two handlers that drive the volume bar and three indicator lights. mRecordState is the
 * state shared by the thread, the handlers and the touch listener: 0 is idle, 1 is recording and 2
 * is stopped.
 */
package com.jalnelio.android.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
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

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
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
import com.jalnelio.android.util.RecordUtil;
import com.jalnelio.android.util.StringUtil;
import com.jalnelio.android.view.ListViewForScrollView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * 来访
 */

public class QcComeVisitFragment extends Fragment implements
		QcAddVisitActivity.ComevFragmentDataListener, AMapLocationListener,
		BaseBizInteface {

	/**
	 * The inflated layout, used to find this page's views; initView looks up the record button,
	 * volume image, lights and record frame in the host activity instead.
	 */
	private View view;

	private LocationManagerProxy aMapLocManager = null;

	/**
	 * Set by the first non-null fix; the 10-second check in initLocation stops updates only once
	 * this is non-null.
	 */
	private AMapLocation aMapLocation;// 用于判断定位超时

	private Double geoLat;// 纬度

	private Double geoLng;// 经度

	// 地址
	private RelativeLayout vRlLocation;

	// 备注
	private EditText vEtRemark;

	// 地址显示
	private TextView vTvAddress;

	// 选择联系人
	private RelativeLayout vRlPerson;

	// 选择的联系人
	private TextView vTvPerson;

	// 声音列表
	private ListViewForScrollView vLvVoice;

	/**
	 * Recorded clips, each a file path and a whole-second duration string. The adapter shows this
	 * list, so each add must be followed by notifyDataSetChanged. Its size decides whether
	 * transferMessage uploads before submitting.
	 */
	private ArrayList<QcVoiceEntity> marray1 = new ArrayList<QcVoiceEntity>();

	private QcVoiceAdapter madapter = null;

	// 客户等级Rg
	private RadioGroup vRgRank;

	// 语音录制
	private RelativeLayout vRlVoice;

	// 录制按扭
	private Button vBtnVoice;

	// 录音音量与提示灯
	private ImageView vIvRecordVolume, vRecordLight1, vRecordLight2,
			vRecordLight3;

	// 语音录制对话框层
	private RelativeLayout vVoiceRecord;

	private QcCustomerResult mResult;

	/**
	 * Options for the contact dialog: the customer's name, then each contact's name, then "取消"
	 * last.
	 */
	private ArrayList<String> linkman = new ArrayList<String>();

	private QcClientManagementBizImp mBiz;

	private Animation mRecordLight1Animation,mRecordLight2Animation,mRecordLight3Animation;

	/**
	 * mRecordPath is the file of the clip being recorded; mVoiceUrl holds the upload result's data
	 * as a string.
	 */
	private String mRecordPath, mVoiceUrl;
	
	private RecordUtil mRecordUtil;
	
	/**
	 * Volatile because the sampling thread polls it in a loop while the UI thread changes it.
	 */
	private volatile int mRecordState = 0;
	/**
	 * Pixel heights for the volume bar, computed in initRecrod from 4.5 dp and 65 dp; at density
	 * 2.0 they become 9 px and 130 px.
	 */
	private int mMAXVolume, mMINVolume = 1;
	/**
	 * Seconds recorded so far, advanced by 0.05 on each 50 ms pass of the sampling thread and read
	 * on the UI thread.
	 */
	private volatile float mRecordTime;
	/**
	 * The latest amplitude sample, written by the sampling thread and turned into a bar height by
	 * mRecordHandler case 1.
	 */
	private volatile double mRecordVolume;

	private UploadFileBizImpl mUpbiz;

	private MediaPlayer mPlayer;
	   
	/**
	 * These two flags together decide when initListener runs, because listeners need both a built
	 * view and a visible page.
	 */
	private boolean isVisibleToUser;
	private boolean isCreated;
    /**
     * mperson and mAddress are written back into their views by onResume. mrank stays null until a
     * rank button is checked, and transferMessage will not submit before then.
     */
    private String mperson;
    private String mAddress;
    private String mrank;
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

		// initView must run first, because initData and initRecrod set the adapter on vLvVoice and
		// location fixes write into vTvAddress.
		view = inflater.inflate(R.layout.qc_come_visit, null);
		initView();
		initLocation();
		initData();
		initRecrod();
		// If the page is not yet visible, setUserVisibleHint attaches the listeners later, once
		// isCreated is true.
		if (isVisibleToUser){
			initListener();
		}
		isCreated = true;
		return view;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		this.isVisibleToUser = isVisibleToUser;
		// setUserVisibleHint can be called before onCreateView; isCreated keeps initListener away
		// from views that do not exist yet.
		if (isVisibleToUser && isCreated){
			initListener();
		}
	}

	
	/**
	 * Called by the host activity to submit. It checks the rank first, then the contact and
	 * address text shown on screen, then chooses how to send.
	 */
	@Override
	public void transferMessage() {

		if (!StringUtil.getInstance().nonEmptyJudge(mrank)) {
			DialogUtil.getInstance().showTextToast("请选择等级");
			return;
		}

		if (!StringUtil.getInstance().nonEmptyJudge(vTvPerson)) {
			DialogUtil.getInstance().showTextToast("请输入联系人");
			return;
		}
		
		if (!StringUtil.getInstance().nonEmptyJudge(vTvAddress)) {
			DialogUtil.getInstance().showTextToast("请先定位");
			return;
		}

		// With no remark and no clips it refuses. With clips it uploads, with or without a remark.
		// With a remark and no clips it submits at once with an empty voice URL and duration.
		if (!StringUtil.getInstance().nonEmptyJudge(vEtRemark) && marray1.size() == 0) {
			DialogUtil.getInstance().showTextToast("请输入备注");
			return;
		}else if ((!StringUtil.getInstance().nonEmptyJudge(vEtRemark))) {
			upChoiceLoadVoice();
			return;
		}else if(marray1.size() == 0){
	         // mBiz was built with this fragment as its BaseBizInteface; onBizFinish handles what
	         // 4.
	         mBiz.addCustomerFollows(0, "", mrank,vTvPerson.getText()
					.toString(), vTvAddress.getText().toString(),
					geoLng + "," + geoLat, vEtRemark.getText().toString(),
					"", "", mResult.getId(),
					"com.jalnelio.android.activity.QcAddVisitActivity");
			return;
		}
         // Reached when there is both a remark and at least one clip; the remark is sent along
         // after the upload.
         upChoiceLoadVoice();
	}

	
	/**
	 * mResult comes from the intent extra "QcCustomerResult" and is read here and in every
	 * submission.
	 */
	private void initData() {
		mBiz = new QcClientManagementBizImp(this);
		Intent intent = getActivity().getIntent();
		if (intent != null) {
			mResult = (QcCustomerResult) intent
					.getSerializableExtra("QcCustomerResult");
		}
      
		    // Fields outlive the view, so if the view is rebuilt, this size check keeps the names
		    // from being added a second time.
		    if (linkman.size() == 0) {
			linkman.add(mResult.getName());
			if (mResult.getCustomerContacts() != null) {
				for (int i = 0; i < mResult.getCustomerContacts().size(); i++) {
					linkman.add(((QcCustomerContactResult) mResult.getCustomerContacts().get(i)).getName());
				}
			}
			// Kept last on purpose: the contact dialog colors the last option red and treats
			// choosing it as closing the dialog.
			linkman.add("取消");
		}
		
		mUpbiz = new UploadFileBizImpl();
		
		madapter = new QcVoiceAdapter(marray1,mPlayer);
		vLvVoice.setAdapter(madapter);
	}

	private void initView() {
		vRlLocation = (RelativeLayout) view
				.findViewById(R.id.rl_qcComeVisit_Location);
		vTvAddress = (TextView) view.findViewById(R.id.tv_qcComeVisit_Address);
		vEtRemark = (EditText) view.findViewById(R.id.et_qcComeVisit_Remark);
		vRlPerson = (RelativeLayout) view
				.findViewById(R.id.rl_qcComeVisit_Person);
		vTvPerson = (TextView) view.findViewById(R.id.tv_qcComeVisit_Person);
		vLvVoice = (ListViewForScrollView) view
				.findViewById(R.id.lv_qcComeVisit_voice);
		vRgRank = (RadioGroup) view.findViewById(R.id.Rg_qcComeVisit_Rank);
		vRlVoice = (RelativeLayout) view.findViewById(R.id.Rl_qcComeVisit_voice);
		vBtnVoice = (Button) getActivity().findViewById(
				R.id.btn_QcAddVisit_voiceRecord);
		vIvRecordVolume = (ImageView) getActivity().findViewById(
				R.id.voice_recording_volume);
		vRecordLight1 = (ImageView) getActivity().findViewById(
				R.id.voice_recordinglight_1);
		vRecordLight2 = (ImageView) getActivity().findViewById(
				R.id.voice_recordinglight_2);
		vRecordLight3 = (ImageView) getActivity().findViewById(
				R.id.voice_recordinglight_3);
		vVoiceRecord = (RelativeLayout) getActivity().findViewById(
				R.id.rl_qcAddVisit_voiceFrame);
	}

	@Override
	public void onPause() {
		
		super.onPause();
		stopLocation();
	}

	/**
	 * Asks for "lbs" updates every 2000 ms or every 10 m. The row click calls this again, after
	 * stopLocation may have destroyed and nulled the proxy, so the proxy is fetched again each
	 * time.
	 */
	private void initLocation() {

		aMapLocManager = LocationManagerProxy.getInstance(getActivity());

		aMapLocManager.requestLocationData("lbs",
				2000, 10, this);
		// After 10 s, updates stop only if a fix has arrived; otherwise they keep running until
		// onPause.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				if (aMapLocation != null) {
					stopLocation();
				}
			}
		}, 10000);

	}

	/**
	 * Can be called repeatedly from onPause, the timer and the next start, because nulling the
	 * field turns later calls into no-ops.
	 */
	private void stopLocation() {

		if (aMapLocManager != null) {
			aMapLocManager.removeUpdates(this);

			aMapLocManager.destroy();
		}
		aMapLocManager = null;
	}



	/**
	 * This and the next three callbacks are required by the listener interface; only the
	 * AMapLocation overload does work.
	 */
	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	/**
	 * Each fix overwrites the coordinates and shows the "desc" extra as the address. Without
	 * extras the address becomes empty, and mAddress keeps it for onResume.
	 */
	@Override
	public void onLocationChanged(AMapLocation location) {

		if (location != null) {

			aMapLocation = location;
			geoLat = location.getLatitude();
			geoLng = location.getLongitude();
			String desc = "";
			Bundle locBundle = location.getExtras();
			if (locBundle != null) {
				desc = locBundle.getString("desc");
			}
			vTvAddress.setText(desc);
			mAddress = desc;
		}
	}
    
    /**
     * Stops playback if any and releases the player created in initRecrod.
     */
    @Override
    public void onDestroyView() {
    	
    	if(mPlayer.isPlaying()){
    		mPlayer.stop();
    		mPlayer.release();
    	}
    	mPlayer.release();
    	super.onDestroyView();
    }
    
    /**
	 * 初始化录音
	 */
	private void initRecrod() {
		
		// One player is shared by the adapter rows and the voice row, which stops it before
		// recording.
		mPlayer = new MediaPlayer();
		
		makeDir();
		// mMINVolume is the height of one volume step, and mMAXVolume is the height used above the
		// top threshold.
		mMINVolume = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 4.5f, getResources()
						.getDisplayMetrics());

		mMAXVolume = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 65, getResources()
						.getDisplayMetrics());

		// Built again here now that mPlayer exists, so the list's final adapter holds this player.
		madapter = new QcVoiceAdapter(marray1,mPlayer);
	    
		vLvVoice.setAdapter(madapter);
	}
	
	/**
	 * Creates the record directory only when external storage is mounted; mkdir makes only the
	 * last path level.
	 */
	private void makeDir() {
		boolean hasSDCard = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		if (hasSDCard) {
			File files = new File(FileConstant.RECORD_PATH);
			if (!files.exists()) {
				files.mkdir();
			}
		}
	}
	
	private void initListener() {

		vRlLocation.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// This text stays until the next fix replaces it.
				vTvAddress.setText("正在重新定位");
				initLocation();
			}
		});

		// Press and hold to record: a down event starts recording and an up event ends it.
		// Returning false does not consume the events.
		vBtnVoice.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// A second down event while recording is ignored.
					if (mRecordState != 1) {
						startRecordLightAnimation();
						mRecordState = 1;

						// The file name is a yyyyMMddHHmmss time stamp with ".m4a", placed under
						// RECORD_PATH.
						mRecordPath = FileConstant.RECORD_PATH
								+ "/"
								+ new SimpleDateFormat("yyyyMMddHHmmss")
										.format(System.currentTimeMillis())
								 + ".m4a";
						mRecordUtil = new RecordUtil(mRecordPath);
						// If start fails, the lights are stopped and the state goes back to 0 so
						// the next press can retry; break skips starting the thread.
						try {
							mRecordUtil.start();
						} catch (IOException e1) {
							e1.printStackTrace();
							stopRecordLightAnimation();
							mRecordState = 0;
							break;
						}

						new Thread(new Runnable() {
							@Override
							public void run() {
								mRecordTime = 0.0f;
								while (mRecordState == 1) {
									// At 160 s, handler message 0 finishes the recording and moves
									// the state to 2, which ends this loop.
									if (mRecordTime >= 160) {
										// 停止录音
										mRecordHandler.sendEmptyMessage(0);
									} else {
										// 获取录音数据信息
										try {
											Thread.sleep(50);
											// About 20 passes a second, so the 160 s cap is
											// reached after roughly 3200 passes.
											mRecordTime += 0.05;
											// The state is checked again inside the lock, because
											// stopRecording may have set it to 2 during the sleep.
											synchronized (QcComeVisitFragment.this) {
												if (mRecordState == 1) {
													mRecordVolume = mRecordUtil
															.getAmplitude();
													mRecordHandler
															.sendEmptyMessage(1);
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
						stopRecording();
						// Clips of 2.0 s or less are dropped: a toast is shown, the state returns
						// to 0 and the volume bar shrinks to zero height. A 1.5 s press is
						// dropped; a 7.9 s clip is kept as "7".
						if (mRecordTime <= 2.0f) {
							DialogUtil.getInstance().showTextToast("录音时间过短");
							mRecordState = 0;
							mRecordTime = 0.0f;

							ViewGroup.LayoutParams params = vIvRecordVolume
									.getLayoutParams();
							params.height = 0;
							vIvRecordVolume.setLayoutParams(params);
							return false;
						}

						// A kept clip closes the record frame and the button, which the voice row
						// opens again.
						vVoiceRecord.setVisibility(View.GONE);
						vBtnVoice.setVisibility(View.GONE);

						marray1.add(new QcVoiceEntity(mRecordPath, (int) mRecordTime
								+ ""));
						madapter.notifyDataSetChanged();
					}
					break;
				}
				return false;
			}
		});
		
		vRlPerson.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The colors line up with linkman: every entry is black except the last, "取消",
				// which is red.
				DialogUtil.TextColor[] colors = new DialogUtil.TextColor[linkman.size()];
				// 设置所有字体颜色
				for (int i = 0; i < colors.length; i++) {
					if (i == colors.length - 1) {
						colors[i] = DialogUtil.TextColor.RED;
					} else {
						colors[i] = DialogUtil.TextColor.BLACK;
					}
				}
				// 弹出对话框
				DialogUtil.getInstance().showBottomAlertDialog(null,linkman.toArray(new String[0]), colors,
						new DialogAlertListener() {

							@Override
							public void onClick(Dialog dialog, String option,
									int id) {
								if (option == "取消") {
									dialog.dismiss();
								} else {
									// The chosen name is shown and kept in mperson so that
									// onResume can restore it.
									vTvPerson.setText(option);
									mperson = option;
									dialog.dismiss();
								}
							}
						});

			}
		});

		vRgRank.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				// Maps each radio id to a rank letter; any other id leaves mrank unchanged.
				switch (checkedId) {
				case R.id.Rb_qcComeVisit_RankA:
					mrank ="A";
					break;
				case R.id.Rb_qcComeVisit_RankB:
					mrank = "B";
					break;
				case R.id.Rb_qcComeVisit_RankC:
					mrank = "C";
					break;
				case R.id.Rb_qcComeVisit_RankD:
					mrank = "D";
					break;

				}
			}
		});

		vRlVoice.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Playback is stopped before the record frame opens; reset returns the player to
				// its idle state, ready for a new source.
				if(mPlayer.isPlaying()){
					mPlayer.stop();
					mPlayer.reset();
				}
				vVoiceRecord.setVisibility(View.VISIBLE);
				vBtnVoice.setVisibility(View.VISIBLE);
			}
		});

		// Any touch on the frame hides it and the button; returning true consumes the event.
		vVoiceRecord.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				vVoiceRecord.setVisibility(View.GONE);
				vBtnVoice.setVisibility(View.GONE);
				return true;
			}
		});
    }

	/**
	 * Only what 4 is handled. It shows the message, sends the "com.update.corn" broadcast, then
	 * after 300 ms finishes the activity given by BaseActivity.getActivityInstance().
	 */
	@Override
	public void onBizFinish(Message msg) {

		switch (msg.what) {
		case 4:
			String info = (String) msg.obj;
			DialogUtil.getInstance().showTextToast(info);
			Intent intent = new Intent();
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

  /**
   * Writes the chosen contact and last address back into their views.
   */
  @Override
    public void onResume() {

	vTvPerson.setText(mperson);
	vTvAddress.setText(mAddress);
	super.onResume();
    }

	/**
	 * The lights appear one after another at 0, 1 and 2 s. Each case checks for state 1, so a
	 * recording that stops within 2 s never lights the later ones.
	 */
	private void startRecordLightAnimation() {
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
			mRecordVolume = 0;
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Message 3 clears every light whose animation was started.
	 */
	private void stopRecordLightAnimation() {
		mRecordLightHandler.sendEmptyMessage(3);
	}
    
    /**
	 * 管理提示灯动画
	 */
	Handler mRecordLightHandler = new Handler() {
		// Created on the thread that builds the fragment, so all view changes here happen on that
		// thread's looper.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if (mRecordState == 1) {
					vRecordLight1.setVisibility(View.VISIBLE);
					mRecordLight1Animation = AnimationUtils.loadAnimation(BaseActivity.getActivityInstance(), R.anim.voice_anim);
					vRecordLight1.setAnimation(mRecordLight1Animation);
					mRecordLight1Animation.startNow();
				}
				break;
			case 1:
				if (mRecordState == 1) {
					vRecordLight2.setVisibility(View.VISIBLE);
					mRecordLight2Animation = AnimationUtils.loadAnimation(BaseActivity.getActivityInstance(), R.anim.voice_anim);
					vRecordLight2.setAnimation(mRecordLight2Animation);
					mRecordLight2Animation.startNow();
				}
				break;
			case 2:
				if (mRecordState == 1) {
					vRecordLight3.setVisibility(View.VISIBLE);
					mRecordLight3Animation = AnimationUtils.loadAnimation(BaseActivity.getActivityInstance(), R.anim.voice_anim);
					vRecordLight3.setAnimation(mRecordLight3Animation);
					mRecordLight3Animation.startNow();
				}
				break;
			// Only lights whose animation was loaded are cleared; the fields stay set, so later
			// stop messages clear them again.
			case 3:
				if (mRecordLight1Animation != null) {
					vRecordLight1.clearAnimation();
					mRecordLight1Animation.cancel();
					vRecordLight1.setVisibility(View.GONE);
				}
				if (mRecordLight2Animation != null) {
					vRecordLight2.clearAnimation();
					mRecordLight2Animation.cancel();
					vRecordLight2.setVisibility(View.GONE);
				}
				if (mRecordLight3Animation != null) {
					vRecordLight3.clearAnimation();
					mRecordLight3Animation.cancel();
					vRecordLight3.setVisibility(View.GONE);
				}
				break;
		
			}
		}
	};
    
	/**
	 * 管理显示录音音量
	 */
	Handler mRecordHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// The automatic stop at 160 s. It follows the same path as releasing the button,
			// without the short-clip check, and stores a duration of about 160.
			case 0:
				if (mRecordState == 1) {
					stopRecording();
					
					vBtnVoice.setVisibility(View.GONE);
					vVoiceRecord.setVisibility(View.GONE);
					marray1.add(new QcVoiceEntity(mRecordPath, (int) mRecordTime
							+ ""));
					madapter.notifyDataSetChanged();

				}
				break;
			// Maps the amplitude onto 13 steps of mMINVolume plus a top height. At density 2.0, an
			// amplitude of 1000 falls in 800–1600, giving 4 × 9 = 36 px; 28000 or more gives
			// mMAXVolume, 130 px.
			case 1:
				
						ViewGroup.LayoutParams params = vIvRecordVolume
								.getLayoutParams();
						if (mRecordVolume < 200.0) {
							params.height = mMINVolume;
						} else if (mRecordVolume >= 200.0
								&& mRecordVolume < 400) {
							params.height = mMINVolume * 2;
						} else if (mRecordVolume >= 400.0
								&& mRecordVolume < 800) {
							params.height = mMINVolume * 3;
						} else if (mRecordVolume >= 800.0
								&& mRecordVolume < 1600) {
							params.height = mMINVolume * 4;
						} else if (mRecordVolume >= 1600
								&& mRecordVolume < 3200) {
							params.height = mMINVolume * 5;
						} else if (mRecordVolume >= 3200.0
								&& mRecordVolume < 5000) {
							params.height = mMINVolume * 6;
						} else if (mRecordVolume >= 5000.0
								&& mRecordVolume < 7000) {
							params.height = mMINVolume * 7;
						} else if (mRecordVolume >= 7000.0
								&& mRecordVolume < 10000.0) {
							params.height = mMINVolume * 8;
						} else if (mRecordVolume >= 10000.0
								&& mRecordVolume < 14000.0) {
							params.height = mMINVolume * 9;
						} else if (mRecordVolume >= 14000.0
								&& mRecordVolume < 17000.0) {
							params.height = mMINVolume * 10;
						} else if (mRecordVolume >= 17000.0
								&& mRecordVolume < 20000.0) {
							params.height = mMINVolume * 11;
						} else if (mRecordVolume >= 20000.0
								&& mRecordVolume < 24000.0) {
							params.height = mMINVolume * 12;
						} else if (mRecordVolume >= 24000.0
								&& mRecordVolume < 28000.0) {
							params.height = mMINVolume * 13;
						} else if (mRecordVolume >= 28000.0) {
							params.height = mMAXVolume;
						}

						vIvRecordVolume.setLayoutParams(params);
								break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Collects every clip path in list order and uploads them in a single call.
	 */
	private void  upChoiceLoadVoice() {
		String[] paths = new String[marray1.size()];
		for (int i = 0; i < marray1.size(); i++) {
				paths[i] = marray1.get(i).getPath();
		}
		upLoad(paths);
	}
	
	/**
	 * The loading dialog opened in onStart is closed in both onFinish and onFaild.
	 */
	private void upLoad(String... path) {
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
				if (result.getCode() == 0) {
					// The upload's data, as a string, becomes the voice URL. For more than one
					// clip the durations are passed to list2String with a "," separator; a single
					// clip's duration such as "7" is used as it is.
					mVoiceUrl = result.getDataInstance().toString();
					String voiceTime;
					if (marray1.size() != 1) {
						ArrayList<String> voicetimes = new ArrayList<String>();
						for (int i = 0; i < marray1.size(); i++) {
							voicetimes.add(marray1.get(i).getDuring());
						}
						voiceTime = StringUtil.getInstance().list2String(
								voicetimes, ",");
					}else{
						voiceTime = marray1.get(0).getDuring();
					}
				
					  mBiz.addCustomerFollows(0, "", mrank,vTvPerson.getText()
								.toString(), vTvAddress.getText().toString(),
								geoLng + "," + geoLat, vEtRemark.getText().toString(),
								mVoiceUrl, voiceTime, mResult.getId(),
								"com.jalnelio.android.activity.QcAddVisitActivity");
				
				} else {
					DialogUtil.getInstance().showTextToast(result.getMessage());
				}
				
				dialog.dismiss();
			}
			
			@Override
			public void onFaild(int httpCode, Throwable e) {
				// On failure only the HTTP code is shown, as a toast.
				DialogUtil.getInstance().showTextToast(httpCode + "");
				dialog.dismiss();
				
			}

			@Override
			public void onCancel() {
				
			}
		}, path);

	}



}
