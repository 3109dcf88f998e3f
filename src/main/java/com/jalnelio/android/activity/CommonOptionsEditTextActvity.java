/*
 * Shows one text field under a title supplied by the caller and returns what the user typed.
 * initData reads the title, hint and text extras and throws on a missing or empty title. initView
 * binds the views, setViewDisplay fills them, and addViewListener wires the back and submit
 * controls. On submit, the text goes to the static OnSubmitListener if one is set, and that
 * listener decides when to close the screen. Otherwise the text comes back as the "editStr" extra
 * with this class's RESULT_OK, and the activity finishes.
 */
package com.jalnelio.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnelio.android.R;
import com.jalnelio.android.util.StringUtil;
import com.jalnelio.android.util.ViewUtil;

import java.io.Serializable;

public class CommonOptionsEditTextActvity extends BaseActivity {

    private String mTitle, mHint, mText;
    /**
     * Hides the inherited Activity.RESULT_OK inside this class, so the setResult call below
     * reports 463463 and callers must compare against this constant.
     */
    public static final int RESULT_OK = 463463;
    private EditText vEtInput;
    private ImageView vIvBack;
    private TextView vTvSubmit, vTvTitle;
    public static final String TAG = "com.jalnelio.android.activity.CommonOptionsEditTextActvity";
    /**
     * Static, so one listener serves every instance and stays in place until setOnSubmitListener
     * is called again, null included.
     */
    private static OnSubmitListener mListener;

    @Override
    protected void initData() {
        mTitle = getIntent().getStringExtra("title");
        mHint = getIntent().getStringExtra("hint");
        mText = getIntent().getStringExtra("text");
        // Fails fast before any view is filled, because the title is the only required extra.
        if (mTitle == null || mTitle.isEmpty()) {
            throw new RuntimeException("at com.jalnelio.android.activity.CommonOptionsEditTextActvity    title is null or empty");
        }
    }

    @Override
    protected void initView() {
        vIvBack = (ImageView) findViewById(R.id.iv_qcCostomContact_back);
        vTvTitle = (TextView) findViewById(R.id.tv_qcCostomContact_title);
        vTvSubmit = (TextView) findViewById(R.id.tv_qcCostomContact_submit);
        vEtInput = (EditText) findViewById(R.id.et_qcCostomContact_input);
    }

    @Override
    protected void addViewListener() {
        vIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        vTvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a listener set, the activity stays open, because only the fallback branch
                // calls finish.
                String editStr = vEtInput.getText().toString();
                ViewUtil.getInstance().hideSoftInputFromEditText(vEtInput);
                if (mListener != null) {
                    mListener.onSubmit(CommonOptionsEditTextActvity.this, editStr, mTitle);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("editStr", editStr);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    @Override
    protected void setViewDisplay(boolean isLoad) {
        vTvTitle.setText(mTitle);
        // A missing hint or text gets a default, so the views never receive null.
        vEtInput.setHint(mHint == null ? "请输入" : mHint);
        vEtInput.setText(mText == null ? "" : mText);
        if (StringUtil.getInstance().nonEmptyJudge(vEtInput)) {
            // The cursor goes after the preset text, and the length is taken from mText, which
            // supplied the field's content two lines above.
            vEtInput.setSelection(mText.length());
        }
    }

    @Override
    public Object putTag() {
        return TAG;
    }

    @Override
    protected int putContentView() {
        return R.layout.qc_costom_contact;
    }

    public static void setOnSubmitListener(OnSubmitListener listener) {
        mListener = listener;
    }

    public interface OnSubmitListener extends Serializable{

        public void onSubmit(Activity activity, String text, String title);

    }
}
