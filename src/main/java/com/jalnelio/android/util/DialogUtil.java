/*
 * Builds, shows and wires up the app's custom dialogs and toasts through one lazily created
 * instance, most of them on the activity returned by BaseActivity.getActivityInstance(). Each show
 * method fills a layout into the dialog window, sets size, gravity and animation, and hooks click
 * listeners that pass the dialog back to a caller listener, so in most cases the caller decides
 * when to dismiss. The only shared state is the list of loading dialogs, which both
 * showLoadGifDialog overloads fill and hideDialog empties. SearchEntity and DownloadDialogEntity
 * give the caller the views of a shown dialog, so it can switch display states or track progress
 * after the show method returns.
 */
package com.jalnelio.android.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ant.liao.GifView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.jalnelio.android.R;
import com.jalnelio.android.activity.BaseActivity;
import com.jalnelio.android.adapter.CommonAlertAlbumPupopAdapter;
import com.jalnelio.android.adapter.QcDialogNeaybyAdapter;
import com.jalnelio.android.baseinteface.DialogAlertListener;
import com.jalnelio.android.baseinteface.DialogDateListener;
import com.jalnelio.android.baseinteface.DialogEditTextAlertListener;
import com.jalnelio.android.baseinteface.DialogNeaybyCompayListener;
import com.jalnelio.android.baseinteface.DownloadFileListener;
import com.jalnelio.android.bean.common.ImageBucket;
import com.jalnelio.android.bean.common.QcMapMarkDistanceEntity;
import com.jalnelio.android.bean.common.ShareEntity;
import com.jalnelio.android.biz.DownloadFileBizImpl;
import com.jalnelio.android.manager.ActivityManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.simonvt.numberpicker.NumberPicker;
import net.simonvt.numberpicker.NumberPicker.OnValueChangeListener;

import org.yanzi.activity.CameraActivity;
import org.yanzi.camera.CameraInterface;

public class DialogUtil {

	/**
	 * Holds the list, no-data and loading views of a dialog built by showSearchDialog, so the
	 * caller can switch it between states while results arrive; each state method makes exactly
	 * one of the three views visible and hides the other two.
	 */
	public class SearchEntity {

		public ListView lvContent;
		private View vNoData;
		private View vLoad;
		public Dialog dialog;

		/**
		 * gifLoad is not stored: it is only handed to ViewUtil.setGifView once, here, so the
		 * loading animation is set up when the entity is created.
		 */
		public SearchEntity(ListView lvContent, View vNoData, View vLoad,
				GifView gifLoad, Dialog dialog) {
			this.lvContent = lvContent;
			this.vNoData = vNoData;
			this.vLoad = vLoad;
			this.dialog = dialog;
			ViewUtil.getInstance().setGifView(gifLoad, 50);
		}

		public void onNoData() {
			// If any view is null, the NullPointerException is caught and logged as a warning, and
			// views already changed before the null one keep their new visibility.
			try {
				this.lvContent.setVisibility(View.GONE);
				this.vNoData.setVisibility(View.VISIBLE);
				this.vLoad.setVisibility(View.GONE);
			} catch (NullPointerException e) {
				Log.w("DialogUtil.showSearchDialog", "NullPointerException");
			}
		}

		public void onLoad() {
			try {
				this.lvContent.setVisibility(View.GONE);
				this.vNoData.setVisibility(View.GONE);
				this.vLoad.setVisibility(View.VISIBLE);
			} catch (NullPointerException e) {
				Log.w("DialogUtil.showSearchDialog", "NullPointerException");
			}
		}

		public void onSuccess() {
			try {
				this.lvContent.setVisibility(View.VISIBLE);
				this.vNoData.setVisibility(View.GONE);
				this.vLoad.setVisibility(View.GONE);
			} catch (NullPointerException e) {
				Log.w("DialogUtil.showSearchDialog", "NullPointerException");
			}
		}
	}

	/**
	 * Returned by showDownloadDialog: pb is the bar the caller updates as progress arrives, dialog
	 * lets it dismiss the window, and saveFile is the file the download writes into.
	 */
	public class DownloadDialogEntity {

		public ProgressBar pb;
		public Dialog dialog;
		public File saveFile;

		public DownloadDialogEntity(ProgressBar pb, Dialog dialog, File saveFile) {
			this.pb = pb;
			this.dialog = dialog;
			this.saveFile = saveFile;
		}
	}

	private static DialogUtil mInstance = null;//DialogUtil单例
	/**
	 * Loading dialogs from both showLoadGifDialog overloads are recorded here so hideDialog can
	 * dismiss them together. Entries are removed only when hideDialog runs.
	 */
	private List<Dialog> mDialogList = new ArrayList<Dialog>();

	private DialogUtil() {
	}

	/**
	 * Created on the first call with no locking, so every caller shares one instance and one
	 * mDialogList; this only holds together when all calls come from the same thread.
	 */
	public static DialogUtil getInstance() {
		if (mInstance == null) {
			mInstance = new DialogUtil();
		}
		return mInstance;
	}

	/** 底部Alert菜单颜色 */
	public enum TextColor {
		RED, // 红色
		BLACK, // 黑色
		GRAY, // 灰色
		SKXX, // 主题
		WHITE// 白色
	};

	/**
	 * Stacks an optional title row and one clickable row per option in a vertical LinearLayout.
	 * All rows use the same layout, and clicks report the option text and index without
	 * dismissing. optionColors needs at least as many entries as options, or optionColors[i]
	 * throws. Example: options {"Delete","Cancel"} with colors {RED,GRAY} gives two rows, and
	 * tapping the second calls listener.onClick(dialog,"Cancel",1).
	 */
	@SuppressLint("CutPasteId")
	public void showBottomAlertDialog(String title, String[] options,
			TextColor[] optionColors, final DialogAlertListener listener) {
		// 创建一个对话框
		final Dialog dialog = new Dialog(BaseActivity.getActivityInstance(),
				R.style.bottomAlertDialog);
		// 对话框的整体框架
		LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout ll = new LinearLayout(BaseActivity.getActivityInstance());
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.setLayoutParams(llParams);
		View view = null;
		// 添加title控件
		if (title != null && !title.isEmpty()) {
			view = View.inflate(BaseActivity.getActivityInstance(),
					R.layout.dialog_bottom_alert, null);
			TextView tvContent = (TextView) view
					.findViewById(R.id.tv_dialogBottomAlert_content);
			tvContent.setText(title);
			// The title row gets no click listener and is made non-focusable, so only the option
			// rows react.
			view.setFocusable(false);
			ll.addView(view);
		}
		// 添加正文控件
		for (int i = 0; i < options.length; i++) {
			// Final copies are captured by the row's listener, so each row reports its own text
			// and index instead of the values from the loop's last pass.
			final String option = options[i];
			final int position = i;
			view = View.inflate(BaseActivity.getActivityInstance(),
					R.layout.dialog_bottom_alert, null);
			TextView tvOption = (TextView) view
					.findViewById(R.id.tv_dialogBottomAlert_content);
			tvOption.setText(option);
			TextColor color = optionColors[i];
			tvOption.setTextColor(getTextColor(color));
			// 设置点击监听
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onClick(dialog, option, position);
				}
			});
			ll.addView(view);
		}
		// 设置窗口
		Window w = dialog.getWindow();
		// Bottom gravity plus the full display width makes the sheet span the bottom edge; the
		// height wraps the stacked rows.
		WindowManager.LayoutParams dialogParams = w.getAttributes();
		dialogParams.gravity = Gravity.BOTTOM;
		dialogParams.width = CalculateUtil.getInstance().getDisplayWidth();
		dialogParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		w.setAttributes(dialogParams);
		w.setContentView(ll);
		w.setWindowAnimations(R.style.dialogBottomTopAnim); // 设置弹出的窗口的显示动画
		dialog.show();
	}

	/**
	 * Picks a fixed parsed color for each of the five constants. A null color throws
	 * NullPointerException, because equals is called on it.
	 */
	private int getTextColor(TextColor color) {
		return color.equals(TextColor.BLACK) ? Color.parseColor("#313131")
				: color.equals(TextColor.GRAY) ? Color.parseColor("#808080")
						: color.equals(TextColor.RED) ? Color.parseColor("#DD1111")
								: color.equals(TextColor.SKXX) ? Color
										.parseColor("#00ABED")
										: color.equals(TextColor.WHITE) ? Color
												.parseColor("#FFFFFF") : Color
												.parseColor("#808080");
	}

	/**
	 * Makes the given views INVISIBLE, so they keep their space and the layout does not shift,
	 * while the loading dialog is up. The dismiss listener makes them VISIBLE again however the
	 * dialog is closed. With no views passed, only the dialog appears.
	 */
	public Dialog showLoadGifDialog(final View... views) {

		for (int i = 0; i < views.length; i++)
			views[i].setVisibility(View.INVISIBLE);

		// 创建对话框
		Dialog dialog = new Dialog(BaseActivity.getActivityInstance(),
				R.style.MyDialog);
		// 设置布局
		Window w = dialog.getWindow();
		// FLAG_NOT_TOUCHABLE stops the window from receiving touch events. The assignment replaces
		// the whole flags field instead of adding this one flag to it.
		w.getAttributes().flags = WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
		w.setContentView(R.layout.dialog_load_notext);
		// 加载动画
		GifView gifLoad = (GifView) w.findViewById(R.id.gif_load);
		gifLoad.setShowDimension(CalculateUtil.getInstance().dip2px(50f),
				CalculateUtil.getInstance().dip2px(50f));
		gifLoad.setGifImage(R.drawable.gif_load);
		// 不允许点击外部取消
		dialog.setCanceledOnTouchOutside(false);
		// 显示对话框
		dialog.show();
		w.setWindowAnimations(R.style.dialogAlphaAnim1); // 设置弹出的窗口的显示动画
		// 对话框消失事件
		dialog.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				for (int i = 0; i < views.length; i++) {
					views[i].setVisibility(View.VISIBLE);
				}
			}
		});

		// Recorded so that a later hideDialog call can dismiss this dialog along with any other
		// loading dialogs.
		mDialogList.add(dialog);
		return dialog;
	}

	/**
	 * Dismisses every recorded loading dialog. An exception from one dismiss is swallowed, so the
	 * rest are still closed. The list is then cleared, so this method never dismisses the same
	 * dialog twice.
	 */
	public void hideDialog() {
		for (Dialog dialog : mDialogList) {
			try {
				dialog.dismiss();
			} catch (Exception e) {
			}
		}
		mDialogList.clear();
	}

	/**
	 * Same as the overload above, but uses the layout with text and a different animation, hides
	 * no views and adds no dismiss listener.
	 */
	public Dialog showLoadGifDialog() {
		// 创建对话框
		Dialog dialog = new Dialog(BaseActivity.getActivityInstance(),
				R.style.MyDialog);
		// 设置布局
		Window w = dialog.getWindow();
		w.getAttributes().flags = WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
		w.setContentView(R.layout.dialog_load);
		// 加载动画
		GifView gifLoad = (GifView) w.findViewById(R.id.gif_load);
		gifLoad.setShowDimension(CalculateUtil.getInstance().dip2px(50f),
				CalculateUtil.getInstance().dip2px(50f));
		gifLoad.setGifImage(R.drawable.gif_dialog_load);
		// 不允许点击外部取消
		dialog.setCanceledOnTouchOutside(false);
		// 显示对话框
		dialog.show();
		mDialogList.add(dialog);
		return dialog;
	}

	/**
	 * Center Alert Dialog 样式 MyAlertDialog
	 * 
	 * @param title
	 * @param message
	 * @param options
	 * @param optionColors
	 * @param listener
	 * @param animResId
	 */
	public void showCenterAlertDialog(String title, String message,
			final String[] options, TextColor[] optionColors,
			final DialogAlertListener listener, final int animResId) {
		// 创建对话框
		final Dialog dialog = new Dialog(BaseActivity.getActivityInstance(),
				R.style.MyAlertDialog);
		// 设置布局
		Window w = dialog.getWindow();
		w.setContentView(R.layout.dialog_center_alert);
		w.setWindowAnimations(animResId); // 设置弹出的窗口的显示动画
		// 实例化对话框内置控件并设置参数
		TextView tvTitle = (TextView) w
				.findViewById(R.id.tv_dialogCenterAlert_title);
		TextView tvMsg = (TextView) w
				.findViewById(R.id.tv_dialogCenterAlert_message);
		TextView tvButton0 = (TextView) w
				.findViewById(R.id.tv_dialogCenterAlert_button0);
		TextView tvButton1 = (TextView) w
				.findViewById(R.id.tv_dialogCenterAlert_button1);
		TextView tvButton2 = (TextView) w
				.findViewById(R.id.tv_dialogCenterAlert_button2);
		TextView tvLine0 = (TextView) w
				.findViewById(R.id.tv_dialogCenterAlert_line0);
		TextView tvLine1 = (TextView) w
				.findViewById(R.id.tv_dialogCenterAlert_line1);
		if (title != null && !title.isEmpty())
			tvTitle.setText(title);
		else
			tvTitle.setVisibility(View.GONE);
		tvMsg.setText(message);

		for (int i = 0; i < options.length; i++) {
			switch (i) {
			case 0:// 一个选项
				tvButton0.setText(options[0]);
				tvButton0.setTextColor(getTextColor(optionColors[0]));
				tvButton1.setVisibility(View.GONE);
				tvButton2.setVisibility(View.GONE);
				tvLine0.setVisibility(View.GONE);
				tvLine1.setVisibility(View.GONE);
				break;
			case 1:// 两个选项
				tvButton1.setText(options[1]);
				tvButton1.setTextColor(getTextColor(optionColors[1]));
				tvButton1.setVisibility(View.VISIBLE);
				tvButton2.setVisibility(View.GONE);
				tvLine0.setVisibility(View.VISIBLE);
				tvLine1.setVisibility(View.GONE);
				break;
			case 2:// 三个选项
				tvButton2.setText(options[2]);
				tvButton2.setTextColor(getTextColor(optionColors[2]));
				tvButton1.setVisibility(View.VISIBLE);
				tvButton2.setVisibility(View.VISIBLE);
				tvLine0.setVisibility(View.VISIBLE);
				tvLine1.setVisibility(View.VISIBLE);
				break;
			}
		}
		// Listeners read options at click time and never dismiss; the caller gets the dialog to
		// close it. Buttons past options.length are GONE and cannot be clicked, so options[1] and
		// options[2] are only read when they exist.
		tvButton0.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null)
					listener.onClick(dialog, options[0], 0);
			}
		});
		tvButton1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null)
					listener.onClick(dialog, options[1], 1);
			}
		});
		tvButton2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null)
					listener.onClick(dialog, options[2], 2);
			}
		});
		// 显示对话框
		dialog.show();
	}

	public void showCenterAlertDialog(String title, String message,
			final String[] options, TextColor[] optionColors,
			final DialogAlertListener listener) {
		// Same dialog with the bottom-to-top window animation as the default.
		showCenterAlertDialog(title, message, options, optionColors, listener,
				R.style.dialogBottomTopAnim);
	}

	/**
	 * 显示可编辑的AlertDialog
	 * 
	 * @param title
	 * @param msg
	 * @param options
	 * @param optionColors
	 * @param listener
	 */
	public void showCenterEditTextDialog(String title, String msg,
			final String[] options, TextColor[] optionColors,
			final DialogEditTextAlertListener listener) {
		// 创建对话框
		final Dialog dialog = new Dialog(BaseActivity.getActivityInstance(),
				R.style.MyAlertDialog);
		// 设置布局
		Window w = dialog.getWindow();
		w.setContentView(R.layout.dialog_edittext_alert);
		w.setWindowAnimations(R.style.dialogBottomTopAnim); // 设置弹出的窗口的显示动画
		// 实例化对话框内置控件并设置参数
		TextView tvTitle = (TextView) w
				.findViewById(R.id.tv_dialogEditTextAlert_title);
		// Declared final so the click listeners can read its text when the button is pressed, not
		// when the dialog is built.
		final EditText EtMsg = (EditText) w
				.findViewById(R.id.tv_dialogEditTextAlert_message);
		TextView tvButton0 = (TextView) w
				.findViewById(R.id.tv_dialogCenterAlert_button0);
		TextView tvButton1 = (TextView) w
				.findViewById(R.id.tv_dialogCenterAlert_button1);
		if (title != null && !title.isEmpty())
			tvTitle.setText(title);
		else
			tvTitle.setVisibility(View.GONE);
		EtMsg.setText(msg);
		for (int i = 0; i < options.length; i++) {
			switch (i) {
			case 0:
				tvButton0.setText(options[0]);
				tvButton0.setTextColor(getTextColor(optionColors[0]));
				break;
			case 1:
				tvButton1.setText(options[1]);
				tvButton1.setTextColor(getTextColor(optionColors[1]));
				break;
			}
		}
		tvButton0.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null)
					listener.onClick(dialog, EtMsg.getText().toString(), 0);
			}
		});
		tvButton1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null)
					listener.onClick(dialog, EtMsg.getText().toString(), 1);
			}
		});
		// 显示对话框
		dialog.show();
	}

	/**
	 * 显示Toast
	 * 
	 * @param message
	 * @param time
	 */
	public void showTextToast(String message, int time) {
		// Builds a Toast with a custom inflated view in place of the standard one; time goes
		// straight to setDuration, so it should be Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
		Toast toast = new Toast(BaseActivity.getActivityInstance());
		View view = View.inflate(BaseActivity.getActivityInstance(),
				R.layout.dialog_toast, null);
		TextView tvMsg = (TextView) view
				.findViewById(R.id.tv_dialogToast_message);
		tvMsg.setText(message);
		toast.setView(view);
		toast.setDuration(time);
		toast.show();
	}

	/**
	 * 显示短时Toast
	 * 
	 * @param message
	 */
	public void showTextToast(String message) {
		showTextToast(message, Toast.LENGTH_SHORT);
	}

	/**
	 * 显示图片Toast
	 * 
	 * @param message
	 * @param resId
	 * @param time
	 */
	public void showImgToast(String message, int resId, int time) {
		// Same as showTextToast with an image added from resId above the text, and centered on
		// screen instead of at the default toast position.
		Toast toast = new Toast(BaseActivity.getActivityInstance());
		View view = View.inflate(BaseActivity.getActivityInstance(),
				R.layout.dialog_toast_img, null);
		ImageView ivImg = (ImageView) view.findViewById(R.id.iv_dialogToastImg);
		TextView tvMsg = (TextView) view.findViewById(R.id.tv_dialogToastImg);
		ivImg.setImageResource(resId);
		tvMsg.setText(message);
		toast.setView(view);
		toast.setDuration(time);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/**
	 * 显示短时图片Toast
	 * 
	 * @param message
	 * @param resId
	 */
	public void showImgToast(String message, int resId) {
		showImgToast(message, resId, Toast.LENGTH_SHORT);
	}

	/**
	 * 显示拍照/相册选择Dialog，拍照使用CameraActivity
	 * 
	 * @param activity
	 * @param saveFile
	 * @param l
	 * @param requestCode
	 */
	public void showPictureDialog2(final Activity activity,final File saveFile,final CameraInterface.OnFinishListener l,
			Integer... requestCode) {
		// 创建对话框
		final Dialog dialog = new Dialog(activity, R.style.MyAlertDialog);
		// 对话框底部居中并设置布局
		Window w = dialog.getWindow();
		w.setContentView(R.layout.dialog_picture);
		w.setWindowAnimations(R.style.dialogBottomTopAnim); // 设置弹出的窗口的显示动画
		w.setGravity(Gravity.BOTTOM);
		android.view.WindowManager.LayoutParams params = w.getAttributes();
		params.width = CalculateUtil.getInstance().getDisplayWidth();
		// 实例化对话框内置控件并设置参数
		View vCamera = w.findViewById(R.id.tv_dialogPicture_camera);
		View vAlbum = w.findViewById(R.id.tv_dialogPicture_album);
		View vCancel = w.findViewById(R.id.tv_dialogPicture_cancel);
		vCamera.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				ActivityManager.getInstance().start(CameraActivity.class, null);
				CameraInterface.setOnFinishListener(l);
			}
		});
		vAlbum.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ImageUtil.getInstance().getPictureForAlbum(activity,
						requestCode[1]);
				dialog.dismiss();
			}
		});
		vCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// 显示对话框
		dialog.show();
	}

	/**
	 * 显示拍照/相册选择Dialog
	 * 
	 * @param activity
	 * @param saveFile
	 * @param requestCode
	 */
	public void showPictureDialog(final Activity activity,
			final File saveFile, Integer... requestCode) {
		// 创建对话框
		final Dialog dialog = new Dialog(activity, R.style.MyAlertDialog);
		// 对话框底部居中并设置布局
		Window w = dialog.getWindow();
		w.setContentView(R.layout.dialog_picture);
		w.setWindowAnimations(R.style.dialogBottomTopAnim); // 设置弹出的窗口的显示动画
		w.setGravity(Gravity.BOTTOM);
		android.view.WindowManager.LayoutParams params = w.getAttributes();
		params.width = CalculateUtil.getInstance().getDisplayWidth();
		// 实例化对话框内置控件并设置参数
		View vCamera = w.findViewById(R.id.tv_dialogPicture_camera);
		View vAlbum = w.findViewById(R.id.tv_dialogPicture_album);
		View vCancel = w.findViewById(R.id.tv_dialogPicture_cancel);
		vCamera.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ImageUtil.getInstance().getPictureForCamera(activity, saveFile,
						requestCode[0]);
				dialog.dismiss();
			}
		});
		vAlbum.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ImageUtil.getInstance().getPictureForAlbum(activity,
						requestCode[1]);
				dialog.dismiss();
			}
		});
		vCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// 显示对话框
		dialog.show();
	}

	/**
	 * 显示日期选择Dialog
	 * 
	 * @param showYEAR
	 * @param showMONTH
	 * @param showDAY
	 */
	public void showDateDialog(boolean showYEAR, boolean showMONTH,
			boolean showDAY, DialogDateListener listener) {
		// 创建对话框
		final Dialog dialog = new Dialog(BaseActivity.getActivityInstance(),
				R.style.bottomDateDialog);
		// 对话框置于底部并设置布局
		Window w = dialog.getWindow();
		w.setContentView(R.layout.dialog_date);
		w.setGravity(Gravity.BOTTOM);
		w.setWindowAnimations(R.style.dialogBottomTopAnim); // 设置弹出的窗口的显示动画
		// 实例化控件
		TextView tvCancel = (TextView) w
				.findViewById(R.id.tv_dialogDate_cancel);
		TextView tvSubmit = (TextView) w
				.findViewById(R.id.tv_dialogDate_submit);
		NumberPicker npYear = (NumberPicker) w
				.findViewById(R.id.np_dialogDate_year);
		NumberPicker npMonth = (NumberPicker) w
				.findViewById(R.id.np_dialogDate_month);
		NumberPicker npDay = (NumberPicker) w
				.findViewById(R.id.np_dialogDate_day);
		RelativeLayout rlYear = (RelativeLayout) w
				.findViewById(R.id.rl_dialogDate_year);
		RelativeLayout rlMonth = (RelativeLayout) w
				.findViewById(R.id.rl_dialogDate_month);
		RelativeLayout rlDay = (RelativeLayout) w
				.findViewById(R.id.rl_dialogDate_day);
		// 判断控件是否显示
		if (!showYEAR)
			rlYear.setVisibility(View.GONE);
		if (!showMONTH)
			rlMonth.setVisibility(View.GONE);
		if (!showDAY)
			rlDay.setVisibility(View.GONE);

		// 初始化控件参数
		final int[] time = DateUtil.getInstance().getCurrentDate();
		npYear.setMaxValue(time[0] + 50);
		npYear.setValue(time[0]);
		npYear.setMinValue(time[0] - 500);
		npMonth.setMaxValue(12);
		npMonth.setValue(time[1]);
		npMonth.setMinValue(1);
		npDay.setMaxValue(DateUtil.getInstance().getDayOfMonth(time[0], time[1]));
		npDay.setValue(time[2]);
		npDay.setMinValue(1);

		// 设置事件监听
		npYear.setOnValueChangedListener(new OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal,int newVal) {
				// The month length is computed from the new year and the not-yet-changed time[1];
				// time[0] is updated only afterwards.
				if (time[2] > DateUtil.getInstance()
						.getDayOfMonth(newVal, time[1])) {
					time[2] = DateUtil.getInstance().getDayOfMonth(newVal,
							time[1]);
					npDay.setMaxValue(time[2]);
					npDay.setValue(time[2]);
				} else
					npDay.setMaxValue(DateUtil.getInstance().getDayOfMonth(
							newVal, time[1]));
				time[0] = newVal;
			}
		});
		npMonth.setOnValueChangedListener(new OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal,int newVal) {
				// Same clamping as the year listener, using the stored year and the newly chosen
				// month.
				if (time[2] > DateUtil.getInstance()
						.getDayOfMonth(time[0], newVal)) {
					time[2] = DateUtil.getInstance().getDayOfMonth(time[0],
							newVal);
					npDay.setMaxValue(time[2]);
					npDay.setValue(time[2]);
				} else
					npDay.setMaxValue(DateUtil.getInstance().getDayOfMonth(
							time[0], newVal));
				time[1] = newVal;
			}
		});
		npDay.setOnValueChangedListener(new OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				time[2] = newVal;
			}
		});
		// Builds a year-month-day string without zero padding (month 3 gives "-3-", not "-03-")
		// and parses it with "yyyy-MM-dd". The listener gets both the parsed Date and the three
		// raw ints, and the dialog is dismissed even when no listener is set.
		tvSubmit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					String dateStr = new StringBuilder().append(time[0])
							.append("-").append(time[1]).append("-")
							.append(time[2]).toString();
					listener.onAlert(dialog,
							DateUtil.getInstance().String2Date(dateStr,
									"yyyy-MM-dd"), time[0], time[1], time[2]);
				}
				dialog.dismiss();
			}
		});
		// 设置点击事件
		tvCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null)
					listener.onCancel(dialog);
				dialog.dismiss();
			}
		});
		// 显示对话框
		dialog.show();
	}

	/**
	 * Shows the given entries in a list, and each item click goes to l together with the dialog,
	 * so the caller decides whether to dismiss. With an empty list the dialog is built but never
	 * shown; a null list throws inside the adapter or at size().
	 */
	public void showNearbyCompany(final DialogNeaybyCompayListener l ,ArrayList<QcMapMarkDistanceEntity>  arrayList){
		// 创建对话框
		final Dialog dialog = new Dialog(BaseActivity.getActivityInstance(),R.style.bottomAlertDialog1);
		 // 设置布局
		Window  w = dialog.getWindow();
		w.setContentView(R.layout.dialog_nearby_company);
		ListView lv=(ListView) w.findViewById(R.id.Lv_DialogNearby);
		QcDialogNeaybyAdapter adapter = null;
		if(adapter==null){
			adapter = new QcDialogNeaybyAdapter(arrayList);
			lv.setAdapter(adapter);
		}
		lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				l.onItemClickListener(dialog, parent, view, position, id);
			}
		});
		// 有数据时显示对话框
		if(arrayList.size()!=0){
			dialog.show();
		}
	}

	/**
	 * 显示搜索Dialog
	 * @return SearchEntity
	 */
	public SearchEntity showSearchDialog(final TextWatcher listener) {
		// 创建对话框，查找等待、无数据等控件
		final Dialog dialog = new Dialog(BaseActivity.getActivityInstance(),
				R.style.bottomAlertDialog);
		Window w = dialog.getWindow();
		w.setContentView(R.layout.dialog_search);
		EditText etSearch = (EditText) w.findViewById(R.id.et_dialogSearch);
		TextView tvCancel = (TextView) w
				.findViewById(R.id.tv_dialogSearch_cancel);
		View vNoData = w.findViewById(R.id.rl_dialogSearch_noData);
		View vLoad = w.findViewById(R.id.rl_dialogSearch_load);
		ListView lvContent = (ListView) w.findViewById(R.id.lv_dialogSearch);
		GifView gif = (GifView) w.findViewById(R.id.gif_dialogSearch_load);

		tvCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// 设置搜索事件
		if(listener!=null)
			etSearch.addTextChangedListener(listener);
		// 设置窗口
		WindowManager.LayoutParams dialogParams = w.getAttributes();
		dialogParams.width = CalculateUtil.getInstance().getDisplayWidth();
		dialogParams.height = WindowManager.LayoutParams.MATCH_PARENT;
		w.setAttributes(dialogParams);
		w.setWindowAnimations(R.style.dialogAlphaAnim); // 设置弹出的窗口的显示动画
		// 显示对话框
		dialog.show();
		// 返回
		SearchEntity resultEntity = new SearchEntity(lvContent, vNoData, vLoad,
				gif, dialog);
		return resultEntity;
	}

	/**
	 * 显示没开通服务Dialog
	 * 
	 * @param activity
	 */
	public void showUndredgeDialog(final Activity activity) {
		// 创建对话框，屏蔽返回键
		final Dialog dialog = new Dialog(BaseActivity.getActivityInstance(),R.style.MyAlertDialog){
			@Override
		    public boolean dispatchKeyEvent(KeyEvent event) {
		        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
		            return true;
		        }
		        return super.dispatchKeyEvent(event);
		    }
		};
		// 设置布局
		Window w = dialog.getWindow();
		dialog.setCanceledOnTouchOutside(false);
		w.setContentView(R.layout.dialog_undredge);
		w.setWindowAnimations(R.style.dialogBottomTopAnim); // 设置弹出的窗口的显示动画
		ImageView ivHint = (ImageView) w
				.findViewById(R.id.iv_dialogUndredge_hint);
		TextView tvGetBack = (TextView) w
				.findViewById(R.id.tv_dialogUndredge_getBack);
		TextView tvContact = (TextView) w
				.findViewById(R.id.tv_dialogUndredge_contact);
		ViewGroup.LayoutParams params = ivHint.getLayoutParams();
		// The hint image's height follows the display width: 1080 px gives 1080/2.05 = 526.8, plus
		// 0.5 truncated to 527.
		params.height = (int) ((CalculateUtil.getInstance().getDisplayWidth() / 2.05) + 0.5);
		// 设置监听事件
		tvGetBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		tvContact.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_CALL starts the call to the fixed number directly, without stopping in
				// the dialer first, and is launched from the passed activity.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri
						.parse("tel:" + "0100000000"));
				activity.startActivity(intent);
			}
		});
		// 显示对话框
		dialog.show();
	}
	/**
	 * 显示增加用户上限人数提示Dialog
	 * 
	 * @param activity
	 */
	public void showAddPayDialog(final Activity activity) {
		// 创建对话框
		final Dialog dialog = new Dialog(BaseActivity.getActivityInstance(),R.style.MyAlertDialog);
		// 设置布局
		Window w = dialog.getWindow();
		w.setContentView(R.layout.dialog_undredge);
		w.setWindowAnimations(R.style.dialogBottomTopAnim); // 设置弹出的窗口的显示动画
		ImageView ivHint = (ImageView) w
				.findViewById(R.id.iv_dialogUndredge_hint);
		TextView tvGetBack = (TextView) w
				.findViewById(R.id.tv_dialogUndredge_getBack);
		TextView tvContact = (TextView) w
				.findViewById(R.id.tv_dialogUndredge_contact);
		TextView tv=(TextView) w.findViewById(R.id.tv_dialogUndredge_content);
		tv.setText("如需增加用户上限人数,请与客服联系");
		ViewGroup.LayoutParams params = ivHint.getLayoutParams();
		params.height = (int) ((CalculateUtil.getInstance().getDisplayWidth() / 2.05) + 0.5);
		// 设置监听事件
		tvGetBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		tvContact.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_CALL, Uri
						.parse("tel:" + "0100000000"));
				activity.startActivity(intent);
			}
		});
		// 显示对话框
		dialog.show();
	}

	/**
	 * 显示评论输入框
	 * @param l
	 * @param hint
	 * @return
	 */
	public Dialog showCommentDialog(final OnClickListener l,String hint) {
		final Dialog dialog = new Dialog(BaseActivity.getActivityInstance(),
				R.style.dialogComment);
		Window w = dialog.getWindow();
		final View view =  View.inflate(BaseActivity.getActivityInstance(), R.layout.dialog_comment, null);
		w.setContentView(view);
		EditText etComment = (EditText) w.findViewById(R.id.et_wcMain_comment);
		ImageView ivFace = (ImageView) w.findViewById(R.id.iv_wcMain_face);
		final TextView sendComment = (TextView) w
				.findViewById(R.id.tv_wcMain_sendComment);
		RelativeLayout rlComment = (RelativeLayout) w
				.findViewById(R.id.rl_dialogComment);
		ivFace.setVisibility(View.GONE);
		dialog.show();
		dialog.setCanceledOnTouchOutside(true);
		 //获得window窗口的属性   
		android.view.WindowManager.LayoutParams params = w.getAttributes();     
		//设置窗口显示位置
		params.gravity = Gravity.BOTTOM;   
		etComment.findFocus();
		etComment.setHint(hint);
			// Tapping the rl_dialogComment container closes the dialog; outside touches also
			// cancel it.
			rlComment.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			etComment.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before,int count) {
					
				}
				@Override
				public void beforeTextChanged(CharSequence s, int start,int count, int after) {
					
				}
				@Override
				public void afterTextChanged(Editable s) {
					// Example: typing "hi" enables the button and sets its tag to "hi"; deleting
					// back to "" disables it. Before the first edit, the button keeps the enabled
					// state the layout gives it.
					boolean flag = s.length() == 0;
					sendComment.setEnabled(!flag);
					sendComment.setTag(s.toString());
				}
			});
			sendComment.setOnClickListener(l);
			etComment.setMovementMethod(LinkMovementMethod.getInstance());
		//键盘显示时调整布局边距
			final View decorView = w.getDecorView();        
		    // Compares the root view's height with the bottom of the visible frame: any difference
		    // counts as the keyboard being shown, and then the content gets a bottom margin of 10
		    // dp, otherwise 0. Example: height 1920 and r.bottom 1100 give 820, so the margin is
		    // dip2px(10). The listener is never removed and runs on every layout pass of this
		    // window.
		    decorView.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {                    
		        @Override
		        public void onGlobalLayout() {            
		            Rect r = new Rect();                    
		            //r will be populated with the coordinates of your view that area still visible.   
		            decorView.getWindowVisibleDisplayFrame(r);                    
		            final int screenHeight = decorView.getRootView().getHeight();            
		            final int heightDifference = screenHeight - r.bottom;       
		            // The cast needs the inflated view's parent to lay it out with
		            // FrameLayout.LayoutParams, or it throws ClassCastException.
		            FrameLayout.LayoutParams fl = (FrameLayout.LayoutParams) view.getLayoutParams();
		            //键盘显示时view弹到键盘上方
		            fl.setMargins(0, 0, 0, heightDifference==0?0:CalculateUtil.getInstance().dip2px(10));
		            view.requestLayout();
		         }
		    });    
		    etComment.findFocus();
		    return dialog;
	}

	/**
	 * 显示相册
	 * @param l
	 * @param data
	 * @param checkedPosition
	 */
	public void showAlertAlbumDialog(final OnItemClickListener l,List<ImageBucket> data,
			int checkedPosition) {
		final Dialog dialog = new Dialog(BaseActivity.getActivityInstance(),
				R.style.bottomAlertDialog1);
		Window w = dialog.getWindow();
		View view = View.inflate(BaseActivity.getActivityInstance(),
				R.layout.dialog_alert_album, null);
		w.setContentView(view);
		final ListView lv = (ListView) w
				.findViewById(R.id.lv_dialogAlertAlbum);
		lv.setAdapter(new CommonAlertAlbumPupopAdapter(data, checkedPosition) {
			@Override
			public void onChecked(int position) {
				l.onItemClick(lv, null, position, position);
				dialog.dismiss();
			}
		});
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// 设置窗口
		WindowManager.LayoutParams dialogParams = w.getAttributes();
		dialogParams.width = CalculateUtil.getInstance().getDisplayWidth();
		dialogParams.height = WindowManager.LayoutParams.MATCH_PARENT;
		w.setAttributes(dialogParams);
		// 显示
		dialog.show();
	}

	/**
	 * 显示下载的Dialog
	 *
	 * @param title
	 * @param url
	 * @return
	 */
	public DownloadDialogEntity showDownloadDialog(String title,
			final DownloadFileListener listener, String url) {
		// 初始化建立对话框;
		final Dialog dialog = new Dialog(BaseActivity.getActivityInstance(),
				R.style.MyAlertDialog);
		Window w = dialog.getWindow();
		w.setContentView(R.layout.dialog_center_download);
		w.setWindowAnimations(R.style.dialogBottomTopAnim); // 设置弹出的窗口的显示动画
		TextView tvTitle = (TextView) w
				.findViewById(R.id.tv_dialogCenterDownload_title);
		TextView tvCancel = (TextView) w
				.findViewById(R.id.tv_dialogCenterAlert_button0);
		ProgressBar pb = (ProgressBar) w
				.findViewById(R.id.pb_dialogCenterDownload);
		final DownloadFileBizImpl biz = new DownloadFileBizImpl();

		// A null title hides the title view but keeps its space; an empty string is shown as empty
		// text.
		if (title != null)
			tvTitle.setText(title);
		else
			tvTitle.setVisibility(View.INVISIBLE);
		tvCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					biz.cancel(true);
				}
			}
		});
		// 设置属性
		String path = Uri.parse(url).getPath();
		String name = path == null ? "" : path.substring(path.lastIndexOf("/") + 1);
		String suffix = name.substring(name.lastIndexOf(".") + 1, name.length());
		// The suffix is taken after the last dot of the last path segment, so "a/b.apk" gives
		// "apk"; a segment with no dot is used whole as the suffix. The file is created before
		// the download begins.
		File saveFile = FileUtil.getInstance().createNewFile(
				FileUtil.getInstance().getFileName(suffix));
		dialog.show();
		// 开始下载
		biz.start(url, saveFile, listener);
		return new DownloadDialogEntity(pb, dialog, saveFile);
	}

	/**
	 * 显示分享Dialog
	 * 
	 * @param share
	 */
	public void showShareDialog(final ShareEntity share) {
		// 创建对话框
		final Dialog dialog = new Dialog(BaseActivity.getActivityInstance(),
				R.style.bottomAlertDialog);
		View view = View.inflate(BaseActivity.getActivityInstance(),
				R.layout.dialog_share, null);

		LinearLayout llWxChat = (LinearLayout) view
				.findViewById(R.id.ll_dialogShare_wxChat);
		LinearLayout llCof = (LinearLayout) view
				.findViewById(R.id.ll_dialogShare_cof);
		LinearLayout llSms = (LinearLayout) view
				.findViewById(R.id.ll_dialogShare_sms);
		LinearLayout llEmail = (LinearLayout) view
				.findViewById(R.id.ll_dialogShare_email);
		TextView tvCancel = (TextView) view
				.findViewById(R.id.tv_dialogShare_cancel);
		tvCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		llWxChat.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				share.setTo(ShareEntity.To.WX_CHAT);
				WxUtil.getInstance(BaseActivity.getActivityInstance()).share(
						share);
				dialog.dismiss();
			}
		});
		llCof.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				share.setTo(ShareEntity.To.WX_COF);
				WxUtil.getInstance(BaseActivity.getActivityInstance()).share(
						share);
				dialog.dismiss();
			}
		});
		llEmail.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				shareToSms(share);
				dialog.dismiss();
			}
		});
		llSms.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				shareToSms(share);
				dialog.dismiss();
			}
		});

		// 设置窗口
		Window w = dialog.getWindow();
		// Bottom gravity, full display width and wrapped height make the share sheet span the
		// bottom edge, as in showBottomAlertDialog.
		WindowManager.LayoutParams dialogParams = w.getAttributes();
		dialogParams.gravity = Gravity.BOTTOM;
		dialogParams.width = CalculateUtil.getInstance().getDisplayWidth();
		dialogParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		w.setAttributes(dialogParams);
		w.setContentView(view);
		w.setWindowAnimations(R.style.dialogBottomTopAnim);
		dialog.show();
	}

	/**
	 * 通过系统发送方式分享
	 * 
	 * @param share
	 */
	private void shareToSms(final ShareEntity share) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		if (share.getType() == ShareEntity.Type.IMAGE) {
			intent.setType("image/png");
			ImageLoader.getInstance().loadImage(share.getUrl(),
					new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}
						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						}
						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
							File file = null;
							try {
								// Quality 100 is passed to bitmap2File. An exception here is
								// printed and leaves file null, so the share quietly stops at the
								// null check below.
								file = BitmapUtil.getInstance().bitmap2File(
										bitmap, 100);
							} catch (Exception e) {
								e.printStackTrace();
							}
							if (file == null)
								return;
							Uri u = Uri.fromFile(file);
							intent.putExtra(Intent.EXTRA_STREAM, u);
							intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
							intent.putExtra(Intent.EXTRA_TEXT, share.getText());
							BaseActivity.getActivityInstance().startActivity(intent);
						}
						@Override
						public void onLoadingCancelled(String imageUri, View view) {
						}
					});
		} else {
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
			intent.putExtra(Intent.EXTRA_TEXT, share.getText());
			BaseActivity.getActivityInstance().startActivity(
					Intent.createChooser(intent, "选择打开方式"));
		}
	}
}
