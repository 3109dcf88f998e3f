/*
 * Collects a new customer's details (company, contact person, extra contact ways, other contacts,
 * map position and a business-card photo) and submits them. initData reads the launch extra
 * "type": "1" shows the card photo and, when a card-recognition result came with it, pre-fills the
 * form through setData; "2" only shows the photo. Child screens for custom contact ways, other
 * contacts, the map and the photo report back through onActivityResult, which updates the shared
 * lists marray and otherContactDataEntities and the geo fields. Saving runs validation,
 * compression, image upload and mBiz.addCustomer in that order, each step started from the
 * previous step's success callback. onBizFinish handles the outcome, broadcasting
 * "com.myclient.update" and closing on code 0.
 */
package com.jalnelio.android.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hanvon.utils.BitmapUtil;
import com.jalnelio.android.R;
import com.jalnelio.android.adapter.QcContactinfoAdapter;
import com.jalnelio.android.adapter.QcOtherLinkmanAdapter;
import com.jalnelio.android.baseinteface.BaseBizInteface;
import com.jalnelio.android.baseinteface.CompBitmapCallback;
import com.jalnelio.android.baseinteface.DialogAlertListener;
import com.jalnelio.android.baseinteface.DialogDateListener;
import com.jalnelio.android.baseinteface.UploadFileCallback;
import com.jalnelio.android.bean.common.QcContactinfoEntity;
import com.jalnelio.android.bean.common.QcMapInfoEntity;
import com.jalnelio.android.bean.common.QcOtherContactDataEntity;
import com.jalnelio.android.bean.result.BaseResult;
import com.jalnelio.android.bean.result.QcHWCloudCardResult;
import com.jalnelio.android.biz.CompBitmapBizImpl;
import com.jalnelio.android.biz.QcClientManagementBizImp;
import com.jalnelio.android.biz.UploadFileBizImpl;
import com.jalnelio.android.util.CalculateUtil;
import com.jalnelio.android.util.DialogUtil;
import com.jalnelio.android.util.FileUtil;
import com.jalnelio.android.util.ImageUtil;
import com.jalnelio.android.util.ListViewUtils;
import com.jalnelio.android.util.StringUtil;
import com.jalnelio.android.view.ListViewForScrollView;
import com.jalnelio.android.view.SwipeListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

import org.yanzi.camera.CameraInterface;

/**
 * @类名  QcAddclientinfoActivity
 * @功能  设置客户详细信息
 */
public class QcAddclientinfoActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, BaseBizInteface {
    /**
     * Returned by putTag and also passed as the last argument of addCustomer.
     */
    public static final String TAG = QcAddclientinfoActivity.class.getName();
    /**
     * Created anew on each upload in upLoadImg and set back to null after a successful add.
     */
    private UploadFileBizImpl mUpFiLeBizImpl;
    /**
     * Created anew on each save in zipImg and set back to null after a successful add.
     */
    private CompBitmapBizImpl mZipbitmap;
    /**
     * These four request codes and REQUEST_ABLUM, REQUEST_CAMERA and REQUEST_CORP below are all
     * routed by the same switch in onActivityResult, so any new code must differ from all seven.
     */
    public static final int REQUESTCODE_COUSTOMA = 77773; //定制联系方式标识
    public static final int REQUESTCODE_GETOTHERLINKMAN = 8989; //添加其他联系人标识
    public static final int REQUESTCODE_MODIFYOTHERLINKMAN = 0x29A; //修改其他联系人标识
    public static final int REQUESTCODE_MAP = 0x15B3;

    private LinearLayout vLlAll;

    private RelativeLayout rl_qc_addclient_addinfo, rl_qc_addClient_addDay, rl_qc_addClient_addRank,
            vRlAddotherlinkman, vRlMapAddress;   //布局声明

    private TextView vTvbirthday, vTvRank, vTvSave, vTvmapAddress;         //TextView声明

    /**
     * Swipe-enabled list of contact-way rows; its height is computed from its rows once, in
     * initData.
     */
    private SwipeListView vSwlvContactWay; //动态加载listview

    /**
     * Other contacts; tapping a row opens it for editing through onItemClick.
     */
    private ListViewForScrollView vlvfsvAddotherlinkman; //lv添加其他联系人

    private ImageView vIvPhoto, vIvBack;                   //图片框

    private EditText vEtaddress, vEtcompanyName, vEtcompanyTel, vEtdepartment, vEtemail, vEtname, vEttel,      //EditText 声明
            vEtposition, vEtweixin, vEtremark, vEtWeb;

    private QcContactinfoAdapter mContactinfoAdapter;

    private QcOtherLinkmanAdapter linkmanAdapter;       //定义modifyOtherLinkManInfo adapter

    /**
     * Other contacts shown by linkmanAdapter; onActivityResult appends new and edited entries, and
     * the whole list goes to addCustomer.
     */
    private ArrayList<QcOtherContactDataEntity> otherContactDataEntities;      //添加其他联系人list

    /**
     * Contact-way rows (title and value) backing mContactinfoAdapter; filled by the add dialog,
     * the custom screen and setData, and pruned of empty values in saveAndupload before upload.
     */
    private ArrayList<QcContactinfoEntity> marray;

    private QcHWCloudCardResult cardResult;  //云识别的结果

    /**
     * type is the launch mode read in initData and checked again when a new photo arrives; imgURl
     * holds the uploaded photo's address, set in upLoadImg and read by upLoadString.
     */
    private String type, imgURl;

    /**
     * Set by onItemClick; the REQUESTCODE_MODIFYOTHERLINKMAN branch removes the entry at this
     * index, so it has to still point at the edited entry when that result comes back.
     */
    private int otherlinkmanposition; //区分是修改哪一个联系人的信息

    private QcClientManagementBizImp mBiz;

    /**
     * Current card photo file; replaced by each camera, album or picture-dialog result and
     * compressed on save.
     */
    private File mlocalPhotoPath;

    /**
     * Both set together from the map screen's result; upLoadString joins them longitude first.
     */
    private Double geoLat, geoLng;

    public static final int REQUEST_CAMERA = 3;
    private static final int REQUEST_ABLUM = 2;
    private static final int REQUEST_CORP = 4;

    /**
     * 1 once a photo has been shown; saveAndupload refuses to upload while it is 0.
     */
    public int isHavePhoto = 0;
    public int isScan = 0;

    @Override
    protected void initView() {
        rl_qc_addclient_addinfo = (RelativeLayout) findViewById(R.id.rl_qc_addclient_addinfo);
        rl_qc_addClient_addDay = (RelativeLayout) findViewById(R.id.rl_qc_addClient_addDay);
        rl_qc_addClient_addRank = (RelativeLayout) findViewById(R.id.rl_qc_addClient_addRank);
        rl_qc_addClient_addRank = (RelativeLayout) findViewById(R.id.rl_qc_addClient_addRank);
        vTvbirthday = (TextView) findViewById(R.id.tv_qcAddClient_birthday);
        vSwlvContactWay = (SwipeListView) findViewById(R.id.swlv_qc_addClientInfo_contactWay); //联系方式listview
        vIvPhoto = (ImageView) findViewById(R.id.iv_QcAddClient_Photo);
        vTvRank = (TextView) findViewById(R.id.tv_qcAddClient_rank);
        vIvBack = (ImageView) findViewById(R.id.iv_qcAddClientInfo_back);
        vEtcompanyName = (EditText) findViewById(R.id.et_qcAddClientInfo_companyName);
        vEtcompanyTel = (EditText) findViewById(R.id.et_qcAddClientInfo_companyTel);
        vEtaddress = (EditText) findViewById(R.id.et_qcAddClientInfo_address);
        vTvmapAddress = (TextView) findViewById(R.id.tv_qcAddClientInfo_mapAddress);
        vEtname = (EditText) findViewById(R.id.et_qcAddClientInfo_name);
        vEttel = (EditText) findViewById(R.id.et_qcAddClient_tel);
        vEtemail = (EditText) findViewById(R.id.et_qcAddClientInfo_emails);
        vEtweixin = (EditText) findViewById(R.id.et_qcAddClient_weixin);
        vEtdepartment = (EditText) findViewById(R.id.et_qcAddClient_department);
        vEtposition = (EditText) findViewById(R.id.et_qcAddClient_position);
        vEtremark = (EditText) findViewById(R.id.et_qcAddClient_remark);
        vTvSave = (TextView) findViewById(R.id.tv_qcAddClientInfo_save);
        vRlAddotherlinkman = (RelativeLayout) findViewById(R.id.rl_QcAddclient_addotherlinkman);
        vlvfsvAddotherlinkman = (ListViewForScrollView) findViewById(R.id.lvfsv_QcAddclient_addotherlinkman);
        vEtWeb = (EditText) findViewById(R.id.et_qcAddClientInfo_web);
        vRlMapAddress = (RelativeLayout) findViewById(R.id.rl_qcAddClientInfo_mapAddress);
        vLlAll = (LinearLayout) findViewById(R.id.ll_qcAddClientInfo_all);

        vEtemail.setInputType(0x21);
        vEtWeb.setInputType(0xa1);
        vEtweixin.setInputType(0xa1);
    }

    @Override
    protected void initData() {
        // Runs before any photo is loaded because it shrinks the view to half scale, and each load
        // path below restores scale 1.
        setImageHeight();
        marray = new ArrayList<>();
        // An empty list keeps its wrap_content height; SwipeListView measures every row inside the
        // scroll view, so rows added later show.
        vSwlvContactWay.setAdapter(mContactinfoAdapter = new QcContactinfoAdapter(marray));
        // Measures the list from its current rows, which is none at this point.
        ListViewUtils.setListViewHeightBasedOnChildren(vSwlvContactWay);

        otherContactDataEntities = new ArrayList<>();
        vlvfsvAddotherlinkman.setAdapter(linkmanAdapter = new QcOtherLinkmanAdapter(otherContactDataEntities));

        Intent intent = getIntent();
        type = intent.getStringExtra("type");

        // Type "1" decodes the photo only when cardResult is present; without it, and for any type
        // other than "1" or "2", isHavePhoto stays 0 and the user has to choose a photo before
        // saving.
        if (type.equals("1")) {
            String imgPath = intent.getStringExtra("file");
            mlocalPhotoPath = new File(imgPath);
            cardResult = (QcHWCloudCardResult) intent.getSerializableExtra("cardResult");
            if (cardResult != null) {
                // The first decode, with inJustDecodeBounds set, only reads the image size into
                // options; inSampleSize is then derived from that size against 1280x720, and the
                // second decode returns the downsampled bitmap.
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(imgPath, options);
                options.inSampleSize = BitmapUtil.calculateInSampleSize(options, 1280, 720);
                options.inJustDecodeBounds = false;
                Bitmap bm = BitmapFactory.decodeFile(imgPath, options);
                vIvPhoto.setImageBitmap(bm);
                vIvPhoto.setScaleX(1);
                vIvPhoto.setScaleY(1);
                // setData writes into marray, which is already bound to mContactinfoAdapter above,
                // so it has to run after the adapter is set.
                setData();
                isHavePhoto = 1;
            }
        } else if (type.equals("2")) {
            // Type "2" shows the given photo without a recognition result, so no field is
            // pre-filled.
            String imgPath = intent.getStringExtra("file");
            mlocalPhotoPath = new File(imgPath);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imgPath, options);
            options.inSampleSize = BitmapUtil.calculateInSampleSize(options, 1280, 720);
            options.inJustDecodeBounds = false;
            Bitmap bm = BitmapFactory.decodeFile(imgPath, options);
            vIvPhoto.setImageBitmap(bm);
            vIvPhoto.setScaleX(1);
            vIvPhoto.setScaleY(1);
            isHavePhoto = 1;
        }

        // mBiz is given this activity, which implements BaseBizInteface and so provides
        // onBizFinish.
        mBiz = new QcClientManagementBizImp(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void addViewListener() {
        rl_qc_addclient_addinfo.setOnClickListener(this);
        rl_qc_addClient_addDay.setOnClickListener(this);
        rl_qc_addClient_addRank.setOnClickListener(this);
        vRlAddotherlinkman.setOnClickListener(this);
        vIvPhoto.setOnClickListener(this);
        vIvBack.setOnClickListener(this);
        vTvSave.setOnClickListener(this);
        vlvfsvAddotherlinkman.setOnItemClickListener(this);// 其他联系人
        vRlMapAddress.setOnClickListener(this);
        // Swiping a contact-way row reveals a right-side button; tapping it removes that row from
        // marray by its position and closes the swipe.
        mContactinfoAdapter.setOnRightItemClickListener(new QcContactinfoAdapter.onRightItemClickListener() {
            @Override
            public void onRightItemClick(View v, int position) {
                marray.remove(position);
                mContactinfoAdapter.notifyDataSetChanged();
                vSwlvContactWay.hiddenRight();
            }
        });

        vLlAll.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                int screenHeight = vLlAll.getRootView().getHeight();
                int keyHeight = screenHeight - vLlAll.getHeight();
            }
        });

    }

    @Override
    protected void setViewDisplay(boolean isLoad) {
    }

    @Override
    protected int putContentView() {
        return R.layout.qc_add_client_info;
    }

    @Override
    public Object putTag() {
        return TAG;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_qc_addclient_addinfo://添加其他联系方式
                // Indices 0 to 3 are preset contact ways, 4 opens the custom screen and 5 cancels;
                // the listener switches on these indices, so reordering the arrays means changing
                // the cases.
                DialogUtil.getInstance().showBottomAlertDialog(null, new String[]{"个人电话", "个人邮箱", "QQ", "微博", "自定义", "取消"}, new DialogUtil.TextColor[]{DialogUtil.TextColor.BLACK, DialogUtil.TextColor.BLACK, DialogUtil.TextColor.BLACK, DialogUtil.TextColor.BLACK, DialogUtil.TextColor.BLACK, DialogUtil.TextColor.RED}, new DialogAlertListener() {

                    @Override
                    public void onClick(Dialog dialog, String option, int item) {
                        switch (item) {
                            case 5://取消
                                dialog.dismiss();
                                break;
                            case 4://自定义
                                Intent intent = new Intent(BaseActivity.getActivityInstance(), QcCustomContactActivity.class);
                                startActivityForResult(intent, REQUESTCODE_COUSTOMA);
                                dialog.dismiss();
                                break;
                            //获取方式
                            default:
                                // A preset way is added at most once: an existing row with the
                                // same title blocks the add with a toast. Example: picking "QQ"
                                // twice leaves one "QQ" row with an empty value.
                                for (int i = 0; i < marray.size(); i++) {
                                    if (marray.get(i).getTitle().equals(option)) {
                                        DialogUtil.getInstance().showTextToast("通讯方式已添加过");
                                        dialog.dismiss();
                                        return;
                                    }
                                }
                                marray.add(new QcContactinfoEntity(option, ""));
                                mContactinfoAdapter.notifyDataSetChanged();
                                dialog.dismiss();
                                break;
                        }
                    }
                });
                break;

            case R.id.iv_qcAddClientInfo_back: //返回键
                finish();
                break;

            case R.id.tv_qcAddClientInfo_save: //保存并上传
                saveAndupload();
                break;

            case R.id.iv_QcAddClient_Photo:

                // The album and camera request codes are passed on here; onActivityResult handles
                // those two codes by sending the chosen image to cropping.
                DialogUtil.getInstance().showPictureDialog2(this, mlocalPhotoPath, new CameraInterface.OnFinishListener() {
                    @Override
                    public void onFinish(File outputFile, Activity mactivity) {
                        // A null output keeps the current photo for every type. The camera
                        // activity is finished in both cases.
                        if (type.equals("1")) {
                            if (outputFile != null) {
                                mlocalPhotoPath = outputFile;
                                setCard(mlocalPhotoPath);
                            }
                        } else if (outputFile != null) {
                            mlocalPhotoPath = outputFile;
                            setCard(mlocalPhotoPath);
                        }
                        mactivity.finish();
                    }
                },REQUEST_CAMERA, REQUEST_ABLUM);
                break;

            case R.id.rl_qcAddClientInfo_mapAddress: //获取地址坐标
                Intent intent3 = new Intent(BaseActivity.getActivityInstance(), QcMapAddActivity.class);
                startActivityForResult(intent3, REQUESTCODE_MAP);
                break;

            case R.id.rl_qc_addClient_addDay: //生日
                DialogUtil.getInstance().showDateDialog(false, true, true, new DialogDateListener() {
                    @Override
                    public void onCancel(Dialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onAlert(Dialog dialog, Date date, int year, int month, int day) {
                        // Example: month 3 and day 5 give "3月5日"; the year is dropped, so only
                        // month and day are sent as the birthday.
                        vTvbirthday.setText(month + "月" + day + "日");
                        dialog.dismiss();
                    }
                });
                break;

            case R.id.rl_qc_addClient_addRank: //客户等级
                // Indices 0 to 3 put the chosen letter into the rank text; index 4 is cancel.
                DialogUtil.getInstance().showBottomAlertDialog(null, new String[]{"A", "B", "C", "D", "取消"}, new DialogUtil.TextColor[]{DialogUtil.TextColor.BLACK, DialogUtil.TextColor.BLACK, DialogUtil.TextColor.BLACK, DialogUtil.TextColor.BLACK, DialogUtil.TextColor.RED}, new DialogAlertListener() {

                    @Override
                    public void onClick(Dialog dialog, String option, int item) {
                        switch (item) {
                            case 4://取消
                                dialog.dismiss();
                                break;
                            default:
                                vTvRank.setText(option);
                                dialog.dismiss();
                                break;
                        }

                    }
                });
                break;

            case R.id.rl_QcAddclient_addotherlinkman: //其他联系人
                // Opens an empty other-contact form; its result is appended in the
                // REQUESTCODE_GETOTHERLINKMAN branch.
                Intent intent = new Intent(BaseActivity.getActivityInstance(), QcAddOtherLinkManInfoActivity.class);
                startActivityForResult(intent, REQUESTCODE_GETOTHERLINKMAN);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Every branch acts only on RESULT_OK, so a cancelled child screen leaves the form
        // unchanged; super is still called afterwards for every code.
        switch (requestCode) {
            case REQUEST_ABLUM:
                if (resultCode == Activity.RESULT_OK) {
                    // The album URI is turned into a file path and handed to cropping;
                    // mlocalPhotoPath is replaced now, but the view and isHavePhoto change only
                    // when the REQUEST_CORP branch runs with RESULT_OK.
                    String path = FileUtil.getInstance().getPathFromUri(data.getData());
                    mlocalPhotoPath = ImageUtil.getInstance().getPictureForCrop(this, new File(path), 4, 16, 9);
                }
                break;
            case REQUEST_CAMERA:
                if(resultCode == Activity.RESULT_OK){
                    mlocalPhotoPath = ImageUtil.getInstance().getPictureForCrop(this, new File(data.getStringExtra("file")), 4, 16, 9);
                }
                break;
            // Decodes whatever file mlocalPhotoPath points to at this moment, which is the one
            // returned by getPictureForCrop in the album or camera branch.
            case REQUEST_CORP: //剪切回调

                if (resultCode == Activity.RESULT_OK) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(mlocalPhotoPath.getAbsolutePath(), options);
                    options.inSampleSize = BitmapUtil.calculateInSampleSize(options, 1280, 720);
                    options.inJustDecodeBounds = false;
                    Bitmap bm = BitmapFactory.decodeFile(mlocalPhotoPath.getAbsolutePath(), options);
                    vIvPhoto.setImageBitmap(bm);
                    isHavePhoto = 1;
                    vIvPhoto.setScaleX(1);
                    vIvPhoto.setScaleY(1);
                }
                break;
            case REQUESTCODE_COUSTOMA://定制联系人返回
                if (resultCode == Activity.RESULT_OK)//标识返回成功
                {
                    String title = data.getStringExtra("title");
                    // Custom titles are appended without the duplicate check used for preset ways,
                    // so the same title can appear twice.
                    marray.add(new QcContactinfoEntity(title, ""));
                    mContactinfoAdapter.notifyDataSetChanged();
                }
                break;
            case REQUESTCODE_GETOTHERLINKMAN: //新添的联系人
                if (resultCode == Activity.RESULT_OK)//标识返回成功
                {
                    QcOtherContactDataEntity item = (QcOtherContactDataEntity) data.getSerializableExtra("com.jalnelio.android.activity.QcAddOtherContactinfo");
                    otherContactDataEntities.add(item);
                    linkmanAdapter.notifyDataSetChanged();
                }
                break;
            case REQUESTCODE_MODIFYOTHERLINKMAN: //对其他联系人信息的修改
                if (resultCode == Activity.RESULT_OK)//标识返回成功
                {
                    QcOtherContactDataEntity item = (QcOtherContactDataEntity) data.getSerializableExtra("com.jalnelio.android.activity.QcAddOtherContactinfo");
                    if (item != null) {
                        // Removing and then appending moves the edited contact to the end: with
                        // three entries, editing index 0 leaves the new version at index 2.
                        otherContactDataEntities.remove(otherlinkmanposition);
                        otherContactDataEntities.add(item);
                        linkmanAdapter.notifyDataSetChanged();
                    }
                }
                break;
            case REQUESTCODE_MAP:
                if (resultCode == Activity.RESULT_OK) {
                    // Latitude, longitude and the shown address are set together here; the address
                    // text is the only location value saveAndupload checks before upLoadString
                    // uses the coordinates.
                    QcMapInfoEntity mapinfo = (QcMapInfoEntity) data.getSerializableExtra("mapInfo");
                    geoLat = mapinfo.getGeoLat();
                    geoLng = mapinfo.getGeoLng();
                    Log.e("debug", "onActivityResult()  a: " + geoLat + "   b: " + geoLng);
                    Log.i("mapxy", geoLat + "---" + geoLng);
                    vTvmapAddress.setText(mapinfo.getPosition());
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 设置显示名片图片的大小
     */
    private void setImageHeight() {
        // Example: a display width of 1080 px gives a 1080 by 594 px frame. The half scale set at
        // the end is the state before any photo loads, and each load resets the scale to 1.
        ViewGroup.LayoutParams lp = vIvPhoto.getLayoutParams();
        int screenWidth = CalculateUtil.getInstance().getDisplayWidth();
        lp.width = screenWidth;
        lp.height = (int) (screenWidth * 0.55);
        vIvPhoto.setMaxWidth(CalculateUtil.getInstance().getDisplayWidth());
        vIvPhoto.setMaxHeight((int) (screenWidth * 0.55));
        vIvPhoto.setScaleX(0.5f);
        vIvPhoto.setScaleY(0.5f);
    }

    private void saveAndupload() {

        // Checks run in a fixed order and stop at the first empty value with its own toast, so one
        // tap shows at most one message. Required are company name, company phone, address,
        // contact name, work phone, rank, position and map location.
        if (!StringUtil.getInstance().nonEmptyJudge(vEtcompanyName))//公司名称
        {
            DialogUtil.getInstance().showTextToast("请输入公司名称");
            return;
        }

        if (!StringUtil.getInstance().nonEmptyJudge(vEtcompanyTel))//公司电话
        {
            DialogUtil.getInstance().showTextToast("请输入公司电话");
            return;
        }

        if (!StringUtil.getInstance().nonEmptyJudge(vEtaddress))//公司地址
        {
            DialogUtil.getInstance().showTextToast("请输入公司地址");
            return;
        }

        if (!StringUtil.getInstance().nonEmptyJudge(vEtname))//联系人
        {
            DialogUtil.getInstance().showTextToast("请输入联系人");
            return;
        }

        if (!StringUtil.getInstance().nonEmptyJudge(vEttel))//工作电话
        {
            DialogUtil.getInstance().showTextToast("请输入工作电话");
            return;
        }

        if (!StringUtil.getInstance().nonEmptyJudge(vTvRank))//客户等级
        {
            DialogUtil.getInstance().showTextToast("请输入客户等级");
            return;
        }

        if (!StringUtil.getInstance().nonEmptyJudge(vEtposition))//职位
        {
            DialogUtil.getInstance().showTextToast("请输入职位");
            return;
        }

        if (!StringUtil.getInstance().nonEmptyJudge(vTvmapAddress))//地图定位
        {
            DialogUtil.getInstance().showTextToast("请输入公司定位");
            return;
        }

        // Rows left with an empty value are dropped before upload; i-- re-checks the index the
        // next row slid into. Example: values "", "", "x" remove index 0 twice and keep "x". This
        // pruning happens even when the photo check below then stops the save.
        if (marray != null) {
            for (int i = 0; i < marray.size(); i++) {
                if (marray.get(i).getValue().length() == 0) {
                    marray.remove(i);
                    i--;
                }
            }
            mContactinfoAdapter.notifyDataSetChanged();
        }

        // The photo is checked last, so all text checks and the pruning run before the no-photo
        // toast.
        if (isHavePhoto == 1)//判断图片
        {
            zipImg(mlocalPhotoPath.getAbsolutePath());
        } else {
            DialogUtil.getInstance().showTextToast("请选择名片");
        }
    }

    /**
     * Decides from the first row only: true when marray's first row has an empty value; false when
     * that row has a value, when the list is empty or when it is null.
     */
    public boolean isEmpty() {
        if (marray != null)
            for (int i = 0; i < marray.size(); i++) {
                return !StringUtil.getInstance().nonEmptyJudge(marray.get(i).getValue());
            }
        return false;
    }

    /**
     * 压缩图片后上传
     */
    private void zipImg(String path) {
        // Compression runs through CompBitmapBizImpl; on success only the first returned file is
        // uploaded, and on failure a toast ends the save.
        mZipbitmap = new CompBitmapBizImpl();
        mZipbitmap.start(new CompBitmapCallback() {

            @Override
            public void onSucceed(File... files) {
                upLoadImg(files[0].getAbsolutePath());
            }

            @Override
            public void onFaild(Throwable err) {
                DialogUtil.getInstance().showTextToast("图片压缩失败");
            }
        }, path);
    }

    //执行上传图片文件
    private void upLoadImg(String file) {
        // The loading dialog opened in onStart is dismissed in both onFinish and onFaild. A result
        // code of 0 counts as success; only then is the URL taken from the result's data and the
        // form sent through upLoadString, while any other code shows the server's message.
        mUpFiLeBizImpl = new UploadFileBizImpl();
        mUpFiLeBizImpl.start(new UploadFileCallback() {
            private Dialog dialog;

            @Override
            public void onStart() {
                dialog = DialogUtil.getInstance().showLoadGifDialog();
            }

            @Override
            public void onLoading(int progress) {
            }

            @Override
            public void onFinish(BaseResult result) {
                if (result.getCode() == 0) {
                    imgURl = result.getDataInstance().toString();
                    if (imgURl != null) {
                        upLoadString();
                    }
                } else {
                    DialogUtil.getInstance().showTextToast(result.getMessage());
                }
                dialog.dismiss();
            }

            @Override
            public void onFaild(int code, Throwable err) {
                DialogUtil.getInstance().showTextToast("图片上传失败");
                dialog.dismiss();
            }

            @Override
            public void onCancel() {
            }

        }, file);
    }

    private void upLoadString() {

        // The location goes out as "longitude,latitude": lat 31.2 and lng 121.5 become
        // "121.5,31.2". Optional text fields are sent as typed, so untouched ones go as empty
        // strings; TAG is passed last.
        mBiz.addCustomer(vEtcompanyName.getText().toString(),           //公司名称
                vEtcompanyTel.getText().toString(),              //公司电话
                vEtaddress.getText().toString(),               //公司地址
                vEtWeb.getText().toString(), //公司官网
                geoLng + "," + geoLat,                         //经纬度
                vTvmapAddress.getText().toString(), //定位地址
                imgURl,                        //图片地址
                vEtname.getText().toString(),                 //联系人
                vEttel.getText().toString(),                 //工作电话
                vEtemail.getText().toString(),             //个人邮箱
                vEtweixin.getText().toString(),
                vEtdepartment.getText().toString(),        //所在部门
                vEtposition.getText().toString(),              //职位
                vTvbirthday.getText().toString(),      //生日
                vTvRank.getText().toString(),                    //客户等级
                vEtremark.getText().toString(),                //备注
                marray,//其它联系方式
                otherContactDataEntities, //其他联系人
                TAG);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped index is kept so the edit result can replace this entry; the entry itself is
        // passed under "OtherLinkManData".
        otherlinkmanposition = position;
        Intent intent = new Intent(BaseActivity.getActivityInstance(), QcAddOtherLinkManInfoActivity.class);
        QcOtherContactDataEntity item = otherContactDataEntities.get(position);
        Bundle bundle = new Bundle();
        bundle.putSerializable("OtherLinkManData", item);
        intent.putExtras(bundle); //添加数据
        startActivityForResult(intent, REQUESTCODE_MODIFYOTHERLINKMAN);
    }

    @Override
    public void onBizFinish(Message msg) {
        // Code 220 shows the message and clears the company name, leaving the form open for a new
        // name; code 0 means the customer was added.
        switch (msg.what) {
            case 220:
                DialogUtil.getInstance().showTextToast((String) msg.obj);
                vEtcompanyName.setText("");
                break;
            case 0: //添加客户上传成功

                // Drops the helper instances, sends a broadcast with the action
                // "com.myclient.update" and closes the screen.
                mZipbitmap = null;
                mUpFiLeBizImpl = null;
                DialogUtil.getInstance().showTextToast(msg.obj.toString());

                Intent intent1 = new Intent();
                intent1.setAction("com.myclient.update");
                sendBroadcast(intent1);
                finish();
            default:
                break;
        }
    }

    private void setData() {

        // Each recognised category fills its field with its first value; empty categories leave
        // the field untouched.
        if (cardResult.getComp().size() != 0) {
            vEtcompanyName.setText(cardResult.getComp().get(0));
        }

        if (cardResult.getAddr().size() != 0) {
            vEtaddress.setText(cardResult.getAddr().get(0));
        }

        // For company phones the first value goes to the field and the rest become rows titled
        // with their 1-based position: three phones give the field phone one and rows "公司电话2" and
        // "公司电话3". Websites below follow the same scheme.
        if (cardResult.getTel().size() == 1) {
            vEtcompanyTel.setText(cardResult.getTel().get(0));
        } else if (cardResult.getTel().size() > 1) {
            vEtcompanyTel.setText(cardResult.getTel().get(0));
            for (int i = 1; i < cardResult.getTel().size(); i++) {
                marray.add(new QcContactinfoEntity("公司电话" + (i + 1), cardResult.getTel().get(i)));
            }

        }

        if (cardResult.getWeb().size() == 1) {
            vEtWeb.setText(cardResult.getWeb().get(0));
        } else if (cardResult.getWeb().size() > 1) {
            vEtWeb.setText(cardResult.getWeb().get(0));
            for (int i = 1; i < cardResult.getWeb().size(); i++) {
                marray.add(new QcContactinfoEntity("公司网址" + (i + 1), cardResult.getWeb().get(i)));
            }
        }

        if (cardResult.getName().size() != 0) {
            vEtname.setText(cardResult.getName().get(0));
        }

        if (cardResult.getMobile().size() != 0) {
            vEttel.setText(cardResult.getMobile().get(0));
        }

        if (cardResult.getEmail().size() != 0) {
            vEtemail.setText(cardResult.getEmail().get(0));
        }

        if (cardResult.getDept().size() != 0) {
            vEtdepartment.setText(cardResult.getDept().get(0));
        }

        if (cardResult.getTitle().size() != 0) {
            vEtposition.setText(cardResult.getTitle().get(0));
        }

        if (cardResult.getOther().size() != 0) {
            vEtremark.setText(cardResult.getOther().get(0));
        }

        // These categories have no field of their own, so their first value becomes a contact-way
        // row with a fixed title; further values are not used.
        if (cardResult.getNumOther().size() != 0) {
            marray.add(new QcContactinfoEntity("个人电话", cardResult.getNumOther().get(0)));
        }

        if (cardResult.getFax().size() != 0) {
            marray.add(new QcContactinfoEntity("传真", cardResult.getFax().get(0)));
        }

        if (cardResult.getPost().size() != 0) {
            marray.add(new QcContactinfoEntity("邮编", cardResult.getPost().get(0)));
        }

        if (cardResult.getMbox().size() != 0) {
            marray.add(new QcContactinfoEntity("信箱", cardResult.getMbox().get(0)));
        }

        if (cardResult.getHtel().size() != 0) {
            marray.add(new QcContactinfoEntity("家庭电话", cardResult.getHtel().get(0)));
        }

        if (cardResult.getExtTel().size() != 0) {
            marray.add(new QcContactinfoEntity("分机号", cardResult.getExtTel().get(0)));
        }

        // Messaging entries are "name:value" strings, and entries without a colon are skipped.
        // split with limit -1 keeps an empty trailing part, so "QQ:" gives a "QQ" row with an
        // empty value, which saveAndupload later prunes.
        if (cardResult.getIm().size() != 0) {
            for (int i = 0; i < cardResult.getIm().size(); i++) {
                String str = cardResult.getIm().get(i);
                if (str.contains(":")) {
                    String[] strArray = str.split(":", -1);
                    // A "微信" name fills the WeChat field instead of adding a row.
                    if (strArray[0].equals("微信")) {
                        vEtweixin.setText(strArray[1]);
                    } else {
                        // Any other name becomes the row title: "QQ:12345" adds row QQ with value
                        // 12345. Text after a second colon is dropped, so "QQ:1:2" keeps only "1".
                        marray.add(new QcContactinfoEntity(strArray[0], strArray[1]));
                    }
                }
            }
            mContactinfoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Same two-pass bounded decode as in initData, used for files returned by the picture dialog;
     * it also marks the photo as present so saving is allowed.
     */
    private void setCard(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        options.inSampleSize = BitmapUtil.calculateInSampleSize(options, 1280, 720);
        options.inJustDecodeBounds = false;
        Bitmap bm = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        vIvPhoto.setImageBitmap(bm);
        vIvPhoto.setScaleX(1);
        vIvPhoto.setScaleY(1);
        isHavePhoto = 1;
    }
}
