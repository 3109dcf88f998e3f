/*
 * Collects feedback text and pictures and sends them. Each picture, taken by camera or picked from
 * the album, is compressed and uploaded, then added to mFileData for the grid, with its local path
 * mapped to the returned address in mUrlPathMap. The send button passes the text and the map's
 * addresses to CommonBizImpl.feedback, and reply 3070 closes the screen. A long press removes a
 * picture from both collections after an animation, and setViewDisplay refreshes the grid after
 * every change.
 */
package com.jalnelio.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnelio.android.R;
import com.jalnelio.android.adapter.MineFeedbackGvAdapter;
import com.jalnelio.android.baseinteface.BaseBizInteface;
import com.jalnelio.android.baseinteface.CompBitmapCallback;
import com.jalnelio.android.baseinteface.UploadFileCallback;
import com.jalnelio.android.bean.param.CommonFeedBackParam;
import com.jalnelio.android.bean.result.BaseResult;
import com.jalnelio.android.biz.CommonBizImpl;
import com.jalnelio.android.biz.CompBitmapBizImpl;
import com.jalnelio.android.biz.UploadFileBizImpl;
import com.jalnelio.android.util.DialogUtil;
import com.jalnelio.android.util.FileUtil;
import com.jalnelio.android.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 反馈
 */
public class MineFeedbackActivity extends BaseActivity implements BaseBizInteface {
    public static final String TAG = "com.jalnelio.android.activity.MineFeedbackActivity";

    /**
     * Request codes passed to the picture dialog; onActivityResult uses them to tell an album pick
     * from a camera shot.
     */
    private static final int REQUEST_ALBUM = 2;
    private static final int REQUEST_CAMERA = 3;

    private ImageView vIvBack;
    private TextView vTvSend;
    private EditText vEtContent;
    private GridView vGvContent;

    /**
     * Pictures in grid order. The grid shows one more cell after them for adding, so a position
     * equal to the size means that cell.
     */
    private List<File> mFileData;
    private MineFeedbackGvAdapter mAdapter;
    private File mSaveFile;
    // 本地图片路径 -> 上传后返回的地址
    private Map<String, String> mUrlPathMap;

    private CommonBizImpl mBiz;

    @Override
    public Object putTag() {
        return TAG;
    }

    @Override
    protected int putContentView() {
        return R.layout.mine_feedback;
    }

    @Override
    protected void initView() {
        vIvBack = (ImageView) findViewById(R.id.iv_mineFeedBack_back);
        vTvSend = (TextView) findViewById(R.id.tv_mineFeedBack_send);
        vEtContent = (EditText) findViewById(R.id.et_mineFeedBack);
        vGvContent = (GridView) findViewById(R.id.gv_mineFeedBack);
    }

    @Override
    protected void addViewListener() {
        vIvBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        vGvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Any position below the size opens the viewer with the tapped picture's path.
                // Position == size is the add cell.
                if (position != mFileData.size()) {
                    Intent intent = new Intent(MineFeedbackActivity.getActivityInstance(),
                            CommonSeeBigImageActivity.class);
                    intent.putExtra("type", 1);
                    intent.putExtra("value", mFileData.get(position).getAbsolutePath());
                    startActivity(intent);
                } else {
                    DialogUtil.getInstance().showPictureDialog(MineFeedbackActivity.this, mSaveFile,
                            REQUEST_CAMERA,
                            REQUEST_ALBUM);
                }
            }
        });

        vGvContent.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // 最后一项是添加图片按钮，不能删除
                if (position >= mFileData.size())
                    return false;
                Animation anim = AnimationUtils.loadAnimation(MineFeedbackActivity.getActivityInstance(),
                        R.anim.unzoom_out);
                // The picture is removed only when the shrink animation ends, using the captured
                // final position. The map entry is dropped by the file's path before the list
                // entry, because the path is read from the list.
                anim.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        mUrlPathMap.remove(mFileData.get(position).getAbsolutePath());
                        mFileData.remove(position);
                        setViewDisplay(false);
                    }
                });
                view.startAnimation(anim);
                // Returning true consumes the long press. The add cell returns false above, which
                // leaves the press unconsumed.
                return true;
            }
        });
        vTvSend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The send is rejected only when both the text and the picture list are empty;
                // text alone, or one picture alone, is enough.
                if (!StringUtil.getInstance().nonEmptyJudge(vEtContent) && mFileData.isEmpty())
                    DialogUtil.getInstance().showTextToast("反馈内容不能为空");
                else {
                    CommonFeedBackParam param = new CommonFeedBackParam(vEtContent.getText().toString(),
                            new ArrayList<String>(mUrlPathMap.values()));
                    mBiz.feedback(param);
                }
            }
        });
    }

    /**
     * The adapter is built from mFileData on the first call and only notified after that. isLoad
     * is ignored, so every call just redraws the grid.
     */
    @Override
    protected void setViewDisplay(boolean isLoad) {
        if (mAdapter == null) {
            mAdapter = new MineFeedbackGvAdapter(mFileData);
            vGvContent.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void initData() {
        mFileData = new LinkedList<>();
        // mSaveFile is the camera target. An album pick is read from the picked file instead.
        mSaveFile = FileUtil.getInstance().newImgFile();
        mUrlPathMap = new HashMap<>();

        mBiz = new CommonBizImpl(this, TAG);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // An album result gives a content URI that is resolved to a file path; a camera result was
        // written into mSaveFile. Non-OK results skip both.
        if (requestCode == REQUEST_ALBUM && resultCode == Activity.RESULT_OK) {
            file2Bitmap(new File(FileUtil.getInstance().getPathFromUri(data.getData())));
        } else if (requestCode == REQUEST_CAMERA && resultCode == Activity.RESULT_OK) {
            file2Bitmap(mSaveFile);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Compresses the file, then uploads the first compressed file. The loading dialog shown here
     * is hidden on each way out: compression failure, upload finish or upload failure. The grid
     * gains the file only after the upload ends.
     */
    private void file2Bitmap(File file) {
        DialogUtil.getInstance().showLoadGifDialog();
        CompBitmapBizImpl compBiz = new CompBitmapBizImpl();

        compBiz.start(new CompBitmapCallback() {

            @Override
            public void onSucceed(final File... files) {
                UploadFileBizImpl upload = new UploadFileBizImpl();
                upload.start(new UploadFileCallback() {

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onLoading(int percentage) {

                    }

                    @Override
                    public void onFinish(BaseResult result) {
                        DialogUtil.getInstance().hideDialog();
                        // The map key is the compressed file's path, the same path the grid entry
                        // holds, so a long press can find and remove the entry.
                        mUrlPathMap.put(files[0].getAbsolutePath(), result.getDataInstance().toString());
                        mFileData.add(files[0]);
                        setViewDisplay(false);
                    }

                    @Override
                    public void onFaild(int httpCode, Throwable e) {
                        DialogUtil.getInstance().hideDialog();
                        // On upload failure the file is still shown in the grid, but no entry is
                        // put in mUrlPathMap for it.
                        mFileData.add(files[0]);
                        setViewDisplay(false);
                    }

                    @Override
                    public void onCancel() {

                    }
                }, files[0].getAbsolutePath());
            }

            @Override
            public void onFaild(Throwable e) {
                // A compression failure only closes the dialog; nothing is added to the grid.
                DialogUtil.getInstance().hideDialog();
            }
        }, file.getAbsolutePath());
    }

    @Override
    public void onBizFinish(Message msg) {
        switch (msg.what) {
            // Reply to the feedback call from the send button; the screen closes when it arrives.
            case 3070:
                finish();
                break;

            default:
                break;
        }
    }
}
