/*
 * Builds four directory paths under the external storage root, each ending in "/" so a file name
 * can be appended directly. The concatenation uses the File's path text and runs once, when the
 * class loads.
 */
package com.jalnelio.android.constant;

import android.os.Environment;

public class FileConstant {
    /**
     * 图片路径
     */
    public static final String IMAGE_PATH = Environment.getExternalStorageDirectory() + "/skxx/image/";
    /**
     * 图片默认路径
     */
    public static final String DEFAULT_PATH = Environment.getExternalStorageDirectory() + "/skxx/default/";

    /**
     * 数据库路径
     */
    public static final String DB_PATH = Environment.getExternalStorageDirectory() + "/skxx/db/";

    /**
     * 语音路径
     */
    public static final String RECORD_PATH = Environment.getExternalStorageDirectory() + "/skxx/record/";
}
