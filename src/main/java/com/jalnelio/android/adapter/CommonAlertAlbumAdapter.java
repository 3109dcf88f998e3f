/*
 * Shows album images in a grid with a checkbox on each cell, loading each bitmap on one background
 * thread. getView inflates a new cell, queues a Task keyed by the image path and wakes the worker.
 * The worker blocks on its own monitor while the queue is empty, then scales each bitmap and posts
 * message 50 to the handler, which finds the ImageView tagged with that path and shows the bitmap.
 * Check changes go through the abstract onCheckedStateChange, whose false result undoes the check.
 * Accepted paths collect in checkedList, and closeWorkThread ends the loop.
 */
package com.jalnelio.android.adapter;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnelio.android.R;
import com.jalnelio.android.activity.BaseActivity;
import com.jalnelio.android.bean.common.ImageItem;
import com.jalnelio.android.util.BitmapUtil;
import com.jalnelio.android.util.DialogUtil;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 提示框的相册界面适配器
 */
public abstract class CommonAlertAlbumAdapter extends BaseAdapter
{
	///数据源
	private List<ImageItem> data;
	///已经选中的列表
	private List<String> checkedList;
	
	/**
	 * Used only to find a cell's ImageView by its path tag once its bitmap is ready.
	 */
	private GridView gridView;

	private Thread mWorkThread;
	private List<Task> mTaskList;
	private boolean threadRun=true;
	
	public CommonAlertAlbumAdapter(List<ImageItem> data,GridView gridView)
	{
		this.data=data;
		this.gridView=gridView;
		// Synchronized because getView adds tasks on the UI thread while the worker removes them.
		this.mTaskList=Collections.synchronizedList(new LinkedList<Task>());
		this.checkedList=new LinkedList<String>();
		mWorkThread=new Thread()
		{
			@Override
			public void run() 
			{
				while(threadRun)
				{
					if(mTaskList.isEmpty())
					{
						// wait and notify need this monitor held. The second emptiness check
						// inside the lock stops the worker from sleeping past a task added just
						// after the outer check.
						synchronized (mWorkThread)
						{
							try
							{
								if(mTaskList.isEmpty())
									mWorkThread.wait();
							}
							catch (InterruptedException e)
							{
								e.printStackTrace();
							}
						}
						// Loops back so threadRun is tested again after any wakeup, which is how
						// closeWorkThread ends the thread.
						continue;
					}
					// Oldest request first: getView appends and the worker takes index 0.
					Task task=mTaskList.remove(0);
					Bitmap bitmap=BitmapUtil.getInstance().getScaleBitmap(task.image.imagePath);
					task.bm=bitmap;
					Message msg=new Message();
					msg.what=50;
					msg.obj=task;
					// The handler is a field initializer, so it exists before the constructor body
					// starts the thread.
					handler.sendMessage(msg);
				}
			}
		};
		mWorkThread.start();
	}
	
	@SuppressLint("HandlerLeak") 
	private Handler handler=new Handler()
	{
		public void handleMessage(Message msg)
		{
			if(msg.what==50)
			{
				Task task=(Task) msg.obj;
				// Gives null if no cell with this path tag is in the grid any more, and then the
				// bitmap is dropped.
				ImageView iv=(ImageView) gridView.findViewWithTag(task.image.imagePath);
				if(iv!=null&&task.bm!=null)
					iv.setImageBitmap(task.bm);
				else if(iv!=null&&task.bm==null){}
			}
		}
	};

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
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// convertView is ignored, so each call builds a new cell and queues a new load, including
		// when the user scrolls back to an image.
		ViewHolder holder=new ViewHolder();
		final View view=View.inflate(BaseActivity.getActivityInstance(),
				R.layout.common_alert_album_item,null);
		holder.cb=(CheckBox) view.findViewById(R.id.cb_commonAlertAlbumItem);
		holder.tvBg=(TextView) view.findViewById(R.id.tv_commonAlertAlbumItem_background);
		holder.ivContent=(ImageView) view.findViewById(R.id.iv_commonAlertAlbumItem);
		view.setTag(holder);
		final ImageItem item=data.get(position);
		final TextView tvBg=holder.tvBg;
		final Task task=new Task();
		task.view=view;
		task.image=item;
		holder.ivContent.setImageResource(R.drawable.no_data_square);
		// This tag is the key the handler uses to find the cell.
		holder.ivContent.setTag(task.image.imagePath);
		mTaskList.add(task);
		synchronized (mWorkThread)
		{
			mWorkThread.notify();
		}
		final CheckBox cb=holder.cb;
		// The cell is new each time, so its check state is rebuilt from checkedList.
		cb.setChecked(checkedList.contains(item.imagePath));
		tvBg.setSelected(cb.isChecked());
		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				tvBg.setSelected(isChecked);
				// A true result accepts the change. On false, setChecked(false) fires this
				// listener again with false, so the subclass gets a second call.
				boolean isMax=onCheckedStateChange(isChecked);
				if(!isMax)
				{
					DialogUtil.getInstance().showTextToast("超过选取数量");
					buttonView.setChecked(false);
					tvBg.setSelected(false);
				}
				else if(isChecked)
					checkedList.add(item.imagePath);
				else
					checkedList.remove(item.imagePath);
			}
		});
		view.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Tapping anywhere in the cell toggles the box and goes through the listener
				// above.
				cb.setChecked(!cb.isChecked());
			}
		});
		return view;
	}
	
	/**
	 * Returns false to refuse the change; the adapter then shows a toast and unchecks the box.
	 */
	public abstract boolean onCheckedStateChange(boolean isChecked);
	
	class ViewHolder
	{
		ImageView ivContent;
		CheckBox cb;
		TextView tvBg;
	}
	
	class Task
	{
		View view;
		Bitmap bm;
		ImageItem image;
	}
	
	/**
	 * Returns the adapter's own list, so later check changes show up in it.
	 */
	public List<String> getCheckedList()
	{
		return checkedList;
	}
	
	public void closeWorkThread()
	{
		// The worker may be waiting, so it is notified after the flag is cleared. It exits at its
		// next loop test, after finishing any bitmap in progress.
		threadRun=false;
		synchronized (mWorkThread)
		{
			mWorkThread.notify();
		}
	}
}
