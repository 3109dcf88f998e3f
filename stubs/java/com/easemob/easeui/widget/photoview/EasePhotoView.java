// Stand-in for the EaseUI chat library, written for this project from its callers.
package com.easemob.easeui.widget.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class EasePhotoView extends ImageView {
	public EasePhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
