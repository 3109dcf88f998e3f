/*
 * A full-screen pager that shows a list of image URLs, with one ImageDetailFragment per URL,
 * starting at the index passed in the intent and restoring the last page after recreation. The
 * base activity's hooks supply the layout and find the views. onCreate uses mPager and indicator
 * right after super.onCreate, so initView must have set them before that point. pagerPosition
 * tracks the visible page and is shared by the indicator, the save action and the collect action
 * of the popup menu.
 */
package uk.co.senab.photoview;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalnelio.android.R;
import com.jalnelio.android.activity.BaseFragmentActivity;
import com.jalnelio.android.baseinteface.BaseBizInteface;
import com.jalnelio.android.bean.param.WcCollectDynamic;
import com.jalnelio.android.biz.WcBizImpl;
import com.jalnelio.android.constant.UserConstant;
import com.jalnelio.android.util.BitmapUtil;
import com.jalnelio.android.util.CalculateUtil;
import com.jalnelio.android.util.DialogUtil;
import com.jalnelio.android.util.ViewUtil;

import java.util.ArrayList;

/**查看大图Activity
 */
public class ImagePagerActivity extends BaseFragmentActivity {

    /**
     * Bundle key for the visible page, so a recreated activity reopens on the same image.
     */
    private static final String STATE_POSITION = "STATE_POSITION";
    public static final String EXTRA_IMAGE_INDEX = "image_index";
    public static final String EXTRA_IMAGE_URLS = "image_urls";
    /**
     * Optional intent extra; when it is absent, initData falls back to the logged-in user's id.
     */
    public static final String EXTRA_USER_ID = "EXTRA_USER_ID";

    private HackyViewPager mPager;
    private TextView indicator;
    private int pagerPosition;
    private ArrayList<String> urls;

    private ImageView vIvMenu;

    /**
     * Built once in onCreate in the same order as urls, so index i in both lists refers to the
     * same image.
     */
    private ArrayList<ImageDetailFragment> mFragmentList;//Fragment集合

    private int mUserId;//用户id

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without an index in the intent, the pager starts on the first image.
        pagerPosition = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);
        urls = getIntent().getStringArrayListExtra(EXTRA_IMAGE_URLS);

        mFragmentList = new ArrayList<ImageDetailFragment>();//Fragment集合
        // The intent must carry the URL list, because this loop iterates it directly.
        for (String url : urls) {
            mFragmentList.add(ImageDetailFragment.newInstance(url));//将Fragment加入集合
        }

        ImagePagerAdapter mAdapter = new ImagePagerAdapter(getSupportFragmentManager(), urls);
        mPager.setAdapter(mAdapter);

        // The first format argument is the one-based page number and the second is the total
        // count, so the indicator starts at page 1.
        CharSequence text = getString(R.string.viewpager_indicator, 1, mPager.getAdapter().getCount());
        indicator.setText(text);
        // 更新下标
        if (savedInstanceState != null) {
            // A saved position from a recreated activity overrides the index from the intent.
            pagerPosition = savedInstanceState.getInt(STATE_POSITION);
        }

        mPager.setCurrentItem(pagerPosition);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the visible page so that onCreate can restore it.
        outState.putInt(STATE_POSITION, mPager.getCurrentItem());
    }

    /**
     * FragmentStatePagerAdapter asks getItem for a fragment by position, and this adapter hands
     * back the prebuilt instance from mFragmentList instead of creating a new one.
     */
    private class ImagePagerAdapter extends FragmentStatePagerAdapter {

        public ArrayList<String> fileList;

        public ImagePagerAdapter(FragmentManager fm, ArrayList<String> fileList) {
            super(fm);
            this.fileList = fileList;
        }

        @Override
        public int getCount() {
            // 图片的数目
            return fileList == null ? 0 : fileList.size();
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }
    }

    @Override
    public Object putTag() {
        return TAG;
    }

    private static final String TAG = "uk.co.senab.photoview.ImagePagerActivity";

    @Override
    protected void initView() {
        vIvMenu = (ImageView) findViewById(R.id.iv_imageDetailPager_menu);
        mPager = (HackyViewPager) findViewById(R.id.pager);
        indicator = (TextView) findViewById(R.id.indicator);
    }

    @Override
    protected void addViewListener() {
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {
                // Keeps pagerPosition in step with the visible page, because save and collect read
                // it. For example, swiping to the third of five pages gives arg0 = 2, and the
                // indicator gets 3 and 5.
                pagerPosition = arg0;
                CharSequence text = getString(R.string.viewpager_indicator, arg0 + 1, mPager.getAdapter().getCount());
                indicator.setText(text);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

        });

        vIvMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMenu();
            }
        });
    }

    /**操作
     */
    protected void showMenu() {
        // Inflates the popup menu that offers the save and collect actions for the current image.
        View contentView = View.inflate(this, R.layout.popupwindow_image_details, null);
        TextView tvSave = (TextView) contentView.findViewById(R.id.tv_popupwindowImageDetails_save);
        TextView tvCollect = (TextView) contentView.findViewById(R.id.tv_popupwindowImageDetails_collect);

        //获取PopupWindow信息
        final PopupWindow popupWindow = ViewUtil.getInstance().getPopupWindow(contentView);
        tvSave.setOnClickListener(new View.OnClickListener() {//保存
            @Override
            public void onClick(View v) {
                // Saves the bitmap held by the current page's fragment. An empty returned path is
                // reported as a failure; otherwise the toast shows the path.
                String result = BitmapUtil.getInstance().saveImageToGallery(mFragmentList.get(pagerPosition).getBitmap());//保存图片到相册
                DialogUtil.getInstance().showTextToast(result.isEmpty() ? "保存失败" : "已保存至：" + result);//显示保存结果
                popupWindow.dismiss();//关闭PopupWindow
            }
        });
        tvCollect.setOnClickListener(new View.OnClickListener() {//收藏
            @Override
            public void onClick(View v) {
                //收藏图片
                String path = urls.get(pagerPosition);
                // Sends the current page's URL and mUserId; the other arguments are passed as
                // literal values.
                WcCollectDynamic collectParam = new WcCollectDynamic("", path, 1, mUserId);
                new WcBizImpl(new BaseBizInteface() {
                    @Override
                    public void onBizFinish(Message msg) {
                        // Result code 2110 is treated as success, and any other code as failure.
                        if (msg.what == 2110) {//成功
                            DialogUtil.getInstance().showTextToast("收藏成功");//显示收藏成功
                        } else {
                            DialogUtil.getInstance().showTextToast("收藏失败");//显示收藏失败
                        }
                    }
                }, TAG).addCollect(collectParam);
                // The popup is dismissed right after the request is started.
                popupWindow.dismiss();//关闭PopupWindow
            }
        });
        // Anchors the popup below the menu icon, shifted left by 110 dp converted to pixels and
        // down by 10 px.
        popupWindow.showAsDropDown(vIvMenu, -CalculateUtil.getInstance().dip2px(110), 10);//显示PopupWindow
    }

    @Override
    protected void setViewDisplay(boolean isLoad) {
    }

    @Override
    protected void initData() {
        // mUserId defaults to the logged-in user's id when the intent carries none.
        mUserId = getIntent().getIntExtra(EXTRA_USER_ID, UserConstant.userInfo.getId());//获取用户id
    }

    @Override
    protected int putContentView() {
        return R.layout.image_detail_pager;
    }

    /**返回事件
     */
    public void ivBack(View view) {
        // Closes the activity as the back action.
        finish();
    }
}
