/*
 * Shows visit records as an expandable list where each group is one record's details and each
 * child is one of its voice clips. For each clip, getChildView makes sure a local file exists: if
 * none is found it creates one and starts a download. Each clip is tracked under a "group#child"
 * key, with running downloads in mLoading and ready file paths in mRecordMap. A tap on a clip
 * plays the path stored under its key through the MediaPlayer passed in. mPlayingPath and mAnim
 * are shared across rows, so starting one clip restarts the player and stops the previous row's
 * animation.
 */
package com.jalnelio.android.adapter;

import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnelio.android.R;
import com.jalnelio.android.activity.BaseActivity;
import com.jalnelio.android.baseinteface.DownloadFileListener;
import com.jalnelio.android.bean.common.QcVisitRecordEntity;
import com.jalnelio.android.bean.common.QcVisitRecordVoiceEntity;
import com.jalnelio.android.biz.DownloadFileBizImpl;
import com.jalnelio.android.constant.FileConstant;
import com.jalnelio.android.util.DialogUtil;
import com.jalnelio.android.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class QcVisitRecordsAdapter extends BaseExpandableListAdapter {
	/**
	 * Voice播放器
	 */
	private MediaPlayer mPlayer;
	/**
	 * 数据
	 */
	private ArrayList<QcVisitRecordEntity> arrayList;

	private ArrayList<ArrayList<HashMap<String, String>>> arrs = new ArrayList<ArrayList<HashMap<String, String>>>();
	/**
	 * 播放动画
	 */
	private AnimationDrawable mAnim;
	/**
	 * 保存所有语音文件路径
	 */
	private Map<String, String> mRecordMap;
	/**
	 * Keys of clips whose download is still running
	 */
	private Set<String> mLoading = new HashSet<String>();
	/**
	 * Path of the clip the player was last started on
	 */
	private String mPlayingPath;

	/**
	 * The list and player are held by reference, not copied. The player is reset by this adapter
	 * whenever a new clip starts.
	 */
	public QcVisitRecordsAdapter(ArrayList<QcVisitRecordEntity> arrayList,
			MediaPlayer mPlayer) {
		this.arrayList = arrayList;
		this.mPlayer = mPlayer;
		this.mRecordMap = new HashMap<String, String>();
	}

	@Override
	public int getGroupCount() {
		// An empty list yields 0 groups.
		return (arrayList.size() > 0) ? arrayList.size() : 0;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return arrayList.get(groupPosition).getVoice().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		// Returns the record's voice list, not the record itself.
		return arrayList.get(groupPosition).getVoice();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return arrayList.get(groupPosition).getVoice().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids come from hashCode, so two equal records share an id; hasStableIds reports false.
		return arrayList.get(groupPosition).hashCode();
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return arrayList.get(groupPosition).getVoice().get(childPosition)
				.hashCode();
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is ignored, so each row starts from
		// the layout's own visibilities. That is why the checks below need no else branches.
		ViewHolder holder = new ViewHolder();
		convertView = LayoutInflater.from(BaseActivity.getActivityInstance())
				.inflate(R.layout.qc_visit_record_group_item, null);
		holder.vGap = convertView.findViewById(R.id.v_qcVisitRecordGroup_gap);
		holder.vTvDate = (TextView) convertView
				.findViewById(R.id.tv_qcVisitRecordGroup_Date);
		holder.vTvType = (TextView) convertView
				.findViewById(R.id.tv_qcVisitRecordGroup_type);
		holder.vTvTracePerson = (TextView) convertView
				.findViewById(R.id.tv_qcVisitRecordGroup_TracePerson);
		holder.vTvPerson = (TextView) convertView
				.findViewById(R.id.tv_qcVisitRecordGroup_Person);
		holder.vTvLocation = (TextView) convertView
				.findViewById(R.id.tv_qcVisitRecordGroup_Location);
		holder.vTvRemark = (TextView) convertView
				.findViewById(R.id.tv_qcVisitRecordGroup_Remark);
		holder.vLlLocation = (LinearLayout) convertView
				.findViewById(R.id.ll_qcVisitRecordGroup_Location);
		holder.vLlRemark = (LinearLayout) convertView
				.findViewById(R.id.ll_qcVisitRecordGroup_Remark);
		final QcVisitRecordEntity item = arrayList.get(groupPosition);

		holder.vTvType.setText(item.getType());
		holder.vTvTracePerson.setText(item.getUserName());
		holder.vTvPerson.setText(item.getContactUser());
		holder.vTvRemark.setText(item.getRemark());
		holder.vTvLocation.setText(item.getMapAddress());
		holder.vTvDate.setText(item.getFollowTime());

		// Only the first group hides its top gap view.
		if (groupPosition == 0) {
			holder.vGap.setVisibility(View.GONE);
		}

		// Expects a non-null address; an empty one hides the whole location row.
		if (item.getMapAddress().length() == 0) {
			holder.vLlLocation.setVisibility(View.GONE);
		}

		// The remark row is made visible only when the remark has text.
		if (item.getRemark().length() != 0) {
			holder.vLlRemark.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// Like the group rows, each child row is inflated fresh, and its holder is captured by the
		// click listener below.
		final ChildViewHolder holder = new ChildViewHolder();
		convertView = LayoutInflater.from(BaseActivity.getActivityInstance())
				.inflate(R.layout.qc_visit_record_child_item, null);
		holder.vTvDuration = (TextView) convertView
				.findViewById(R.id.tv_qcVisitRecordChild_Duration);
		holder.vRlplay = (RelativeLayout) convertView
				.findViewById(R.id.rl_qcVisitRecordChild_play);
		holder.vIvPlay = (ImageView) convertView
				.findViewById(R.id.iv_qcVisitRecordChild_play);
		holder.vTvRemar = (TextView) convertView
				.findViewById(R.id.tv_qcVisitRecordChild_remark);

		final QcVisitRecordVoiceEntity childItem = arrayList.get(groupPosition)
				.getVoice().get(childPosition);
		// For example, a voiceTime of 12 shows as 12”.
		holder.vTvDuration.setText(new StringBuilder().append(
				childItem.getVoiceTime()).append("”").toString());

		// When the record itself has no remark, only its first clip row shows the child remark
		// label.
		if (arrayList.get(groupPosition).getRemark().length() == 0) {
			if(childPosition == 0){
				holder.vTvRemar.setVisibility(View.VISIBLE);
			}
		}
		// The file name is "<followDate>record<childPosition>.m4a", so each clip of a group has a
		// file of its own.
		File file = new File(FileConstant.RECORD_PATH, new StringBuilder()
				.append(arrayList.get(groupPosition).getFollowDate())
				.append("record").append(childPosition).append(".m4a").toString());
		// For example, group 1, child 0 gives "1#0". The same key is used in mLoading, mRecordMap
		// and the click lookup.
		final String key = new StringBuilder().append(groupPosition)
				.append("#").append(childPosition).toString();
		// A missing file is created empty before downloading. On the next bind it therefore
		// already exists, and mLoading keeps that partial file from being registered as playable.
		if (!file.exists()) {
			file = FileUtil.getInstance().createNewFile(
					FileConstant.RECORD_PATH, file.getName());
			final File target = file;
			mLoading.add(key);
			// 下载文件
			DownloadFileBizImpl mBiz = new DownloadFileBizImpl();
			// Downloads from the clip's voiceRemark into the new file; the callbacks below update
			// the shared state.
			mBiz.start(childItem.getVoiceRemark(), file,
					new DownloadFileListener() {

						@Override
						public void onLoading(long current, long total) {
						}

						@Override
						public void onFinish(File saveFile) {
							// Only a finished download makes the clip playable, by storing its
							// absolute path under its key.
							mLoading.remove(key);
							mRecordMap.put(new StringBuilder()
									.append(groupPosition).append("#")
									.append(childPosition).toString(),
									saveFile.getAbsolutePath());
						}

						@Override
						public void onFailure(int resultCode, Exception exception) {
							// Deleting the partial file on failure means the next bind finds no
							// file and starts a fresh download.
							mLoading.remove(key);
							target.delete();
						}

						@Override
						public void onCancel() {
							mLoading.remove(key);
							target.delete();
						}
					});

		} else if (!mLoading.contains(key)) {
			// A file that exists with no download running under this key, such as one saved in an
			// earlier session, becomes playable at once.
			mRecordMap.put(new StringBuilder().append(groupPosition)
					.append("#").append(childPosition).toString(),
					file.getAbsolutePath());
		}

		holder.vRlplay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// A null path means the clip is not registered yet, and a toast is shown
					// instead of playing.
					String filePath = mRecordMap.get(new StringBuilder()
							.append(groupPosition).append("#")
							.append(childPosition).toString());
					if (filePath != null) {
						// A new clip, or a clip that is not playing, restarts from the beginning;
						// tapping the clip that is playing pauses it. Tapping it again after a
						// pause restarts it, because isPlaying is then false.
						if (!mPlayer.isPlaying() || !filePath.equals(mPlayingPath)) {
							mPlayer.reset();
							mPlayer.setDataSource(filePath);
							mPlayingPath = filePath;
							mPlayer.prepare();
							mPlayer.start();
							// The duration in milliseconds is used to schedule when the animation
							// stops.
							final int time = mPlayer.getDuration();
							holder.vIvPlay
									.setBackgroundResource(R.anim.voice_play_anim);
							boolean millis = false;
							// Stops the animation of the previously played row and leaves it on
							// frame index 2.
							if (!millis & mAnim != null) {
								mAnim.stop();
								mAnim.selectDrawable(2);
								mAnim = null;
							}
							final AnimationDrawable anim = (AnimationDrawable) holder.vIvPlay
									.getBackground();
							// Remembers this row's animation so the next clip started can stop it.
							if (mAnim == null) {
								mAnim = anim;
							}
							anim.start();
							Handler handler = new Handler();
							// After the clip's duration, the animation stops and rests on frame
							// index 2, the same rest frame used above.
							handler.postDelayed(new Runnable() {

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
						DialogUtil.getInstance()
								.showTextToast("还未下载完成");
					}
				} catch (Exception e) {
				}
			}
		});

		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Rows are not selectable; playback is driven only by the click listener on the play
		// layout.
		return false;
	}

	private class ViewHolder {
		TextView vTvType;
		TextView vTvTracePerson;
		TextView vTvPerson;
		TextView vTvDate;
		TextView vTvLocation;
		TextView vTvRemark;
		LinearLayout vLlLocation;
		LinearLayout vLlRemark;
		View vGap;
	}

	private class ChildViewHolder {
		TextView vTvDuration;
		RelativeLayout vRlplay;
		ImageView vIvPlay;
		TextView vTvRemar;
	}
}
