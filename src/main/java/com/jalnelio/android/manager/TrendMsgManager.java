/*
 * Records feed update notices for the logged-in user in the local database and notifies listeners
 * about them. onNewMsg saves a WcTrendMsgDb row addressed to UserConstant.userInfo's id and then
 * passes it to each listener. getTrendDbList and deleteAll read and clear only that user's rows,
 * and changeRedDotNum lets callers push a badge count to the same listeners. Every database call
 * dereferences userInfo, so it must be set first.
 */
package com.jalnelio.android.manager;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.jalnelio.android.bean.db.WcTrendMsgDb;
import com.jalnelio.android.constant.UserConstant;
import com.jalnelio.android.util.DbUtil;

import java.util.LinkedList;
import java.util.List;

/**
 * [动态更新计数]
 */
public class TrendMsgManager
{
    /** 全局唯一的对象 */
    private static TrendMsgManager        mInstance;
    
    /** 监听器 */
    private List<OnNewMsgListener> mListenerList = new LinkedList<TrendMsgManager.OnNewMsgListener>();
    
    private TrendMsgManager()
    {
    
    }
    
    public static TrendMsgManager getInstance()
    {
        if (mInstance == null)
        {
            mInstance = new TrendMsgManager();
        }
        return mInstance;
    }
    
    /**
     * <有新消息>
     */
    public void onNewMsg(int fromId, String action)
    {
        // The row is built with id 0, the sender, the current user as recipient, the action and
        // two false flags.
        WcTrendMsgDb trendDb = new WcTrendMsgDb(0,
                fromId,
                UserConstant.userInfo.getId(),
                action,
                false,
                false);
        try
        {
            DbUtil.getInstance().save(trendDb);
        }
        catch (DbException e)
        {
            // A failed save is only printed; the listeners below are still notified with the
            // unsaved row.
            e.printStackTrace();
        }
        
        executionListener(trendDb);
    }
    
    /**
     * <获取所有的动态更新表信息>
     */
    public List<WcTrendMsgDb> getTrendDbList()
    {
        // The result is never null: no rows, a null result or a database error all give an empty
        // list.
        List<WcTrendMsgDb> list = new LinkedList<WcTrendMsgDb>();
        try
        {
            List<WcTrendMsgDb> dbList = DbUtil.getInstance()
                    .findAll(Selector.from(WcTrendMsgDb.class)
                            .where("toId", "=", UserConstant.userInfo.getId()));
            if (dbList != null)
            {
                list.addAll(dbList);
            }
        }
        catch (DbException e)
        {
            e.printStackTrace();
        }
        return list;
    }
    
    /**
     * <删除所有的>
     */
    public void deleteAll()
    {
        try
        {
            // Only the current user's rows are deleted.
            DbUtil.getInstance().delete(WcTrendMsgDb.class,
                    WhereBuilder.b("toId", "=", UserConstant.userInfo.getId()));
        }
        catch (DbException e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * <改变红点的数字>
     */
    public void changeRedDotNum(int num)
    {
        // The count is forwarded as given; nothing here computes or stores it.
        for (OnNewMsgListener l : mListenerList)
        {
            if (l != null)
            {
                l.onRedDotNumChange(num);
            }
        }
    }
    
    /**
     * <执行所有监听器>
     */
    private void executionListener(WcTrendMsgDb trendDb)
    {
        for (OnNewMsgListener l : mListenerList)
        {
            if (l != null)
            {
                l.onNewMsg(trendDb);
            }
        }
    }
    
    /**
     * <添加新消息监听器>
     */
    public void addOnNewListener(OnNewMsgListener l)
    {
        mListenerList.add(l);
    }
    
    /**
     * <移除新消息监听器>
     */
    public void removeOnNewListener(OnNewMsgListener l)
    {
        // Only the first matching entry is removed, and null listeners left in the list are
        // skipped by the loops above.
        mListenerList.remove(l);
    }
    
    /**
     * [新消息监听器]
     */
    public interface OnNewMsgListener
    {
        /** 收到新的消息 */
        void onNewMsg(WcTrendMsgDb trendDb);
        
        /**
         * <改变红点的数字>
         */
        void onRedDotNumChange(int num);
    }
}
