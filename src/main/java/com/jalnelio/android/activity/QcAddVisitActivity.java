/*
 * Hosts three visit-entry pages in a ViewPager under a row of tab labels and an underline cursor,
 * and sends the submit tap to the page being shown. setViewDisplay builds the pages and the
 * adapter; as each fragment attaches, onAttachFragment casts it into the still-unset listener
 * fields in order. onPageSelected is the only writer of currIndex, recoloring the tabs and sliding
 * the cursor, and onClick reads currIndex to pick which transferMessage to call. A static
 * deleteDir removes the FileConstant.RECORD_PATH directory with everything below it.
 */
package com.jalnelio.android.activity;

import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnelio.android.R;
import com.jalnelio.android.constant.FileConstant;
import com.jalnelio.android.fragment.QcCallVisitFragment;
import com.jalnelio.android.fragment.QcComeVisitFragment;
import com.jalnelio.android.fragment.QcOtherVisitFragment;
import com.jalnelio.android.util.CalculateUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
* @Package: com.jalnelio.android.activity
* @ClassName: QcAddVisitActivity
*/
public class QcAddVisitActivity extends BaseFragmentActivity implements View.OnClickListener {
	//标签
	public static final String TAG = "com.jalnelio.android.activity.QcAddVisitActivity";
	@Override
	public Object putTag() {
		return TAG;
	}
	@Override
	protected int putContentView() {
		return R.layout.qc_add_visit;
	}	
	//控件
	private TextView vTvSubmit;
	private ImageView vIvback;
	
	private TextView tv_qc_comevisit;
	private TextView tv_qc_callvisit;
	private TextView tv_qc_othervisit;
	private ImageView qc_add_visit_cursor;
	private ViewPager vP_qc_add_visit;
	private AdapterFragment vfragmentadapter;
	//声明变量
	private int bmpw = 0;//图片横向宽度
	/**
	 * Left margin that centers the cursor within one third of the screen width.
	 */
	private int offset = 0;//图片动画偏移量
	/**
	 * Starts at 0 to match the pager's first page and changes only in onPageSelected.
	 */
	private int currIndex = 0;//当前页卡编号
	/**
	 * List order fixes page indices: 0 come visit, 1 call visit, 2 other visit, matching the tab
	 * clicks and the submit switch.
	 */
	private ArrayList<android.support.v4.app.Fragment> fragments = new ArrayList<android.support.v4.app.Fragment>();
	
	@Override
	public void onAttachFragment(Fragment fragment) {
		// Casts run in field order inside one try, so the first failing cast skips the checks
		// after it; a fragment can fill a field only when every field checked before it is already
		// set, so which fragment lands where depends on attach order. A fragment that matches
		// nothing is ignored and super is still called.
		try{
			if (mComevFragmentDataListener==null)
				this.mComevFragmentDataListener = (ComevFragmentDataListener)fragment;
			if (mCallvFragmentDataListener==null)
				this.mCallvFragmentDataListener = (CallvFragmentDataListener)fragment;
			if (mOthervFragmentDataListener==null)
				this.mOthervFragmentDataListener = (OthervFragmentDataListener)fragment;
		} catch (Exception e) {
		}
		super.onAttachFragment(fragment);
	}
	

	@Override
	protected void initView() {
		vIvback = (ImageView) findViewById(R.id.iv_QcAddVistit_back);
		vTvSubmit = (TextView) findViewById(R.id.tv_addVisit_submit);
		
		tv_qc_comevisit = (TextView) findViewById(R.id.tv_qc_comevisit);
		tv_qc_callvisit = (TextView) findViewById(R.id.tv_qc_callvisit);
		tv_qc_othervisit = (TextView) findViewById(R.id.tv_qc_othervisit);
		qc_add_visit_cursor = (ImageView) findViewById(R.id.qc_add_visit_cursor);
		vP_qc_add_visit = (ViewPager)findViewById(R.id.vP_qc_add_visit);
		
		
    }
	private void initFramgent(){
		fragments.add(new QcComeVisitFragment());
		fragments.add(new QcCallVisitFragment());
		fragments.add(new QcOtherVisitFragment());
		// Cursor geometry is computed before the adapter is set, since onPageSelected relies on
		// offset and bmpw.
		initCursorPos();
		
		vfragmentadapter = new AdapterFragment(getSupportFragmentManager(), fragments);
		vP_qc_add_visit.setAdapter(vfragmentadapter);
		
		// Swipes and tab taps both reach this listener, so it alone keeps currIndex, tab colors
		// and cursor in step.
		vP_qc_add_visit.setOnPageChangeListener(new MyPageChangeListener());

	}
	     
	@Override
	protected void initData() {
	
	}


	//fragment传递数据
	public interface ComevFragmentDataListener{public void transferMessage();}
	private ComevFragmentDataListener mComevFragmentDataListener;
	public interface CallvFragmentDataListener{public void transferMessage();}
	private CallvFragmentDataListener mCallvFragmentDataListener;
	public interface OthervFragmentDataListener{public void transferMessage();}
	private OthervFragmentDataListener mOthervFragmentDataListener;
	
	 /**
	  * Serves the fragment instances built in initFramgent, in list order; it keeps a reference to
	  * that list, not a copy.
	  */
	 private class AdapterFragment extends FragmentPagerAdapter {

		 private List<Fragment> mFragments;

	        public AdapterFragment(FragmentManager fragmentManager,
	                List<Fragment> fragments) {
	            super(fragmentManager);
	            this.mFragments = fragments;
	        }

	        @Override
	        public int getCount() {
	            return mFragments.size();
	        }

	        @Override
	        public Fragment getItem(int position) {
	            return mFragments.get(position);
	        }


	    }
	public void initCursorPos(){
    	qc_add_visit_cursor = (ImageView) findViewById(R.id.qc_add_visit_cursor);
    	BitmapFactory.Options options = new BitmapFactory.Options();
    	options.inJustDecodeBounds = true;
    	// Cursor width comes from fully decoding the blueline drawable.
    	bmpw = BitmapFactory.decodeResource(getResources(), R.drawable.blueline).getWidth();// 获取图片宽度
    	
    	DisplayMetrics dm = new DisplayMetrics();  
        getWindowManager().getDefaultDisplay().getMetrics(dm);  
        int screenW = dm.widthPixels; // 获取分辨率宽度  
        // Integer math; for example a 1080 px screen and a 120 px bitmap give (360 - 120) / 2 =
        // 120, so the cursor starts centered under the first tab.
        offset = (screenW / 3 - bmpw) / 2;// 计算偏移量
        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 0);
        // The matrix only shifts the drawn image; the page animations add their deltas on top of
        // this starting point.
        qc_add_visit_cursor.setImageMatrix(matrix);
        
    }
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//返回
		case R.id.iv_QcAddVistit_back: finish(); break;
		//提交
		case R.id.tv_addVisit_submit:
			// isFastDoubleClick drops rapid repeat taps. The page in view is chosen by currIndex,
			// and a listener that never got set makes the tap do nothing.
			if(!CalculateUtil.getInstance().isFastDoubleClick()){
				switch (currIndex) {
					case 0:
						if(mComevFragmentDataListener!=null){
						mComevFragmentDataListener.transferMessage();
						}
					break;
					case 1:
						if(mCallvFragmentDataListener!=null){
						mCallvFragmentDataListener.transferMessage();
						}
					break;
					case 2:
						if(mOthervFragmentDataListener!=null){
						mOthervFragmentDataListener.transferMessage();
						}
					break;
				}
			}
			break;	
		// Tab taps only move the pager; colors, cursor and currIndex are updated by
		// MyPageChangeListener.
		case R.id.tv_qc_comevisit:vP_qc_add_visit.setCurrentItem(0);break;
		case R.id.tv_qc_callvisit:vP_qc_add_visit.setCurrentItem(1);break;
		case R.id.tv_qc_othervisit:vP_qc_add_visit.setCurrentItem(2);;break;
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	public static void deleteDir() {
		deleteDir(new File(FileConstant.RECORD_PATH));
	}
	private static void deleteDir(File dir) {
		// Returns quietly for null, missing or non-directory paths.
		if (dir == null || !dir.exists() || !dir.isDirectory())
			return;
			// Children go first, depth first, because File.delete removes a directory only when it
			// is empty; the results of the single deletes are not checked.
			for (File file : dir.listFiles()) {
				if (file.isFile())
					file.delete(); // 删除所有文件
				else if (file.isDirectory())
					deleteDir(file); // 递规的方式删除文件夹
			}
		dir.delete();// 删除目录本身
	}

	@Override
	protected void addViewListener() {
		tv_qc_comevisit.setOnClickListener(this);
		tv_qc_callvisit.setOnClickListener(this);
		tv_qc_othervisit.setOnClickListener(this);
		vTvSubmit.setOnClickListener(this);
		vIvback.setOnClickListener(this);
	}
	@Override
	protected void setViewDisplay(boolean isLoad) {
		// Pages are built here, after initView has found the pager.
		initFramgent();
	}
	/**
     * ViewPager页面的监听者
     * 
     */
    private class MyPageChangeListener implements ViewPager.OnPageChangeListener{
		@Override
        public void onPageSelected(int position) {
            // Slide distances in pixels: with offset 120 and bmpw 120, one = 360, one tab width,
            // and two = 720. Each case animates from the old tab's distance to the new one's, for
            // example page 2 after page 0 runs 0 to 720.
            int one = offset * 2 + bmpw;// 页卡1 -> 页卡2 偏移量
            int two = one * 2;// 页卡1 -> 页卡3 偏移量
            Animation animation = null;
            switch (position) {
            case 0:
                tv_qc_comevisit.setTextColor(getResources().getColor(R.color.skxx));
                tv_qc_callvisit.setTextColor(getResources().getColor(R.color.black));
                tv_qc_othervisit.setTextColor(getResources().getColor(R.color.black));
                if (currIndex == 1) {
                    animation = new TranslateAnimation(one, 0, 0, 0);
                } else if (currIndex==2  ) {
                    animation = new TranslateAnimation(two, 0, 0, 0);
                }
                break;
            case 1:
            	tv_qc_comevisit.setTextColor(getResources().getColor(R.color.black));
            	tv_qc_callvisit.setTextColor(getResources().getColor(R.color.skxx));
                tv_qc_othervisit.setTextColor(getResources().getColor(R.color.black));
                if (currIndex == 0) {
                    animation = new TranslateAnimation(0, one, 0, 0);
                } else if (currIndex == 2) {
                    animation = new TranslateAnimation(two, one, 0, 0);
                }
                break;
            case 2:
            	tv_qc_comevisit.setTextColor(getResources().getColor(R.color.black));
                tv_qc_callvisit.setTextColor(getResources().getColor(R.color.black));
                tv_qc_othervisit.setTextColor(getResources().getColor(R.color.skxx));
                if (currIndex == 0) {
                	
                    animation = new TranslateAnimation(0, two, 0, 0);
                } else if (currIndex == 1) {
                	
                    animation = new TranslateAnimation(one, two, 0, 0);
                }
                break;
            }
            // Updated before the animation starts, so a submit right after a page change goes to
            // the new page.
            currIndex = position;
            // The cursor view itself never moves; fillAfter keeps the drawn cursor at the end
            // distance, which the next animation uses as its start.
            animation.setFillAfter(true);// True:图片停在动画结束位置
            animation.setDuration(300);
            qc_add_visit_cursor.startAnimation(animation);
        
		}
		@Override
		public void onPageScrollStateChanged(int state) {
		}
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}
	}  
   
}
