/*
 * Shared mutable statics for the current user's login and personnel records, null until assigned.
 */
package com.jalnelio.android.constant;

import com.jalnelio.android.bean.result.BookPersonnelResult;
import com.jalnelio.android.bean.result.CommonLoginResult;

public class UserConstant {
    public static CommonLoginResult userInfo;
    public static BookPersonnelResult userPersonnel;
}
