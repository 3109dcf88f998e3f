/*
 * Keeps one lazily created instance that callers get through getInstance and pass a Throwable to
 * through upload.
 */
package com.jalnelio.android.util;

/**
 * 异常上传
 */
public class ExceptionUtil {
    private static ExceptionUtil mInstance;

    private ExceptionUtil() {

    }

    public static ExceptionUtil getInstance() {
        if (mInstance == null) {
            mInstance = new ExceptionUtil();
        }

        return mInstance;
    }

    public void upload(Throwable e) {

    }
}
