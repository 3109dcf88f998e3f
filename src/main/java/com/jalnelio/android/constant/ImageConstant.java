/*
 * Drawable resource ids for image placeholders; the default and error ids both resolve to the same
 * logo drawable.
 */
package com.jalnelio.android.constant;

import com.jalnelio.android.R;

public class ImageConstant {
    /**
     * 默认图片资源ID
     */
    public static final int DEFAULT_RES_ID = R.drawable.skxx2_logo;

    /**
     * 加载失败图片资源ID
     */
    public static final int ERROR_RES_ID = R.drawable.skxx2_logo;

    /**
     * 头像默认图片资源ID
     */
    public static final int DEFAULT_FACE_RES_ID = R.drawable.skxx2_default_for_face_icon;
}
