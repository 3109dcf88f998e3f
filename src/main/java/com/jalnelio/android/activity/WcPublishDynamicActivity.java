/*
 * Lets the user compose a post with text or pictures, a location, a visibility setting and staff
 * to remind, and publishes it through WcBizImpl. mPicList drives the picture grid and usually ends
 * with the PUBLISH_ADD_PIC entry, which the grid shows as the add tile. Pictures arrive from the
 * album picker, the camera and the launching intent, and are inserted in front of that entry. On
 * send, a text post goes straight to getDynamicContent and publishTrend; a picture post is
 * compressed and uploaded first, and the returned paths are then published. The staff and album
 * pickers report back through static listeners; the camera, visibility and location screens report
 * back through onActivityResult.
 */
package com.jalnelio.android.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.jalnelio.android.R;
import com.jalnelio.android.adapter.WcPublishDynamicFaceGridAdapter;
import com.jalnelio.android.adapter.WcPublishDynamicImageGridAdapter;
import com.jalnelio.android.baseinteface.BaseBizInteface;
import com.jalnelio.android.baseinteface.CompBitmapCallback;
import com.jalnelio.android.baseinteface.DialogAlertListener;
import com.jalnelio.android.baseinteface.UploadFileCallback;
import com.jalnelio.android.bean.common.LocationInfoEntity;
import com.jalnelio.android.bean.param.WcPublishDynamicContent;
import com.jalnelio.android.bean.result.BaseResult;
import com.jalnelio.android.bean.result.BookDepartmentsResult;
import com.jalnelio.android.bean.result.BookStaffResult;
import com.jalnelio.android.biz.CompBitmapBizImpl;
import com.jalnelio.android.biz.UploadFileBizImpl;
import com.jalnelio.android.biz.WcBizImpl;
import com.jalnelio.android.constant.UserConstant;
import com.jalnelio.android.manager.ActivityManager;
import com.jalnelio.android.util.CalculateUtil;
import com.jalnelio.android.util.DialogUtil;
import com.jalnelio.android.util.EntityUtil;
import com.jalnelio.android.util.FileUtil;
import com.jalnelio.android.util.ImageUtil;
import com.jalnelio.android.util.StringUtil;
import com.jalnelio.android.util.ViewUtil;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own grid item-click, item-long-click and bottom-dialog listener, so these callbacks
 * all work on the shared mPicList.
 */
public class WcPublishDynamicActivity extends BaseActivity implements AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener,DialogAlertListener{

	private static final String TAG = WcPublishDynamicActivity.class.getName();

	@Override
	public Object putTag() {
		return TAG;
	}

	private ImageView vIvCancel;
	private TextView vTvSend;
	private EditText vEtContent;
	private GridView vGvShowPics;
	private GridView vGvRemindFace;
	private LinearLayout vLlLocation;
	private LinearLayout vLlPeopleSee;
	private LinearLayout vLlRemindSee;

	/**
	 * The file the camera writes into; it is saved and restored with the instance state so it
	 * still exists when the camera result returns.
	 */
	private File mImageFile;
	/**
	 * Picture paths in grid order, normally followed by the PUBLISH_ADD_PIC placeholder.
	 */
	private List<String> mPicList ;
	private WcBizImpl mWcBizImpl;
	private ViewOnClickListener mClickListener;
	private WcPublishDynamicContent mDynamicContent;
	private WcPublishDynamicImageGridAdapter mGridAdapter;
	/**
	 * Staff chosen in the last reminder pick; it is handed back to the picker so that pick is
	 * shown again.
	 */
	private ArrayList<BookStaffResult> mCheckedStaffList;
	private WcPublishDynamicFaceGridAdapter mFaceGridAdapter;


	@Override
	protected int putContentView() {
		return R.layout.wc_publish_dynamic;
	}

	@Override
	protected void initView() {
		vIvCancel		= (ImageView) findViewById(R.id.iv_wcPublishDynamic_back);
		vTvSend			= (TextView) findViewById(R.id.tv_wcPublishDynamic_send);
		vEtContent		= (EditText) findViewById(R.id.et_wcPublishDynamic_content);
		vTvLocation		= (TextView) findViewById(R.id.tv_wcPublishDynamic_location);
		vGvShowPics 	= (GridView) findViewById(R.id.gv_wcPublishDynamic_picture);
		vGvRemindFace	= (GridView) findViewById(R.id.gv_wcPublishDynamic_showFace);
		vTvAllowPeople 	= (TextView) findViewById(R.id.tv_wcPublishDynamic_allowPeople);
		vLlLocation		= (LinearLayout) findViewById(R.id.ll_wcPublishDynamic_position);
		vLlPeopleSee	= (LinearLayout) findViewById(R.id.ll_wcPublishDynamic_peopleSee);
		vLlRemindSee	= (LinearLayout) findViewById(R.id.ll_wcPublishDynamic_remindSee);

		vTvAllowPeople.setText("公开");
	}

	/**
	 * Creates only the fields that are still null, so calling it again keeps lists and listeners
	 * already in use.
	 */
	private void initVariable() {
		if(mClickListener == null)
			mClickListener = new ViewOnClickListener();
		if(mPicList == null)
			mPicList = new ArrayList<>();
		if(mCheckedStaffList == null)
			mCheckedStaffList = new ArrayList<>();
		if(mDynamicContent == null)
			mDynamicContent = new WcPublishDynamicContent();
		if(faces == null)
			faces = new ArrayList<>();
		if(mLocationEntity == null)
			mLocationEntity = new LocationInfoEntity();
		if(mGoneStaffList == null) {
			mGoneStaffList = new ArrayList<>();
		}

		if (mWcBizImpl == null) {
			mWcBizImpl = new WcBizImpl(new BaseBizInteface() {
				@Override
				public void onBizFinish(Message msg) {
					// Hides the loader and re-enables the send button for every result code,
					// undoing what send() set.
					DialogUtil.getInstance().hideDialog();
					vTvSend.setEnabled(true);
					switch (msg.what) {
					case 2080: // 发布成功
						// The refresh broadcast goes out before finish, so a listening screen can
						// reload.
						notificationWcRefresh();
						DialogUtil.getInstance().showTextToast("发送成功");
						finish();
						break;
					case 2081: // 服务端返回的提示信息
						String result = (String) msg.obj;
						if (result != null && !"".equals(result))
							DialogUtil.getInstance().showTextToast(result);
						break;
					case 2082: // 网络请求失败
						DialogUtil.getInstance().showTextToast("发送失败");
						break;
					default:
						break;
					}
				}
			}, TAG);
		}
	}

	@Override
	protected void addViewListener() {
		vIvCancel.setOnClickListener(mClickListener);
		vTvSend.setOnClickListener(mClickListener);
		vGvShowPics.setOnItemClickListener(this);
		vGvShowPics.setOnItemLongClickListener(this);
		vLlLocation.setOnClickListener(mClickListener);
		vLlPeopleSee.setOnClickListener(mClickListener);
		vLlRemindSee.setOnClickListener(mClickListener);
	}

	@Override
	protected void setViewDisplay(boolean isLoad) {
		// The adapter holds mPicList itself, so later calls only need a refresh.
		if(mGridAdapter == null) {
			mGridAdapter = new WcPublishDynamicImageGridAdapter(mPicList, this);
			vGvShowPics.setAdapter(mGridAdapter);
		} else {
			mGridAdapter.notifyDataSetChanged();
		}

		// Type 0 is a text-only post, so the picture grid is hidden.
		if(mPublishType == 0)
			vGvShowPics.setVisibility(View.GONE);
		else if(mPublishType == 1)
			vGvShowPics.setVisibility(View.VISIBLE);
	}

	@Override
	protected void initData() {
		initVariable();

		// Defaults to 1000 when the extra is missing; any positive value is treated as a picture
		// post.
		mPublishType = getIntent().getIntExtra("publishType",1000); // 动态类型
		if(mPublishType > 0)
			mPicsPath = getIntent().getStringExtra("pictures"); // 动态图片列表

		if(mPicsPath != null) {
			List<String> listPic = StringUtil.getInstance().splitString(mPicsPath, ",");

			// Example: "a,b" becomes [a, b, add icon], while nine paths get no placeholder because
			// the grid is already full.
			if(listPic.size() > 0) {
				if(listPic.size() == 9) {
					mPicList.addAll(listPic);
				} else {
					mPicList.addAll(listPic);
					mPicList.add(PUBLISH_ADD_PIC);
				}
			} else {
				// An empty split still leaves the add tile so the user can pick pictures.
				mPicList.add(PUBLISH_ADD_PIC);
			}
		}

	}

	private void notificationWcRefresh() {
		Intent intent = new Intent();
		intent.setAction("com.jalnelio.android.activity.WcMainActivity.refresh");
		sendBroadcast(intent);
	}

	class ViewOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_wcPublishDynamic_back:
				finish();
				break;
			case R.id.tv_wcPublishDynamic_send:
				send();
				break;
			case R.id.ll_wcPublishDynamic_position:
				chooseLocation();
				break;
			case R.id.ll_wcPublishDynamic_peopleSee:
				Intent intent_peopleSee = new Intent(WcPublishDynamicActivity.this, WcDynamicPermissionActivity.class);
				startActivityForResult(intent_peopleSee, REQUEST_CODE_PERMISSION);
				break;
			case R.id.ll_wcPublishDynamic_remindSee:
				chooseAllowPeople();
				break;
			default:
				break;
			}
		}

		private void chooseLocation() {
			Intent intent = new Intent(WcPublishDynamicActivity.this,CommonSurroundLocationActivity.class);
			startActivityForResult(intent,REQUEST_CODE_MAP);
		}

		/**
		 * Opens the staff picker with departments and ungrouped staff from the local database,
		 * plus the previous selection and a gone list.
		 */
		private void chooseAllowPeople() {
			final StringBuilder allowPeopleId = new StringBuilder();
			Map<String,Serializable> data = new HashMap<String, Serializable>();

			ArrayList<BookDepartmentsResult> departments = EntityUtil.getInstance().getBookDepartmentsResultList4Db();
			ArrayList<BookStaffResult> noDepartment = EntityUtil.getInstance().getUnGroupStaffList4Db();

			data.put("BookDepartmentsResultList", departments);
			data.put("BookStaffResultList", noDepartment);

			if(!mCheckedStaffList.isEmpty()) {
				data.put("checkedStaffList", mCheckedStaffList);
			}

			// The gone list is seeded once with an entry built from the current user's info; later
			// calls reuse it.
			if(mGoneStaffList.isEmpty()) {
				Integer id = UserConstant.userInfo.getId();
				String username = UserConstant.userInfo.getUsername();
				String face = UserConstant.userInfo.getFace();
				String truename = UserConstant.userInfo.getTruename();
				int gender = UserConstant.userInfo.getGender();
				mGoneStaffList.add(new BookStaffResult(id, username, face, truename, gender, 1));
			}
			data.put("goneList", mGoneStaffList);
			data.put("title", "工作圈");

			ActivityManager.getInstance().start(CommonAlertStaffActivity.class, data);
			// The listener is set statically just after the picker starts; onSubmit closes the
			// picker and replaces the earlier selection.
			CommonAlertStaffActivity.setOnSubmitListener(new CommonAlertStaffActivity.OnSubmitListener() {
				private static final long serialVersionUID = 1L;
				@Override
				public void onSubmit(Activity activity, List<BookStaffResult> checkedList) {
					activity.finish();
					mCheckedStaffList.clear();
					mCheckedStaffList.addAll(checkedList);
					faces.clear();
					// Builds the comma-separated remind ids and drops the comma after the last
					// one: ids 5 and 7 give "5,7".
					for(int i = 0; i < checkedList.size(); i++) {
						String userId = checkedList.get(i).getId() + ",";
						faces.add(checkedList.get(i).getFace());
						if(i == checkedList.size() -1) userId = userId.replace(",", "");
						allowPeopleId.append(userId);
					}
					remindUsers = allowPeopleId.toString();
					bindDate(checkedList);
				}

				private void bindDate(List<BookStaffResult> checkedList) {
					// The face adapter is bound to the faces list, so a refresh picks up the new
					// avatars.
					if(mFaceGridAdapter == null) {
						mFaceGridAdapter = new WcPublishDynamicFaceGridAdapter(faces, WcPublishDynamicActivity.this);
						vGvRemindFace.setAdapter(mFaceGridAdapter);
					} else {
						mFaceGridAdapter.notifyDataSetChanged();
					}
				}
			});

		}

		private void send() {
			// The button stays disabled and the loader visible until the biz callback or a failure
			// path reverses both.
			vTvSend.setEnabled(false);
			DialogUtil.getInstance().showLoadGifDialog();
			if (mPublishType > 0)
				uploadPics(mPicList);
			else
				if(getDynamicContent("")) mWcBizImpl.publishTrend(mDynamicContent);
		}

	}

	/**
	 * Copies the screen's state into mDynamicContent. Returns false only for a text post whose
	 * trimmed content is empty, and in that case hides the loader and re-enables send first.
	 */
	private boolean getDynamicContent(String picPaths) {
		boolean isGo = true;
		String content = vEtContent.getText().toString().trim();
		String pics = picPaths;
		String video = "";
		// Video is always empty here, so the type works out to 0, 1 or 2.
		int type = publishType(video);

		// openUsers can arrive as null from the permission result, so it is normalized to "".
		if(openUsers == null || "".equals(openUsers)) openUsers = "";
		
		mDynamicContent.setContent(content);
		mDynamicContent.setPics(pics);
		mDynamicContent.setType(type);
		mDynamicContent.setVideo(video);
		mDynamicContent.setOpenState(openState);
		mDynamicContent.setRemindUsers(remindUsers);
		mDynamicContent.setShowMap(showMap);
		mDynamicContent.setMapXY(mapXY);
		mDynamicContent.setMapAddress(mapAddress);
		mDynamicContent.setOpenUsers(openUsers);
		
		if(mPublishType == 0) {
			if (content == null || content.length() == 0) {
				DialogUtil.getInstance().hideDialog();
				DialogUtil.getInstance().showTextToast("动态内容不能为空");
				vTvSend.setEnabled(true);
				isGo = false;
			}
		}
		return isGo;
	}

	/**
	 * 发布动态的类型
	 * @param video 视频路径
	 * @return int  0纯文字动态，1单张图片动态，2多张图片动态，3视频动态
	 */
	private int publishType(String video) {
		// Defaults to single picture and is overridden to video, multiple pictures or text-only as
		// the checks below decide.
		int publisType = 1;
		if(video != null && video.length() > 0){
			publisType = 3;
		} else {
			if(mPublishType > 0){
				// Subtracts the trailing placeholder: [a, add icon] gives 1 (single), [a, b, add
				// icon] gives 2 (multiple).
				int picCount = mPicList.size() -1;
				if (picCount != 1) {
					publisType = 2;
				}
			} else {
				publisType = 0;
			}
		}
		return publisType;
	}

	/**
	 * Compresses the local pictures, uploads the compressed files, then publishes with the path
	 * string the server returns.
	 */
	private void uploadPics(List<String> pics){
		CompBitmapBizImpl compBiz = new CompBitmapBizImpl();
		int size = pics.size();
		// 去掉末尾的"添加"占位项
		if(size > 0 && PUBLISH_ADD_PIC.equals(pics.get(size - 1))) size--;
		String[] picList = new String[size];
		// Example: [a, b, add icon] shrinks to size 2, giving {a, b}.
		for (int i = 0; i < size; i++) {
			picList[i] = pics.get(i);
		}
		compBiz.start(new CompBitmapCallback() {
			
			@Override
			public void onSucceed(File... files) {
				// Paths of the compressed copies, not the originals, are what get uploaded.
				String[] pics = new String[files.length];				
				for (int i = 0; i < files.length; i++) {
					pics[i] = files[i].getAbsolutePath();
				}
				
				System.out.println(Arrays.toString(pics));
				
				UploadFileBizImpl uploadFile = new UploadFileBizImpl();
				uploadFile.start(new UploadFileCallback() {
					
					@Override
					public void onStart() {}
					
					@Override
					public void onLoading(int percentage) {}
					
					@Override
					public void onFinish(BaseResult result) {
						// The returned data is the server's picture path string, which becomes the
						// post's pics field.
						String picPaths = (String) result.getDataInstance();
						if(result.getCode() == 0) {
							if (picPaths.length() > 0) {
								if(getDynamicContent(picPaths)) mWcBizImpl.publishTrend(mDynamicContent);
							} else {
								DialogUtil.getInstance().showTextToast("图片上传出错");
								DialogUtil.getInstance().hideDialog();
								vTvSend.setEnabled(true);
							}
						} else if(result.getCode() == 1) {
							DialogUtil.getInstance().showTextToast(result.getMessage());
							DialogUtil.getInstance().hideDialog();
							vTvSend.setEnabled(true);
						}
						
						// The compressed copies are deleted once the upload has finished, whatever
						// the result code.
						for(File file : files) {
							file.delete();
						}
						
					}
					
					@Override
					public void onFaild(int httpCode, Throwable e) {
						DialogUtil.getInstance().showTextToast("图片上传出错");
						DialogUtil.getInstance().hideDialog();
						vTvSend.setEnabled(true);
						// On a failed upload the compressed copies are also removed.
						for(File file : files) {
							file.delete();
						}
					}
					
					@Override
					public void onCancel() {}
				}, pics);
				
			}
			
			@Override
			public void onFaild(Throwable e) {
				DialogUtil.getInstance().showTextToast("图片上传出错");
				DialogUtil.getInstance().hideDialog();
				vTvSend.setEnabled(true);
			}
		}, picList);
	}




	//================================== 发布图片 ====================================

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Tapping the placeholder offers album or camera; any other entry opens a full-size
		// preview.
		String picName = mPicList.get(position);
		if(PUBLISH_ADD_PIC.equals(picName)) {
			showPublishTypeDialog();
		} else {
			displayBigPic(picName);
		}
	}

	/**
	 * 显示大图
	 * @param picName 大图的本地路径
	 */
	private void displayBigPic(String picName) {
		Map<String, Serializable> data = new HashMap<>();
		// Type 1 with a value that is a local file path.
		data.put("type", 1);
		data.put("value", picName);
		ActivityManager.getInstance().start(CommonSeeBigImageActivity.class, data);
	}

	/**
	 * 添加图片
	 */
	private void addPictures() {

		// The listener is registered before the album screen starts so the selection can be
		// delivered back.
		CommonAlertAlbumActivity.setOnClickSubmitListener(new CommonAlertAlbumActivity.OnClickSubmitListener() {

			@Override
			public void onClick(Activity activity, List<String> pathList) {
				activity.finish();
				// Inserts before the placeholder: [a, add icon] plus [b, c] gives [a, b, c, add
				// icon].
				mPicList.addAll(mPicList.size() - 1, pathList);
				showPictures();
			}
		});
		
		Map<String, Serializable> mData = new HashMap<>();
		// hasNum excludes the placeholder, so the album picker counts only real pictures against
		// maxNum.
		mData.put("hasNum", mPicList.size() - 1);
		mData.put("maxNum", maxNum);
		ActivityManager.getInstance().start(CommonAlertAlbumActivity.class, mData);
	}

	/**
	 * 显示选择的图片
	 */
	private void showPictures() {

		if (mPicList.size() > 9) {
			for(int i =9; i < mPicList.size(); i++) {
				mPicList.remove(i);
			}
		}

		// The grid adapter shares mPicList, so one refresh shows every insert and removal.
		mGridAdapter.notifyDataSetChanged();
	}

	/**
	 * 添加发表的类型
	 */
	private void showPublishTypeDialog() {
		// Menu order matches CHOOSE_PICTURE_ALBUM (0) and CHOOSE_PICTURE_CAMERA (1); "cancel" at
		// index 2 falls to the default branch.
		String[] menuList = new String[]{"从相册选择","拍照","取消"};
		DialogUtil.TextColor[]  textColor = new DialogUtil.TextColor[]{DialogUtil.TextColor.BLACK,DialogUtil.TextColor.BLACK,DialogUtil.TextColor.RED};
		DialogUtil.getInstance().showBottomAlertDialog(null, menuList, textColor, this);
	}

	@Override
	public void onClick(Dialog dialog, String str, int index) {
		switch (index) {
		case CHOOSE_PICTURE_ALBUM:
			addPictures();
			break;
		case CHOOSE_PICTURE_CAMERA:
			// Stored in a field so onActivityResult can find the captured image.
			mImageFile = FileUtil.getInstance().newImgFile();
			ImageUtil.getInstance().getPictureForCamera(this, mImageFile, REQUEST_CODE_CAMERA);
			break;
		default:
			break;
		}
		// The dialog is dismissed for every option, cancel included.
		dialog.dismiss();
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			final int position, long id) {
		// The placeholder tile has no delete menu.
		if(!PUBLISH_ADD_PIC.equals(mPicList.get(position))) {
			View popupview = View.inflate(getActivityInstance(), R.layout.wc_black_popupwindow, null);
			final PopupWindow popupWindow = ViewUtil.getInstance().getPopupWindow(popupview);

			TextView tvCopy = (TextView) popupview.findViewById(R.id.tv_wcBlackPopupwindow_copy);
			TextView tvDelete = (TextView) popupview.findViewById(R.id.tv_wcBlackPopupwindow_delete);
			TextView tvLine = (TextView) popupview.findViewById(R.id.tv_wcBlackPopupwindow_line);

			// Only the delete action is offered; the copy action and its divider are hidden.
			tvCopy.setVisibility(View.GONE);
			tvLine.setVisibility(View.GONE);

			tvDelete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mPicList.remove(position);
					// Puts the add tile back if it was absent, for example after deleting from a
					// full set of nine.
					if(!mPicList.contains(PUBLISH_ADD_PIC)) mPicList.add(PUBLISH_ADD_PIC);
					mGridAdapter.notifyDataSetChanged();
					popupWindow.dismiss();
				}
			});
			// Shown 20px right of the item and about 120dp higher than the popup's default
			// drop-down position.
			popupWindow.showAsDropDown(view, 20, -CalculateUtil.getInstance().dip2px(120.0F));
		}
		// Returning true consumes the long press, so onItemClick does not also fire.
		return true;
	}


	private String mPicsPath;
	private int mPublishType;
	private int maxNum = 9;


	/**
	 * Sentinel entry in mPicList that stands for the add tile rather than a file path.
	 */
	public static final String PUBLISH_ADD_PIC = "add icon";
	private String openUsers = "";
	private String remindUsers = "";
	private List<String> faces;
	private String mapAddress = "";
	private String mapXY = "";
	private LocationInfoEntity mLocationEntity;
	private ArrayList<BookStaffResult> mGoneStaffList;
	private TextView vTvLocation;
	private TextView vTvAllowPeople;
	/**
	 * Visibility code from the permission screen, 0 to 3, mapped to labels in onActivityResult.
	 */
	private int openState = 0;
	/**
	 * Set to 1 once a location has been chosen.
	 */
	private int showMap = 0;

	private static final int CHOOSE_PICTURE_ALBUM = 0;
	private static final int CHOOSE_PICTURE_CAMERA = 1;
	private static final int REQUEST_CODE_CAMERA = 0x1001;
	private static final int REQUEST_CODE_MAP = 0x1002;
	private static final int REQUEST_CODE_PERMISSION = 0x1003;


	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the camera target path if the activity is recreated while the camera is open.
		if (mImageFile != null) outState.putString("imageFile", mImageFile.getPath());
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		String imagePath = savedInstanceState.getString("imageFile");
		if (imagePath != null) mImageFile = new File(imagePath);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE_CAMERA && resultCode == RESULT_OK) {
			String filePath = mImageFile.getPath();
			if(new File(filePath).exists()) {
				// The photo goes before the last entry, which is the placeholder, and only if the
				// camera actually wrote the file.
				mPicList.add(mPicList.size()-1, filePath);
			}
			showPictures();
		} else if (requestCode == REQUEST_CODE_CAMERA && resultCode == RESULT_CANCELED) {
			// A cancelled capture leaves an unused file, which is deleted.
			if(mImageFile.exists()) {
				mImageFile.delete();
			}
		} 

		if(requestCode == REQUEST_CODE_PERMISSION && resultCode == RESULT_OK) {
			openState = data.getIntExtra("permissonType", 0);
			openUsers = data.getStringExtra("openUsers");
			switch (openState) {
			case 0:
				vTvAllowPeople.setText("公开");
				break;
			case 1:
				vTvAllowPeople.setText("私密");
				// Private posts are visible only to the poster, so openUsers becomes the current
				// user's id.
				openUsers = UserConstant.userInfo.getId() + "";
				break;
			case 2:
				vTvAllowPeople.setText("部分可见");
				break;
			case 3:
				vTvAllowPeople.setText("部分不可见");
				break;

			default:
				break;
			}
		}

		if (requestCode == REQUEST_CODE_MAP && resultCode == RESULT_OK) {
			mLocationEntity = (LocationInfoEntity)data.getSerializableExtra("location");

			if(mLocationEntity != null) {
				String address = mLocationEntity.getAddress();
				AMapLocation location = CommonSurroundLocationActivity.mLocation;
				String city = "";
				if(location != null) {
					// Strips province, city and district from the address: with those as P, C and
					// D, "P C D Road 1" becomes "Road1", because spaces are removed after the
					// district step.
					if(address.contains(location.getProvince())) {
						address = address.replace(location.getProvince(), "");
					}
					if(address.contains(location.getCity())) {
						address = address.replace(location.getCity(), "");
					}
					if(address.contains(location.getDistrict())) {
						address = address.replace(location.getDistrict(), "").replace(" ", "");
					}
					// The city name loses its "市" character before it is used as a prefix.
					city = location.getCity().replace("市", "");
					// Stored as longitude first, then latitude, separated by a comma.
					mapXY = location.getLongitude()+","+location.getLatitude();

				}
				
				// Example result "C • Road1"; the label still shows the full unshortened address.
				mapAddress = city + " • " + address;
				vTvLocation.setText(mLocationEntity.getAddress());
				showMap = 1;
			}
		}
	}

}
