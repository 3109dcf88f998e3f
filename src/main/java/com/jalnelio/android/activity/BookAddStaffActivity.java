/*
 * Lets the user choose people to add as staff, either from a direct-entry list or by ticking
 * entries in the phone's contacts, and submits them through MainBookBizImpl. The radio group swaps
 * the single ListView between the two adapters through setViewDisplay. The first time the contacts
 * tab is chosen, a confirmation dialog must be accepted before the contacts are loaded. A search
 * dialog over the loaded contacts ticks a match and scrolls to it. When the addStaff reply (what
 * 1020) arrives, its message is shown and a note is sent to each selected mobile the server did
 * not return, so mCheckedData must still hold the submitted selection at that point.
 */
package com.jalnelio.android.activity;

import android.app.Dialog;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalnelio.android.R;
import com.jalnelio.android.adapter.BookAddStaffContactAdapter;
import com.jalnelio.android.adapter.BookAddStaffDirectAdapter;
import com.jalnelio.android.adapter.BookAddStaffSearchContactAdapter;
import com.jalnelio.android.baseinteface.BaseBizInteface;
import com.jalnelio.android.baseinteface.DialogAlertListener;
import com.jalnelio.android.bean.common.NoteParam;
import com.jalnelio.android.bean.param.BookAddStaffParam;
import com.jalnelio.android.bean.result.BaseResult;
import com.jalnelio.android.biz.MainBookBizImpl;
import com.jalnelio.android.constant.UserConstant;
import com.jalnelio.android.util.DialogUtil;
import com.jalnelio.android.util.EntityUtil;
import com.jalnelio.android.util.HttpForStringUtil;
import com.jalnelio.android.util.JSONUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 类描述：添加员工
 */
public class BookAddStaffActivity extends BaseActivity implements View.OnClickListener, BaseBizInteface {
    /**
     * Serves as the biz tag passed to MainBookBizImpl and as the value returned by putTag.
     */
    public static final String TAG = "com.jalnelio.android.activity.BookAddStaffActivity";
    private ImageView vIvBack;
    private RadioGroup vRgContent;
    private ListView vLvContent;
    private Button vBtnSubmit;
    private RadioButton vRbDirect;
    private RadioButton vRbBook;
    private View vSearchHeadView;
    private RelativeLayout vRlSezrch;
    /**
     * Handle returned by showSearchDialog; the text watcher and setSearchListView both use its
     * list, dialog and onNoData/onSuccess callbacks.
     */
    private DialogUtil.SearchEntity mSearchEntity;
    private BookAddStaffDirectAdapter mDirectAdapter;
    private BookAddStaffContactAdapter mContactAdapter;
    /**
     * Stays null until the user accepts the contacts prompt; while it is null the contacts view
     * falls back to the direct list and search reports no data.
     */
    private List<BookAddStaffParam> mContactData;
    /**
     * Cleared only when the prompt is accepted, so declining means the prompt appears again on the
     * next switch to contacts.
     */
    private boolean isFirstOpenContact = true;
    private MainBookBizImpl mBiz;
    /**
     * Set by submit from whichever tab is checked, then read again in sendNote when the server
     * replies.
     */
    private List<BookAddStaffParam> mCheckedData;

    @Override
    protected void initView() {
        vIvBack = (ImageView) findViewById(R.id.iv_bookAddStaff_back);
        vRgContent = (RadioGroup) findViewById(R.id.rg_bookAddStaff);
        vLvContent = (ListView) findViewById(R.id.lv_bookAddStaff);
        vBtnSubmit = (Button) findViewById(R.id.btn_bookAddStaff_submit1);
        vRbDirect = (RadioButton) findViewById(R.id.rb_bookAddStaff_direct);
        vRbBook = (RadioButton) findViewById(R.id.rb_bookAddStaff_book);
        // The search header is inflated once and is attached only while the contacts adapter is
        // shown.
        vSearchHeadView = View.inflate(this, R.layout.listview_search_headview, null);
        vRlSezrch = (RelativeLayout) vSearchHeadView.findViewById(R.id.rl_listviewSearchHeadview_search);
    }

    @Override
    protected void initData() {
        mBiz = new MainBookBizImpl(this, TAG);
    }

    // true shows the direct input list, false the phone contacts (falls back to direct without contacts)
    @Override
    protected void setViewDisplay(boolean isHome) {
        if (isHome) {
            if (mDirectAdapter == null) {
                mDirectAdapter = new BookAddStaffDirectAdapter();
            }
            // The header is removed before the direct adapter is set, so the direct list never
            // shows the contact search bar.
            vLvContent.removeHeaderView(vSearchHeadView);
            vLvContent.setAdapter(mDirectAdapter);
            vRbDirect.setChecked(true);
            if (mContactAdapter != null) {
                // Leaving the contacts view drops its ticks, so a later return to contacts starts
                // with nothing selected.
                mContactAdapter.clearChecked();
            }
        } else {
            if (mContactData != null) {
                if (mContactAdapter == null) {
                    mContactAdapter = new BookAddStaffContactAdapter(mContactData);
                }
                vLvContent.addHeaderView(vSearchHeadView);
                vLvContent.setAdapter(mContactAdapter);
                vRbBook.setChecked(true);
            } else {
                // With no contacts loaded, falls back to the direct view, which also re-checks the
                // direct radio button.
                setViewDisplay(true);
            }
        }
    }

    @Override
    protected void addViewListener() {
        vIvBack.setOnClickListener(this);
        vRgContent.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_bookAddStaff_direct:
                        setViewDisplay(true);
                        break;
                    case R.id.rb_bookAddStaff_book:
                        // Only the first choice of the contacts tab needs the prompt; once
                        // contacts are loaded the view switches straight away.
                        if (isFirstOpenContact) {
                            openContactDialog();
                        } else {
                            setViewDisplay(false);
                        }

                        break;
                }
            }
        });

        vBtnSubmit.setOnClickListener(this);

        vRlSezrch.setOnClickListener(this);
    }

    private void openContactDialog() {
        // Option index follows the array order: 0 is confirm and loads the contacts. Cancel
        // returns to the direct view, so the radio group does not stay on a tab with no list
        // behind it.
        DialogUtil.getInstance().showBottomAlertDialog("是否链接手机通讯录",
                new String[]{"确定", "取消"},
                new DialogUtil.TextColor[]{DialogUtil.TextColor.SKXX, DialogUtil.TextColor.RED},
                new DialogAlertListener() {
                    @Override
                    public void onClick(Dialog dialog, String option, int index) {
                        if (index == 0) {
                            mContactData = EntityUtil.getInstance().getPhoneContactList();
                            setViewDisplay(false);
                            isFirstOpenContact = false;
                        } else {
                            setViewDisplay(true);
                        }
                        dialog.dismiss();
                    }
                });
    }

    @Override
    protected int putContentView() {
        return R.layout.book_add_staff;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_bookAddStaff_back:
                finish();
                break;
            case R.id.btn_bookAddStaff_submit1:
                submit();
                break;
            case R.id.rl_listviewSearchHeadview_search:
                search();
                break;
        }
    }

    /**
     * Every edit re-filters mContactData. An empty keyword, missing contacts or zero matches all
     * end in onNoData; otherwise the matches are shown and onSuccess is called.
     */
    private void search() {
        mSearchEntity = DialogUtil.getInstance().showSearchDialog(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String keyWord = s.toString();
                if (keyWord.isEmpty() || mContactData == null || mContactData.isEmpty()) {
                    mSearchEntity.onNoData();
                } else {
                    List<BookAddStaffParam> searchList = EntityUtil.getInstance().searchBookAddStaffParamList(mContactData, keyWord);
                    if (searchList.isEmpty()) {
                        mSearchEntity.onNoData();
                    } else {
                        setSearchListView(searchList, keyWord);
                        mSearchEntity.onSuccess();
                    }
                }
            }
        });
    }

    /**
     * A tapped result is ticked in the contacts adapter and its row is scrolled into view. This
     * path is only reachable from the search header, which is shown only with the contacts
     * adapter, so mContactAdapter exists here.
     */
    private void setSearchListView(List<BookAddStaffParam> searchList, String keywrod) {
        mSearchEntity.lvContent.setAdapter(new BookAddStaffSearchContactAdapter(searchList, keywrod) {
            @Override
            public void onItemClick(BookAddStaffParam param, int pos) {
                mContactAdapter.setCheckBox4Param(param, true);
                // ListView positions count header rows, so the header count is added to the
                // contact index; for example, contact index 3 with one header gives position 4,
                // placed 10 px below the top.
                int index = mContactData.indexOf(param) + vLvContent.getHeaderViewsCount();
                vLvContent.setSelectionFromTop(index, 10);
                mSearchEntity.dialog.dismiss();
            }
        });
    }

    /**
     * Takes the selection from the checked tab and asks for confirmation. An empty or null
     * selection does nothing.
     */
    private void submit() {
        int checkId = vRgContent.getCheckedRadioButtonId();
        switch (checkId) {
            case R.id.rb_bookAddStaff_direct:
                mCheckedData = mDirectAdapter.getStaffParamList();
                break;
            case R.id.rb_bookAddStaff_book:
                mCheckedData = mContactAdapter.getCheckedList();
                break;
        }
        if (mCheckedData != null && !mCheckedData.isEmpty()) {
            String message = "确定添加";
            for (int i = 0; i < mCheckedData.size(); i++) {
                BookAddStaffParam param = mCheckedData.get(i);
                // The names are wrapped in one bracket pair and joined with 、. Three names A, B
                // and C give 确定添加【A、B、C】, and a single A gives 【A】.
                message += (i == 0 ? "【" : "") + param.getTruename() + (i == (mCheckedData.size() - 1) ? "】" : "、");
            }
            message += "为您的员工吗?";
            DialogUtil.getInstance().showCenterAlertDialog("友情提示", message,
                    new String[]{"取消", "确定"},
                    new DialogUtil.TextColor[]{DialogUtil.TextColor.RED, DialogUtil.TextColor.SKXX},
                    new DialogAlertListener() {
                        @Override
                        public void onClick(Dialog dialog, String option, int index) {
                            // In this dialog the order is reversed, so index 1 is 确定 and only that
                            // index sends addStaff.
                            dialog.dismiss();
                            if (index == 1) {
                                mBiz.addStaff(mCheckedData);
                            }
                        }
                    });
        }
    }

    @Override
    public Object putTag() {
        return TAG;
    }

    @Override
    public void onBizFinish(Message msg) {
        switch (msg.what) {
            case 1020:
                final BaseResult t = (BaseResult) msg.obj;
                DialogUtil.getInstance().showCenterAlertDialog("提示信息", t.getMessage(),
                        new String[]{"确定"}, new DialogUtil.TextColor[]{DialogUtil.TextColor.SKXX},
                        new DialogAlertListener() {
                            @Override
                            public void onClick(Dialog dialog, String option, int index) {
                                dialog.dismiss();
                            }
                        });
                sendNote(t);
                break;
        }
    }

    /**
     * When the code is 1, the data is parsed as a staff list and those entries are removed from
     * the selection. A parse failure is swallowed, and then every selected person gets a note.
     * Each note goes to the person's mobile and names the company, the administrator, the download
     * address and the mobile as both login and password.
     */
    private void sendNote(BaseResult t) {
        List<BookAddStaffParam> alreadyList = null;
        try {
            if (t.getCode() == 1)
                alreadyList = JSONUtil.getInstance().fromJsonForList(t.getData(), BookAddStaffParam.class);
        } catch (Exception e) {
        }
        // only staff not returned by the server get an invitation note
        List<BookAddStaffParam> checkedList = new LinkedList<>();
        // A copy is made so removeAll, which relies on BookAddStaffParam equality, leaves
        // mCheckedData untouched.
        checkedList.addAll(mCheckedData);
        if (alreadyList != null) {
            checkedList.removeAll(alreadyList);
        }
        List<NoteParam> list = new ArrayList<>();
        for (BookAddStaffParam staff : checkedList) {
            list.add(new NoteParam(staff.getMobile(), UserConstant.userInfo.getCompanyName() + "的"
                    + "企业管理员" + UserConstant.userInfo.getTruename()
                    + "，请你加入公司的办公APP。手机端下载地址：" + "m.download.example"
                    + "。登录账户和密码均为：" + staff.getMobile()));
        }
        // Both callbacks are empty, so the outcome of sending the notes is ignored.
        HttpForStringUtil.getInstance().sendNote(new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }, list);
    }
}
