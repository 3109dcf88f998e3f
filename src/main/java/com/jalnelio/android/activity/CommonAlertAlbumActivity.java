/*
 * Lets the user pick images from the device's albums, up to a cap passed in through the Intent,
 * and hands the chosen paths to a static listener on submit. initData loads every image and the
 * bucket list, then puts a made-up "所有图片" bucket holding all images at index 0. The grid adapter
 * holds mGvData itself, so choosing another bucket clears and refills that list and then redraws
 * through setViewDisplay. mHasNum counts checks, and the adapter asks onCheckedStateChange whether
 * each new check is allowed.
 */
package com.jalnelio.android.activity;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnelio.android.R;
import com.jalnelio.android.adapter.CommonAlertAlbumAdapter;
import com.jalnelio.android.bean.common.ImageBucket;
import com.jalnelio.android.bean.common.ImageItem;
import com.jalnelio.android.custom.AlbumHelper;
import com.jalnelio.android.util.DialogUtil;

import java.util.LinkedList;
import java.util.List;

public class CommonAlertAlbumActivity extends BaseActivity {

	public static final String TAG = "com.jalnelio.android.activity.CommonAlertAlbumActivity";
	/**
	 * Static, so one listener serves every instance and stays set until replaced; it must be
	 * registered before the submit button is tapped.
	 */
	private static OnClickSubmitListener listener;
	
	private List<ImageBucket> mLvData;
	/**
	 * Index into mLvData of the bucket shown now; 0 at start, which is the made-up all-images
	 * bucket. It is passed back so the dialog can mark the current choice.
	 */
	private int lvCheckedPosition;
	private CommonAlertAlbumAdapter mGvAdapter;
	/**
	 * The adapter holds this same list object, so it is cleared and refilled, never reassigned.
	 */
	private List<ImageItem> mGvData;
	
	private ImageView vIvBack;
	private TextView vTvSubmit;
	private TextView vTvType;
	private TextView vTvNum;
	private GridView vGvContent;
	
	
	private String mTypeStr = "所有图片";
	/**
	 * Both counts are overwritten in initData from the "hasNum" and "maxNum" extras, which default
	 * to 0 and 9.
	 */
	private int mHasNum = 0;
	private int mMaxNum = 9;
	
	
	
	
	@Override
	public Object putTag() {
		return TAG;
	}

	@Override
	protected int putContentView() {
		return R.layout.common_alert_album;
	}

	@Override
	protected void initView() {
		vIvBack = (ImageView) findViewById(R.id.iv_commonAlertAlbum_back);
		vTvSubmit = (TextView) findViewById(R.id.tv_commonAlertAlbum_submit);
		vTvType = (TextView) findViewById(R.id.tv_commonAlertAlbum_type);
		vTvNum = (TextView) findViewById(R.id.tv_commonAlertAlbum_num);
		vGvContent = (GridView) findViewById(R.id.gv_commonAlertAlbum_content);
	}

	@Override
	protected void onStop() {
		super.onStop();
		mGvAdapter.closeWorkThread();
	}

	private List<ImageItem> mAllData;
	@Override
	protected void addViewListener() {
		vTvType.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogUtil.getInstance().showAlertAlbumDialog(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						lvCheckedPosition = position;
						mTypeStr = mLvData.get(position).bucketName;
						// The list is refilled in place, and setViewDisplay(false) then reaches
						// notifyDataSetChanged because the adapter already exists.
						mGvData.clear();
						mGvData.addAll(mLvData.get(position).imageList);
						setViewDisplay(false);
					}
				}, mLvData,lvCheckedPosition);
			}
		});
		vIvBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		vTvSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(listener != null) {
					// Submitting does not finish the activity; the listener gets the activity and
					// can close it.
					listener.onClick(CommonAlertAlbumActivity.this,mGvAdapter.getCheckedList());
				}
			}
		});
		
	}

	@Override
	protected void setViewDisplay(boolean isLoad) {
		// For example, hasNum 2 and maxNum 9 show "（2/9）".
		vTvNum.setText("（"+mHasNum+"/"+mMaxNum+"）");
		vTvType.setText(mTypeStr);
		setGridView();
	}

	private void setGridView() {
		// The adapter is built once with mGvData, so mGvData must already exist.
		if(mGvAdapter==null) {
			mGvAdapter = new CommonAlertAlbumAdapter(mGvData,vGvContent){
				@Override
				public boolean onCheckedStateChange(boolean isChecked) {
					if(mHasNum < mMaxNum && isChecked) {
						mHasNum ++;
					} else if(!isChecked){
						mHasNum --;
					} else if(mHasNum>=mMaxNum&&isChecked) {
						mHasNum = mMaxNum;
						return false;
					}
					vTvNum.setText("（"+mHasNum+"/"+mMaxNum+"）");
					vTvType.setText(mTypeStr);
					return true;
				}
			};
			vGvContent.setAdapter(mGvAdapter);
		} else{
			mGvAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void initData() {
		mGvData = new LinkedList<>();
		mHasNum = getIntent().getIntExtra("hasNum", 0);
		mMaxNum = getIntent().getIntExtra("maxNum", 9);
		mAllData = AlbumHelper.getInstance().getAllImageItem();
		mLvData = AlbumHelper.getInstance().getImagesBucketList(false);
		ImageBucket temp = new ImageBucket();
		temp.bucketName = "所有图片";
		// The made-up bucket shares the mAllData list, so picking it refills the grid with every
		// image.
		temp.count = mAllData.size();
		temp.imageList = mAllData;
		// Put at the front so that index 0, the starting lvCheckedPosition, is the all-images
		// bucket.
		mLvData.add(0, temp);
		mGvData.addAll(mAllData);
	}
	
	public static void setOnClickSubmitListener(OnClickSubmitListener l) {
		listener = l;
	}
	
	public static interface OnClickSubmitListener {
		public void onClick(Activity activity,List<String> temp);
	}
	
}
