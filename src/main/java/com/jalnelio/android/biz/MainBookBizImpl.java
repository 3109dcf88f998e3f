/*
 * Client for a contacts backend: each public method sends one JSON POST through HttpForStringUtil
 * and reports the outcome to the BaseBizInteface given to the constructor. Every listener turns
 * the BaseResult or VolleyError into an android Message whose what code falls in a block of ten
 * used only by that method, and onFinish forwards it to the receiver. Apart from addStaff, a
 * server code of 0 counts as success, and most successes put the parsed data or the caller's own
 * argument in obj. Some calls also change shared state: the BookStaffDb and BookDepartmentsDb
 * tables through DbUtil, StaffListCache, and fields of UserConstant. Many data-changing calls show
 * the loading dialog in onStart and hide it when a response arrives.
 */
package com.jalnelio.android.biz;

import android.os.Message;

import com.android.volley.VolleyError;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.jalnelio.android.activity.CommonOptionsEditTextActvity;
import com.jalnelio.android.baseinteface.BaseBizInteface;
import com.jalnelio.android.baseinteface.HttpRequestListener;
import com.jalnelio.android.bean.db.BookDepartmentsDb;
import com.jalnelio.android.bean.db.BookStaffDb;
import com.jalnelio.android.bean.param.BookAddStaffParam;
import com.jalnelio.android.bean.param.BookEditStaffParam;
import com.jalnelio.android.bean.param.Request;
import com.jalnelio.android.bean.param.RequestForObject;
import com.jalnelio.android.bean.result.BaseResult;
import com.jalnelio.android.bean.result.BookAuthChildResult;
import com.jalnelio.android.bean.result.BookAuthParentResult;
import com.jalnelio.android.bean.result.BookDepartmentsResult;
import com.jalnelio.android.bean.result.BookDetailsResult;
import com.jalnelio.android.bean.result.BookGroupInfoListResult;
import com.jalnelio.android.bean.result.BookPersonnelResult;
import com.jalnelio.android.bean.result.BookPositionListResult;
import com.jalnelio.android.bean.result.BookStaffResult;
import com.jalnelio.android.constant.UserConstant;
import com.jalnelio.android.custom.StaffListCache;
import com.jalnelio.android.manager.ActivityManager;
import com.jalnelio.android.util.DbUtil;
import com.jalnelio.android.util.DialogUtil;
import com.jalnelio.android.util.HttpForStringUtil;
import com.jalnelio.android.util.JSONUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description 通讯录
 */
public class MainBookBizImpl {
    /**
     * Receiver of every result Message; may be null, in which case onFinish drops results
     * silently.
     */
    private BaseBizInteface mInteface;
    /**
     * Tag attached to every Request built here except in getPositionsList and getPositionAuth,
     * which pass their own TAG parameter that shadows this field.
     */
    private Object TAG;

    public MainBookBizImpl(BaseBizInteface mInteface, Object TAG) {
        this.mInteface = mInteface;
        this.TAG = TAG;
    }

    /**
     * Single exit point for all listeners, so the null check on the receiver lives in one place
     * rather than in each callback.
     */
    private void onFinish(Message msg) {
        if (mInteface != null) {
            mInteface.onBizFinish(msg);
        }
    }

    /**
     * @说明 未授权用户列表
     */
    public void getNoGroup() {
        String getNoGroup = "http://api.contacts.example:8089/app/api/contacts/noGroup";
        // The body is whatever getTimeJson builds; this endpoint and the other list fetches send
        // no filter of their own.
        String data = JSONUtil.getInstance().getTimeJson();
        HttpForStringUtil.getInstance().sendJsonPost(new Request(getNoGroup, new HttpRequestListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(BaseResult t) {
                // A fresh Message per callback, so a late response never reuses another response's
                // fields.
                Message msg = new Message();
                if (t.getCode() == 0) {
                    // A zero totalCount takes the else branch, which reports 1001 with no obj and
                    // still empties the stored staff for this user, so the local copy matches an
                    // empty server list.
                    if (t.getTotalCount() != 0) {
                        String json = t.getData();
                        // The data string is parsed as one department object and only its users
                        // list is kept; msg.obj is set before the database write, so the caller
                        // gets the list even if that write fails.
                        BookDepartmentsResult depart = JSONUtil.getInstance().fromJson
                                (json, BookDepartmentsResult.class);
                        ArrayList<BookStaffResult> list = depart.getUsers();
                        msg.obj = list;
                        msg.what = 1000;
                        List<BookStaffDb> listDb = new ArrayList<BookStaffDb>();
                        for (BookStaffResult book : list) {
                            listDb.add(new BookStaffDb(book));
                        }
                        //更新数据库
                        try {
                            // Rows are replaced per user: delete every BookStaffDb row whose
                            // userId is the logged-in user's id, then save the new list, so
                            // repeated calls do not pile up duplicates. A DbException is only
                            // printed and the 1000 message is still sent.
                            DbUtil.getInstance().delete(BookStaffDb.class, WhereBuilder
                                    .b("userId", "=", UserConstant.userInfo.getId()));
                            DbUtil.getInstance().saveAll(listDb);
                        } catch (DbException ex) {
                            ex.printStackTrace();
                        }
                        // The cache is cleared on both the non-empty and empty paths, after the
                        // table has been rewritten or emptied, and whether or not the write threw.
                        StaffListCache.getInstance().clear();
                    } else {
                        msg.what = 1001;
                        //更新数据库
                        try {
                            DbUtil.getInstance().delete(BookStaffDb.class, WhereBuilder
                                    .b("userId", "=", UserConstant.userInfo.getId()));
                        } catch (DbException ex) {
                            ex.printStackTrace();
                        }
                        StaffListCache.getInstance().clear();
                    }
                } else {
                    // Server-side error: the whole BaseResult goes in obj so the receiver can read
                    // its code and message.
                    msg.obj = t;
                    msg.what = 1002;
                }
                onFinish(msg);
            }

            @Override
            public void onFailure(VolleyError error) {
                Message msg = new Message();
                // Network or transport failure carries the VolleyError as obj.
                msg.what = 1003;
                msg.obj = error;
                onFinish(msg);
            }

            @Override
            public void onCancel(Object t) {

            }
        }, TAG, data));
    }

    /**
     * @说明 获取科室、用户
     */
    public void getDepartments() {
        String getDepartments = "http://api.contacts.example:8089/app/api/contacts/getTree";
        String data = JSONUtil.getInstance().getTimeJson();
        HttpForStringUtil.getInstance().sendJsonPost(new Request(getDepartments, new HttpRequestListener() {
            // The Message is a field of this anonymous listener; a new listener is built per call,
            // so each request still owns its own Message.
            private Message msg = new Message();

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(BaseResult t) {
                if (t.getCode() == 0) {
                    String datajson = t.getData();
                    try {
                        String key = "deps";
                        JSONObject json = new JSONObject(datajson);
                        // Expects a "deps" array inside the data object; a missing key or a
                        // non-JSON data string throws and lands in the catch below.
                        JSONArray listArray = json.getJSONArray(key);
                        String testJson = listArray.toString();
                        ArrayList<BookDepartmentsResult> requestResulat = JSONUtil.getInstance().fromJsonForList(testJson, BookDepartmentsResult.class);
                        msg.obj = requestResulat;
                        msg.what = 1010;

                        // The department table is rewritten per user, delete then saveAll, in the
                        // same way getNoGroup rewrites staff rows.
                        DbUtil.getInstance().delete(BookDepartmentsDb.class, WhereBuilder
                                .b("userId", "=", UserConstant.userInfo.getId()));

                        List<BookDepartmentsDb> listDb = new ArrayList<BookDepartmentsDb>();
                        for (BookDepartmentsResult book : requestResulat) {
                            listDb.add(new BookDepartmentsDb(book));
                        }
                        DbUtil.getInstance().saveAll(listDb);

                    } catch (Exception e) {
                        // The catch covers both JSON parsing and DbException, so a database
                        // failure after what was set to 1010 turns the result into 1011 with the
                        // BaseResult as obj; if saveAll is the step that throws, the delete has
                        // already run.
                        e.printStackTrace();
                        msg.obj = t;
                        msg.what = 1011;
                    }

                } else {
                    msg.obj = t;
                    msg.what = 1011;
                }
                onFinish(msg);
            }

            @Override
            public void onFailure(VolleyError error) {
                // Reuses the listener's Message; only the success path and this path fill it, and
                // each request triggers one of them.
                msg.what = 1012;
                msg.obj = error;
                onFinish(msg);
            }

            @Override
            public void onCancel(Object t) {

            }
        }, TAG, data));
    }

    public void addStaff(List<BookAddStaffParam> list) {
        String addStaff = "http://api.contacts.example:8089/app/api/contacts/addStaff";
        // Unlike the other calls, the body is the list object itself, handed to RequestForObject
        // rather than a prebuilt JSON string.
        HttpForStringUtil.getInstance().sendJsonPost(new RequestForObject(addStaff, list, new HttpRequestListener() {
            private Message msg = new Message();

            @Override
            public void onStart() {
                DialogUtil.getInstance().showLoadGifDialog();
            }

            @Override
            public void onSuccess(BaseResult t) {
                // The server code is not checked: any parsed response is 1020 with the full
                // BaseResult, and the receiver must inspect its code.
                msg.what = 1020;
                msg.obj = t;
                onFinish(msg);
                DialogUtil.getInstance().hideDialog();
            }

            @Override
            public void onFailure(VolleyError error) {
                msg.what = 1021;
                msg.obj = error;
                onFinish(msg);
                DialogUtil.getInstance().hideDialog();
            }

            @Override
            public void onCancel(Object t) {
                // Cancellation only closes the dialog and sends no Message, so the receiver hears
                // nothing for a cancelled add.
                DialogUtil.getInstance().hideDialog();
            }
        }, TAG));
    }

    /**
     * @说明 获取科室、用户
     */
    public void getTree() {
        String getTree = "http://api.contacts.example:8089/app/api/contacts/getTree";
        String data = JSONUtil.getInstance().getTimeJson();
        // Same endpoint and body as getDepartments, but the result is only parsed and returned,
        // with nothing written to the database.
        HttpForStringUtil.getInstance().sendJsonPost(new Request(getTree, new HttpRequestListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(BaseResult t) {
                Message msg = new Message();
                if (t.getCode() == 0) {
                    String json = t.getData();
                    JSONObject jsonObj = null;
                    ArrayList<BookDepartmentsResult> list = null;
                    try {
                        jsonObj = new JSONObject(json);
                        JSONArray listArray = jsonObj.getJSONArray("deps");
                        // Parses the "deps" array into department results; a JSONException leaves
                        // list null.
                        list = JSONUtil.getInstance().fromJsonForList(listArray.toString(), BookDepartmentsResult.class);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // A null list means the data could not be parsed even though the server code
                    // was 0, reported as 1031 with no obj.
                    if (list == null) {
                        msg.what = 1031;
                    } else {
                        msg.what = 1030;
                        msg.obj = list;
                    }
                } else {
                    msg.what = 1032;
                    msg.obj = t;
                }
                onFinish(msg);
            }

            @Override
            public void onFailure(VolleyError error) {
                Message msg = new Message();
                msg.what = 1033;
                msg.obj = error;
                onFinish(msg);
            }

            @Override
            public void onCancel(Object t) {

            }
        }, TAG, data));
    }

    /**
     * @说明 删除科室
     */
    public void deleteDepartment(final BookDepartmentsResult depart) {
        String delDep = "http://api.contacts.example:8089/app/api/contacts/delDepartment";
        // The id is concatenated as a bare JSON number, e.g. id 12 gives {"id":12}.
        String data = "{\"id\":" + depart.getId() + "}";
        HttpForStringUtil.getInstance().sendJsonPost(new Request(delDep, new HttpRequestListener() {
            @Override
            public void onStart() {
                DialogUtil.getInstance().showLoadGifDialog();
            }

            @Override
            public void onSuccess(BaseResult t) {
                DialogUtil.getInstance().hideDialog();
                // Only success reaches the receiver, with the original department as obj so the
                // caller can drop that entry; a nonzero code sends no Message at all.
                if (t.getCode() == 0) {
                    Message msg = new Message();
                    msg.what = 1040;
                    msg.obj = depart;
                    onFinish(msg);
                }
                // The server's message is toasted for success and error alike.
                DialogUtil.getInstance().showTextToast(t.getMessage());
            }

            @Override
            public void onFailure(VolleyError error) {
                // A network failure just closes the dialog; no Message is sent for it.
                DialogUtil.getInstance().hideDialog();
            }

            @Override
            public void onCancel(Object t) {

            }
        }, TAG, data));
    }

    /**
     * @说明 新增科室
     */
    public void addDepartment(final int parentId, final String name) {
        String addDep = "http://api.contacts.example:8089/app/api/contacts/addDepartment";
        // JSONObject.quote wraps the name in quotes and escapes it, so a name like A"B is sent as
        // "A\"B" and cannot break the JSON body.
        String data = "{\"parentId\":" + parentId + ",\"name\":" + JSONObject.quote(name) + "}";
        HttpForStringUtil.getInstance().sendJsonPost(new Request(addDep, new HttpRequestListener() {
            @Override
            public void onStart() {
                DialogUtil.getInstance().showLoadGifDialog();
            }

            @Override
            public void onSuccess(BaseResult t) {
                DialogUtil.getInstance().hideDialog();
                Message msg = new Message();
                if (t.getCode() == 0) {
                    msg.what = 1050;
                    // arg1 carries parentId and obj the name, so the receiver can insert the new
                    // node without a refetch.
                    msg.arg1 = parentId;
                    msg.obj = name;
                    // The new id is read from the data as a Double, as a JSON number usually
                    // parses to, and truncated into arg2, e.g. 57.0 becomes 57.
                    double id = (Double) t.getDataInstance();
                    msg.arg2 = (int) id;
                    // Closes the text-entry screen on success only, so on error the user stays on
                    // it with the toast shown.
                    ActivityManager.getInstance().finishForClz(CommonOptionsEditTextActvity.class);
                } else {
                    msg.what = 1051;
                }
                // The toast runs before onFinish, so it appears whatever the receiver does with
                // the Message.
                DialogUtil.getInstance().showTextToast(t.getMessage());
                onFinish(msg);
            }

            @Override
            public void onFailure(VolleyError error) {
                DialogUtil.getInstance().hideDialog();
                Message msg = new Message();
                msg.what = 1052;
                onFinish(msg);
            }

            @Override
            public void onCancel(Object t) {

            }
        }, TAG, data));
    }

    /**
     * @说明 编辑科室
     */
    public void alertDepartment(final int id, final String name) {
        String addDep = "http://api.contacts.example:8089/app/api/contacts/editDepartment";
        // Same escaping as addDepartment; only the name is sent besides the id.
        String data = "{\"id\":" + id + ",\"name\":" + JSONObject.quote(name) + "}"; //id  名称
        HttpForStringUtil.getInstance().sendJsonPost(new Request(addDep, new HttpRequestListener() {
            @Override
            public void onStart() {
                DialogUtil.getInstance().showLoadGifDialog();
            }

            @Override
            public void onSuccess(BaseResult t) {
                DialogUtil.getInstance().hideDialog();
                Message msg = new Message();
                if (t.getCode() == 0) {
                    // obj holds only the new name, since the caller already knows which department
                    // id it edited.
                    msg.what = 1060;
                    msg.obj = name;
                    ActivityManager.getInstance().finishForClz(CommonOptionsEditTextActvity.class);
                } else {
                    msg.what = 1061;
                }
                DialogUtil.getInstance().showTextToast(t.getMessage());
                onFinish(msg);
            }

            @Override
            public void onFailure(VolleyError error) {
                DialogUtil.getInstance().hideDialog();
                Message msg = new Message();
                msg.what = 1062;
                onFinish(msg);
            }

            @Override
            public void onCancel(Object t) {

            }
        }, TAG, data));
    }

    /**
     * @说明 职级列表
     */
    public void getPersonnel() {
        String personnel = "http://api.contacts.example:8089/app/api/contacts/levelUsers";
        String data = JSONUtil.getInstance().getTimeJson();
        HttpForStringUtil.getInstance().sendJsonPost(new Request(personnel, new HttpRequestListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(BaseResult t) {
                Message msg = new Message();
                if (t.getCode() == 0) {
                    // Success parses data straight into BookPersonnelResult and also stores it in
                    // UserConstant.userPersonnel, so other code can read the level list without
                    // calling again.
                    BookPersonnelResult res = t.getData(BookPersonnelResult.class);
                    msg.what = 1070;
                    msg.obj = res;
                    UserConstant.userPersonnel = res;

                } else {
                    msg.what = 1071;
                    DialogUtil.getInstance().showTextToast(t.getMessage());
                }
                onFinish(msg);
            }

            @Override
            public void onFailure(VolleyError error) {
                Message msg = new Message();
                msg.what = 1072;
                onFinish(msg);
            }

            @Override
            public void onCancel(Object t) {

            }
        }, TAG, data));
    }

    /**
     * @说明 获取详情
     */
    public void getUserDetails(int id) {
        // The id is concatenated as a number, giving {"id":5} for id 5.
        String data = "{\"id\":" + id + "}";
        String userDetails = "http://api.contacts.example:8089/app/api/contacts/getUser";
        HttpForStringUtil.getInstance().sendJsonPost(new Request(userDetails, new HttpRequestListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(BaseResult t) {
                Message msg = new Message();
                if (t.getCode() == 0) {
                    msg.what = 1080;
                    msg.obj = t.getData(BookDetailsResult.class);
                } else {
                    msg.what = 1081;
                    DialogUtil.getInstance().showTextToast(t.getMessage());
                }
                onFinish(msg);
            }

            @Override
            public void onFailure(VolleyError error) {
                Message msg = new Message();
                msg.what = 1082;
                onFinish(msg);
            }

            @Override
            public void onCancel(Object t) {

            }
        }, TAG, data));
    }

    /**
     * @说明 重置密码
     */
    public void resetPwd(int id) {
        String url = "http://api.contacts.example:8089/app/api/contacts/resetPwd";
        String data = "{\"id\":" + id + "}";
        HttpForStringUtil.getInstance().sendJsonPost(new Request(url, new HttpRequestListener() {
            @Override
            public void onStart() {
                DialogUtil.getInstance().showLoadGifDialog();
            }

            @Override
            public void onSuccess(BaseResult t) {
                DialogUtil.getInstance().hideDialog();
                Message msg = new Message();
                // Success carries no obj; the caller only needs to know the reset went through.
                if (t.getCode() == 0) {
                    msg.what = 1090;
                } else {
                    DialogUtil.getInstance().showTextToast(t.getMessage());
                    msg.what = 1091;
                }
                onFinish(msg);
            }

            @Override
            public void onFailure(VolleyError error) {
                DialogUtil.getInstance().hideDialog();
                Message msg = new Message();
                msg.what = 1092;
                onFinish(msg);
            }

            @Override
            public void onCancel(Object t) {

            }
        }, TAG, data));
    }

    /**
     * @说明 删除员工
     */
    public void deleteStaff(final int id) {
        String url = "http://api.contacts.example:8089/app/api/contacts/delStaff";
        // getIntJson builds the single-field body from the key and the int.
        String data = JSONUtil.getInstance().getIntJson("id", id);
        HttpForStringUtil.getInstance().sendJsonPost(new Request(url, new HttpRequestListener() {
            @Override
            public void onStart() {
                DialogUtil.getInstance().showLoadGifDialog();
            }

            @Override
            public void onSuccess(BaseResult t) {
                Message msg = new Message();
                if (t.getCode() == 0) {
                    msg.what = 1100;
                } else {
                    msg.what = 1101;
                }
                // The dialog is closed after what is chosen and before the toast, for both
                // outcomes.
                DialogUtil.getInstance().hideDialog();
                DialogUtil.getInstance().showTextToast(t.getMessage());
                onFinish(msg);
            }

            @Override
            public void onFailure(VolleyError error) {
                DialogUtil.getInstance().hideDialog();
                Message msg = new Message();
                msg.what = 1102;
                onFinish(msg);
            }

            @Override
            public void onCancel(Object t) {

            }
        }, TAG, data));
    }

    /**
     * @说明 修改员工信息
     */
    public void editStaff(BookEditStaffParam param) {
        // The whole parameter object is serialized by JSONUtil, so its field names become the
        // request keys.
        String data = JSONUtil.getInstance().toJson(param);
        String url = "http://api.contacts.example:8089/app/api/contacts/editStaff";
        HttpForStringUtil.getInstance().sendJsonPost(new Request(url, new HttpRequestListener() {
            @Override
            public void onStart() {
                DialogUtil.getInstance().showLoadGifDialog();
            }

            @Override
            public void onSuccess(BaseResult t) {
                DialogUtil.getInstance().hideDialog();
                Message msg = new Message();
                if (t.getCode() == 0) {
                    msg.what = 1110;
                } else {
                    msg.what = 1111;
                }
                DialogUtil.getInstance().showTextToast(t.getMessage());
                onFinish(msg);
            }

            @Override
            public void onFailure(VolleyError error) {
                DialogUtil.getInstance().hideDialog();
                Message msg = new Message();
                msg.what = 1112;
                onFinish(msg);
            }

            @Override
            public void onCancel(Object t) {

            }
        }, TAG, data));
    }

    /**
     * @说明 获取职位列表
     */
    public void getPositionsList(String TAG) {
        String url = "http://api.contacts.example:8089/app/api/contacts/getPositions";
        String data = JSONUtil.getInstance().getTimeJson();
        // The TAG used here is this method's parameter, not the field set in the constructor, so
        // these requests can be tagged separately.
        HttpForStringUtil.getInstance().sendJsonPost(new Request(url, new HttpRequestListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(BaseResult t) {
                Message msg = new Message();
                if (t.getCode() == 0) {
                    msg.what = 1120;
                    // data is parsed as a JSON list of positions and handed over unchanged.
                    msg.obj = JSONUtil.getInstance().fromJsonForList(t.getData(), BookPositionListResult.class);
                } else {
                    msg.what = 1121;
                    DialogUtil.getInstance().showTextToast(t.getMessage());
                }
                onFinish(msg);
            }

            @Override
            public void onFailure(VolleyError error) {
                Message msg = new Message();
                msg.what = 1122;
                onFinish(msg);
            }

            @Override
            public void onCancel(Object t) {

            }
        }, TAG, data));
    }

    /**
     * @说明 删除职位
     */
    public void deletePosition(final BookPositionListResult item) {
        // The body holds the id of the item that will be removed.
        String data = JSONUtil.getInstance().getIntJson("id", item.getId());
        String url = "http://api.contacts.example:8089/app/api/contacts/delPosition";
        HttpForStringUtil.getInstance().sendJsonPost(new Request(url, new HttpRequestListener() {
            @Override
            public void onStart() {
                DialogUtil.getInstance().showLoadGifDialog();
            }

            @Override
            public void onSuccess(BaseResult t) {
                DialogUtil.getInstance().hideDialog();
                Message msg = new Message();
                if (t.getCode() == 0) {
                    msg.what = 1130;
                    // obj is the same item that was passed in, so the receiver can remove it from
                    // its list by reference.
                    msg.obj = item;
                } else {
                    msg.what = 1131;
                    DialogUtil.getInstance().showTextToast(t.getMessage());
                }
                onFinish(msg);
            }

            @Override
            public void onFailure(VolleyError error) {
                DialogUtil.getInstance().hideDialog();
                Message msg = new Message();
                msg.what = 1132;
                onFinish(msg);
            }

            @Override
            public void onCancel(Object t) {

            }
        }, TAG, data));
    }

    /**
     * @说明 获取权限 父类列表
     */
    public void getAuthList() {
        String data = JSONUtil.getInstance().getTimeJson();
        String url = "http://api.contacts.example:8089/app/api/contacts/getAuths";
        HttpForStringUtil.getInstance().sendJsonPost(new Request(url, new HttpRequestListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(BaseResult t) {
                Message msg = new Message();

                if (t.getCode() == 0) {
                    msg.what = 1140;
                    // A nonzero code gives 1141 with no toast and no obj, unlike most other
                    // fetches here.
                    msg.obj = JSONUtil.getInstance().fromJsonForList(t.getData(), BookAuthParentResult.class);
                } else {
                    msg.what = 1141;
                }
                onFinish(msg);
            }

            @Override
            public void onFailure(VolleyError error) {
                Message msg = new Message();
                msg.what = 1142;
                onFinish(msg);
            }

            @Override
            public void onCancel(Object t) {

            }
        }, TAG, data));
    }

    /**
     * @说明 根据职位id获取拥有的权限
     */
    public void getPositionAuth(int positionId, Object TAG) {
        String data = JSONUtil.getInstance().getIntJson("id", positionId);
        String url = "http://api.contacts.example:8089/app/api/contacts/getPositionAuthRemark";
        // Like getPositionsList, the TAG given to the Request is the parameter passed in.
        HttpForStringUtil.getInstance().sendJsonPost(new Request(url, new HttpRequestListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(BaseResult t) {
                Message msg = new Message();
                if (t.getCode() == 0) {
                    msg.what = 1150;
                    msg.obj = JSONUtil.getInstance().fromJsonForList(t.getData(), BookAuthChildResult.class);
                } else {
                    msg.what = 1151;
                    DialogUtil.getInstance().showTextToast(t.getMessage());
                }
                onFinish(msg);
            }

            @Override
            public void onFailure(VolleyError error) {
                Message msg = new Message();
                msg.what = 1152;
                onFinish(msg);
            }

            @Override
            public void onCancel(Object t) {

            }
        }, TAG, data));
    }

    /**
     * @说明 编辑职位信息
     */
    public void editPosition(int id, String name, String authGroup) {
        // Both strings are quoted with JSONObject.quote; authGroup is sent as one JSON string, not
        // as an array.
        String data = "{\"id\":" + id + ",\"name\":" + JSONObject.quote(name) + ",\"authGroup\":" + JSONObject.quote(authGroup) + "}";
        String url = "http://api.contacts.example:8089/app/api/contacts/editPosition";
        HttpForStringUtil.getInstance().sendJsonPost(new Request(url, new HttpRequestListener() {
            @Override
            public void onStart() {
                DialogUtil.getInstance().showLoadGifDialog();
            }

            @Override
            public void onSuccess(BaseResult t) {
                DialogUtil.getInstance().hideDialog();
                Message msg = new Message();
                if (t.getCode() == 0) {
                    msg.what = 1160;
                } else {
                    msg.what = 1161;
                }
                DialogUtil.getInstance().showTextToast(t.getMessage());
                onFinish(msg);
            }

            @Override
            public void onFailure(VolleyError error) {
                DialogUtil.getInstance().hideDialog();
                Message msg = new Message();
                msg.what = 1162;
                onFinish(msg);
            }

            @Override
            public void onCancel(Object t) {

            }
        }, TAG, data));
    }

    /**
     * @说明 添加职位信息
     */
    public void addPosition(String name, String authGroup) {
        // Same body as editPosition without an id, since the server assigns one.
        String data = "{\"name\":" + JSONObject.quote(name) + ",\"authGroup\":" + JSONObject.quote(authGroup) + "}";
        String url = "http://api.contacts.example:8089/app/api/contacts/addPosition";
        HttpForStringUtil.getInstance().sendJsonPost(new Request(url, new HttpRequestListener() {
            @Override
            public void onStart() {
                DialogUtil.getInstance().showLoadGifDialog();
            }

            @Override
            public void onSuccess(BaseResult t) {
                DialogUtil.getInstance().hideDialog();
                Message msg = new Message();
                if (t.getCode() == 0) {
                    msg.what = 1170;
                } else {
                    msg.what = 1171;
                }
                DialogUtil.getInstance().showTextToast(t.getMessage());
                onFinish(msg);
            }

            @Override
            public void onFailure(VolleyError error) {
                DialogUtil.getInstance().hideDialog();
                Message msg = new Message();
                msg.what = 1172;
                onFinish(msg);
            }

            @Override
            public void onCancel(Object t) {

            }
        }, TAG, data));
    }

    /**
     * @说明 更新图片
     */
    public void updateFace(final String face) {
        String url = "http://api.contacts.example:8089/app/api/common/editUserFace";
        // No dialog is shown for this call; only the toast and the Message report the result.
        String data = "{\"face\":" + JSONObject.quote(face) + "}";
        HttpForStringUtil.getInstance().sendJsonPost(new Request(url, new HttpRequestListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(BaseResult t) {
                Message msg = new Message();
                if (t.getCode() == 0) {
                    msg.what = 1180;
                    // On success the in-memory user gets the new face value, so screens reading
                    // UserConstant.userInfo see it without a reload.
                    UserConstant.userInfo.setFace(face);
                } else {
                    msg.what = 1181;
                }
                DialogUtil.getInstance().showTextToast(t.getMessage());
                onFinish(msg);
            }

            @Override
            public void onFailure(VolleyError error) {
                Message msg = new Message();
                msg.what = 1182;
                onFinish(msg);
            }

            @Override
            public void onCancel(Object t) {

            }
        }, TAG, data));
    }


    /**
     * @说明 添加群聊
     */
    public void addGroupChat(String userIds) {
        // The current user's id is put first, e.g. id 3 with userIds "7,9" gives "3,7,9", which is
        // then quoted into the body.
        String s = UserConstant.userInfo.getId() + "," + userIds;
        String data = "{\"userIds\":" + JSONObject.quote(s) + "}";
        String url = "http://api.contacts.example:8089/app/api/message/addGroup";
        HttpForStringUtil.getInstance().sendJsonPost(new Request(url, new HttpRequestListener() {
            @Override
            public void onStart() {
                DialogUtil.getInstance().showLoadGifDialog();
            }

            @Override
            public void onSuccess(BaseResult t) {
                DialogUtil.getInstance().hideDialog();
                Message msg = new Message();
                if (t.getCode() == 0) {
                    // obj is filled only on success; the error path leaves it null and what is
                    // picked by the same code test below.
                    msg.obj = t.getData(BookGroupInfoListResult.class);
                }
                msg.what = t.getCode() == 0 ? 1190 : 1191;
                DialogUtil.getInstance().showTextToast(t.getMessage());
                onFinish(msg);
            }

            @Override
            public void onFailure(VolleyError error) {
                DialogUtil.getInstance().hideDialog();
                Message msg = new Message();
                msg.what = 1192;
                onFinish(msg);
            }

            @Override
            public void onCancel(Object t) {

            }
        }, TAG, data));
    }

    /**
     * @说明 获取群聊列表
     */
    public void getGroupChatList(String userId, String key) {
        // Both values are quoted as JSON strings, including userId even though it is a number
        // elsewhere in this class.
        String data = "{\"userId\":" + JSONObject.quote(userId) + ",\"key\":" + JSONObject.quote(key) + "}";
        String url = "http://api.contacts.example:8089/app/api/message/getGroups";
        HttpForStringUtil.getInstance().sendJsonPost(new Request(url, new HttpRequestListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(BaseResult t) {
                Message msg = new Message();
                if (t.getCode() == 0) {
                    // The result list is parsed from the data string and passed as obj with code
                    // 1200.
                    List<BookGroupInfoListResult> list = JSONUtil.getInstance().fromJsonForList(t.getData(), BookGroupInfoListResult.class);
                    msg.obj = list;
                    msg.what = 1200;
                } else {
                    msg.what = 1201;
                }
                onFinish(msg);
            }

            @Override
            public void onFailure(VolleyError error) {
                Message msg = new Message();
                msg.what = 1202;
                onFinish(msg);
            }

            @Override
            public void onCancel(Object t) {

            }
        }, TAG, data));
    }

}
