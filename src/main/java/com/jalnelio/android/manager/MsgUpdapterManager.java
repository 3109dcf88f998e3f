/*
 * Relays conversation-list updates (avatar, deletion, last message, title, unread count, new
 * message, pin state) to registered StateChangeListener objects. Each public change method loops
 * over the listener list and calls the matching callback. Pin changes instead arrive from
 * ApplicationManager, which this singleton subscribes to when it is first created, and are
 * forwarded as onToTopChange.
 */
package com.jalnelio.android.manager;

import com.jalnelio.android.bean.db.MsgStateDb;
import com.jalnelio.android.manager.ApplicationManager.OnSettingsChangeListener;

import java.util.LinkedList;
import java.util.List;

/**
 * [消息状态改变的关联更新]
 */
public class MsgUpdapterManager implements OnSettingsChangeListener
{
    private static MsgUpdapterManager mInstance;
    
    private List<StateChangeListener> mListenerList;
    
    public static MsgUpdapterManager getInstance()
    {
        if (mInstance == null)
        {
            mInstance = new MsgUpdapterManager();
        }
        return mInstance;
    }
    
    /**
     * Subscribing happens in the constructor, so pin changes reach listeners only after
     * getInstance has been called at least once.
     */
    private MsgUpdapterManager()
    {
        ApplicationManager.getInstance().addOnSettingsChangeListener(this);
        mListenerList = new LinkedList<StateChangeListener>();
    }
    
    /**
     * <改变头像>
     */
    public void changeFace(String id, String face)
    {
        // Null listeners are not skipped here or in the other forwarding methods.
        for (StateChangeListener l : mListenerList)
        {
            l.onFaceChange(id, face);
        }
    }
    
    /**
     * <移除>
     */
    public void delete(String id)
    {
        for (StateChangeListener l : mListenerList)
        {
            l.onDelete(id);
        }
    }
    
    /**
     * <改变最后一条消息>
     */
    public void changeLastMsgChange(String id, String msg)
    {
        for (StateChangeListener l : mListenerList)
        {
            l.onLastMsgChange(id, msg);
        }
    }
    
    /**
     * <改变消息名称>
     */
    public void changeMsgTitle(String id, String title)
    {
        for (StateChangeListener l : mListenerList)
        {
            l.onMsgTitleChange(id, title);
        }
    }
    
    /**
     * <消息未读数改变>
     */
    public void changeUnreadNumber(String id, int newNum)
    {
        for (StateChangeListener l : mListenerList)
        {
            l.onUnreadNumberChange(id, newNum);
        }
    }
    
    /**
     * <有新消息>
     */
    public void addNewMsg(MsgStateDb msg)
    {
        for (StateChangeListener l : mListenerList)
        {
            l.addNewMsg(msg);
        }
    }
    
    @Override
    public void onSettingsChang(boolean isOpen, Object obj, int code)
    {
        // Only CODE_TO_TOP is forwarded; the voice, vibration, WC and DND codes are ignored.
        switch (code)
        {
            case OnSettingsChangeListener.CODE_TO_TOP:
                for (StateChangeListener l : mListenerList)
                {
                    // obj is the user or group id passed by setChatToTop or setGroupChatToTop, so
                    // the cast to String holds for those callers.
                    l.onToTopChange(isOpen, (String)obj);
                }
                break;
            default:
                break;
        }
    }
    
    /**
     * <添加消息改变监听器>
     */
    public void addStateChangeListener(StateChangeListener l)
    {
        // A listener added twice is called twice, and removal drops only the first occurrence.
        mListenerList.add(l);
    }
    
    /**
     * <移除消息改变监听器>
     */
    public void deleteStateChangeListener(StateChangeListener l)
    {
        mListenerList.remove(l);
    }
    
    /**
     * [用于消息状态改变监听]
     */
    public interface StateChangeListener
    {
        /**
         * <消息未读数改变>
         */
        void onUnreadNumberChange(String id, int newNum);
        
        /**
         * <有新消息>
         */
        void addNewMsg(MsgStateDb msg);
        
        /**
         * <移除>
         */
        void onDelete(String id);
        
        /**
         * <改变头像>
         */
        void onFaceChange(String id, String face);
        
        /**
         * <是否置顶>
         */
        void onToTopChange(boolean isOpen, String id);
        
        /**
         * <改变消息名称>
         */
        void onMsgTitleChange(String id, String title);
        
        /**
         * <改变最后一条消息>
         */
        void onLastMsgChange(String id, String msg);
    }
    
}
