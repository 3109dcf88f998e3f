/*
 * Lists freshly recorded voice clips, each showing its duration, its file path, a delete control
 * and a play control. Delete removes the file from disk, drops the entry and redraws the list.
 * Play uses the MediaPlayer passed in and the same toggle as the visit-record list: a different
 * clip, or a clip not playing, starts from the beginning, while the clip that is playing pauses.
 * mPlayingPath and mAnim carry the current clip and animation across rows.
 */
package com.jalnelio.android.adapter;

import android.annotation.SuppressLint;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnelio.android.R;
import com.jalnelio.android.activity.BaseActivity;
import com.jalnelio.android.bean.common.QcVoiceEntity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class QcVoiceAdapter extends BaseAdapter {
	/**
	 * 语音文件
	 */
	private ArrayList<QcVoiceEntity> qcVoiceEntity;
	/**
	 * 语音播放器
	 */
	private MediaPlayer mPlayer;
	/**
	 * 播放动画
	 */
	private AnimationDrawable mAnim;
	/**
	 * 正在播放的语音文件路径
	 */
	private String mPlayingPath;
	/**
	 * The list is shared by reference, so deletions here also change the caller's list.
	 */
	public QcVoiceAdapter(ArrayList<QcVoiceEntity> cliententity,
			MediaPlayer player) {
		this.qcVoiceEntity = cliententity;
		this.mPlayer = player;
	}

	@Override
	public int getCount() {
		return qcVoiceEntity.size();
	}

	@Override
	public Object getItem(int position) {
		return qcVoiceEntity.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Each call inflates a new row, so the listeners always capture this call's position and
		// item.
		final MyViewHolder holder = new MyViewHolder();
		convertView = LayoutInflater.from(BaseActivity.getActivityInstance())
				.inflate(R.layout.qc_voice_record_item, null);
		holder.vTvDuration = (TextView) convertView
				.findViewById(R.id.tv_qcAddVisitVoice_Duration);
		holder.vTvDel = (TextView) convertView
				.findViewById(R.id.tv_qcAddVisitVoice_Del);
		holder.vRlVoice = (RelativeLayout) convertView
				.findViewById(R.id.rl_qcAddVisit_Voice);
		holder.textView12 = (TextView) convertView
				.findViewById(R.id.textview12);
		holder.vIvplay = (ImageView) convertView
				.findViewById(R.id.iv_qcAddVisitVoice_play);
		convertView.setTag(holder);
		final QcVoiceEntity item = qcVoiceEntity.get(position);
		
		holder.vTvDel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Removes the file first and then the entry at the captured position.
				// notifyDataSetChanged rebinds every row, so the later rows get their new
				// positions.
				delFile(item.getPath());
				qcVoiceEntity.remove(position);
				QcVoiceAdapter.this.notifyDataSetChanged();
			}
		});
		// For example, a value of 5 shows as 5”.
		holder.vTvDuration.setText(new StringBuilder().append(item.getDuring())
				.append("”").toString());
		holder.textView12.setText(item.getPath());

		holder.vRlVoice.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// Compares by path string, so two entries with the same path count as the same
					// clip.
					if (!mPlayer.isPlaying() || !item.getPath().toString().equals(mPlayingPath)) {
						mPlayer.reset();
						mPlayer.setDataSource(item.getPath().toString());
						mPlayingPath = item.getPath().toString();
						mPlayer.prepare();
						// The duration is read after prepare, and it is the delay for stopping the
						// animation.
						final int duration = mPlayer.getDuration();
						mPlayer.start();
						holder.vIvplay
								.setBackgroundResource(R.anim.voice_play_anim);
						boolean millis = false;
						// Stops the previously animated row and leaves it on frame index 2.
						if (!millis & mAnim != null) {
							mAnim.stop();
							mAnim.selectDrawable(2);
							mAnim = null;
						}
						final AnimationDrawable anim = (AnimationDrawable) holder.vIvplay
								.getBackground();
						if (mAnim == null) {
							mAnim = anim;
						}
						anim.start();
						// 同步播放动画状态
						Handler handler = new Handler();
						// 延时一段时间去更新动画状态
						handler.postDelayed(new Runnable() {

							@Override
							public void run() {
								// Runs once the clip's duration has elapsed, resting the icon on
								// frame index 2.
								anim.stop();
								anim.selectDrawable(2);
							}
						}, duration);
					} else {
						mPlayer.pause();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
		return convertView;
	}

	/** 删除单个文件 
	 * @param fileName 要删除的文件的文件名 
	 */ 
	public void delFile(String fileName) { 
		// Only an existing regular file is deleted; a directory or a missing path is left alone.
		File file = new File(fileName); 
		// 如果文件路径所对应的文件存在，并且是一个文件，则直接删除 
		if (file.isFile()) { 
			file.delete(); 
		} 
		file.exists(); 
	}


	class MyViewHolder {
		TextView textView12;
		TextView vTvDuration;
		TextView vTvDel;
		RelativeLayout vRlVoice;
		ImageView vIvplay;
	}
}
