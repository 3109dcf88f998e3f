/*
 * Lists the logged-in user's collected posts in pages of five, with pull-to-refresh, load-more and
 * long-press deletion. initData fills the variables, builds the WcBizImpl whose single callback
 * handles every reply, and requests page 1. List replies pass through refreshData, showNoDataTips
 * and the adapter. onRefresh restarts at page 1 and replaces the list, while onLoad appends the
 * next page as long as pages remain. Deletion is started either here, through a confirm dialog
 * that works on mDeleteObject, or on the details screen, which returns the deleted item through
 * onActivityResult so it can be dropped locally by id.
 */
package com.jalnelio.android.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnelio.android.R;
import com.jalnelio.android.adapter.MineCollectAdapter;
import com.jalnelio.android.baseinteface.BaseBizInteface;
import com.jalnelio.android.baseinteface.DialogAlertListener;
import com.jalnelio.android.bean.result.BaseResult;
import com.jalnelio.android.bean.result.MineCollectResult;
import com.jalnelio.android.biz.WcBizImpl;
import com.jalnelio.android.constant.SettingsConstant;
import com.jalnelio.android.constant.UserConstant;
import com.jalnelio.android.manager.ActivityManager;
import com.jalnelio.android.util.DialogUtil;
import com.jalnelio.android.util.JSONUtil;
import com.jalnelio.android.view.SwipeLoadLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的收藏界面
 */
public class MineCollectActivity extends BaseActivity 
	implements SwipeRefreshLayout.OnRefreshListener, SwipeLoadLayout.OnLoadListener, DialogAlertListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, MineCollectAdapter.CollectViewOnClickListener  {

	public static final String TAG = MineCollectActivity.class.getName();
	@Override
	public Object putTag() {
		return TAG;
	}

	// 请求码
	private static final int REQUEST_CODE_COLLECT_DETALIS = 4096;
	
	// 点击事件监听器
    private ViewOnClickListener mClickListener;
	// 返回
	private ImageView vIvBack;
	// 刷新模块
	private SwipeLoadLayout vSlRefresh;
	// 主页面
	private ListView vLvCollect;
	// 空布局
	private LinearLayout vRlNoData;
	// 空布局问候语
	private TextView vTvtNoDataMsg;
	// 业务
	private WcBizImpl mBiz;
	// 收藏适配器
	private MineCollectAdapter mCollectAdapter;
	// 收藏集合
	private List<MineCollectResult> mCollectList;
	// 是否为刷新
	private boolean isRefresh;
	// 默认第1页
	private int mcurrentPage = 1;
	// 每页5条
	private static final int mPageSize = 5;
	// 总共页数
	private int mTotalPage;
	// 用户编号
	private int mUserId;
	// 删除对象
	private MineCollectResult mDeleteObject;
	
	@Override
	protected int putContentView() {
		return R.layout.mine_collect;
	}
	
	@Override
	protected void initView() {
		vIvBack = (ImageView) findViewById(R.id.iv_mineCollect_back);
		vSlRefresh = (SwipeLoadLayout) findViewById(R.id.sll_mineCollect_refresh);
		vLvCollect = (ListView) findViewById(R.id.lv_mineCollect_container);
		vRlNoData = (LinearLayout) findViewById(R.id.in_mineCollect_isData);
		vTvtNoDataMsg = (TextView) findViewById(R.id.tv_noData_msg);
		
		// 设置刷新的颜色
		vSlRefresh.setColorSchemeColors(SettingsConstant.REFRESH_COLOR);
	}
	
	/**
	 * Each member is created only when still unset, and the user id is read from
	 * UserConstant.userInfo while it is 0. The first list request sends mUserId, so this has to
	 * run before it.
	 */
	private void initVariable() {
		if (mClickListener == null) {
			mClickListener = new ViewOnClickListener();
		}
		if (mCollectList == null) {
			mCollectList = new ArrayList<MineCollectResult>();
		}
		if (mUserId == 0) {
			mUserId = UserConstant.userInfo.getId();
		}
	}

	@Override
	protected void addViewListener() {
		vIvBack.setOnClickListener(mClickListener);
		vSlRefresh.setOnRefreshListener(this);
		vSlRefresh.setOnLoadListener(this);
		vLvCollect.setOnItemClickListener(this);
		vLvCollect.setOnItemLongClickListener(this);
	}
	
	class ViewOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            // 左上角返回按钮
            case R.id.iv_mineCollect_back:
            	finish();
            	break;
            default:
            	break;
            }
        }  
    }
	
	/**
	 * Creates the adapter once over mCollectList itself, so later changes to that list appear
	 * after notifyDataSetChanged. The reply callback relies on this adapter already existing.
	 */
	@Override
	protected void setViewDisplay(boolean isLoad) {
		if (mCollectAdapter == null) {
			mCollectAdapter = new MineCollectAdapter(mCollectList, this);
		}
		vLvCollect.setAdapter(mCollectAdapter);
	}

	/**
	 * Order matters: initVariable creates mCollectList and mUserId, getMyCollectList creates mBiz,
	 * and only then can the first page be requested. isRefresh is still false here, so page 1 is
	 * appended to the empty list.
	 */
	@Override
	protected void initData() {
		// 初始化变量
		initVariable();
		
		// 初始化业务
		getMyCollectList();
		
		// 加载动态数据
		mBiz.getCollectList(mcurrentPage, mPageSize, mUserId);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The details screen sets RESULT_OK with the deleted item under "collectResult" only after
		// a successful delete. Leaving it with its back button sets no result, so nothing changes
		// here.
		if (requestCode == REQUEST_CODE_COLLECT_DETALIS && resultCode == RESULT_OK) {
			// 删除一条动态
			MineCollectResult collectResult = (MineCollectResult)data.getSerializableExtra("collectResult");
			deleteRefreshUI(collectResult);
		}
	}
	
	/**
	 * 	删除操作  动态界面更新刷新
	 * @param collectResult
	 */
	private void deleteRefreshUI(MineCollectResult collectResult) {
		// Null input is ignored. Items are matched by id; only the first match is removed before
		// the adapter is refreshed.
		if (collectResult != null) {
			for (int i = 0 ; i < mCollectList.size(); i ++) {
				if (collectResult.getId() == mCollectList.get(i).getId()) {
					mCollectList.remove(i);
					mCollectAdapter.notifyDataSetChanged();
					break;
				}
			}
		}
	}

	/**
	 * 	初始化获取我的收藏列表的业务
	 */
	private void getMyCollectList() {
		// One callback serves both list and delete replies, told apart by msg.what, and every case
		// reads msg.obj as a BaseResult.
		mBiz = new WcBizImpl(new BaseBizInteface() {
			@Override
			public void onBizFinish(Message msg) {
				// 设置为加载完毕
				vSlRefresh.setRefreshing(false);
				vSlRefresh.setLoading(false);
				BaseResult result = (BaseResult)msg.obj;
				switch (msg.what) {
				// 获取我的收藏列表成功
				case 2120:
					// 刷新数据
					refreshData(result);
					// 显示是否有数据
					showNoDataTips();
					// 刷新我的收藏数据
					mCollectAdapter.notifyDataSetChanged();
					break;
				case 2121:
					// On a failed load-more the page counter steps back, so the next onLoad asks
					// for the same page again. For example, if page 3 fails the counter returns to
					// 2, and the next onLoad requests 3 again. A refresh or page 1 is left as is.
					if (!isRefresh && mcurrentPage > 1) mcurrentPage --;
					// 获取我的收藏列表失败  提示信息
					DialogUtil.getInstance().showTextToast(result.getMessage());
					break;
				case 2122:
					if (!isRefresh && mcurrentPage > 1) mcurrentPage --;
					DialogUtil.getInstance().showTextToast("请求出错！");
					break;
				// 删除收藏成功
				case 2130:
					// 删除刷新UI
					deleteRefreshUI(mDeleteObject);
					// 删除成功
					DialogUtil.getInstance().showTextToast("成功删除！");
					// 显示是否有数据
					showNoDataTips();
					// 置为空
					mDeleteObject = null;
					break;
				// A failed delete keeps mDeleteObject; the next long press replaces it.
				case 2131:
					DialogUtil.getInstance().showTextToast(result.getMessage());
					break;
				case 2132:
					DialogUtil.getInstance().showTextToast("请求出错！");
					break;
				default:
					break;
				}
			}
		}, TAG);
	}
	
	/**
	 * 计算总页数
	 * @return
	 */
	private int calculatePage(int totalCount) {
		// Rounds up and also stores the result in mTotalPage. For example, 12 items give 12/5 = 2
		// with remainder 2, so 3 pages; 10 items give exactly 2; 0 gives 0, so onLoad never
		// fetches more.
		mTotalPage = 0;
		if (totalCount % mPageSize == 0) {
			mTotalPage += totalCount / mPageSize;
		} else {
			mTotalPage += totalCount / mPageSize + 1;
		}
		return mTotalPage;
	}

	/**
	 * 	刷新数据
	 */
	private void refreshData(BaseResult result) {
		// 总页数
		mTotalPage = calculatePage(result.getTotalCount());
		// A refresh discards the old rows before adding page 1; a load-more or the first load
		// appends the parsed page to what is already shown.
		if (isRefresh) {
			mCollectList.clear();
			mCollectList.addAll(JSONUtil.getInstance().fromJsonForList(result.getData(), MineCollectResult.class));
		} else {
			mCollectList.addAll(JSONUtil.getInstance().fromJsonForList(result.getData(), MineCollectResult.class));
		}
	}
	
	/**
	 * 	是否为空  动态是否为空
	 */
	private void showNoDataTips() {
		// Called after list replies and after deletions so that the empty layout matches the list
		// size.
		if (mCollectList.size() == 0) {
			// 显示空布局
			vRlNoData.setVisibility(View.VISIBLE);
			// 空布局问候语
			vTvtNoDataMsg.setText("暂无收藏动态");
		} else {
			// 隐藏空布局
			vRlNoData.setVisibility(View.GONE);
		}
	}

	@Override
	public void openUserInfo(MineCollectResult result) {
		Map<String, Serializable> data = new HashMap<String, Serializable>();
		// The user id is passed as a string under "userId".
		data.put("userId", result.gettUserId()+"");
		ActivityManager.getInstance().start(WcUserTrendActivity.class, data);
	}
	
	@Override
	public void openCollectDetails(MineCollectResult result) {
		Intent intent = new Intent(this, MineCollectDetailsActivity.class);
		intent.putExtra("collectResult", result);
		// Started for a result so that a deletion made on the details screen is reflected in this
		// list.
		startActivityForResult(intent, REQUEST_CODE_COLLECT_DETALIS);
	}


	/**
	 * 	加载更多
	 */
	@Override
	public boolean onLoad() {
		// Switches to append mode first, then fetches only while the current page is below the
		// total from the last reply. For example, page 2 of 3 requests page 3 and returns true,
		// while page 3 of 3 returns false and sends nothing.
		isRefresh = false;
		if (mcurrentPage < mTotalPage) {
			mcurrentPage ++;
			mBiz.getCollectList(mcurrentPage, mPageSize, mUserId);
			return true;
		}
		return false;
	}

	/**
	 * 	刷新页面
	 */
	@Override
	public void onRefresh() {
		// Goes back to page 1 in replace mode; the total page count is worked out again from the
		// reply.
		isRefresh = true;
		mcurrentPage = 1;
		mBiz.getCollectList(mcurrentPage, mPageSize, mUserId);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
	}

	/**
	 * 	长按事件  删除收藏动态
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The pressed row is kept in mDeleteObject so that the confirm dialog's callback knows
		// which item to delete.
		if (mDeleteObject == null) {
			mDeleteObject = new MineCollectResult();
		}
		mDeleteObject = (MineCollectResult)vLvCollect.getItemAtPosition(position);
		// 警告dialog
		showWarnDialog();
		// Returns false, so the long press is not consumed.
		return false;
	}
	
	/**
	 * 	警告dialog
	 */
	private void showWarnDialog() {
		String title = "确认删除？";
		String[] options = { "取消", "确定" };
		DialogUtil.TextColor[] optionColors = { DialogUtil.TextColor.BLACK, DialogUtil.TextColor.RED };
		// This activity is the dialog's listener, so the choice arrives in onClick(Dialog, String,
		// int).
		DialogUtil.getInstance().showCenterAlertDialog(title, null,
				options, optionColors, this);
		
	}

	/**
	 * 	警告dialog监听器  删除操作
	 */
	@Override
	public void onClick(Dialog dialog, String option, int index) {
		// The index follows the options array: 0 is cancel and clears the chosen item, 1 sends the
		// delete by id. The row is removed only when the server answers 2130, and the dialog is
		// dismissed for every choice.
		switch (index) {
		case 0:
			// 无操作
			mDeleteObject = null;
			break;
		case 1:
			// 删除操作
			deleteCollect(mDeleteObject.getId());
			break;
		default:
			break;
		}
		dialog.dismiss();
	}
	
	/**
	 * 	删除收藏
	 * @param id
	 */
	private void deleteCollect(int id) {
		mBiz.deleteCollect(id);
	}
}
