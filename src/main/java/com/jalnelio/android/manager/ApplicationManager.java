/*
 * Stores the user's notification and chat preferences in the "SKXX-USER-SETTINGS" shared
 * preferences, mirrors some of them into the EaseMob chat SDK, and tells registered listeners when
 * they change. Getters read a key with a default. Setters write and commit through one editor,
 * update the SDK where relevant, and call onSettingsChange, which passes a CODE_ constant and, for
 * per-chat settings, the id to every non-null listener. It also shows a download dialog that
 * fetches an APK and opens the system installer when the download is done.
 */
package com.jalnelio.android.manager;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.jalnelio.android.activity.BaseActivity;
import com.jalnelio.android.baseinteface.DownloadFileListener;
import com.jalnelio.android.util.DialogUtil;
import com.jalnelio.android.util.SharedPreferenceUtil;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

public class ApplicationManager
{
    /** 全局唯一的实例 */
    private static ApplicationManager                  mInstance;
    
    /** 监听器列表 */
    private List<OnSettingsChangeListener>             mListenerList   = new LinkedList<OnSettingsChangeListener>();
    
    /** 用户配置文件存储 */
    private android.content.SharedPreferences          mShare          = SharedPreferenceUtil.getInstance()
                                                                               .getSharedPreferenceInstance("SKXX-USER-SETTINGS");
    
    /** 用户配置文件存储 */
    private android.content.SharedPreferences.Editor   mEditor         = SharedPreferenceUtil.getInstance()
                                                                               .getEditorInstance("SKXX-USER-SETTINGS");
    
    /** 下载对话框 */
    private DialogUtil.DownloadDialogEntity            mDownloadEntity;
    
    /**
     * 构造函数
     */
    private ApplicationManager()
    {
        
    }
    
    public static ApplicationManager getInstance()
    {
        if (mInstance == null)
        {
            mInstance = new ApplicationManager();
        }
        return mInstance;
    }
    
    public void init()
    {
    
    }

    /**
     * true:打开声音
     */
    public boolean isOpenVoice()
    {
        // Voice, vibration and WC reminders default to on when the key has never been written.
        return mShare.getBoolean("VOICE", true);
    }
    
    /**
     * true:打开震动
     */
    public boolean isOpenVibration()
    {
        return mShare.getBoolean("VIBRATION", true);
    }
    
    /**
     * true:WC更新提醒打开
     */
    public boolean isOpenWcUpdate()
    {
        return mShare.getBoolean("WC_UPDATE", true);
    }
    
    /**
     * ture:打开免打扰
     */
    public boolean isDND4SingleChat(String userId)
    {
        // Per-chat keys append the id, so userId "42" reads "SINGLE_CHAT_DND_42"; chats that were
        // never set default to false.
        return mShare.getBoolean("SINGLE_CHAT_DND_" + userId, false);
    }
    
    /**
     * ture:聊天框消息置顶
     */
    public boolean isChatToTop(String userId)
    {
        return mShare.getBoolean("SINGLE_CHAT_TOP_" + userId, false);
    }
    
    /**
     * ture:打开免打扰
     */
    public boolean isDND4GroupChat(String userId)
    {
        // Despite the parameter name, this is the group id that setDND4GroupChat stores under
        // "GROUP_CHAT_DND_".
        return mShare.getBoolean("GROUP_CHAT_DND_" + userId, false);
    }
    
    /**
     * ture:群聊框消息置顶
     */
    public boolean isGroupChatToTop(String userId)
    {
        return mShare.getBoolean("GROUP_CHAT_TOP_" + userId, false);
    }

    /**
     * <设置声音>
     */
    public void setOpenVoice(boolean open)
    {
        mEditor.putBoolean("VOICE", open);
        // commit writes synchronously, so the listeners called below already see the new value
        // through the getters.
        mEditor.commit();

        // The SDK option is updated as well, so sound alerts from the chat library follow the
        // stored preference.
        EMChatOptions chatOptions = EMChatManager.getInstance().getChatOptions();
        chatOptions.setNoticeBySound(open);

        onSettingsChange(open, null, OnSettingsChangeListener.CODE_VOICE);
    }
    
    /**
     * <设置震动>
     */
    public void setOpenVibration(boolean open)
    {
        mEditor.putBoolean("VIBRATION", open);
        mEditor.commit();

        EMChatOptions chatOptions = EMChatManager.getInstance().getChatOptions();
        chatOptions.setNoticedByVibrate(open);

        onSettingsChange(open, null, OnSettingsChangeListener.CODE_VIBRATION);
    }
    
    /**
     * <设置WC更新提醒>
     */
    public void setOpenWcUpdate(boolean open)
    {
        mEditor.putBoolean("WC_UPDATE", open);
        mEditor.commit();
        // Only the preference and the listeners change here; no SDK option is touched.
        onSettingsChange(open, null, OnSettingsChangeListener.CODE_WC_UPDATE);
    }
    
    /**
     * <设置聊天框免打扰>
     */
    public void setDND4SingleChat(boolean open, String userId)
    {
        mEditor.putBoolean("SINGLE_CHAT_DND_" + userId, open);
        // The flag is committed before the blacklist call, so if that call throws, the stored flag
        // keeps the new value, listeners are not notified and a toast reports the failure.
        mEditor.commit();
        try
        {
            if (open)
            {
                // Muting a single chat adds the user to the chat SDK's blacklist, and unmuting
                // removes them.
                EMContactManager.getInstance().addUserToBlackList(userId, false);
            }
            else
            {
                EMContactManager.getInstance().deleteUserFromBlackList(userId);
            }
            onSettingsChange(open, userId, OnSettingsChangeListener.CODE_DND);
        }
        catch (EaseMobException e)
        {
            DialogUtil.getInstance().showTextToast("修改失败");
            e.printStackTrace();
        }
    }
    
    /**
     * <设置聊天框消息置顶>
     */
    public void setChatToTop(boolean open, String userId)
    {
        mEditor.putBoolean("SINGLE_CHAT_TOP_" + userId, open);
        mEditor.commit();
        onSettingsChange(open, userId, OnSettingsChangeListener.CODE_TO_TOP);
    }

    /**
     * <设置群聊框免打扰>
     */
    public void setDND4GroupChat(boolean open, String groupId)
    {
        mEditor.putBoolean("GROUP_CHAT_DND_" + groupId, open);
        // Unlike the single-chat setting, no listener is called here on either path, and a failing
        // block call is only printed.
        mEditor.commit();
        try
        {
            if (open)
            {
                EMGroupManager.getInstance().blockGroupMessage(groupId);
            }
            else
            {
                EMGroupManager.getInstance().unblockGroupMessage(groupId);
            }
        }
        catch (EaseMobException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * <设置群聊框消息置顶>
     */
    public void setGroupChatToTop(boolean open, String groupId)
    {
        mEditor.putBoolean("GROUP_CHAT_TOP_" + groupId, open);
        mEditor.commit();
        // Group pinning reuses CODE_TO_TOP with the group id as obj, so listeners cannot tell it
        // from a single-chat pin by the code alone.
        onSettingsChange(open, groupId, OnSettingsChangeListener.CODE_TO_TOP);
    }

    /**
     * <设置改变>
     */
    private void onSettingsChange(boolean isOpen, Object obj, int code)
    {
        // Listeners are called in registration order, and null entries are skipped. There is no
        // removal method, so registered listeners stay for the life of this instance.
        for (OnSettingsChangeListener l : mListenerList)
        {
            if (l != null)
            {
                l.onSettingsChang(isOpen, obj, code);
            }
        }
    }
    
    /**
     * <添加一个设置改变监听器>
     */
    public void addOnSettingsChangeListener(OnSettingsChangeListener l)
    {
        mListenerList.add(l);
    }
    
    /**
     * <设置改变监听器>
     */
    public interface OnSettingsChangeListener
    {
        /**
         * These codes are the third argument of onSettingsChang. obj is null for the global
         * switches and is the user or group id for CODE_DND and CODE_TO_TOP.
         */
        int CODE_VOICE       = 0;
        /** 震动 */
        int CODE_VIBRATION   = 1;
        
        /** WC更新提醒打开 */
        int CODE_WC_UPDATE   = 2;
        
        /** 免打扰 */
        int CODE_DND         = 3;
        
        /** 消息置顶 */
        int CODE_TO_TOP      = 4;
        
        void onSettingsChang(boolean isOpen, Object obj, int code);
    }
    
    /**
     * <下载并安装新apk>
     */
    public void downloadNewApk(String apkPath)
    {
        // The anonymous listener reaches the progress bar and the dialog through mDownloadEntity,
        // which is assigned only when showDownloadDialog returns.
        mDownloadEntity = DialogUtil.getInstance().showDownloadDialog("下载安装包", new DownloadFileListener()
        {
            
            @Override
            public void onLoading(long current, long total)
            {
                // Progress is a percentage truncated to int: 512 of 2048 bytes gives 0.25, then
                // 25.
                double l = (double)current / (double)total;
                int process = (int)(l * (double)100);
                mDownloadEntity.pb.setProgress(process);
            }
            
            @Override
            public void onFinish(File file)
            {
                // The downloaded file goes to the system package installer through an ACTION_VIEW
                // intent with the APK MIME type, started from the current activity.
                Intent i = new Intent(Intent.ACTION_VIEW);
                Uri uri = Uri.fromFile(file);
                i.setDataAndType(uri, "application/vnd.android.package-archive");
                BaseActivity.getActivityInstance().startActivity(i);
                mDownloadEntity.dialog.dismiss();
            }
            
            @Override
            public void onFailure(int httpCode, Exception error)
            {
                DialogUtil.getInstance().showTextToast("安装失败，请稍后再试");
                mDownloadEntity.dialog.dismiss();
            }
            
            @Override
            public void onCancel()
            {
                mDownloadEntity.dialog.dismiss();
            }
        }, apkPath);
        // Touching outside does not close the dialog; it closes on finish, failure or cancel.
        mDownloadEntity.dialog.setCanceledOnTouchOutside(false);
    }
}
