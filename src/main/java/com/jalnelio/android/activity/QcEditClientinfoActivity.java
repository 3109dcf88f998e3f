/*
 * Edits an existing client record. The client id arrives as a string extra, and the fetched detail
 * fills the company, contact, map, photo, contact-way and other-contact fields. A save sends all
 * of them back through editCustomer. Child screens for the map, custom contact types, other
 * contacts and photo pick or crop report back through onActivityResult, which updates the shared
 * lists marray and otherContactDataEntities and the flags isMapChange and isHavePhoto.
 * saveAndupload validates the form, drops blank contact ways, and picks one of four request paths
 * from those two flags. A successful save broadcasts an update and closes the screen.
 */
package com.jalnelio.android.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.jalnelio.android.bean.result.QcCustomerContactResult;
import com.jalnelio.android.bean.result.QcCustomerOtherResult;
import com.jalnelio.android.bean.result.QcCustomerResult;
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
import com.jalnelio.android.view.UrlImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

/**
 * Title:查看联系人详情(编辑)
 */
public class QcEditClientinfoActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, BaseBizInteface
{
    /**
     * Used three ways: as the key of the intent extra that carries the client id, as the tag
     * passed with every biz request, and as the value returned by putTag.
     */
    public static final String              TAG                           = "com.jalnelio.android.activity.QcEditClientinfoActivity";

    private ImageView                       vIvBack;                                                                                  // 返回键
    private RelativeLayout                  vRlAddinfo;                                                                               // 添加方式按钮
    private RelativeLayout                  vRlAddDay;                                                                                // 填写日期按钮
    private RelativeLayout                  vRlAddRank;                                                                               // 客户等级按钮
    private RelativeLayout                  vRlAddotherlinkman;                                                                       // 添加他人联系方式

    /**
     * Shows marray, the client's contact ways. A swipe reveals a right-side action that deletes
     * the row.
     */
    private SwipeListView                   vSwlvContactWay;
    private UrlImageView                    vIvPhoto;
    private TextView                        vTvmapAddress;                                                                            // 地图地址

    // 公司信息
    private EditText                        vEtcompanyName;                                                                           // 公司名称
    private EditText                        vEtcompanyTel;                                                                            // 公司电话
    private EditText                        vEtaddress;                                                                               // 公司地址

    // 联系人信息
    private EditText                        vEtname;
    private EditText                        vEttel;
    private EditText                        vEtemail;
    private EditText                        vEtdepartment;
    private EditText                        vEtposition;
    private EditText                        vEtremark;
    private TextView                        vTvbirthday;
    private TextView                        vTvRank;
    private TextView                        vTvSave;
    private EditText                        vEtweixin;
    private EditText                        vEtWeb;

    // 其他联系人信息
    private ListViewForScrollView           lvOtherlinkman;
    /**
     * Backing list of linkmanAdapter. Loaded entries are inserted at the front in onBizFinish, new
     * ones are appended, and edited ones are removed and re-appended. The whole list is sent with
     * every save.
     */
    private ArrayList<QcOtherContactDataEntity> otherContactDataEntities;                                                                     // 其他联系人信息

    /**
     * Set only after a successful image upload. Passed to the server as the card value in place of
     * the loaded result's card.
     */
    private String                          imgURl;

    private QcClientManagementBizImp        mBiz;
    /**
     * Backing list of adapter, holding title/value pairs. Rows are removed by swipe or by the
     * blank-value cleanup in saveAndupload. The list is sent as-is with every save.
     */
    private ArrayList<QcContactinfoEntity>  marray;
    private QcContactinfoAdapter            adapter;
    private QcOtherLinkmanAdapter           linkmanAdapter;
    /**
     * Starts as a fresh file from FileUtil and is handed to the picture dialog as the camera
     * target. It is then replaced by whatever getPictureForCrop returns, and REQUEST_CORP decodes
     * that file.
     */
    private File                            mlocalPhotoPath;

    private UploadFileBizImpl               mUpFiLeBizImpl;
    private CompBitmapBizImpl               mZipbitmap    = new CompBitmapBizImpl();

    /**
     * Holds the title of the last custom contact way returned by QcCustomContactActivity.
     */
    private String                          title;                                                                                    // 自定义标题
    /**
     * Parsed from the string extra under TAG with Integer.valueOf. A missing or non-numeric extra
     * throws here, before any request is made.
     */
    private int                             id;                                                                                       // 客户id
    /**
     * The request codes hold seven distinct values, so each onActivityResult case can match only
     * its own screen.
     */
    public static final int                 REQUESTCODE_MAP               = 5555;
    public static final int                 REQUESTCODE_COUSTOM           = 7777;
    public static final int                 REQUESTCODE_GETOTHERLINKMAN   = 8989;
    private static final int                REQUEST_ABLUM                 = 2;
    private static final int                REQUEST_CAMERA                = 3;
    private static final int                REQUEST_CORP                  = 4;
    public static final int                 REQUESTCODE_MODIFYOTHERLINKMAN = 666;

    /**
     * Either 0 or 1. It becomes 1 only after a successful crop, and then saveAndupload uploads
     * mlocalPhotoPath before editing.
     */
    public int                              isHavePhoto   = 0;
    /**
     * Detail loaded in onBizFinish. When the map or the photo did not change, saves read its map
     * coordinates and card from here, so those saves expect the load to have finished.
     */
    private QcCustomerResult             result;
    /**
     * Becomes true only after a successful map pick. From then on, saves send the picked geoLng
     * and geoLat instead of the loaded coordinates.
     */
    private boolean                    isMapChange      = false;                                                                         // 判断选择地图转态
    private Double                          geoLat ;                                                                        // 纬度
    private Double                          geoLng;                                                                        // 经度
    /**
     * Index clicked in onItemClick. onActivityResult removes the entry at this index when the
     * edited copy comes back.
     */
    private int                             otherlinkmanposition;                                                                     // 记录第几个其他联系人

    @Override
    protected void initData()
    {
        // The views must already be bound by initView, because setAdapter below dereferences them.
        // The detail request is asynchronous and its reply lands in onBizFinish case 0.
        id = Integer.valueOf(getIntent().getStringExtra(TAG));
        mBiz = new QcClientManagementBizImp(this);

        // 获取详情
        mBiz.getClientInfo(id, TAG);
        marray = new ArrayList<QcContactinfoEntity>();
        // The adapter keeps the marray instance, which is why later code changes marray in place
        // and then only calls notifyDataSetChanged.
        vSwlvContactWay.setAdapter(adapter = new QcContactinfoAdapter(marray));
        // Sizes the list for the rows it has now, which is none at this point, because the detail
        // has not arrived yet.
        ListViewUtils.setListViewHeightBasedOnChildren(vSwlvContactWay);

        mlocalPhotoPath = FileUtil.getInstance().newImgFile();
        otherContactDataEntities = new ArrayList<QcOtherContactDataEntity>();
        // Same pattern: the list object is shared with its adapter and must never be reassigned.
        lvOtherlinkman.setAdapter(linkmanAdapter = new QcOtherLinkmanAdapter(otherContactDataEntities));
        mUpFiLeBizImpl = new UploadFileBizImpl();
    }

    @Override
    protected void initView()
    {
        vRlAddinfo = (RelativeLayout) findViewById(R.id.rl_qcEditClientInfo_addinfo);
        vRlAddDay = (RelativeLayout) findViewById(R.id.rl_qcEditClientInfo_addDay);
        vRlAddRank = (RelativeLayout) findViewById(R.id.rl_qcEditClientInfo_addRank);
        vTvbirthday = (TextView) findViewById(R.id.tv_qcEditClientInfo_birthday);

        vSwlvContactWay = (SwipeListView) findViewById(R.id.swlv_qcEditClientInfo_contactWay);
        vIvPhoto = (UrlImageView) findViewById(R.id.iv_qcEditClientInfo_Photo);
        vTvRank = (TextView) findViewById(R.id.tv_qcEditClientInfo_rank);
        vIvBack = (ImageView) findViewById(R.id.iv_qcEditClientInfo_back);

        vEtcompanyName = (EditText) findViewById(R.id.et_qcEditClientInfo_companyName);
        vEtcompanyTel = (EditText) findViewById(R.id.et_qcEditClientInfo_companyTel);
        vEtaddress = (EditText) findViewById(R.id.et_qcEditClientInfo_address);
        vTvmapAddress = (TextView) findViewById(R.id.tv_qcEditClientInfo_mapAddress);

        vEtname = (EditText) findViewById(R.id.et_qcEditClientInfo_name);
        vEttel = (EditText) findViewById(R.id.et_qcEditClientInfo_tel);
        vEtemail = (EditText) findViewById(R.id.et_qcEditClientInfo_emails);
        vEtdepartment = (EditText) findViewById(R.id.et_qcEditClientInfo_department);
        vEtposition = (EditText) findViewById(R.id.et_qcEditClientInfo_position);
        vEtremark = (EditText) findViewById(R.id.et_qcEditClientInfo_remark);
        vTvSave = (TextView) findViewById(R.id.tv_qcEditClientInfo_save);

        vRlAddotherlinkman = (RelativeLayout) findViewById(R.id.rl_qcEditClientInfo_addotherlinkman);
        lvOtherlinkman = (ListViewForScrollView) findViewById(R.id.lvfsv_qcEditClientInfo_addotherlinkman);

        vEtWeb = (EditText) findViewById(R.id.et_qcEditClientInfo_web);
        vEtweixin = (EditText) findViewById(R.id.et_qcEditClientInfo_weixin);
    }

    @Override
    protected void addViewListener()
    {
        vRlAddinfo.setOnClickListener(this);
        vRlAddDay.setOnClickListener(this);
        vRlAddRank.setOnClickListener(this);
        vRlAddotherlinkman.setOnClickListener(this);
        vIvPhoto.setOnClickListener(this);
        vIvBack.setOnClickListener(this);
        vTvSave.setOnClickListener(this);
        vTvmapAddress.setOnClickListener(this);
        lvOtherlinkman.setOnItemClickListener(this);

        // Needs adapter, so it only works if initData ran before addViewListener.
        adapter.setOnRightItemClickListener(new QcContactinfoAdapter.onRightItemClickListener()
        {

            @Override
            public void onRightItemClick(View v, int position)
            {
                // Deletes the swiped contact way by its row index. hiddenRight then closes the
                // open swipe.
                marray.remove(position);
                adapter.notifyDataSetChanged();
                vSwlvContactWay.hiddenRight();
            }
        });
    }

    // 动态设置图片的显示宽高
    private void setImageHeight()
    {
        // The photo spans the full screen width, and its height is capped at 0.55 of that width.
        // For example, a 1080 px screen gives a width of 1080 and a maximum height of (int)(1080 ×
        // 0.55) = 594.
        ViewGroup.LayoutParams lp = vIvPhoto.getLayoutParams();
        int screenWidth = CalculateUtil.getInstance().getDisplayWidth();
        lp.width = screenWidth;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        vIvPhoto.setMaxWidth(CalculateUtil.getInstance().getDisplayWidth());
        vIvPhoto.setMaxHeight((int) (((double) screenWidth) * 0.55));
    }

    @Override
    public Object putTag()
    {
        return TAG;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.iv_qcEditClientInfo_back:
                // Leaving asks for confirmation. Index 0 only closes the dialog, and index 1
                // finishes the activity without saving.
                DialogUtil.getInstance().showCenterAlertDialog("提示", "编辑还未保存确定要退出吗？", new String[] { "取消", "确定" }, new DialogUtil.TextColor[] { DialogUtil.TextColor.SKXX, DialogUtil.TextColor.BLACK }, new DialogAlertListener() {

                    @Override
                    public void onClick(Dialog dialog, String option, int index)
                    {
                        switch (index)
                        {
                            case 0:
                                dialog.dismiss();
                                break;
                            case 1:
                                finish();
                                dialog.dismiss();
                                break;
                        }
                    }
                });
                break;
            case R.id.tv_qcEditClientInfo_save:

                // 保存并上传数据
                saveAndupload();

                break;
            case R.id.iv_qcEditClientInfo_Photo:
                // Camera output goes to mlocalPhotoPath. The camera result returns under
                // REQUEST_CAMERA and the album result under REQUEST_ABLUM.
                DialogUtil.getInstance().showPictureDialog(this, mlocalPhotoPath, REQUEST_CAMERA, REQUEST_ABLUM);
                break;
            case R.id.tv_qcEditClientInfo_mapAddress:
                // The picked location comes back under REQUESTCODE_MAP as a QcMapInfoEntity.
                Intent intent3 = new Intent(BaseActivity.getActivityInstance(), QcMapAddActivity.class);
                startActivityForResult(intent3, REQUESTCODE_MAP);
                break;
            case R.id.rl_qcEditClientInfo_addinfo:
                addInfo();
                break;
            case R.id.rl_qcEditClientInfo_addDay:
                // Only month and day are shown and the year is dropped. For example, a pick of
                // month 3, day 5 shows "3月5日", and this text is what the save sends as the
                // birthday.
                DialogUtil.getInstance().showDateDialog(false, true, true, new DialogDateListener() {

                    @Override
                    public void onCancel(Dialog dialog)
                    {
                        dialog.dismiss();
                    }

                    @Override
                    public void onAlert(Dialog dialog, Date date, int year, int month, int day)
                    {
                        vTvbirthday.setText(month + "月" + day + "日");
                        dialog.dismiss();
                    }
                });
                break;
            case R.id.rl_qcEditClientInfo_addRank:
                // Indexes 0–3 put the chosen letter into vTvRank, and index 4 only closes the
                // dialog.
                DialogUtil.getInstance().showBottomAlertDialog(null, new String[] { "A", "B", "C", "D", "取消" }, new DialogUtil.TextColor[] { DialogUtil.TextColor.BLACK, DialogUtil.TextColor.BLACK, DialogUtil.TextColor.BLACK, DialogUtil.TextColor.BLACK, DialogUtil.TextColor.RED }, new DialogAlertListener() {

                    @Override
                    public void onClick(Dialog dialog, String option, int index)
                    {
                        switch (index)
                        {
                            case 4:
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
            case R.id.rl_qcEditClientInfo_addotherlinkman:
                Intent intent = new Intent(BaseActivity.getActivityInstance(), QcAddOtherLinkManInfoActivity.class);
                startActivityForResult(intent, REQUESTCODE_GETOTHERLINKMAN);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // The position must be remembered, because the edited entry returns later in
        // onActivityResult and replaces the entry at this index.
        otherlinkmanposition = position;
        Intent intent = new Intent(BaseActivity.getActivityInstance(), QcAddOtherLinkManInfoActivity.class);
        QcOtherContactDataEntity data = otherContactDataEntities.get(position);
        Bundle mbun = new Bundle();
        // The edit screen gets the current entry as a Serializable under "OtherLinkManData" so it
        // can be prefilled.
        mbun.putSerializable("OtherLinkManData", data);
        intent.putExtras(mbun);
        startActivityForResult(intent, REQUESTCODE_MODIFYOTHERLINKMAN);
    }

    // 添加方式点击事件
    private void addInfo()
    {
        // Indexes 0–3 add a built-in contact way, index 4 opens the custom-type screen, and index
        // 5 cancels.
        DialogUtil.getInstance().showBottomAlertDialog(null, new String[] { "个人电话", "个人邮箱", "QQ", "微博", "自定义", "取消" }, new DialogUtil.TextColor[] { DialogUtil.TextColor.BLACK, DialogUtil.TextColor.BLACK, DialogUtil.TextColor.BLACK, DialogUtil.TextColor.BLACK, DialogUtil.TextColor.BLACK, DialogUtil.TextColor.RED }, new DialogAlertListener() {

            @Override
            public void onClick(Dialog dialog, String option, int index)
            {
                switch (index)
                {
                    case 4:
                        Intent intent = new Intent(BaseActivity.getActivityInstance(), QcCustomContactActivity.class);
                        startActivityForResult(intent, REQUESTCODE_COUSTOM);
                        dialog.dismiss();
                        break;
                    case 5:
                        dialog.dismiss();
                        break;
                    default:

                        // Titles must be unique in marray. If the chosen title already exists, the
                        // dialog closes with a toast and nothing is added. The custom path in
                        // onActivityResult adds its title without this check.
                        for (int i = 0; i < marray.size(); i++)
                        {
                            if (marray.get(i).getTitle().equals(option))
                            {
                                DialogUtil.getInstance().showTextToast("通讯方式已添加过");
                                dialog.dismiss();
                                return;
                            }
                        }
                        // The new row starts with an empty value. If it is still empty at save
                        // time, saveAndupload removes it.
                        marray.add(new QcContactinfoEntity(option, ""));
                        adapter.notifyDataSetChanged();
                        dialog.dismiss();

                        break;
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        switch (requestCode)
        {
            case REQUEST_ABLUM:
                if (resultCode == RESULT_OK)
                {
                    // The album Uri is turned into a file path, and the cropped copy replaces
                    // mlocalPhotoPath. The 4 passed to getPictureForCrop equals REQUEST_CORP, so
                    // the crop result comes back under that case.
                    File nullFile = new File(FileUtil.getInstance().getPathFromUri(intent.getData()));
                    mlocalPhotoPath = ImageUtil.getInstance().getPictureForCrop(this, nullFile, 4, 16, 9);
                }
                break;
            case REQUEST_CAMERA:
                if (resultCode == RESULT_OK)
                {
                    // The camera wrote into mlocalPhotoPath, and that same file is handed to the
                    // crop step.
                    mlocalPhotoPath = ImageUtil.getInstance().getPictureForCrop(this, mlocalPhotoPath, 4, 16, 9);
                }
                break;
            case REQUEST_CORP:
                if (resultCode == RESULT_OK)
                {
                    // The crop output is decoded straight into the photo view. The flag marks that
                    // the next save must upload this file first.
                    vIvPhoto.setImageBitmap(BitmapFactory.decodeFile(mlocalPhotoPath.getAbsolutePath()));

                    isHavePhoto = 1;
                }
                break;
            case REQUESTCODE_COUSTOM:
                if (resultCode == RESULT_OK)
                {
                    title = intent.getStringExtra("title");
                    marray.add(new QcContactinfoEntity(title, ""));
                    adapter.notifyDataSetChanged();
                }
                break;
            case REQUESTCODE_GETOTHERLINKMAN:
                if (resultCode == RESULT_OK)
                {
                    // The new contact comes back under the extra key
                    // "com.jalnelio.android.activity.QcAddOtherContactinfo" and is appended at the
                    // end.
                    QcOtherContactDataEntity result = (QcOtherContactDataEntity) intent.getSerializableExtra("com.jalnelio.android.activity.QcAddOtherContactinfo");
                    otherContactDataEntities.add(result);
                    linkmanAdapter.notifyDataSetChanged();
                }
                break;
            case REQUESTCODE_MODIFYOTHERLINKMAN:
                if (resultCode == RESULT_OK)
                {
                    QcOtherContactDataEntity result = (QcOtherContactDataEntity) intent.getSerializableExtra("com.jalnelio.android.activity.QcAddOtherContactinfo");
                    if (result != null)
                    {
                        // The old entry is removed and the edited one is appended, so an edited
                        // contact moves to the end of the list. For example, editing index 0 of
                        // [a, b, c] gives [b, c, a'].
                        otherContactDataEntities.remove(otherlinkmanposition);
                        otherContactDataEntities.add(result);
                        linkmanAdapter.notifyDataSetChanged();
                    }

                }
                break;
            case REQUESTCODE_MAP:
                if (resultCode == RESULT_OK)
                {
                    // The coordinates are stored as separate latitude and longitude and are joined
                    // only at save time.
                    isMapChange = true;
                    QcMapInfoEntity mapinfo = (QcMapInfoEntity) intent.getSerializableExtra("mapInfo");
                    geoLat=mapinfo.getGeoLat();
                    geoLng=mapinfo.getGeoLng();
                    vTvmapAddress.setText(mapinfo.getPosition());
                }
        }

        // Called for every request code, including ones not handled above.
        super.onActivityResult(requestCode, resultCode, intent);
    }

    // 上传图片
    private void upLoadImg(String path)
    {
        // A fresh upload helper is created for each image save. Its callbacks finish the save by
        // calling upLoaddataChangeString.
        mUpFiLeBizImpl = new UploadFileBizImpl();
        // The image is compressed first, and only files[0] of the compressed output is uploaded. A
        // compression failure ends the save with a message and no edit request.
        mZipbitmap.start(new CompBitmapCallback() {

            @Override
            public void onSucceed(final File... files)
            {
                mUpFiLeBizImpl.start(new UploadFileCallback() {
                    private Dialog dialog;

                    @Override
                    public void onStart()
                    {
                        // The loading dialog opened here is the one dismissed in onFinish and
                        // onFaild.
                        dialog = DialogUtil.getInstance().showLoadGifDialog();
                    }

                    @Override
                    public void onLoading(int percentage)
                    {
                    }

                    @Override
                    public void onFinish(BaseResult result)
                    {
                        // 上传数据
                        if (result.getCode() == 0)
                        {
                            // A code of 0 means the upload succeeded. The returned data, as a
                            // string, becomes the card value of the edit request.
                            imgURl = result.getDataInstance().toString();

                            if (isMapChange)
                            {
                                if (imgURl != null)
                                {
                                    // Coordinates are sent as "longitude,latitude". For example,
                                    // geoLng 116.4 and geoLat 39.9 become "116.4,39.9".
                                    upLoaddataChangeString(geoLng+","+geoLat, vTvmapAddress.getText().toString(), imgURl);
                                }
                            } else
                            {
                                if (imgURl != null)
                                {
                                    // The map is unchanged, so the loaded coordinates and address
                                    // are reused and only the card is new.
                                    upLoaddataChangeString(QcEditClientinfoActivity.this.result.getMapXY(), QcEditClientinfoActivity.this.result.getMapAddress(), imgURl);
                                }
                            }
                        } else
                        {
                            // A non-zero code shows the server message, and no edit request is
                            // sent.
                            DialogUtil.getInstance().showTextToast(result.getMessage());
                        }
                        dialog.dismiss();
                    }

                    @Override
                    public void onFaild(int httpCode, Throwable e)
                    {
                        // A failed upload shows only the HTTP code as text, and the save stops.
                        DialogUtil.getInstance().showTextToast(httpCode + "");
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancel()
                    {
                    }
                }, files[0].getAbsolutePath());
            }

            @Override
            public void onFaild(Throwable e)
            {
                DialogUtil.getInstance().showTextToast("图片压缩失败");
            }
        }, path);
    }

    // 上传非图片方法
    private void upLoadString()
    {
        // Used when neither the map nor the photo changed. The coordinates and card come from the
        // loaded result, while the address is read from the map text view.
        mBiz.editCustomer(
        // 公司部分
                id, vEtcompanyName.getText().toString(), vEtcompanyTel.getText().toString(), vEtaddress.getText().toString(), vEtWeb.getText().toString(), result.getMapXY(), vTvmapAddress.getText().toString(), result.getCard(),
                // 联系人部分
                vEtname.getText().toString(), vEttel.getText().toString(), vEtemail.getText().toString(), vEtweixin.getText().toString(), vEtdepartment.getText().toString(), vEtposition.getText().toString(), vTvbirthday.getText().toString(), vTvRank.getText().toString(), vEtremark.getText().toString(), marray,

                // 其他联系人信息
                otherContactDataEntities, TAG);
    }

    private void upLoaddataChangeString(String mapXy, String address, String card)
    {
        // Same request as upLoadString, except that the caller supplies the coordinates, address
        // and card. This lets a new map pick or an uploaded image replace the loaded values.
        mBiz.editCustomer(id, vEtcompanyName.getText().toString(), vEtcompanyTel.getText().toString(), vEtaddress.getText().toString(), vEtWeb.getText().toString(), mapXy, address, card, vEtname.getText().toString(), vEttel.getText().toString(), vEtemail.getText().toString(), vEtweixin.getText().toString(), vEtdepartment.getText().toString(), vEtposition.getText().toString(), vTvbirthday.getText().toString(), vTvRank.getText().toString(), vEtremark.getText().toString(), marray, otherContactDataEntities, TAG);
    }

    // 判断是否包含图片
    private void saveAndupload()
    {
        // 判断若公司名称 公司电话 公司地址 联系人 联系人电话没填无法保存
        if (!StringUtil.getInstance().nonEmptyJudge(vEtcompanyName))
        {
            // The checks run in a fixed order, and only the first empty field is reported. Nothing
            // is sent until all eight fields have text.
            DialogUtil.getInstance().showTextToast("请输入公司名称");
        } else if (!StringUtil.getInstance().nonEmptyJudge(vEtcompanyTel))
        {
            DialogUtil.getInstance().showTextToast("请输入公司电话");
        } else if (!StringUtil.getInstance().nonEmptyJudge(vEtaddress))
        {
            DialogUtil.getInstance().showTextToast("请输入公司地址");
        } else if (!StringUtil.getInstance().nonEmptyJudge(vEtname))
        {
            DialogUtil.getInstance().showTextToast("请输入联系人");
        } else if (!StringUtil.getInstance().nonEmptyJudge(vEttel))
        {
            DialogUtil.getInstance().showTextToast("请输入工作电话");
        } else if (!StringUtil.getInstance().nonEmptyJudge(vTvRank))
        {
            DialogUtil.getInstance().showTextToast("请输入客户等级");
        } else if (!StringUtil.getInstance().nonEmptyJudge(vEtposition))
        {
            DialogUtil.getInstance().showTextToast("请输入职位");
        } else if (!StringUtil.getInstance().nonEmptyJudge(vTvmapAddress))
        {
            DialogUtil.getInstance().showTextToast("请输入公司定位");
        } else
        {
            // 判断通讯方式是否都填写了若没填删除
            if (marray != null)
            {
                // Walks backwards so that removing an entry does not shift entries not yet
                // visited. For example, with values ["123", "", ""], index 2 and then index 1 are
                // removed, leaving one entry.
                for (int i = marray.size() - 1; i >= 0; i--)
                {
                    if (marray.get(i).getValue().length() == 0)
                    {
                        marray.remove(i);
                    }

                }
            }
            // The list keeps its on-screen order. marray is also the adapter's list, so the
            // adapter is told that blank entries were dropped.
            adapter.notifyDataSetChanged();
            // Four paths: a new photo is always uploaded first and its URL becomes the card. The
            // map flag decides whether picked or loaded coordinates are sent.
            if (isMapChange)// 判断地图是否变化
            {

                if (isHavePhoto == 1)
                {
                    upLoadImg(mlocalPhotoPath.getAbsolutePath());

                } else
                {
                    // The map changed but there is no new photo, so the loaded card is kept.
                    upLoaddataChangeString(geoLng+","+geoLat, vTvmapAddress.getText().toString(), result.getCard());
                }
            } else
            {
                if (isHavePhoto == 1)
                {
                    upLoadImg(mlocalPhotoPath.getAbsolutePath());

                } else
                upLoadString();
            }
        }

    }

    @Override
    public void onBizFinish(Message msg)
    {
        // What 0 carries the loaded detail, and what 5 is handled as a finished save. Any other
        // value is ignored.
        switch (msg.what)
        {
            case 0:
                result = (QcCustomerResult) msg.obj;
                if (result != null)
                {

                    vEtcompanyName.setText(result.getCompanyName().toString());
                    vEtcompanyTel.setText(result.getCompanyTel().toString());
                    vEtaddress.setText(result.getAddress());

                    vEtname.setText(result.getName().toString());
                    // Website and WeChat are null-checked before use. The other fields call
                    // toString directly, so a null in any of them throws here.
                    if (result.getWebsite() != null)
                    {
                        vEtWeb.setText(result.getWebsite().toString());
                    }

                    vEtname.setText(result.getName().toString());
                    vEttel.setText(result.getTel().toString());
                    vEtemail.setText(result.getEmail().toString());
                    
                    if (result.getWeixin() != null)
                    {
                        vEtweixin.setText(result.getWeixin().toString());
                    }
                    vEtdepartment.setText(result.getDepartment().toString());
                    vEtposition.setText(result.getPosition().toString());
                    vTvbirthday.setText(result.getBirthday().toString());
                    vTvRank.setText(result.getRank().toString());
                    // The card is loaded by URL into the photo view, with carddefault shown while
                    // it loads and on error.
                    vIvPhoto.setImageUrl(result.getCard(), R.drawable.carddefault, R.drawable.carddefault);
                    vEtremark.setText(result.getRemark().toString());


                    vTvmapAddress.setText(result.getMapAddress());

                    ArrayList<QcCustomerContactResult> list = result.getCustomerContacts();
                    for (int i = 0; i < list.size(); i++)
                    {
                        // Inserts at index i so the loaded contacts come before any the user added
                        // before the reply arrived. For example, loading [x, y] into [u] gives [x,
                        // y, u].
                        otherContactDataEntities.add(i, new QcOtherContactDataEntity(
                                list.get(i).getCard().toString(), 
                                list.get(i).getName().toString(), 
                                list.get(i).getTel().toString(), 
                                list.get(i).getEmail().toString(), 
                                list.get(i).getWeixin().toString(),

                                list.get(i).getDepartment().toString(), 
                                list.get(i).getPosition().toString(), 
                                list.get(i).getBirthday().toString()));
                    }

                    ArrayList<QcCustomerOtherResult> list2 = result.getCustomerOthers();
                    for (int j = 0; j < list2.size(); j++)
                    {
                        // Loaded contact ways are placed at the front the same way. Entries
                        // already in marray keep their order after them.
                        marray.add(j, new QcContactinfoEntity(list2.get(j).getTitle(), list2.get(j).getValue()));
                    }
                    // Both lists were changed in place, so both adapters are refreshed together
                    // once loading is done.
                    linkmanAdapter.notifyDataSetChanged();
                    adapter.notifyDataSetChanged();
                }
                break;
            case 5:
                DialogUtil.getInstance().showTextToast("保存成功");
                Intent intent = new Intent();
                // Other screens listening for "com.update.corn" are told the client changed, and
                // then this screen closes.
                intent.setAction("com.update.corn");
                sendBroadcast(intent);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            // The hardware back key opens the same leave-confirmation dialog as the back arrow.
            // The method returns false for every key and does not call super.
            DialogUtil.getInstance().showCenterAlertDialog("提示", "编辑还未保存确定要退出吗？", new String[] { "取消", "确定" }, new DialogUtil.TextColor[] { DialogUtil.TextColor.SKXX, DialogUtil.TextColor.BLACK }, new DialogAlertListener() {

                @Override
                public void onClick(Dialog dialog, String option, int index)
                {
                    switch (index)
                    {
                        case 0:
                            dialog.dismiss();
                            break;
                        case 1:
                            finish();
                            dialog.dismiss();
                            break;
                    }
                }
            });
        }
        return false;
    }

    @Override
    protected int putContentView()
    {
        return R.layout.qc_edit_client_info;
    }

    @Override
    protected void setViewDisplay(boolean isLoad)
    {
        // The photo view is resized to the screen width each time the base class calls
        // setViewDisplay.
        setImageHeight();
    }
}
