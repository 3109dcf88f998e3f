/*
 * Shows a list of flow records passed in by the starting screen: initData reads an ArrayList of
 * QcFlowRecordResult from the intent under this activity's TAG and hands it to a
 * QcFlowRecordAdapter on the list view. The back icon only finishes the screen.
 */
package com.jalnelio.android.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.jalnelio.android.R;
import com.jalnelio.android.adapter.QcFlowRecordAdapter;
import com.jalnelio.android.bean.result.QcFlowRecordResult;

import java.util.ArrayList;

/**
 * 流程列表
 */
public class QcFlowRecordActivity extends BaseActivity {
	public static final String TAG = "com.jalnelio.android.activity.QcFlowRecordActivity";

	private ImageView vIvBack;
	private ListView vlvMainBody;

	private ArrayList<QcFlowRecordResult> array;
	private QcFlowRecordAdapter adapter;

	@Override
	protected int putContentView() {
		return R.layout.qc_flow_record;
	}

	@Override
	protected void initView() {

		vIvBack = (ImageView) findViewById(R.id.lv_qcFlowRecord_Back);
		vlvMainBody = (ListView) findViewById(R.id.lv_qcFlowRecord_MainBody);

	}

	@Override
	public Object putTag() {
		return TAG;
	}

	@Override
	protected void addViewListener() {
		vIvBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivityInstance().finish();

			}
		});

	}

	@Override
	protected void setViewDisplay(boolean isLoad) {
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void initData() {

		// 得到传过来的数据
		array = (ArrayList<QcFlowRecordResult>) getIntent()
				.getSerializableExtra(TAG);
		adapter = new QcFlowRecordAdapter(array);
		vlvMainBody.setAdapter(adapter);
	}

}
