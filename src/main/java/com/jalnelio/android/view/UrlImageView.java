/*
 * Extends Volley's NetworkImageView so callers pass only a URL and placeholder drawables, with
 * every instance building its loader from a shared request queue and a shared bitmap cache. The
 * setImageUrl overloads all funnel into the four-argument one, which records whether the image
 * should be processed before handing the URL to the parent. When the parent delivers a bitmap
 * through setImageBitmap, that flag decides whether the bitmap is passed through
 * BitmapUtil.removeGrayscale first.
 */
package com.jalnelio.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.jalnelio.android.R;
import com.jalnelio.android.custom.BitmapCache;
import com.jalnelio.android.util.BitmapUtil;
import com.jalnelio.android.util.HttpForStringUtil;

/**自定义ImageView
 * 可以扩展更多功能
 */
public class UrlImageView extends NetworkImageView{
    /**
     * Each constructor builds its own ImageLoader, but all of them share the queue from
     * HttpForStringUtil and the BitmapCache singleton, so cached bitmaps are reused across views.
     */
    private ImageLoader mLoader;

    //是否设置黑白图
    private boolean mIsGrayscale;

    public UrlImageView(Context context) {
        super(context);
        mLoader = new ImageLoader(HttpForStringUtil.getInstance().getBestRequestQueue(), BitmapCache.getInstance());
        mIsGrayscale = false;
    }

    public UrlImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLoader = new ImageLoader(HttpForStringUtil.getInstance().getBestRequestQueue(), BitmapCache.getInstance());
        mIsGrayscale = false;
    }

    public UrlImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mLoader = new ImageLoader(HttpForStringUtil.getInstance().getBestRequestQueue(), BitmapCache.getInstance());
        mIsGrayscale = false;
    }

    public void setImageUrl(String url, int defaultImageResId, int errorImageResId){
        setImageUrl(url, defaultImageResId, errorImageResId, false);
    }

    public void setImageUrl(String url, int defaultImageResId, int errorImageResId, boolean isGray){
        try{
            // The flag is set before super.setImageUrl because the parent may deliver a cached
            // bitmap to setImageBitmap during that call, and the override reads the flag there.
            mIsGrayscale = isGray;
            super.setImageUrl(url, mLoader);
            super.setDefaultImageResId(defaultImageResId);
            super.setErrorImageResId(errorImageResId);
        }catch (Exception e){
            Log.d("图片异常", e.getMessage());
        }
    }

    public void setImageUrl(String url){
        setImageUrl(url, false);
    }

    public void setImageUrl(String url, boolean isGray){
        // The same drawable serves as both the loading placeholder and the error image.
        setImageUrl(url, R.drawable.no_data_square, R.drawable.no_data_square, isGray);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // A null bitmap skips the processing and goes straight to the parent.
        if(mIsGrayscale && bm != null){
            bm = BitmapUtil.getInstance().removeGrayscale(bm);
        }
        super.setImageBitmap(bm);
    }
}
