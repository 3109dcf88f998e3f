/*
 * Edits the part of an account name before "@". The "userName" extra is split at the first "@",
 * the front goes into the text field and the rest is shown as a fixed suffix. Submit passes the
 * rebuilt name and the original to a static listener registered before launch. This activity does
 * not close itself on submit; the listener receives the Activity to do so.
 */
package com.jalnelio.android.activity;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnelio.android.R;
import com.jalnelio.android.util.StringUtil;
import com.jalnelio.android.util.ViewUtil;

/**
 * 类描述：修改账户activity
 */
public class BookAlertAccountActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = "com.jalnelio.android.activity.BookAlertAccountActivity";

    private ImageView vIvBack;
    private TextView vTvSubmit;
    private EditText vEtContent;
    private TextView vTvContent;
    private String mUserName;
    /**
     * Static, so a caller can register it before starting the activity; it stays set for later
     * instances until it is replaced.
     */
    private static OnSubmitListener mListener;

    @Override
    public Object putTag() {
        return TAG;
    }

    @Override
    protected int putContentView() {
        return R.layout.book_alert_account;
    }

    @Override
    protected void initView() {
        vIvBack = (ImageView) findViewById(R.id.iv_bookAlertAccount_back);
        vTvSubmit = (TextView) findViewById(R.id.tv_bookAlertAccount_submit);
        vTvContent = (TextView) findViewById(R.id.tv_bookAlertAccount);
        vEtContent = (EditText) findViewById(R.id.et_bookAlertAccount);
    }

    @Override
    protected void addViewListener() {
        ViewUtil.getInstance().setOnClickListener(this, vIvBack, vTvSubmit);
    }

    @Override
    protected void setViewDisplay(boolean isLoad) {
        if (mUserName != null) {
            // For example, "li@corp" splits into "li" and "corp", shown as the field "li" and the
            // suffix "@corp". Without "@" there is one part and the suffix view keeps its layout
            // text.
            String[] strs = mUserName.split("@");
            vEtContent.setText(strs[0]);
            if (strs.length >= 2) {
                vTvContent.setText("@" + strs[1]);
            }

            // A non-empty prefix is fully selected so typing replaces it; otherwise the selection
            // is placed at the hint's length.
            if (StringUtil.getInstance().nonEmptyJudge(strs[0])) {
                vEtContent.setSelection(0, strs[0].length());
            } else {
                vEtContent.setSelection(vEtContent.getHint().length());
            }
            ViewUtil.getInstance().showSoftInputFromEditText(vEtContent);
        }

    }

    @Override
    protected void initData() {
        mUserName = getIntent().getStringExtra("userName");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_bookAlertAccount_back:
                finish();
                break;
            case R.id.tv_bookAlertAccount_submit:
                if (mListener != null)
                    mListener.onSubmit(this, vEtContent.getText().length() == 0 ? "" : vEtContent.getText().toString() + vTvContent.getText().toString(), mUserName);
                break;
        }
    }

    public static void setOnsubmitListener(OnSubmitListener l) {
        mListener = l;
    }

    public interface OnSubmitListener {
        void onSubmit(Activity alertActivity, String inputContent1, String oldInputContent);
    }
}
