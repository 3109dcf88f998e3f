/*
 * Shows customer follow-up records, one new row per call, with time, type, follower, contact,
 * remark, map address and voice duration, hiding empty sections. Each record's voice remark is
 * downloaded to RECORD_PATH under its follow date followed by "record.m4a". Once the file is
 * complete, the row position is mapped to the local path in arrs, while loading holds paths still
 * being written. Tapping play uses the shared MediaPlayer to start that row's file, or pauses it
 * if that same file is already playing. The tap also animates the play icon for the clip's length,
 * and mAnim tracks the last animation so a new one resets the old.
 */
package com.jalnelio.android.adapter;

import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnelio.android.R;
import com.jalnelio.android.activity.BaseActivity;
import com.jalnelio.android.baseinteface.DownloadFileListener;
import com.jalnelio.android.bean.result.QcCustomerFollowsResult;
import com.jalnelio.android.biz.DownloadFileBizImpl;
import com.jalnelio.android.constant.FileConstant;
import com.jalnelio.android.util.DialogUtil;
import com.jalnelio.android.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * 跟进记录适配器
 * 
 */
public class QcVisitRecordAdapter extends BaseAdapter {
	private ArrayList<QcCustomerFollowsResult> arrayList;
	/**
	 * Animation of the row that was started last, kept so it can be stopped and set to frame 2
	 * when another row starts.
	 */
	private AnimationDrawable mAnim;
	/**
	 * One player passed in by the caller and shared by all rows, so starting any clip resets
	 * whatever was playing.
	 */
	private MediaPlayer mPlayer;
	// 本地语音文件路径，按列表位置存放
	private HashMap<Integer, HashMap<String, String>> arrs = new HashMap<Integer, HashMap<String, String>>();
	// 正在下载的本地语音文件路径
	private HashSet<String> loading = new HashSet<String>();
	// 正在播放的本地语音文件路径
	private String mPlayingPath;

	public QcVisitRecordAdapter(ArrayList<QcCustomerFollowsResult> arrayList,
			MediaPlayer mPlayer) {
		this.arrayList = arrayList;
		this.mPlayer = mPlayer;
	}

	@Override
	public int getCount() {
		return arrayList.size() > 0 ? arrayList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return arrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return arrayList.get(position).hashCode();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row and a new holder are made on every call, convertView is never reused, and each
		// click listener captures its own row's views.
		final MyViewHolder mHolderItem = new MyViewHolder();
		convertView = LayoutInflater.from(BaseActivity.getActivityInstance())
				.inflate(R.layout.qc_visit_record_item, null);
		mHolderItem.vTvDate = (TextView) convertView
				.findViewById(R.id.tv_qcVisitRecord_Date);
		mHolderItem.vTvType = (TextView) convertView
				.findViewById(R.id.tv_qcVisitRecord_type);
		mHolderItem.vTvTracePerson = (TextView) convertView
				.findViewById(R.id.tv_qcVisitRecord_TracePerson);
		mHolderItem.vTvPerson = (TextView) convertView
				.findViewById(R.id.tv_qcVisitRecord_Person);
		mHolderItem.vTvLocation = (TextView) convertView
				.findViewById(R.id.tv_qcVisitRecord_Location);
		mHolderItem.vTvRemark = (TextView) convertView
				.findViewById(R.id.tv_qcVisitRecord_Remark);
		mHolderItem.vTvDuration = (TextView) convertView
				.findViewById(R.id.tv_qcVisitRecord_Duration);
		mHolderItem.vLlVoice = (LinearLayout) convertView
				.findViewById(R.id.ll_qcVisitRecord_Voice);
		mHolderItem.vLlLocation = (LinearLayout) convertView
				.findViewById(R.id.ll_qcVisitRecord_Location);
		mHolderItem.vRlplay = (RelativeLayout) convertView
				.findViewById(R.id.rl_qcVisitRecord_play);
		mHolderItem.vIvPlay = (ImageView) convertView
				.findViewById(R.id.iv_qcVisitRecord_play);

		final QcCustomerFollowsResult item = arrayList.get(position);
		// Duration text is the voice time followed by a "”" mark.
		mHolderItem.vTvDuration.setText(item.getVoiceTime()+"”");
		mHolderItem.vTvDate.setText(item.getFollowTime());
		mHolderItem.vTvType.setText(item.getType());
		mHolderItem.vTvTracePerson.setText(item.getUserName());
		mHolderItem.vTvPerson.setText(item.getContactUser());
		mHolderItem.vTvRemark.setText(item.getRemark());
		mHolderItem.vTvLocation.setText(item.getMapAddress());

		// getVoiceRemark, getMapAddress and getRemark have length called on them directly, so each
		// must be non-null. Rows are always new, so sections hidden here never need to be made
		// visible again.
		if (item.getVoiceRemark().length() == 0) {
			mHolderItem.vLlVoice.setVisibility(View.GONE);
			mHolderItem.vTvDuration.setVisibility(View.GONE);
		}
		if (item.getMapAddress().length() == 0 ) {
			mHolderItem.vLlLocation.setVisibility(View.GONE);
		}
		if (item.getRemark().length() == 0) {
			mHolderItem.vTvRemark.setVisibility(View.GONE);
		}
		// The file name depends only on the follow date, so records with the same follow date
		// share one local file.
		File file = new File(FileConstant.RECORD_PATH, item.getFollowDate()
				+ "record" + ".m4a");
		final String localPath = file.getAbsolutePath();
		// createNewFile makes the file exist at once, so localPath is added to loading first; a
		// rebind during the download then fails the else-if below and does not register the partly
		// written file.
		if (!file.exists()) {
			final File saveFile = FileUtil.getInstance().createNewFile(
					FileConstant.RECORD_PATH, item.getFollowDate() + "record"
							+ ".m4a");
			loading.add(localPath);
			final DownloadFileBizImpl mBiz = new DownloadFileBizImpl();
			mBiz.start(item.getVoiceRemark(), saveFile,
					new DownloadFileListener() {
						@Override
						public void onLoading(long current, long total) {
						}

						@Override
						public void onFinish(File file) {
							// On success the path is mapped to the position captured at bind time,
							// which enables playback for that row.
							loading.remove(localPath);
							HashMap<String, String> hash = new HashMap<String, String>();
							hash.put("local", file.getAbsolutePath());
							arrs.put(position, hash);
						}

						@Override
						public void onFailure(int httpCode, Exception e) {
							// On failure or cancel the partial file is deleted, so the next bind
							// finds it missing and downloads again.
							saveFile.delete();
							loading.remove(localPath);
						}

						@Override
						public void onCancel() {
							saveFile.delete();
							loading.remove(localPath);
						}
					});
		} else if (!loading.contains(localPath)) {
			HashMap<String, String> hash = new HashMap<String, String>();
			hash.put("local", file.getAbsolutePath());
			arrs.put(position, hash);
		}

		mHolderItem.vRlplay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// A missing entry means the download has not finished or has failed, and a
					// toast is shown instead.
					if (arrs.get(position) != null && arrs.get(position).get("local") != null) {
						// The player restarts when it is idle or holds a different file, and
						// pauses only when this same file is playing. A paused clip is not
						// playing, so tapping it again resets it and starts from the beginning.
						if (!mPlayer.isPlaying() || !arrs.get(position).get("local").equals(mPlayingPath)) {
							mPlayer.reset();
							mPlayer
									.setDataSource(arrs.get(position)
											.get("local"));
							mPlayingPath = arrs.get(position).get("local");
							// prepare runs synchronously on the local file and must come before
							// start and getDuration.
							mPlayer.prepare();
							mPlayer.start();
							// The duration in milliseconds is also the delay after which the icon
							// animation is stopped.
							int time = mPlayer.getDuration();
							mHolderItem.vIvPlay
									.setBackgroundResource(R.anim.voice_play_anim);
							boolean play = false;
							// The animation from the previous start is stopped, set to frame 2 and
							// cleared, so the check below stores this row's animation.
							if ((!play) & (mAnim != null)) {
								mAnim.stop();
								mAnim.selectDrawable(2);
								mAnim = null;
							}

							final AnimationDrawable anim = (AnimationDrawable) mHolderItem.vIvPlay
									.getBackground();
							if (mAnim == null) {
								mAnim = anim;
							}
							anim.start();
							// The Handler is created from the click callback on the UI thread, and
							// it stops this row's animation and sets it to frame 2 once the clip
							// length has passed.
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									anim.stop();
									anim.selectDrawable(2);
								}
							}, time);
						} else {
							mPlayer.pause();
						}
					} else {
						DialogUtil.getInstance().showTextToast("还未下载完成");
					}
				} catch (Exception e) {
				}
			}
		});

		return convertView;
	}

	private class MyViewHolder {
		private TextView vTvDate;
		private TextView vTvType;
		private TextView vTvTracePerson;
		private TextView vTvPerson;
		private TextView vTvLocation;
		private TextView vTvRemark;
		private TextView vTvDuration;
		private LinearLayout vLlVoice;
		private LinearLayout vLlLocation;
		private RelativeLayout vRlplay;
		private ImageView vIvPlay;
	}
}
