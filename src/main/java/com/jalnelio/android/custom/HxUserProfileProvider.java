/*
 * Lazily created singleton that gives the chat UI a display name and avatar for a username. It
 * looks the username up as a numeric staff id and falls back to a placeholder profile.
 */
package com.jalnelio.android.custom;

import com.easemob.easeui.controller.EaseUI;
import com.easemob.easeui.domain.EaseUser;
import com.jalnelio.android.R;
import com.jalnelio.android.bean.result.BookStaffResult;
import com.jalnelio.android.util.EntityUtil;

public class HxUserProfileProvider implements EaseUI.EaseUserProfileProvider {
    private static HxUserProfileProvider mInstance;

    private HxUserProfileProvider() {

    }

    public static HxUserProfileProvider getInstance() {
        if (mInstance == null) {
            mInstance = new HxUserProfileProvider();
        }
        return mInstance;
    }

    @Override
    public EaseUser getUser(String username) {
        BookStaffResult staff = null;
        try {
            // A non-numeric username such as "abc" throws NumberFormatException, which is
            // swallowed, so staff stays null and the placeholder applies.
            int userId = Integer.parseInt(username);
            staff = EntityUtil.getInstance().getBookStaffResult4Id(userId);
        } catch (Exception e) {

        }

        EaseUser user = new EaseUser(username);
        if (staff == null) {
            // The avatar is the drawable resource id written as decimal text.
            user.setAvatar(R.drawable.skxx2_default_for_face_icon + "");
            user.setNick("新同事");
        } else {
            user.setAvatar(staff.getFace());
            user.setNick(staff.getTruename());
        }
        return user;
    }
}
