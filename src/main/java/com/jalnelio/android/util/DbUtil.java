/*
 * Opens the xUtils database file skxx.db at schema version 2 the first time getInstance runs, and
 * hands the same DbUtils object to every later caller. The first call needs
 * BaseActivity.getActivityInstance() to return a usable context, because that context opens the
 * database.
 */
package com.jalnelio.android.util;

import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.DbUtils;
import com.jalnelio.android.activity.BaseActivity;

public class DbUtil {

    private static DbUtils mInstance;

    private DbUtil() {

    }

    public static DbUtils getInstance() {
        if (mInstance == null) {
            mInstance = DbUtils.create(BaseActivity.getActivityInstance(), "skxx.db", 2, new DbUtils.DbUpgradeListener() {
                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                    // Only the exact step from version 1 to 2 adds the three WcMainDb columns; any
                    // other version pair runs nothing here.
                    if (oldVersion == 1 && newVersion == 2) {
                        try {
                            String sql = "ALTER TABLE com_jalnelio_android_bean_db_WcMainDb ADD COLUMN mapAddress Varchar(1000);";
                            db.execSQL(sql);
                            sql = "ALTER TABLE com_jalnelio_android_bean_db_WcMainDb ADD COLUMN mapXY Varchar(1000);";
                            db.execSQL(sql);
                            sql = "ALTER TABLE com_jalnelio_android_bean_db_WcMainDb ADD COLUMN showMap int;";
                            db.execSQL(sql);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
            });

        }

        return mInstance;
    }
}
