/*
 * Shows one collected post passed in the intent under "collectResult": the poster's face and name,
 * optional text, an optional picture and the collect time. Tapping the face opens the poster's
 * trend screen, and tapping the picture opens the large-image screen. Deletion goes through two
 * bottom dialogs that share this activity as their listener, with isMoreMenu telling the menu
 * apart from the confirmation. A successful delete returns the item with RESULT_OK and closes the
 * screen, so the list screen can remove its row.
 */
package com.jalnelio.android.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnelio.android.R;
import com.jalnelio.android.baseinteface.BaseBizInteface;
import com.jalnelio.android.baseinteface.DialogAlertListener;
import com.jalnelio.android.bean.result.MineCollectResult;
import com.jalnelio.android.biz.WcBizImpl;
import com.jalnelio.android.manager.ActivityManager;
import com.jalnelio.android.util.CalculateUtil;
import com.jalnelio.android.util.DialogUtil;
import com.jalnelio.android.util.StringUtil;
import com.jalnelio.android.view.UrlImageView;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 我的收藏详情页<br>
 * 1.个人相册操作；<br>
 * 2.收藏图片大图显示操作；<br>
 * 3.删除收藏操作；<br>
 */
public class MineCollectDetailsActivity extends BaseActivity implements View.OnClickListener, DialogAlertListener {

	public static final String TAG = MineCollectDetailsActivity.class.getName();
	@Override
	public Object putTag() {
		return TAG;
	}
	
	// 返回键
	private ImageView vIvBack;
	// 更多键
	private ImageView vIvMore;
	// 头像
	private UrlImageView vIvFace;
	// 收藏图片展示
	private UrlImageView vIvPicture;
	// 用户名称
	private TextView vTvName;
	// 收藏文字
	private TextView vTvContent;
	// 收藏时间
	private TextView vTvCollectDate;
	
	// 我的收藏对象
	private MineCollectResult mCollectResult;
	// 业务
	private WcBizImpl mBiz;
	
	// 是否为菜单
	private boolean isMoreMenu;
	
	@Override
	protected int putContentView() {
		return R.layout.mine_collect_details;
	}
	
	@Override
	protected void initView() {
		vIvBack = (ImageView) findViewById(R.id.iv_mineCollectDetials_back);
		vIvMore = (ImageView) findViewById(R.id.iv_mineCollectDetials_more);
		vIvFace = (UrlImageView) findViewById(R.id.iv_mineCollectDetails_face);
		vIvPicture = (UrlImageView) findViewById(R.id.iv_mineCollectDetials_picture);
		vTvName = (TextView) findViewById(R.id.tv_mineCollectDetails_name);
		vTvContent = (TextView) findViewById(R.id.tv_mineCollectDetails_content);
		vTvCollectDate = (TextView) findViewById(R.id.tv_mineCollectDetails_date);
	}

	@Override
	protected void addViewListener() {
		vIvBack.setOnClickListener(this);
		vIvMore.setOnClickListener(this);
		vIvFace.setOnClickListener(this);
		vIvPicture.setOnClickListener(this);
	}

	@Override
	protected void setViewDisplay(boolean isLoad) {
		
	}

	/**
	 * initVariable builds a placeholder and mBiz first. getIntentData then replaces mCollectResult
	 * with the intent's object, which setData4View reads.
	 */
	@Override
	protected void initData() {
		// 各种必需初始化
		initVariable();
		// 获取传递过来的数据
		getIntentData();
		// 填充数据
		setData4View();
	}
	
	/**
	 * 	填充数据
	 */
	private void setData4View() {
		// 头像
		vIvFace.setImageUrl(mCollectResult.gettFace());
		// 用户名称
		vTvName.setText(mCollectResult.gettUserName());
		// 如果收藏文字不为空，显示出来
		String content = mCollectResult.getContent();
		// Null and empty text both hide the text view.
		if (content == null || "".equals(content)) {
			// 不显示
			vTvContent.setVisibility(View.GONE);
		} else {
			vTvContent.setVisibility(View.VISIBLE);
			vTvContent.setText(content);
		}
		// The picture is requested at 200dp converted to pixels for both width and height, and
		// getAliImageParam's output is appended to the URL.
		int size = CalculateUtil.getInstance().dip2px(200.0F);
		// 如果有图片， 显示出来;
		String picturePath = mCollectResult.getUrl();
		// Without a URL the picture view is hidden, so it cannot be tapped.
		if (picturePath == null || "".equals(picturePath)) {
			vIvPicture.setVisibility(View.GONE);
		} else {
			vIvPicture.setVisibility(View.VISIBLE);
			picturePath += StringUtil.getInstance().getAliImageParam(size, size, 0, false);
			vIvPicture.setImageUrl(picturePath);
		}
		String collectDate = "收藏于" + mCollectResult.getCreateTime();
		vTvCollectDate.setText(collectDate);
	}
	
	/**
	 * 	各种变量初始化
	 */
	private void initVariable() {
		// 收藏对象
		if (mCollectResult == null) {
			mCollectResult = new MineCollectResult();
		}
		// 初始化业务
		if (mBiz == null) {
			mBiz = new WcBizImpl(new BaseBizInteface() {
				@Override
				public void onBizFinish(Message msg) {
					// Only delete replies are handled: 2130 is success, 2131 shows the server's
					// message and 2132 shows a fixed failure text.
					switch (msg.what) {
					// 删除收藏成功
					case 2130:
						// 删除成功
						DialogUtil.getInstance().showTextToast("删除成功");
						// 返回数据，删除对象
						Intent intent = new Intent();
						// The list screen matches this object by id to drop its row.
						intent.putExtra("collectResult", mCollectResult);
						setResult(RESULT_OK, intent);
						// 关闭界面
						finish();
						break;
					case 2131:
						// 提示错误信息
						String str = ((com.jalnelio.android.bean.result.BaseResult) msg.obj).getMessage();
						// If the message is null or empty, a generic failure text is shown.
						if (str != null && !"".equals(str)) {
							// 有错误信息
							DialogUtil.getInstance().showTextToast(str);
						} else {
							// 无错误信息
							DialogUtil.getInstance().showTextToast("删除失败");
						}
						break;
					case 2132:
						// 删除失败
						DialogUtil.getInstance().showTextToast("删除失败");
						break;
					default:
						break;
					}
				}
			}, TAG);
		}
	}
	
	/**
	 * 	获取传递过来的数据
	 */
	private void getIntentData() {
		mCollectResult = (MineCollectResult)getIntent().getSerializableExtra("collectResult");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.iv_mineCollectDetials_back:
			finish();
			break;
		// 操作菜单
		case R.id.iv_mineCollectDetials_more:
			setMenu();
			break;
		// 个人相册跳转
		case R.id.iv_mineCollectDetails_face:
			personalPhoto();
			break;
		// 显示大图
		case R.id.iv_mineCollectDetials_picture:
			// Passes the stored URL without the size parameters that were added for the displayed
			// picture.
			showBigPicture(mCollectResult.getUrl());
			break;
		default:
			break;
		}
	}
	
	/**
	 * 	显示大图
	 * @param picPath
	 */
	private void showBigPicture(String picPath) {
		Map<String, Serializable> data = new HashMap<String, Serializable>();
		// The large-image screen receives its input under the keys "type" and "value".
		data.put("type", 2);
		data.put("value", picPath);
		ActivityManager.getInstance().start(CommonSeeBigImageActivity.class, data);
	}

	/**
	 * 	个人相册界面跳转
	 */
	private void personalPhoto() {
		Map<String, Serializable> data = new HashMap<String, Serializable>();
		// The user id is passed as a string under "userId", the same key the list screen uses.
		data.put("userId", mCollectResult.gettUserId()+"");
		ActivityManager.getInstance().start(WcUserTrendActivity.class, data);
	}

	/**
	 * 	设置操作菜单
	 */
	private void setMenu() {
		// 是否为菜单
		isMoreMenu = true;
		String[] options = { "删除", "取消" };
		DialogUtil.TextColor[] optionColors = { DialogUtil.TextColor.RED, DialogUtil.TextColor.BLACK};
		DialogUtil.getInstance().showBottomAlertDialog(null,
				options, optionColors, this);
	}

	/**
	 * 	菜单条目点击事件
	 */
	@Override
	public void onClick(Dialog dialog, String option, int index) {
		// In the first dialog (the menu), index 0 is 删除 and opens the confirmation. In the second
		// dialog, index 0 is 确定 and sends the delete. Index 1, 取消, does nothing in either dialog.
		if (isMoreMenu) {
			switch (index) {
			case 0:
				// 判断是否需要删除
				showTipsDialog();
				break;
			default:
				break;
			}
		} else {
			switch (index) {
			case 0:
				// 删除当前收藏
				deleteCollect(mCollectResult.getId());
				break;
			default:
				break;
			}
		}
		// Dismisses the dialog the tap came from; a confirmation opened just above stays on
		// screen.
		dialog.dismiss();
	}
	
	/**
	 * 	删除当前收藏
	 */
	private void deleteCollect(int id) {
		mBiz.deleteCollect(id);
	}
	
	/**
	 * 	删除动态提示确认
	 */
	private void showTipsDialog() {
		String[] options = { "确定", "取消" };
		DialogUtil.TextColor[] optionColors = { DialogUtil.TextColor.RED, DialogUtil.TextColor.BLACK};
		DialogUtil.getInstance().showBottomAlertDialog("确定删除？",
				options, optionColors, this);
		// Cleared after the confirmation is shown, so the next callback is read as the
		// confirmation's answer; opening the menu again sets it back to true.
		isMoreMenu = false;
	}
	
	
}
