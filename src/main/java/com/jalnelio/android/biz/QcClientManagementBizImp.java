/*
 * Sends customer-related requests to a CRM server and turns each reply into an android.os.Message
 * for the BaseBizInteface given to the constructor. Each public method builds a body, either a
 * param object wrapped in RequestForObject or a hand-built {"id":n} string wrapped in Request. It
 * attaches an HttpRequestListener and posts the request with HttpForStringUtil.sendJsonPost. The
 * listener checks BaseResult.getCode(): on 0 it sets msg.what to a per-call code, sets msg.obj to
 * parsed data or the server message, and passes the message through onFinish. Most non-zero codes
 * only show a toast. Write calls show a loading dialog in onStart and dismiss it when a reply or
 * failure arrives.
 */
package com.jalnelio.android.biz;

import android.app.Dialog;
import android.os.Message;

import com.android.volley.VolleyError;
import com.jalnelio.android.baseinteface.BaseBizInteface;
import com.jalnelio.android.baseinteface.HttpRequestListener;
import com.jalnelio.android.bean.common.QcContactinfoEntity;
import com.jalnelio.android.bean.common.QcOtherContactDataEntity;
import com.jalnelio.android.bean.param.QcAddCustomerFollowsParam;
import com.jalnelio.android.bean.param.QcAddCustomerRequstParam;
import com.jalnelio.android.bean.param.QcCommonRequstParam;
import com.jalnelio.android.bean.param.QcEditCustomerRequstParam;
import com.jalnelio.android.bean.param.QcMapMarkRequstParam;
import com.jalnelio.android.bean.param.Request;
import com.jalnelio.android.bean.param.RequestForObject;
import com.jalnelio.android.bean.result.BaseResult;
import com.jalnelio.android.bean.result.QcCheckClashResult;
import com.jalnelio.android.bean.result.QcClientResult;
import com.jalnelio.android.bean.result.QcCustomerFollowsResult;
import com.jalnelio.android.bean.result.QcCustomerResult;
import com.jalnelio.android.bean.result.QcFlowRecordResult;
import com.jalnelio.android.bean.result.QcMapMarkResult;
import com.jalnelio.android.util.DialogUtil;
import com.jalnelio.android.util.HttpForStringUtil;
import com.jalnelio.android.util.JSONUtil;

import java.util.ArrayList;

public class QcClientManagementBizImp {

    /**
     * Receives every Message this class produces. It is set once in the constructor and used only
     * by onFinish, so it must not be null when any reply arrives.
     */
    private BaseBizInteface mInteface;

    public QcClientManagementBizImp(BaseBizInteface inteface) {
        this.mInteface = inteface;
    }

    /**
     * Fetches one page of the given user's customers, filtered by key. With code 0 and a non-zero
     * total, the receiver gets what 0 and an ArrayList of QcClientResult. With code 0 and a total
     * of 0, it gets what 5 and no obj.
     */
    public void getMyClientList(int page, int pageSize, String key, final int userId, String TAG) {
        QcCommonRequstParam param = new QcCommonRequstParam(page, pageSize, key, userId);
        RequestForObject request = new RequestForObject("http://api.crm.example:8089/crm/api/customer/getMyList", param, new HttpRequestListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(BaseResult t) {
                // Only code 0 reaches onFinish. Any other code shows the server message as a
                // toast, and the receiver is never called, so a caller waiting on a reply gets
                // nothing.
                if (t.getCode() == 0) {
                    // The branch is chosen by the server's total count, not by the size of the
                    // parsed page. A total of 0 sends what 5 without parsing data, so obj stays
                    // null.
                    if (t.getTotalCount() != 0) {
                        Message msg = new Message();
                        // getCode() is always 0 in this branch, so what is 0. The receiver tells a
                        // filled list (0) from an empty one (5) by this value.
                        msg.what = t.getCode();
                        String json = t.getData();
                        // The data field is a JSON array string. It is parsed into a typed list,
                        // and that list becomes obj.
                        ArrayList<QcClientResult> list = JSONUtil.getInstance().fromJsonForList(json,
                                QcClientResult.class);
                        msg.obj = list;
                        onFinish(msg);
                    } else {
                        Message msg = new Message();
                        msg.what = 5;
                        onFinish(msg);
                    }
                } else {
                    DialogUtil.getInstance().showTextToast(t.getMessage());
                }
            }

            @Override
            public void onFailure(VolleyError error) {
                // Network-level failures show a fixed toast and never call onFinish, so the
                // receiver gets no message for them.
                DialogUtil.getInstance().showTextToast("加载出错");
            }

            @Override
            public void onCancel(Object tag) {

            }
        }, TAG);
        // Nothing goes out until this call. The listener is already attached, so its callbacks run
        // when the reply or error arrives.
        HttpForStringUtil.getInstance().sendJsonPost(request);
    }

    /**
     * Same page-and-key request and reply handling as getMyClientList, but for a different server
     * list. Here a network failure is silent: no toast and no message.
     */
    public void getOpenSeaList(int page, int pageSize, String key, final int mUserId, String TAG) {
        QcCommonRequstParam param = new QcCommonRequstParam(page, pageSize, key, mUserId);
        RequestForObject request = new RequestForObject("http://api.crm.example:8089/crm/api/customer/getOpenList", param, new HttpRequestListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(BaseResult t) {
                if (t.getCode() == 0) {
                    if (t.getTotalCount() != 0) {
                        Message msg = new Message();
                        msg.what = t.getCode();
                        String json = t.getData();
                        ArrayList<QcClientResult> list = JSONUtil.getInstance().fromJsonForList(json,
                                QcClientResult.class);
                        msg.obj = list;
                        onFinish(msg);
                    } else {
                        Message msg = new Message();
                        msg.what = 5;
                        onFinish(msg);
                    }
                } else {
                    DialogUtil.getInstance().showTextToast(t.getMessage());
                }
            }

            // An empty body means a failed request leaves the caller with no callback and no
            // visible error.
            @Override
            public void onFailure(VolleyError error) {
            }

            @Override
            public void onCancel(Object tag) {

            }
        }, TAG);
        HttpForStringUtil.getInstance().sendJsonPost(request);
    }

    /**
     * Loads one customer by id. It uses Request with a raw JSON string, not a param object.
     */
    public void getClientInfo(int id, String TAG) {
        // The body is built by concatenation. id is an int, so the result is always a valid JSON
        // number; for example, id 42 gives {"id":42}.
        String json = "{\"id\":" + id + "}";
        Request request = new Request("http://api.crm.example:8089/crm/api/customer/getCustomer", new HttpRequestListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(BaseResult t) {
                if (t.getCode() == 0) {
                    Message msg = new Message();
                    msg.what = t.getCode();
                    // The typed getData overload decodes one QcCustomerResult object rather than a
                    // list. It is delivered with what 0.
                    msg.obj = t.getData(QcCustomerResult.class);
                    onFinish(msg);
                } else {
                    DialogUtil.getInstance().showTextToast("错误" + t.getMessage());
                }
            }

            @Override
            public void onFailure(VolleyError error) {
            }

            @Override
            public void onCancel(Object tag) {

            }
        }, TAG, json);
        HttpForStringUtil.getInstance().sendJsonPost(request);
    }

    /**
     * Loads the follow-up records of customer id. A successful reply always gives what 5 with the
     * parsed list, even if that list is empty.
     */
    public void getCustomerFollows(int id, String TAG) {
        String json = "{\"id\":" + id + "}";
        Request request = new Request("http://api.crm.example:8089/crm/api/customer/getCustomerFollows", new HttpRequestListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(BaseResult t) {
                if (t.getCode() == 0) {
                    Message msg = new Message();
                    // what 5 is also the "empty list" code of the paged list calls. A receiver
                    // that handles both kinds of reply cannot tell them apart by what alone.
                    msg.what = 5;
                    String json = t.getData();
                    ArrayList<QcCustomerFollowsResult> list = JSONUtil.getInstance().
                            fromJsonForList(json, QcCustomerFollowsResult.class);
                    msg.obj = list;
                    onFinish(msg);
                } else {
                    DialogUtil.getInstance().showTextToast("错误" + t.getMessage());
                }
            }

            @Override
            public void onFailure(VolleyError error) {
            }

            @Override
            public void onCancel(Object tag) {

            }
        }, TAG, json);
        HttpForStringUtil.getInstance().sendJsonPost(request);
    }

    /**
     * Creates a customer from the given fields plus two extra lists, packed in a
     * QcAddCustomerRequstParam. A loading dialog covers the request.
     */
    public void addCustomer(String companyName, String companyTel, String address, String website, String mapXY
            , String mapAddress, String card, String name, String tel, String email, String weixin, String department
            , String position, String birthday, String rank, String remark
            , ArrayList<QcContactinfoEntity> otherData, ArrayList<QcOtherContactDataEntity> contactData, String TAG) {
        QcAddCustomerRequstParam param = new QcAddCustomerRequstParam(companyName, companyTel, address, website,
                mapXY, mapAddress, card, name, tel, email, weixin, department, position, birthday, rank,
                remark, otherData, contactData);
        RequestForObject request = new RequestForObject("http://api.crm.example:8089/crm/api/customer/addCustomer", param, new HttpRequestListener() {
            // Each call has its own listener, so each request has its own dialog. onStart stores
            // it, and the reply and failure paths need it to be set before they run.
            private Dialog dialog;

            @Override
            public void onStart() {
                // onSuccess and onFailure call dismiss on this field, so they rely on onStart
                // having run first.
                dialog = DialogUtil.getInstance().showLoadGifDialog();
            }

            @Override
            public void onSuccess(BaseResult t) {
                if (t.getCode() == 0) {
                    Message msg = new Message();
                    // Success gives what 0 with the server's message text as obj.
                    msg.what = t.getCode();
                    msg.obj = t.getMessage();
                    onFinish(msg);
                } else {
                    // This method reports server refusals to the receiver instead of showing a
                    // toast. It sends what 220 with the server message, so the screen can show why
                    // the add failed.
                    Message msg = new Message();
                    msg.what = 220;
                    msg.obj = t.getMessage();
                    onFinish(msg);
                }
                // The dialog is dismissed only after onFinish returns, on both the success and the
                // refusal path.
                dialog.dismiss();

            }

            @Override
            public void onFailure(VolleyError error) {
                // Concatenating the VolleyError uses its toString() for the toast text.
                DialogUtil.getInstance().showTextToast(error + "错误");
                dialog.dismiss();
            }

            @Override
            public void onCancel(Object tag) {

            }
        }, TAG);
        HttpForStringUtil.getInstance().sendJsonPost(request);
    }

    /**
     * Sends customer id to the openCustomer endpoint under a loading dialog. On success the
     * receiver gets the server message.
     */
    public void openCustomer(int id, String TAG) {
        String json = "{\"id\":" + id + "}";
        Request request = new Request("http://api.crm.example:8089/crm/api/customer/openCustomer", new HttpRequestListener() {
            private Dialog dialog;

            @Override
            public void onStart() {
                dialog = DialogUtil.getInstance().showLoadGifDialog();
            }

            @Override
            public void onSuccess(BaseResult t) {
                if (t.getCode() == 0) {
                    Message msg = new Message();
                    // The code is 0 here, so what is 0 + 10 = 10. This keeps the reply apart from
                    // the what 0 of the list and detail calls.
                    msg.what = t.getCode() + 10;
                    String json = t.getMessage();
                    msg.obj = json;
                    onFinish(msg);
                } else {
                    DialogUtil.getInstance().showTextToast(t.getMessage());
                }
                dialog.dismiss();
            }

            @Override
            public void onFailure(VolleyError error) {
                // A failure only closes the dialog. No toast appears and no message is sent.
                dialog.dismiss();
            }

            @Override
            public void onCancel(Object tag) {

            }
        }, TAG, json);
        HttpForStringUtil.getInstance().sendJsonPost(request);
    }

    /**
     * Pages through the full customer list with userId fixed at 0. Items are parsed as
     * QcCheckClashResult, not QcClientResult, and are delivered with the same what 0 / what 5
     * scheme as the other list calls.
     */
    public void getAllList(int page, int pageSize, String key, String TAG) {
        QcCommonRequstParam param = new QcCommonRequstParam(page, pageSize, key, 0);
        RequestForObject request = new RequestForObject("http://api.crm.example:8089/crm/api/customer/getAllList", param, new HttpRequestListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(BaseResult t) {
                if (t.getCode() == 0) {
                    if (t.getTotalCount() != 0) {
                        Message msg = new Message();
                        msg.what = t.getCode();
                        String json = t.getData();
                        ArrayList<QcCheckClashResult> list = JSONUtil.getInstance().fromJsonForList(json,
                                QcCheckClashResult.class);
                        msg.obj = list;
                        onFinish(msg);
                    } else {
                        Message msg = new Message();
                        msg.what = 5;
                        onFinish(msg);
                    }
                } else {
                    DialogUtil.getInstance().showTextToast(t.getMessage());
                }
            }

            @Override
            public void onFailure(VolleyError error) {

            }

            @Override
            public void onCancel(Object tag) {

            }
        }, TAG);
        HttpForStringUtil.getInstance().sendJsonPost(request);
    }

    /**
     * Loads the change log of customer id under a loading dialog. The empty case is tested first
     * here, the reverse of the other list calls.
     */
    public void getCustomerLogs(int id, String TAG) {
        String json = "{\"id\":" + id + "}";
        Request request = new Request("http://api.crm.example:8089/crm/api/customer/getCustomerLogs", new HttpRequestListener() {
            private Dialog dialog;

            @Override
            public void onStart() {
                dialog = DialogUtil.getInstance().showLoadGifDialog();
            }

            @Override
            public void onSuccess(BaseResult t) {
                if (t.getCode() == 0) {
                    if (t.getTotalCount() == 0) {
                        Message msg = new Message();
                        // An empty log gives what 5, but unlike the list calls it also puts the
                        // server message in obj.
                        msg.what = 5;
                        msg.obj = t.getMessage();
                        onFinish(msg);
                    } else {
                        Message msg = new Message();
                        // A non-empty log uses its own code, 109, with a list of
                        // QcFlowRecordResult. It does not use what 0.
                        msg.what = 109;
                        String json = t.getData();
                        ArrayList<QcFlowRecordResult> list = JSONUtil.getInstance().fromJsonForList(json, QcFlowRecordResult.class);
                        msg.obj = list;
                        onFinish(msg);
                    }

                } else {
                    DialogUtil.getInstance().showTextToast(t.getMessage());
                }
                // This runs after either branch, and also after the toast for a non-zero code, so
                // the dialog is closed on every reply.
                dialog.dismiss();
            }

            @Override
            public void onFailure(VolleyError error) {
                dialog.dismiss();
            }

            @Override
            public void onCancel(Object tag) {

            }
        }, TAG, json);
        HttpForStringUtil.getInstance().sendJsonPost(request);
    }

    /**
     * Sends customer id to the pickCustomer endpoint. On success the receiver gets what 20 and the
     * server message; a non-zero code only shows a toast.
     */
    public void pickCustomer(int id, String TAG) {
        String json = "{\"id\":" + id + "}";
        Request request = new Request("http://api.crm.example:8089/crm/api/customer/pickCustomer", new HttpRequestListener() {
            private Dialog dialog;

            @Override
            public void onStart() {
                dialog = DialogUtil.getInstance().showLoadGifDialog();
            }

            @Override
            public void onSuccess(BaseResult t) {
                if (t.getCode() == 0) {
                    Message msg = new Message();
                    // A fixed 20, next to openCustomer's 10, lets one receiver handle both actions
                    // and tell them apart.
                    msg.what = 20;
                    String json = t.getMessage();
                    msg.obj = json;
                    onFinish(msg);
                } else {
                    DialogUtil.getInstance().showTextToast(t.getMessage());
                }
                dialog.dismiss();
            }

            @Override
            public void onFailure(VolleyError error) {
                dialog.dismiss();
            }

            @Override
            public void onCancel(Object tag) {

            }
        }, TAG, json);
        HttpForStringUtil.getInstance().sendJsonPost(request);
    }

    /**
     * Updates customer id with the same field set as addCustomer, packed in a
     * QcEditCustomerRequstParam. Unlike addCustomer, a server refusal only shows a toast with a
     * fixed prefix and sends no message.
     */
    public void editCustomer(int id, String companyName, String companyTel, String address, String website, String mapXY
            , String mapAddress, String card, String name, String tel, String email, String weixin, String department
            , String position, String birthday, String rank, String remark
            , ArrayList<QcContactinfoEntity> otherData, ArrayList<QcOtherContactDataEntity> contactData, String TAG) {

        QcEditCustomerRequstParam param = new QcEditCustomerRequstParam(id, companyName, companyTel, address,
                website, mapXY, mapAddress, card, name, tel, email, weixin, department, position, birthday, rank, remark,
                otherData, contactData);
        RequestForObject request = new RequestForObject("http://api.crm.example:8089/crm/api/customer/editCustomer", param, new HttpRequestListener() {
            private Dialog dialog;

            @Override
            public void onStart() {
                dialog = DialogUtil.getInstance().showLoadGifDialog();
            }

            @Override
            public void onSuccess(BaseResult t) {
                if (t.getCode() == 0) {
                    Message msg = new Message();
                    // Success gives what 5 with the server message. The same value stands for
                    // empty lists elsewhere in this class.
                    msg.what = 5;
                    msg.obj = t.getMessage();
                    onFinish(msg);
                } else {
                    DialogUtil.getInstance().showTextToast("异常" + t.getMessage());
                }
                dialog.dismiss();
            }

            @Override
            public void onFailure(VolleyError error) {
                DialogUtil.getInstance().showTextToast(error + "错误");
                dialog.dismiss();
            }

            @Override
            public void onCancel(Object tag) {

            }
        }, TAG);
        HttpForStringUtil.getInstance().sendJsonPost(request);
    }

    /**
     * Records a follow-up for customerId, including an optional voice note path and length, under
     * a loading dialog. Success gives what 4 with the server message.
     */
    public void addCustomerFollows(int type, String typeOther, String rank, String contactUser, String mapAddress,
                                   String mapXY, String remark, String voiceRemark, String voiceTime, int customerId, String TAG) {
        QcAddCustomerFollowsParam param = new QcAddCustomerFollowsParam(type, typeOther, rank, contactUser,
                mapAddress, mapXY, remark, voiceRemark, voiceTime, customerId);
        RequestForObject request = new RequestForObject("http://api.crm.example:8089/crm/api/customer/addCustomerFollows", param, new HttpRequestListener() {
            private Dialog dialog;

            @Override
            public void onStart() {
                dialog = DialogUtil.getInstance().showLoadGifDialog();
            }

            @Override
            public void onSuccess(BaseResult t) {
                if (t.getCode() == 0) {
                    Message msg = new Message();
                    msg.what = 4;
                    msg.obj = t.getMessage();
                    onFinish(msg);
                } else {
                    // The toast puts the numeric code before the message. For example, code 3 with
                    // message "x" shows the prefix followed by "3x".
                    DialogUtil.getInstance().showTextToast("网络异常" + t.getCode() + t.getMessage());
                }
                dialog.dismiss();
            }

            @Override
            public void onFailure(VolleyError error) {
                DialogUtil.getInstance().showTextToast(error + "错误");
                dialog.dismiss();
            }

            @Override
            public void onCancel(Object tag) {

            }
        }, TAG);
        HttpForStringUtil.getInstance().sendJsonPost(request);
    }

    /**
     * Asks for customers inside a map area given by four coordinate strings. Success gives what
     * 200 with a list of QcMapMarkResult; an empty result gives what 5 with the server message.
     */
    public void getPositionCustomer(String upXY, String downXY, String leftXY, String rightXY, String TAG) {
        QcMapMarkRequstParam param = new QcMapMarkRequstParam(upXY, downXY, leftXY, rightXY);
        RequestForObject request = new RequestForObject("http://api.crm.example:8089/crm/api/customer/positioningCustomer", param, new HttpRequestListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(BaseResult t) {
                if (t.getCode() == 0) {
                    if (t.getTotalCount() != 0) {
                        Message msg = new Message();
                        msg.what = 200;
                        // The parsed list is placed straight into obj without a typed local. The
                        // receiver must cast it to ArrayList<QcMapMarkResult> itself.
                        msg.obj = JSONUtil.getInstance().
                                fromJsonForList(t.getData(), QcMapMarkResult.class);
                        onFinish(msg);
                    } else {
                        Message msg = new Message();
                        msg.what = 5;
                        msg.obj = t.getMessage();
                        onFinish(msg);
                    }
                } else {
                    DialogUtil.getInstance().showTextToast(t.getMessage());
                }
            }

            // A failed area query gives no toast and no message, so the map keeps whatever markers
            // it last received.
            @Override
            public void onFailure(VolleyError error) {

            }

            @Override
            public void onCancel(Object tag) {

            }
        }, TAG);
        HttpForStringUtil.getInstance().sendJsonPost(request);
    }

    /**
     * The single exit point from the listeners to the receiver. It passes the Message through
     * unchanged, with no copy and no thread switch, so the receiver runs on whatever thread the
     * listener callback uses.
     */
    private void onFinish(Message msg) {
        mInteface.onBizFinish(msg);
    }
}
