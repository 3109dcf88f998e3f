/*
 * A lazily created singleton that receives chat SDK events and sends new and offline messages
 * through one handler. The handler parses each message by sender and chat type and saves system
 * "admin" messages to the local database. onFinish then broadcasts ACTION_HX_NEW_MESSAGE carrying
 * a tab index and the parsed message, and passes the message to NotifiManager. Group messages
 * reach onFinish through an asynchronous parser callback.
 */
package com.jalnelio.android.custom;

import android.content.Intent;
import android.os.Message;

import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMMessage;
import com.lidroid.xutils.exception.DbException;
import com.jalnelio.android.application.SApplication;
import com.jalnelio.android.baseinteface.BaseBizInteface;
import com.jalnelio.android.bean.db.MsgAdminDb;
import com.jalnelio.android.bean.result.MsgBaseResult;
import com.jalnelio.android.bean.result.MsgForAdminResult;
import com.jalnelio.android.constant.ReceiverConstant;
import com.jalnelio.android.manager.ApplicationManager;
import com.jalnelio.android.manager.NotifiManager;
import com.jalnelio.android.util.DbUtil;
import com.jalnelio.android.util.HxParserUtil;

import java.util.ArrayList;

public class HxEventListener implements EMEventListener {
    private static HxEventListener mInstance;

    private HxEventListener() {
    }

    public static HxEventListener getInstance() {
        if (mInstance == null) {
            mInstance = new HxEventListener();
        }
        return mInstance;
    }

    @Override
    public void onEvent(EMNotifierEvent event) {
        switch (event.getEvent()) {
            case EventNewMessage:
                onNewMessage((EMMessage) event.getData());
                break;
            case EventOfflineMessage:
                onOfflineMessage(event);
                break;
            default:
                break;
        }
    }

    private void onOfflineMessage(EMNotifierEvent event) {
        // Offline delivery carries a list; each message takes the same path as a live one, in list
        // order.
        ArrayList<EMMessage> msgList = (ArrayList) event.getData();
        for (EMMessage emMessage : msgList) {
            onNewMessage(emMessage);
        }
    }

    private void onNewMessage(EMMessage message) {
        String from = message.getFrom();
        // Declared final so the group-chat callback below can capture and fill it.
        final Intent intent = new Intent(ReceiverConstant.ACTION_HX_NEW_MESSAGE);
        MsgBaseResult msg;

        // Messages from the sender "admin" are parsed as system messages and saved first; a
        // DbException is printed and the broadcast still goes ahead.
        if (from.equals("admin")) {
            msg = HxParserUtil.getInstance().parserAdmin(message, false);
            try {
                DbUtil.getInstance().save(new MsgAdminDb((MsgForAdminResult) msg));
            } catch (DbException e) {
                e.printStackTrace();
            }
            // Admin messages of type "trend" use tab index 2 and are gated by the update setting
            // in onFinish; other admin types use index 0.
            boolean isWc = ((MsgForAdminResult) msg).getType().equals("trend");
            intent.putExtra("index", isWc ? 2 : 0);
            onFinish(msg, intent, isWc);
        } else if (message.getChatType().equals(EMMessage.ChatType.Chat)) {
            msg = HxParserUtil.getInstance().parserSingleChat(message, false);
            intent.putExtra("index", 0);
            onFinish(msg, intent, false);
        } else if (message.getChatType().equals(EMMessage.ChatType.GroupChat)) {
            // Group messages are parsed through a callback, so onFinish may run later, and results
            // with any other what value are dropped. Messages of other chat types match no branch
            // and are not broadcast.
            HxParserUtil.getInstance().parserGroupChat(message, false, new BaseBizInteface() {
                @Override
                public void onBizFinish(Message msg) {
                    // -1 marks a successfully parsed group message
                    if (msg.what == -1) {
                        MsgBaseResult result = (MsgBaseResult) msg.obj;
                        intent.putExtra("index", 0);
                        onFinish(result, intent, false);
                    }
                }
            });
        }
    }

    /**
     * Non-trend messages are broadcast and passed to NotifiManager; trend messages are broadcast
     * only when isOpenWcUpdate() is true and are never passed on.
     */
    private void onFinish(MsgBaseResult msg, Intent intent, boolean isWc) {
        if (!isWc || ApplicationManager.getInstance().isOpenWcUpdate()) {
            intent.putExtra("message", msg);
            SApplication.mContext.sendBroadcast(new Intent(intent));
            if (!isWc) {
                NotifiManager.getInstance().onHxNewMessage(msg);
            }
        }
    }
}
