/*
 * Loads the current user's company record, shows it in an editable form, and saves it back.
 * initData asks CommonBizImpl for the company by id, and onBizFinish keeps the reply in mCompany
 * before filling the fields through setViewDisplay(false). mCompany is the shared state: the city
 * picker, the logo upload and submit each write into it, and only submit sends it with
 * editCompany, whose reply 3040 closes the screen. A logo change runs album or camera, then crop,
 * then upload, and the request codes in onActivityResult link the steps.
 */
package com.jalnelio.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalnelio.android.R;
import com.jalnelio.android.baseinteface.BaseBizInteface;
import com.jalnelio.android.baseinteface.UploadFileCallback;
import com.jalnelio.android.bean.result.BaseResult;
import com.jalnelio.android.bean.result.CommonCityResult;
import com.jalnelio.android.bean.result.CommonGetCompanyInfoResult;
import com.jalnelio.android.biz.CommonBizImpl;
import com.jalnelio.android.biz.UploadFileBizImpl;
import com.jalnelio.android.constant.UserConstant;
import com.jalnelio.android.manager.ActivityManager;
import com.jalnelio.android.util.DialogUtil;
import com.jalnelio.android.util.FileUtil;
import com.jalnelio.android.util.ImageUtil;
import com.jalnelio.android.util.StringUtil;
import com.jalnelio.android.util.ViewUtil;
import com.jalnelio.android.view.UrlImageView;

import java.io.File;

/**
 * 企业设置
 */
public class MineEnterpriseSettingsActivity extends BaseActivity implements BaseBizInteface, View.OnClickListener {
    public static final String TAG = "com.jalnelio.android.activity.UserEnterpriseSettingsActivity";

    /**
     * Request codes for the album pick, camera shot and crop. They must differ so onActivityResult
     * can tell the three results apart and pass album or camera on to crop, then crop on to
     * upload.
     */
    private static final int REQUEST_ABLUM = 2;
    private static final int REQUEST_CAMERA = 3;
    private static final int REQUEST_CORP = 4;

    private CommonBizImpl mBiz;

    private ImageView vIvBack;
    private UrlImageView vIvLogo;
    private EditText vEtForShort;
    private EditText vEtFullName;
    private TextView vTvCity;
    private EditText vEtAddress;
    private EditText vEtMoBile;
    private EditText vEtFax;
    private EditText vEtWebUrl;
    private RelativeLayout vRlLogo;
    private RelativeLayout vRlCity;
    private TextView vTvSubmit;
    private ScrollView vSvContent;

    /**
     * Starts as the camera target and is then replaced by whatever file getPictureForCrop returns.
     * The crop branch uploads and decodes this same field, so by then it must point at the cropped
     * image.
     */
    private File mSavaLogoFile;

    /**
     * Company being edited. It is null until the 3020 reply arrives, and never null after that,
     * since an empty result replaces a null reply.
     */
    private CommonGetCompanyInfoResult mCompany;

    @Override
    public Object putTag() {
        return TAG;
    }

    @Override
    protected int putContentView() {
        return R.layout.mine_enterprise_settings;
    }

    @Override
    protected void initView() {
        vIvBack = (ImageView) findViewById(R.id.iv_userEnterpriseSettings_back);
        vIvLogo = (UrlImageView) findViewById(R.id.iv_userEnterpriseSettings_logo);
        vRlLogo = (RelativeLayout) findViewById(R.id.rl_userEnterpriseSettings_logo);
        vRlCity = (RelativeLayout) findViewById(R.id.rl_userEnterpriseSettings_city);
        vTvSubmit = (TextView) findViewById(R.id.tv_userEnterpriseSettings_submit);
        vTvCity = (TextView) findViewById(R.id.tv_userEnterpriseSettings_city);
        vEtAddress = (EditText) findViewById(R.id.et_userEnterpriseSettings_address);
        vEtFax = (EditText) findViewById(R.id.et_userEnterpriseSettings_fax);
        vEtForShort = (EditText) findViewById(R.id.et_userEnterpriseSettings_forShort);
        vEtFullName = (EditText) findViewById(R.id.et_userEnterpriseSettings_fullName);
        vEtMoBile = (EditText) findViewById(R.id.et_userEnterpriseSettings_mobile);
        vEtWebUrl = (EditText) findViewById(R.id.et_userEnterpriseSettings_webUrl);
        vSvContent = (ScrollView) findViewById(R.id.sv_userEnterpriseSettings);

        vSvContent.setAnimation(AnimationUtils.loadAnimation(this, R.anim.alpha_enter));
    }

    @Override
    protected void addViewListener() {
        ViewUtil.getInstance().setOnClickListener(this, vIvBack, vRlLogo, vRlCity, vTvSubmit);
    }

    /**
     * With isLoad true, only the loading dialog is shown over the scroll view. With false, the
     * dialog is hidden and the form is revealed; the fields are filled only when mCompany exists,
     * otherwise the form stays empty.
     */
    @Override
    protected void setViewDisplay(boolean isLoad) {
        if (isLoad)
            DialogUtil.getInstance().showLoadGifDialog(vSvContent);
        else
            if (mCompany != null) {
                DialogUtil.getInstance().hideDialog();
                vSvContent.setVisibility(View.VISIBLE);
                vIvLogo.setImageUrl(mCompany.getLogo());
                vEtForShort.setText(mCompany.getName());
                vEtFullName.setText(mCompany.getFullname());
                vTvCity.setText(mCompany.getCityName());
                // Tel and fax are kept as text. A fax left empty is saved as "0" by submit, so on
                // reload it shows "0".
                vEtMoBile.setText(mCompany.getTel() + "");
                vEtFax.setText(mCompany.getFax() + "");
                vEtAddress.setText(mCompany.getAddress());
                vEtWebUrl.setText(mCompany.getWebsite());

                ViewUtil.getInstance().alertCursorIndex(vEtForShort, vEtFullName, vEtMoBile, vEtFax, vEtAddress,
                        vEtWebUrl);
            } else {
                DialogUtil.getInstance().hideDialog();
                vSvContent.setVisibility(View.VISIBLE);
            }
    }

    @Override
    protected void initData() {

        // This activity is passed as the callback. Its onBizFinish handles message 3020, whose obj
        // is cast to the company result.
        mBiz = new CommonBizImpl(this, TAG);
        mBiz.getCompanyInfo(UserConstant.userInfo.getCompanyId());

        // Created up front so the logo dialog has a camera target ready on the first tap.
        mSavaLogoFile = FileUtil.getInstance().newImgFile();
    }

    @Override
    public void onBizFinish(Message msg) {
        switch (msg.what) {
            // Carries the company loaded by initData. A null obj becomes an empty result, so the
            // picker, upload and submit have an object to write into, and the form is then shown.
            case 3020:
                mCompany = (CommonGetCompanyInfoResult) msg.obj;
                if (mCompany == null)
                    mCompany = new CommonGetCompanyInfoResult();
                setViewDisplay(false);
                break;
            // Reply to the editCompany call in submit. The screen closes here, not in submit
            // itself.
            case 3040:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_userEnterpriseSettings_back:
                finish();
                break;
            case R.id.tv_userEnterpriseSettings_submit:
                submit();
                break;
            case R.id.rl_userEnterpriseSettings_logo:
                // Passes mSavaLogoFile as the camera target along with both request codes; the
                // results come back through onActivityResult.
                DialogUtil.getInstance().showPictureDialog(this, mSavaLogoFile, REQUEST_CAMERA,
                        REQUEST_ABLUM);
                break;
            case R.id.rl_userEnterpriseSettings_city:
                // The picker reports its choice through a static listener, registered here before
                // the picker starts. The choice is stored in mCompany as a numeric id and full
                // name. The text view only displays it, and submit checks mCompany's city name,
                // not the view.
                CommonAlertCityActivity.setOnItemClickListener(new CommonAlertCityActivity.OnItemClickListener() {

                    @Override
                    public void onClick(Activity activity, CommonCityResult city) {
                        vTvCity.setText(city.getFullCityName());
                        activity.finish();
                        // The id arrives as a string and is parsed into the int that setCity
                        // takes; for example "12" becomes 12.
                        int cityId = Integer.parseInt(city.getId());
                        mCompany.setCity(cityId);
                        mCompany.setCityName(city.getFullCityName());
                    }
                });
                ActivityManager.getInstance().start(CommonAlertCityActivity.class, null);
                break;

            default:
                break;
        }
    }

    /**
     * 提交保存企业信息
     */
    private void submit() {
        // Checks run in order: short name, full name, tel, city. The first missing one shows its
        // toast and nothing is sent. Address and website may be empty. For example, with both
        // names filled but no tel, only the tel toast appears and mCompany stays as loaded.
        if (!StringUtil.getInstance().nonEmptyJudge(vEtForShort))
            DialogUtil.getInstance().showTextToast("请输入公司简称");
        else
            if (!StringUtil.getInstance().nonEmptyJudge(vEtFullName))
                DialogUtil.getInstance().showTextToast("请输入公司全称");
            else
                if (!StringUtil.getInstance().nonEmptyJudge(vEtMoBile)) {
                    DialogUtil.getInstance().showTextToast("请输入电话");
                } else
                    if (!StringUtil.getInstance().nonEmptyJudge(mCompany.getCityName())) {
                        DialogUtil.getInstance().showTextToast("请选择城市");
                    } else {
                        mCompany.setName(vEtForShort.getText().toString());
                        mCompany.setFullname(vEtFullName.getText().toString());
                        // 传真为选填项，未填时记为 0
                        mCompany.setFax(StringUtil.getInstance().nonEmptyJudge(vEtFax)
                                ? vEtFax.getText().toString() : "0");
                        mCompany.setAddress(vEtAddress.getText().toString());
                        mCompany.setWebsite(vEtWebUrl.getText().toString());
                        mCompany.setTel(vEtMoBile.getText().toString());

                        // The logo and city are already in mCompany from the upload and the
                        // picker, so this one call saves them together with the text fields.
                        mBiz.editCompany(mCompany);
                    }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every branch requires RESULT_OK. A cancelled pick, shot or crop does nothing here but
        // still reaches super.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_ABLUM) {
            // An album pick is cropped from the picked file's path. The file returned here
            // replaces mSavaLogoFile, so the later crop result uploads that file.
            mSavaLogoFile = ImageUtil.getInstance().getPictureForCrop(this,
                    new File(FileUtil.getInstance().getPathFromUri(data.getData())), REQUEST_CORP, 1, 1);
        } else
            if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CAMERA) {
                // A camera shot was written into mSavaLogoFile, so that same file goes to crop.
                mSavaLogoFile = ImageUtil.getInstance().getPictureForCrop(this, mSavaLogoFile, REQUEST_CORP, 1, 1);
            } else
                if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CORP) {
                    UploadFileBizImpl uploadBiz = new UploadFileBizImpl();
                    uploadBiz.start(new UploadFileCallback() {

                        @Override
                        public void onStart() {
                            DialogUtil.getInstance().showLoadGifDialog();
                        }

                        @Override
                        public void onLoading(int percentage) {

                        }

                        @Override
                        public void onFinish(BaseResult result) {
                            // On code 0, the returned data becomes mCompany's logo value, which is
                            // saved only when submit runs. The local cropped file is shown at once
                            // instead of the URL. Any other code leaves the old logo. The dialog
                            // is hidden in both cases.
                            if (result.getCode() == 0) {
                                mCompany.setLogo(result.getDataInstance().toString());
                                vIvLogo.setImageBitmap(BitmapFactory.decodeFile(mSavaLogoFile.getAbsolutePath()));
                            }
                            DialogUtil.getInstance().hideDialog();
                        }

                        @Override
                        public void onFaild(int httpCode, Throwable e) {
                            DialogUtil.getInstance().showTextToast("图片上传失败");
                            DialogUtil.getInstance().hideDialog();
                        }

                        @Override
                        public void onCancel() {

                        }
                    },
                            mSavaLogoFile.getAbsolutePath());
                }

        super.onActivityResult(requestCode, resultCode, data);
    }
}
