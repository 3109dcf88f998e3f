/*
 * Base class for screens. onCreate sets up a portrait window with no title, records the activity
 * as the current instance and in a static list, installs a default uncaught-exception handler and
 * tints the status bar. It then calls the subclass hooks in a fixed order: putContentView,
 * initView, initData, setViewDisplay(true), addViewListener. The static fields mInstance,
 * mActivityList and TAG are shared by every subclass, and BaseFragmentActivity uses them too
 * through setActivityInstance and removeActivity. onResume makes the resumed activity current
 * again, and onDestroy removes it from the list and cancels HTTP requests made under its tag.
 */
package com.jalnelio.android.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.jalnelio.android.exception.SkxxUnCeHandler;
import com.jalnelio.android.manager.SystemStatusManager;
import com.jalnelio.android.util.HttpForStringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity的基类
 *
 */
public abstract class BaseActivity extends Activity {

    //唯一tag标识
    public static Object TAG = BaseActivity.class.getName();
    /**
     * Holds the most recently created or resumed activity. Nothing here clears it on destroy, so
     * it can still point to a finished activity.
     */
    private static Activity mInstance;//全局实例对象

    //放置所有打开的Activity
    private static List<Activity> mActivityList = new ArrayList<Activity>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before any content is set, which is why it comes before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        mInstance = this;//存放实例
        mActivityList.add(mInstance);//加入队列
        // The handler applies to the whole process, and each onCreate replaces it with a new
        // instance.
        Thread.setDefaultUncaughtExceptionHandler(new SkxxUnCeHandler());//处理未捕获异常

        setTranslucentStatus();//设置状态栏颜色

        // If this returns 0, no layout is set here. putContentView is called twice, so it must
        // return the same value both times.
        if (putContentView() != 0) {
            setContentView(putContentView());
        }

        initView();
        initData();
        setViewDisplay(true);
        addViewListener();

        // The null-tag check runs only after all setup hooks, so a missing tag fails after the
        // view has already been built.
        if (putTag() == null) {
            throw new RuntimeException(" TAG is null , at "
                    + this.getClass().getName());
        }

    }

    /**
     * 设置当前实例并加入activity队列
     *
     * @param activity
     */
    public static void setActivityInstance(Activity activity) {
        mInstance = activity;
        // The contains check stops duplicates, because BaseFragmentActivity registers again on
        // every onResume.
        if (!mActivityList.contains(activity)) {
            mActivityList.add(activity);
        }
    }

    /**
     * 获得当前实例对象
     *
     * @return
     */
    public static Activity getActivityInstance() {
        return mInstance;
    }

    /**
     * 获得所有Activity集合
     *
     * @return
     */
    public static List<Activity> getActivityList() {
        // Returns the live static list, not a copy, so callers change the shared registry
        // directly.
        return mActivityList;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mInstance = this;
        // Overwrites the shared TAG with the resumed subclass's tag, so TAG follows the foreground
        // screen.
        TAG = putTag();
    }

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void addViewListener();

    protected abstract int putContentView();

    public abstract Object putTag();

    protected abstract void setViewDisplay(boolean isLoad);

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mActivityList.remove(this);

        // Requests are cancelled by the value putTag returns, so a subclass must return the same
        // tag it used when it started requests.
        HttpForStringUtil.getInstance().cancelRequestForTag(putTag());
    }

    @SuppressLint("InlinedApi")
    private void setTranslucentStatus() {
        // FLAG_TRANSLUCENT_STATUS exists only from KitKat (API 19). On older versions only the
        // tint manager below runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window win = getWindow();
            WindowManager.LayoutParams winParams = win.getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            winParams.flags |= bits;
            win.setAttributes(winParams);
        }

        SystemStatusManager tintManager = new SystemStatusManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(0);//通知栏所需颜色

    }

    /**
     * 从activity队列中移除
     *
     * @param activity
     */
    public static void removeActivity(Activity activity) {
        mActivityList.remove(activity);
    }

}
