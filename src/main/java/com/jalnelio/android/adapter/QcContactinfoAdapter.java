/*
 * Shows an editable list of title/value rows backed by a list of QcContactinfoEntity that the
 * caller keeps. Each row's EditText writes every change straight back into the entity for the row
 * it currently shows, so the caller's list always holds the edited values. A tap on the right-hand
 * area of a row goes to the listener set through setOnRightItemClickListener, together with the
 * row's position; if no listener is set, the tap does nothing. Rows are reused through a
 * MyViewHolder stored in the view's tag.
 */
package com.jalnelio.android.adapter;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnelio.android.R;
import com.jalnelio.android.activity.BaseActivity;
import com.jalnelio.android.bean.common.QcContactinfoEntity;

import java.util.ArrayList;

/**
 * 客户其它联系方式（可编辑）的Adapter；行左侧为标题+输入框，左滑露出右侧删除区域（宽80dp）
 */
public class QcContactinfoAdapter extends BaseAdapter {

	/**
	 * Held by reference, not copied: edits land in the caller's entities, and getCount follows the
	 * list's current size.
	 */
	private ArrayList<QcContactinfoEntity> data;
	private onRightItemClickListener mListener = null;

	public QcContactinfoAdapter(ArrayList<QcContactinfoEntity> data) {
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final MyViewHolder vh;
		if (convertView == null) {
			vh = new MyViewHolder();
			convertView = View.inflate(BaseActivity.getActivityInstance(), R.layout.qc_contactinfo_item, null);
			vh.vRlRight = (RelativeLayout) convertView.findViewById(R.id.rl_qcContactinfoItem_right);
			vh.tvTitle = (TextView) convertView.findViewById(R.id.tv_qcContactinfoItem_title);
			vh.etValue = (EditText) convertView.findViewById(R.id.et_qcContactinfoItem_value);
			// 输入内容写回当前行的数据
			vh.etValue.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					// If the list has shrunk while the holder still holds an old index (for
					// example position 3 with size 3), the write is skipped instead of throwing
					// IndexOutOfBoundsException.
					if (vh.position < data.size()) {
						data.get(vh.position).setValue(s.toString());
					}
				}
			});
			convertView.setTag(vh);
		} else {
			vh = (MyViewHolder) convertView.getTag();
		}
		// 先更新行号，再设置文本，监听写回的是本行的数据
		vh.position = position;
		vh.tvTitle.setText(data.get(position).getTitle());
		// setText fires afterTextChanged on the watcher; because position was already updated,
		// that echo only writes this row's own value back into it.
		vh.etValue.setText(data.get(position).getValue());
		// A new listener replaces the old one on each bind, so the captured position is always the
		// row now shown.
		vh.vRlRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onRightItemClick(v, position);
				}
			}
		});
		return convertView;
	}

	public void setOnRightItemClickListener(onRightItemClickListener listener) {
		this.mListener = listener;
	}

	public interface onRightItemClickListener {
		void onRightItemClick(View v, int position);
	}

	/**
	 * position is the index last bound to this view, and the shared text watcher reads it.
	 */
	class MyViewHolder {
		RelativeLayout vRlRight;
		TextView tvTitle;
		EditText etValue;
		int position;
	}
}
