/*
 * Lets the user pick clients from a list and return the picks to the calling screen. The selection
 * starts from the list passed in the "ClientCheckList" extra, and each pick gets a thumbnail in a
 * bottom strip. initData draws the thumbnails for that starting list and asks
 * QcClientManagementBizImp for the first page of clients. onBizFinish fills the list that the
 * adapter shows. Checkbox changes and search-dialog picks both go through onCbChecked, which keeps
 * mCheckedClientList, the strip and the count label in step. Save puts the selection into the
 * result Intent and closes the screen.
 */
package com.jalnelio.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnelio.android.R;
import com.jalnelio.android.adapter.QcClientCheckAdapter;
import com.jalnelio.android.adapter.QcClientSeachAdapter;
import com.jalnelio.android.baseinteface.BaseBizInteface;
import com.jalnelio.android.bean.result.QcClientResult;
import com.jalnelio.android.biz.QcClientManagementBizImp;
import com.jalnelio.android.util.CalculateUtil;
import com.jalnelio.android.util.DialogUtil;
import com.jalnelio.android.util.EntityUtil;
import com.jalnelio.android.util.StringUtil;
import com.jalnelio.android.view.UrlImageView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class QcClientCheckActivity extends BaseActivity implements BaseBizInteface {
    public static final String TAG = QcClientCheckActivity.class.getName();

    private ImageView vIvBack;
    private TextView vTvSave;
    private TextView vTvNumb;
    private ListView vLvCheck;
    private FrameLayout vFrFrame;
    private LinearLayout vLvchecked;
    private RelativeLayout vRlSeach;//搜索框
    private DialogUtil.SearchEntity mSearchEntity;
    /**
     * Holds the loaded clients. The adapter and the search filter both read this same list object,
     * so it is refilled in place and never reassigned after initData.
     */
    private ArrayList<QcClientResult> myClientEntities;
    /**
     * The current selection. The adapter gets this same list, so the rows can show which clients
     * are already checked. Each entry's tag field points to its thumbnail in vLvchecked.
     */
    private ArrayList<QcClientResult> mCheckedClientList;
    private QcClientCheckAdapter adapter;

    private QcClientManagementBizImp mBiz;
    /**
     * Arguments for the single client-list request made in initData: page 1, 50 rows and an empty
     * keyword.
     */
    private int page = 1;
    private int pageSize = 50;
    private String key = "";//关键字

    @Override
    public Object putTag() {
        return TAG;
    }

    @Override
    protected int putContentView() {
        return R.layout.qc_my_client_check;//返回activity绑定ContentView
    }

    @Override
    protected void initView() {
        vIvBack = (ImageView) findViewById(R.id.iv_qcMyclientCheck_back);
        vTvSave = (TextView) findViewById(R.id.tv_qcMyclientCheck_save);
        vTvNumb = (TextView) findViewById(R.id.tv_qcMyclientCheck_numb);
        vLvCheck = (ListView) findViewById(R.id.lv_qcMyclientCheck);
        vFrFrame = (FrameLayout) findViewById(R.id.fr_qcMyclientCheck_frame);
        vLvchecked = (LinearLayout) findViewById(R.id.lv_qcMyclientCheck_checkedimg);
        vRlSeach = (RelativeLayout) findViewById(R.id.rl_qcMyclientCheck_seach);
    }

    @Override
    protected void addViewListener() {
        vIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseActivity.getActivityInstance().finish();
            }
        });
        vTvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving with nothing selected only shows a toast and keeps the screen open.
                if(mCheckedClientList.size()!=0){
                    for(int i = 0; i < mCheckedClientList.size();i++){
                        // Clears the thumbnail View held in each tag, so the returned entries
                        // carry no reference to this screen's views.
                        mCheckedClientList.get(i).tag = null;
                    }
                    Intent intent = new Intent();
                    // The map has one key, so the loop below adds exactly one extra, named after
                    // QcEditWorkPlanActivity, that holds the whole selection.
                    Map<String, Serializable> data = new HashMap<String, Serializable>();
                    data.put("com.jalnelio.android.activity.QcEditWorkPlanActivity",mCheckedClientList);
                    Set<String> set = data.keySet();
                    for (String s : set) {
                        intent.putExtra(s, data.get(s));
                    }
                    BaseActivity.getActivityInstance().setResult(Activity.RESULT_OK, intent);
                    QcClientCheckActivity.this.finish();
                }else {
                    DialogUtil.getInstance().showTextToast("未选择客户");
                }


            }
        });
        vRlSeach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
    }

    @Override
    protected void setViewDisplay(boolean isLoad) {

    }

    @Override
    protected void initData() {
        // The caller may pass no selection. An empty list is used then, so later size and contains
        // calls have a list to work on.
        mCheckedClientList = (ArrayList<QcClientResult>) getIntent().getSerializableExtra("ClientCheckList");
        if(mCheckedClientList == null){
            mCheckedClientList = new ArrayList<>();
        }
        // The thumbnails for the starting selection are drawn before any client data loads. The
        // label then shows their count, for example "数量(2)" for two clients.
        addImage();
        vTvNumb.setText("数量(" + mCheckedClientList.size() + ")");

        mBiz = new QcClientManagementBizImp(this);
        mBiz.getMyClientList(page, pageSize, key, 0, TAG);
        myClientEntities = new ArrayList<>();

        // The adapter reports each checkbox change through onChecked, which passes it on to
        // onCbChecked.
        adapter = new QcClientCheckAdapter(myClientEntities, mCheckedClientList) {
            @Override
            public void onChecked(QcClientResult client, boolean isChecked) {
                onCbChecked(client,isChecked);
            }

        };
        vLvCheck.setAdapter(adapter);
    }

    @Override
    public void onBizFinish(Message msg) {
        switch (msg.what) {
            case 0:
                // msg.obj is taken as the full client list. It replaces the current contents of
                // myClientEntities, not adds to them, and then the frame overlay is hidden.
                ArrayList<QcClientResult> data = (ArrayList<QcClientResult>) msg.obj;
                myClientEntities.clear();
                myClientEntities.addAll(data);
                adapter.notifyDataSetChanged();
                vFrFrame.setVisibility(View.GONE);
                break;


        }
    }

    private void onCbChecked(QcClientResult client, boolean isChecked) {
        View view = null;
        // contains uses equals, so a client whose equal copy is already selected is not added
        // again. For example, checking a new client when two are selected adds a thumbnail and
        // sets the label to "数量(3)".
        if(!mCheckedClientList.contains(client) && isChecked){
            mCheckedClientList.add(client);
            view = View.inflate(BaseActivity.getActivityInstance(),
                    R.layout.qc_add_client_bottom_item,null);
            UrlImageView iv = (UrlImageView) view.findViewById(R.id.iv_qcAdddClientBbottomItem);
            // Only thumbnails added here get the unzoom_in animation and the image URL without
            // size parameters. They get no click listener, unlike the thumbnails made in addImage.
            iv.setAnimation(AnimationUtils.loadAnimation(BaseActivity.getActivityInstance(), R.anim.unzoom_in));
            iv.setImageUrl(client.getCard());
            // Links the client and its thumbnail both ways, so the uncheck branch can find the
            // view to remove from the client.
            client.tag = view;
            view.setTag(client);
            vLvchecked.addView(view);
        }else if(!isChecked){
            // The selected list may hold the caller's equal copy, whose thumbnail addImage made.
            int index = mCheckedClientList.indexOf(client);
            vLvchecked.removeView(view);
            // If the client is in the selection, the stored entry is removed and its tag is used.
            // Otherwise the tag of the passed client is used. A null tag means there is no
            // thumbnail, so nothing is removed from the strip.
            View view1 = (View) (index >= 0 ? mCheckedClientList.remove(index) : client).tag;
            if(view1 != null) {
                vLvchecked.removeView(view1);
            }
        }
        vTvNumb.setText("数量(" + mCheckedClientList.size() + ")");
    }

    //为已选客户逐个添加底部图片，点击图片后移除
    private void addImage() {
        for(int i = 0 ; i < mCheckedClientList.size();i++){
            View view = View.inflate(BaseActivity.getActivityInstance(),
                    R.layout.qc_add_client_bottom_item,null);
            UrlImageView iv = (UrlImageView) view.findViewById(R.id.iv_qcAdddClientBbottomItem);
            vLvchecked.addView(view);
            // The image URL gets size parameters for a 55 × 32 dp box, converted to pixels for
            // this device.
            iv.setImageUrl(mCheckedClientList.get(i).getCard()
                    + StringUtil.getInstance()
                    .getAliImageParam(CalculateUtil.getInstance().dip2px(55.0F),
                            CalculateUtil.getInstance().dip2px(32.0F), 1, false));
            mCheckedClientList.get(i).tag = view;
            view.setTag(mCheckedClientList.get(i));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // The tag holds the client that this thumbnail stands for.
                    final QcClientResult s = (QcClientResult) v.getTag();
                    Animation anim = AnimationUtils.loadAnimation(BaseActivity.getActivityInstance(),
                            R.anim.unzoom_out);
                    anim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // The view and the client are removed only when the unzoom_out
                            // animation ends, so the thumbnail stays visible while it shrinks. The
                            // count label is not updated on this path.
                            vLvchecked.removeView(v);
                            mCheckedClientList.remove(s);
                        }
                    });
                    v.startAnimation(anim);
                }
            });

        }
    }

    //搜索
    private void search() {
        mSearchEntity = DialogUtil.getInstance().showSearchDialog(new TextWatcher() {
            // Reused across keystrokes. It is cleared on each change, and the adapter and click
            // listener made for the latest keyword read from it.
            private ArrayList<QcClientResult> data = new ArrayList<QcClientResult>();

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each text change filters only the clients already loaded in myClientEntities. No
                // new request is sent. An empty keyword leaves the results empty and shows the
                // no-data state.
                mSearchEntity.onLoad();
                final String keyWord = s.toString();
                data.clear();
                if (!keyWord.isEmpty()) {
                    data.addAll(EntityUtil.getInstance().searchClientList(keyWord, myClientEntities));//进行数据搜索
                }
                if (data.isEmpty()) {
                    mSearchEntity.onNoData();
                }else {
                    QcClientSeachAdapter _adapter = new QcClientSeachAdapter(data, keyWord);
                    mSearchEntity.lvContent.setAdapter(_adapter);
                    mSearchEntity.lvContent.setOnItemClickListener(new
                            AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    mSearchEntity.dialog.dismiss();
                                    // A pick closes the dialog and selects the client through
                                    // onCbChecked. A client already in the selection is skipped,
                                    // so no second thumbnail is made.
                                    if(!mCheckedClientList.contains(data.get(position)))
                                    onCbChecked(data.get(position),true);
                                }
                            });
                    mSearchEntity.onSuccess();
                }

            }
        });
    }

}
