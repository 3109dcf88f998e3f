/*
 * Lists album buckets in a dropdown, letting only one be checked at a time. Each row shows a
 * thumbnail of the bucket's first image, the bucket name and the image count. mCheckStateMap keeps
 * each position's check state, starting with the constructor's checkedPosition. mCheckViewMap
 * keeps the checkbox built for each position, so checking one row unchecks the others, and
 * onChecked then reports the new position.
 */
package com.jalnelio.android.adapter;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnelio.android.R;
import com.jalnelio.android.activity.BaseActivity;
import com.jalnelio.android.bean.common.ImageBucket;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 提示框相册的下拉列表适配器
 */
@SuppressLint("UseSparseArrays")
public abstract class CommonAlertAlbumPupopAdapter extends BaseAdapter
{
	private List<ImageBucket> data;
	/**
	 * Keyed by position. A position with no entry leaves its checkbox as inflated.
	 */
	private Map<Integer,Boolean> mCheckStateMap;
	/**
	 * getView replaces a position's entry each time it rebuilds that row, so the newest checkbox
	 * is the one unchecked.
	 */
	private Map<Integer,CheckBox> mCheckViewMap;
	
	@SuppressLint("UseSparseArrays") 
	public CommonAlertAlbumPupopAdapter(List<ImageBucket> data,int checkedPosition)
	{
		this.data=data;
		this.mCheckStateMap=new HashMap<Integer, Boolean>();
		this.mCheckViewMap=new HashMap<Integer, CheckBox>();
		mCheckStateMap.put(checkedPosition, true);
	}
	
	public int getCount()
	{
		return data.size();
	}

	public Object getItem(int arg0)
	{
		return data.get(arg0);
	}

	public long getItemId(int arg0)
	{
		return arg0;
	}

	@SuppressLint("ViewHolder") 
	public View getView(final int position, View convertView,ViewGroup parent)
	{
		final View view=View.inflate(BaseActivity.getActivityInstance(), 
				R.layout.popupwindow_alert_album_item, null);
		ImageView iv=(ImageView) view.findViewById(R.id.iv_popupWindowAlertAlbumItem);
		TextView tvName=(TextView) view.findViewById(R.id.tv_popupWindowAlertAlbumItem_name);
		TextView tvNum=(TextView) view.findViewById(R.id.tv_popupWindowAlertAlbumItem_num);
		final CheckBox cb=(CheckBox) view.findViewById(R.id.cb_popupWindowAlertAlbumItem);
		ImageBucket item=data.get(position);
		
		if(!item.imageList.isEmpty())
		{
			String path=item.imageList.get(0).thumbnailPath;
			// Decoded in full on the calling thread. A failed decode or an empty bucket falls back
			// to the placeholder.
			Bitmap bm=BitmapFactory.decodeFile(path);
			if(bm!=null)
				iv.setImageBitmap(bm);
			else
				iv.setImageResource(R.drawable.no_data_square);
		}
		else
			iv.setImageResource(R.drawable.no_data_square);
		tvName.setText(item.bucketName);
		// For example, 12 images give "12张".
		tvNum.setText(new StringBuilder(String.valueOf(item.imageList.size()))
				.append("张").toString());
		Boolean state=mCheckStateMap.get(position);
		if(state!=null)
			cb.setChecked(state);
		// The saved state is applied before the listener is attached, so restoring a checked row
		// does not call onChecked.
		mCheckViewMap.put(position, cb);
		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked)
			{
				mCheckStateMap.put(position, isChecked);
				Set<Integer> set=mCheckViewMap.keySet();
				if(isChecked)
				{
					// Unchecking the other boxes fires their listeners with false. That stores
					// false for them but never calls onChecked.
					for(int index:set)
					{
						if(index!=position)
							mCheckViewMap.get(index).setChecked(false);
					}
					onChecked(position);
				}
			}
		});
		view.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// A row tap only checks. An already checked row does not change, so no listener
				// runs.
				cb.setChecked(true);
			}
		});
		return view;
	}

	public abstract void onChecked(int position);
}
