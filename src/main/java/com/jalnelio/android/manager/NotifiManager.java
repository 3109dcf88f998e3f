/*
 * Turns incoming chat and admin messages into status-bar notifications, or into just a vibration
 * while the main screen is open. onHxNewMessage picks the path from MainActivity's open flag and
 * the message's result type, then builds the notification with createChatNotification or
 * createAdminNotification. Both builders read the sound and vibration switches from
 * ApplicationManager and attach a PendingIntent that opens the matching activity. The cancel
 * methods remove posted notifications by id.
 */
package com.jalnelio.android.manager;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;

import com.jalnelio.android.R;
import com.jalnelio.android.activity.BaseActivity;
import com.jalnelio.android.activity.MainActivity;
import com.jalnelio.android.activity.MsgAdminMsgListActivity;
import com.jalnelio.android.activity.MsgGroupChatActivity;
import com.jalnelio.android.activity.MsgSingleChatActivity;
import com.jalnelio.android.application.SApplication;
import com.jalnelio.android.bean.result.MsgBaseResult;
import com.jalnelio.android.bean.result.MsgForAdminResult;
import com.jalnelio.android.bean.result.MsgForChatResult;
import com.jalnelio.android.biz.MsgBizImpl;
import com.jalnelio.android.util.HxParserUtil;

/**
 * [状态框消息提醒管理器]
 */
public class NotifiManager
{
    /** 大图标 */
    private static final int     LARGE_ICON = R.drawable.ic_launcher;
    
    /** 小图标 */
    private static final int     SMALL_ICON = R.drawable.login_logo;
    
    /** 全局唯一的实例 */
    private static NotifiManager mInstance;
    
    /** 状态框消息管理器 **/
    private NotificationManager  mNotifiManager;
    
    /** 消息震动 */
    private long[]               mVibrate   = new long[]
                                            {
            100, 200, 300, 500
                                            };
    
    /**
     * 构造函数
     */
    private NotifiManager()
    {
        // The NotificationManager is fetched once from the application context when the singleton
        // is created.
        mNotifiManager = (NotificationManager)SApplication.mContext.getSystemService(Context.NOTIFICATION_SERVICE);
    }
    
    public static NotifiManager getInstance()
    {
        if (mInstance == null)
        {
            mInstance = new NotifiManager();
        }
        return mInstance;
    }
    
    /**
     * <环信收到新消息>
     */
    public void onHxNewMessage(MsgBaseResult msg)
    {
        // MainActivity.mOpenThis and MsgSingleChatActivity.mOpenThis are static flags read here;
        // no notification is posted while the main screen is open.
        if (MainActivity.mOpenThis)
        {
            // 如果系现在已经打开主界面了则只震动提醒
            if (ApplicationManager.getInstance().isOpenVibration())
            {
                Vibrator vibrator = (Vibrator)SApplication.mContext.getSystemService(Context.VIBRATOR_SERVICE);
                // Android vibration patterns alternate off and on, starting with off: wait 100 ms,
                // vibrate 200, pause 300, vibrate 500. The -1 means the pattern plays once.
                vibrator.vibrate(mVibrate, -1);
            }
        }
        else
        {
            int resultType = msg.getResultType();
            
            Notification notifi = null;
            int notifiId = 0;
            
            if (resultType == 1)
            {
                // When the main screen is closed, a chat message is dropped without notice while
                // the single-chat screen is showing.
                if (MsgSingleChatActivity.mOpenThis)
                {
                    return;
                }
                
                MsgForChatResult m = (MsgForChatResult)msg;
                notifi = createChatNotification(m);
                // Using the sender's hash as the id means a new message from the same sender
                // replaces that sender's existing notification instead of adding another.
                notifiId = m.getFrom().hashCode();
            }
            else if (resultType == 2)
            {
                MsgForAdminResult m = (MsgForAdminResult)msg;
                notifi = createAdminNotification(m);
                // Admin notices use their own id, so each notice gets its own entry.
                notifiId = m.getNotifiId();
            }
            
            mNotifiManager.notify(notifiId, notifi);
        }
    }
    
    /**
     * <取消通知>
     */
    public void cancelAll()
    {
        mNotifiManager.cancelAll();
    }
    
    /**
     * <取消通知>
     */
    public void cancel(int id)
    {
        // A call with one int resolves to this overload, not the varargs one.
        mNotifiManager.cancel(id);
    }
    
    /**
     * <取消通知>
     */
    public void cancel(int... id)
    {
        // Each id is cancelled in turn; an empty call cancels nothing.
        for (int i : id)
        {
            mNotifiManager.cancel(i);
        }
    }
    
    /**
     * <创建一个状态栏通知>
     */
    public Notification createChatNotification(MsgForChatResult msg)
    {
        // The sender's unread count decides the text: 1 shows the hint alone, and 3 shows "[3条]:"
        // followed by the hint.
        int number = MsgBizImpl.getInstance().getUnreadMsgCount(msg.getFrom());
        String hint = msg.getHint();
        String fromTruename = msg.getFromTruename();
        
        // The builder takes the current activity as its context, while the intent below uses the
        // application context.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(BaseActivity.getActivityInstance())
                .setSmallIcon(SMALL_ICON).setContentTitle(fromTruename) // 设置标题
                .setContentText(number == 1 ? hint : "[" + number + "条]:" + hint); // 设置内容
        
        // 通知首次出现在通知栏，带上升动画效果的
        mBuilder.setTicker(new StringBuilder(String.valueOf(fromTruename)).append(":").append(hint).toString());
        
        // 设置大图标
        mBuilder.setLargeIcon(BitmapFactory.decodeResource(BaseActivity.getActivityInstance().getResources(),
                LARGE_ICON));
        
        // 设置通知震动 或声音等
        // 通常通知现实给用户时，会根据用户当前的情景模式来决定此时此刻通知应该怎么响
        mBuilder.setAutoCancel(true);// 用户单击之后自动取消通知
        
        if (ApplicationManager.getInstance().isOpenVoice())
        {
            // setDefaults replaces the default flags with sound only, so default vibration and
            // lights are not requested; vibration comes from the explicit pattern below when it is
            // enabled.
            mBuilder.setDefaults(Notification.DEFAULT_SOUND); // 通知声音提醒
        }
        
        if (ApplicationManager.getInstance().isOpenVibration())
        {
            mBuilder.setVibrate(mVibrate);
        }
        
        // 点击后跳转
        Intent intent;
        // userType 1 opens the single chat with userId and title extras. Any other value opens the
        // group chat with groupId and groupName, both taken from the same from fields.
        if (msg.getUserType() == 1)
        {
            intent = new Intent(SApplication.mContext, MsgSingleChatActivity.class);
            intent.putExtra("userId", msg.getFrom());
            intent.putExtra("title", msg.getFromTruename());
        }
        else
        {
            intent = new Intent(SApplication.mContext, MsgGroupChatActivity.class);
            intent.putExtra("groupId", msg.getFrom());
            intent.putExtra("groupName", msg.getFromTruename());
        }
        // FLAG_ACTIVITY_NEW_TASK is set because the intent is launched from outside an activity,
        // through the PendingIntent on the application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // These PendingIntents use the sender's hash as request code, and the system matches them
        // while ignoring extras. So FLAG_CANCEL_CURRENT cancels the previous one for the same
        // sender and activity, and the new one carries the current extras.
        PendingIntent pi = PendingIntent.getActivity(SApplication.mContext,
                String.valueOf(msg.getFrom()).hashCode(),
                intent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        mBuilder.setContentIntent(pi);
        
        return mBuilder.build();
    }
    
    /**
     * <创建一个要去管理员通知消息类型的消息通知>
     */
    public Notification createAdminNotification(MsgForAdminResult msg)
    {
        String hint = msg.getNotice();
        String typeName = msg.getTypeName();
        
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(BaseActivity.getActivityInstance())
                .setSmallIcon(SMALL_ICON).setContentTitle(typeName) // 设置标题
                .setContentText(hint); // 设置内容
        
        // 通知首次出现在通知栏，带上升动画效果的
        mBuilder.setTicker(new StringBuilder(String.valueOf(typeName)).append(":").append(hint).toString());
        
        // 设置大图标
        mBuilder.setLargeIcon(BitmapFactory.decodeResource(BaseActivity.getActivityInstance().getResources(),
                LARGE_ICON));
        
        // 设置通知震动 或声音等
        // 通常通知现实给用户时，会根据用户当前的情景模式来决定此时此刻通知应该怎么响
        mBuilder.setAutoCancel(true);// 用户单击之后自动取消通知
        
        if (ApplicationManager.getInstance().isOpenVoice())
        {
            mBuilder.setDefaults(Notification.DEFAULT_SOUND); // 通知声音提醒
        }
        
        if (ApplicationManager.getInstance().isOpenVibration())
        {
            mBuilder.setVibrate(mVibrate);
        }
        
        // 跳转
        Intent intent = new Intent(SApplication.mContext, MsgAdminMsgListActivity.class);
        // The admin message is converted into a MsgStateDb and passed as the "MsgStateDb" extra
        // for the list screen.
        intent.putExtra("MsgStateDb", HxParserUtil.getInstance().baseResult2StateDb(msg));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The request code is the notice's id, so each notice keeps its own PendingIntent.
        PendingIntent pi = PendingIntent.getActivity(SApplication.mContext,
                msg.getNotifiId(),
                intent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        mBuilder.setContentIntent(pi);
        
        return mBuilder.build();
    }
}
