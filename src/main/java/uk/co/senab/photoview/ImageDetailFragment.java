package uk.co.senab.photoview;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.jalnelio.android.R;
import com.jalnelio.android.custom.BitmapCache;
import com.jalnelio.android.util.CalculateUtil;
import com.jalnelio.android.util.HttpForStringUtil;
import com.jalnelio.android.view.ZoomImageView;

/**
 * 单张大图，可缩放
 */
public class ImageDetailFragment extends Fragment {
	private static final String KEY_URL = "url";

	private ZoomImageView mImageView;
	private Bitmap mBitmap;
	private ImageLoader.ImageContainer mContainer;

	public static ImageDetailFragment newInstance(String url) {
		ImageDetailFragment fragment = new ImageDetailFragment();
		Bundle args = new Bundle();
		args.putString(KEY_URL, url);
		fragment.setArguments(args);
		return fragment;
	}

	/** 已加载的图片，未加载完为null */
	public Bitmap getBitmap() {
		return mBitmap;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mImageView = new ZoomImageView(getActivity(), null);
		mImageView.setImageResource(R.drawable.no_data_square);
		ImageLoader loader = new ImageLoader(HttpForStringUtil.getInstance().getBestRequestQueue(), BitmapCache.getInstance());
		mContainer = loader.get(getArguments().getString(KEY_URL), new ImageLoader.ImageListener() {
			@Override
			public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
				if (response.getBitmap() != null) {
					mBitmap = response.getBitmap();
					mImageView.setImageBitmap(mBitmap);
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
			}
		}, CalculateUtil.getInstance().getDisplayWidth(), CalculateUtil.getInstance().getDisplayHeight());
		return mImageView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mContainer.cancelRequest();
	}
}
