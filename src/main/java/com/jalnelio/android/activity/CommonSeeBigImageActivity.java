/*
 * Shows one image full screen, with a progress bar, either from a local path or after downloading
 * it. The "type" extra picks the source: 1, the default, treats "value" as a file path, and any
 * other value treats it as a URL and downloads it into a new file from FileUtil.
 * setViewDisplay(true) starts loading and setViewDisplay(false) hides the progress bar. Decoding
 * runs on a worker thread, with results posted back to the UI thread. Tapping the image closes the
 * screen.
 */
package com.jalnelio.android.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ProgressBar;

import com.easemob.easeui.widget.photoview.EasePhotoView;
import com.jalnelio.android.R;
import com.jalnelio.android.baseinteface.DownloadFileListener;
import com.jalnelio.android.biz.DownloadFileBizImpl;
import com.jalnelio.android.util.DialogUtil;
import com.jalnelio.android.util.FileUtil;

import java.io.File;

/**
 * 类说明：图片查看界面
 */
public class CommonSeeBigImageActivity extends BaseActivity {

    public static final String TAG = "com.jalnelio.android.activity.CommonSeeBigImageActivity";
    private EasePhotoView vIvImage;
    private int mType;
    private File mFile;
    private String mPath;
    private ProgressBar vPb;

    @Override
    protected void onStop() {
        super.onStop();
        // Only type 2 removes the file in onStop; a type 1 file belongs to the caller and is left
        // in place.
        if (mType == 2) {
            mFile.delete();
        }
    }

    @Override
    public Object putTag() {
        return TAG;
    }

    @Override
    protected int putContentView() {
        return R.layout.common_see_big_image;
    }

    @Override
    protected void initView() {
        vIvImage = (EasePhotoView) findViewById(R.id.iv_commonSeeBigImage);
        vPb = (ProgressBar) findViewById(R.id.pb_commonSeeBigImage);
    }

    @Override
    protected void addViewListener() {
        vIvImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void setViewDisplay(boolean isLoad) {
        if (isLoad) {
            vPb.setVisibility(View.VISIBLE);
            if (mType == 1) {
                getBitmapOnWorkThread(mFile);
            } else {
                downloadFile(mPath);
            }
        } else {
            vPb.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        mType = intent.getIntExtra("type", 1);
        mPath = intent.getStringExtra("value");
        if (mType == 1) {
            // For type 1 the "value" extra must be present, because File rejects a null path.
            mFile = new File(mPath);
        } else {
            mFile = FileUtil.getInstance().newImgFile();
        }
    }

    private void downloadFile(String url) {
        // Uses the mPath field; setViewDisplay passes the same value as url, so both agree.
        new DownloadFileBizImpl().start(mPath, mFile, new DownloadFileListener() {
            @Override
            public void onLoading(long max, long value) {

            }

            @Override
            public void onFinish(File file) {
                getBitmapOnWorkThread(file);
            }

            @Override
            public void onFailure(int httpCode, Exception e) {
                // On a failed download the progress bar is hidden and a placeholder drawable
                // replaces the image.
                setViewDisplay(false);
                vIvImage.setImageResource(R.drawable.no_data_square);
            }

            @Override
            public void onCancel() {

            }
        });
    }

    private void getBitmapOnWorkThread(final File file) {
        new Thread() {
            public void run() {
                try {
                    // Decoding happens off the UI thread. A file that cannot be decoded yields a
                    // null bitmap, which leaves the image view empty.
                    final Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            vIvImage.setImageBitmap(bitmap);
                            setViewDisplay(false);
                        }
                    });
                } catch (OutOfMemoryError e) {
                    // An OutOfMemoryError from a large image is caught so the screen shows a toast
                    // and the placeholder instead of crashing. As with success, the UI work is
                    // posted through runOnUiThread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DialogUtil.getInstance().showTextToast("图片太大，内存不足，稍后再试！");
                            vIvImage.setImageResource(R.drawable.no_data_square);
                            setViewDisplay(false);
                        }
                    });
                }

            }
        }.start();
    }
}
