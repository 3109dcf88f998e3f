/*
 * Lazily created singleton that caches province and city lists in an LRU cache: provinces under
 * "province" and cities under "city" plus the province id.
 */
package com.jalnelio.android.custom;

import android.support.v4.util.LruCache;

import com.jalnelio.android.bean.result.CommonCityResult;

import java.util.List;

public class CityCache {
    /**
     * The default LruCache sizeOf counts each entry as 1, so this 524288 limit caps the number of
     * entries, not bytes.
     */
    private static final int CACHE_SIZE = 1024 * 1024 / 2;
    private static CityCache mInstance;
    private LruCache<String, List<CommonCityResult>> mCache;

    private CityCache() {
        mCache = new LruCache<String, List<CommonCityResult>>(CACHE_SIZE);
    }

    public static CityCache getInstance() {
        if (mInstance == null) {
            mInstance = new CityCache();
        }
        return mInstance;
    }

    public void putProvince(List<CommonCityResult> province) {
        mCache.put("province", province);
    }

    public List<CommonCityResult> getProvince() {
        return mCache.get("province");
    }

    /**
     * Key example: provinceId "44" gives the key "city44".
     */
    public void putCity(List<CommonCityResult> city, String provinceId) {
        mCache.put("city" + provinceId, city);
    }

    public List<CommonCityResult> getCity(String provinceId) {
        return mCache.get("city" + provinceId);
    }

}
