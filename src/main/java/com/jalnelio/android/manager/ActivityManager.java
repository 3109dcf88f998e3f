/*
 * Finishes and launches activities using the activity list and current activity that BaseActivity
 * keeps, as a lazily created singleton. The finish methods walk that list and call finish on the
 * matching entries. start builds an Intent with optional Serializable extras and launches it from
 * the current activity. exit finishes everything and then kills the process.
 */
package com.jalnelio.android.manager;

import android.app.Activity;
import android.content.Intent;
import android.os.Process;

import com.jalnelio.android.activity.BaseActivity;
import com.jalnelio.android.application.SApplication;

import java.io.Serializable;
import java.util.Map;
import java.util.Set;

/**
 * [页面跳转管理类]
 */
public class ActivityManager
{
    private static ActivityManager mInstance;
    
    private ActivityManager()
    {
    
    }
    
    /**
     * <获取此类的实例>
     */
    public static ActivityManager getInstance()
    {
        // The instance is created on the first call, with no locking.
        if (mInstance == null)
        {
            mInstance = new ActivityManager();
        }
        return mInstance;
    }
    
    /**
     * <关闭所有activity>
     */
    public void finishAll()
    {
        for (Activity activity : BaseActivity.getActivityList())
        {
            activity.finish();
        }
    }
    
    /**
     * <关闭某一类型的所有activity>
     */
    public <T> void finishForClz(Class<T> clz)
    {
        for (Activity activity : BaseActivity.getActivityList())
        {
            // Matching is by exact class name, so a subclass of clz is not finished.
            if (activity.getClass().getName().equals(clz.getName()))
            {
                activity.finish();
            }
        }
    }
    
    /**
     * <关闭除了某一类型的所有activity>
     */
    public <T> void finishAllExceptClz(Class<T> clz)
    {
        for (Activity activity : BaseActivity.getActivityList())
        {
            if ( !activity.getClass().getName().equals(clz.getName()))
            {
                activity.finish();
            }
        }
    }
    
    public <T> void start(Class<? extends Activity> clz, Map<String, Serializable> data)
    {
        // The Intent is built on the application context but started from the activity that
        // BaseActivity reports as current.
        Intent intent = new Intent(SApplication.mContext, clz);
        
        // A null map starts the activity with no extras.
        if (data != null)
        {
            Set<String> set = data.keySet();
            for (String s : set)
            {
                intent.putExtra(s, data.get(s));
            }
        }
        BaseActivity.getActivityInstance().startActivity(intent);
    }
    
    public void exit()
    {
        finishAll();
        
        // finishAll runs before the kill, so every listed activity has finish requested before the
        // process ends.
        Process.killProcess(Process.myPid());
    }
}
