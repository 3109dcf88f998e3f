/*
 * Chat fragment callbacks. A tapped location message is parsed into coordinates and an address and
 * opened in CommonSeeLocationActivity. A tapped avatar opens BookDetailsActivity unless it is the
 * current user's; the other callbacks do nothing.
 */
package com.jalnelio.android.custom;

import android.view.View;

import com.easemob.chat.EMMessage;
import com.easemob.easeui.ui.EaseChatFragment;
import com.easemob.easeui.widget.chatrow.EaseCustomChatRowProvider;
import com.jalnelio.android.activity.BookDetailsActivity;
import com.jalnelio.android.activity.CommonSeeLocationActivity;
import com.jalnelio.android.bean.common.QcMapInfoEntity;
import com.jalnelio.android.constant.UserConstant;
import com.jalnelio.android.manager.ActivityManager;
import com.jalnelio.android.util.LogUtil;
import com.jalnelio.android.util.StringUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MsgChatFragmentListener implements EaseChatFragment.EaseChatFragmentListener {

    @Override
    public void onSetMessageAttributes(EMMessage message) {

    }

    @Override
    public EaseCustomChatRowProvider onSetCustomChatRowProvider() {
        return null;
    }

    @Override
    public void onMessageBubbleLongClick(EMMessage message) {

    }

    @Override
    public boolean onMessageBubbleClick(EMMessage message) {
        if (message.getType() == EMMessage.Type.LOCATION) {
            // The body's text form is split on commas. The last two parts give latitude and
            // longitude, and the earlier parts are rejoined with commas as the address, so an
            // address may contain commas.
            String body = message.getBody().toString();
            List<String> bodyList = StringUtil.getInstance().splitString(body, ",");
            double latitude = 0;
            double longitude = 0;
            String address = "";
            // shift is the index of the last address part. With 5 parts shift is 2: parts 0 to 2
            // go to case 0, part 3 to case 1 and part 4 to case 2. With fewer than 3 parts shift
            // is 0, so longitude stays 0, and with a single part latitude stays 0 too.
            int shift = Math.max(0, bodyList.size() - 3);
            for (int i = 0; i < bodyList.size(); i++) {
                String part = bodyList.get(i);
                switch (i <= shift ? 0 : i - shift) {
                    case 0:
                        // The first part loses its first 9 characters; a first part of 9 or fewer
                        // characters contributes nothing.
                        if (i > 0) {
                            address = address + "," + part;
                        } else if (part.length() > 9) {
                            address = part.substring(9);
                        }
                        break;
                    case 1:
                        // Drops the first 4 characters before parsing, e.g. "abcd31.2" gives 31.2;
                        // a shorter part or non-numeric text throws.
                        latitude = Double.parseDouble(part.substring(4));
                        break;
                    case 2:
                        longitude = Double.parseDouble(part.substring(4));
                        break;
                    default:
                        break;
                }
            }

            QcMapInfoEntity mapinfo = new QcMapInfoEntity(latitude, longitude, address);
            LogUtil.d("位置信息", mapinfo.toString());
            Map<String, Serializable> data = new HashMap<String, Serializable>();
            data.put("mapInfo", mapinfo);
            ActivityManager.getInstance().start(CommonSeeLocationActivity.class, data);
            return true;
        }
        return false;
    }

    @Override
    public boolean onExtendMenuItemClick(int itemId, View view) {
        return false;
    }

    @Override
    public void onEnterToChatDetails() {

    }

    @Override
    public void onAvatarClick(String username) {
        // Expects a numeric username; other text throws NumberFormatException, and
        // UserConstant.userInfo must be set before any click.
        int userId = Integer.parseInt(username);
        if (userId != UserConstant.userInfo.getId()) {
            Map<String, Serializable> data = new HashMap<String, Serializable>();
            data.put("userId", userId);
            ActivityManager.getInstance().start(BookDetailsActivity.class, data);
        }
    }

}
