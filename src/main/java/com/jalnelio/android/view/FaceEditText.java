/*
 * An EditText subclass that adds no behaviour and only passes the layout-inflation constructor
 * arguments to its parent.
 */
package com.jalnelio.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

//EditText
public class   FaceEditText extends EditText {

    public FaceEditText(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
}
