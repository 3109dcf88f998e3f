/*
 * Sends trend and collection requests as JSON posts and reports each outcome to a BaseBizInteface
 * as an android Message. Each public method picks a base code and calls send, except addReply,
 * which has its own listener. The callback maps server code 0 to the base code, any other server
 * code to base+1, and a transport failure to base+2. On success, a DataReader turns the BaseResult
 * data into the payload put in msg.obj, and msg.arg1 carries totalCount. TAG travels with every
 * request.
 */
package com.jalnelio.android.biz;

import android.os.Message;

import com.android.volley.VolleyError;
import com.jalnelio.android.baseinteface.BaseBizInteface;
import com.jalnelio.android.baseinteface.HttpRequestListener;
import com.jalnelio.android.bean.param.Request;
import com.jalnelio.android.bean.param.RequestForObject;
import com.jalnelio.android.bean.param.WcCollectDynamic;
import com.jalnelio.android.bean.param.WcPublishDynamicContent;
import com.jalnelio.android.bean.result.BaseResult;
import com.jalnelio.android.bean.result.WcMainResult;
import com.jalnelio.android.bean.result.WcMsgResult;
import com.jalnelio.android.bean.result.WcTrendDetailsResult;
import com.jalnelio.android.bean.result.WcUserTrendResult;
import com.jalnelio.android.util.HttpForStringUtil;
import com.jalnelio.android.util.JSONUtil;

import org.json.JSONObject;

/**
 * 工作圈(动态)与收藏业务
 * 返回码: x0 成功, x1 服务端提示, x2 网络失败
 */
public class WcBizImpl {

	private static final String URL = "http://api.app.example:8089/app/api/trend/";

	/**
	 * May be null, in which case onFinish drops every result and no outcome is reported.
	 */
	private BaseBizInteface mListener;
	/**
	 * Passed unchanged into each Request or RequestForObject built here.
	 */
	private Object TAG;

	public WcBizImpl(BaseBizInteface listener, Object tag) {
		mListener = listener;
		TAG = tag;
	}

	/**
	 * Packs the outcome into a new Message and calls the listener directly rather than posting
	 * through a Handler, so it runs on whichever thread delivers the HTTP callback.
	 */
	private void onFinish(int what, Object obj, int arg1) {
		if (mListener != null) {
			Message msg = new Message();
			msg.what = what;
			msg.obj = obj;
			msg.arg1 = arg1;
			mListener.onBizFinish(msg);
		}
	}

	/**
	 * Builds the paging body by string concatenation; pageJson(2, 20) gives
	 * {"page":2,"pageSize":20}.
	 */
	private String pageJson(int page, int pageSize) {
		return "{\"page\":" + page + ",\"pageSize\":" + pageSize + "}";
	}

	/**
	 * Same body with a userId key added; pageJson(1, 10, 7) gives
	 * {"page":1,"pageSize":10,"userId":7}.
	 */
	private String pageJson(int page, int pageSize, int userId) {
		return "{\"page\":" + page + ",\"pageSize\":" + pageSize + ",\"userId\":" + userId + "}";
	}

	/**
	 * 发送请求, 成功时交给 onOk 取数据; code 为成功码, 失败时 code+1 带服务端消息, code+2 为网络失败
	 * rawResult 为 true 时各码都带回 BaseResult
	 */
	private void send(String method, Object param, final int code, final DataReader reader, final boolean rawResult) {
		HttpRequestListener listener = new HttpRequestListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(BaseResult t) {
				// Only server code 0 counts as success; totalCount is forwarded as arg1 for
				// callers that page through lists.
				if (t.getCode() == 0) {
					if (rawResult) {
						onFinish(code, t, t.getTotalCount());
					} else {
						// Without a reader, success carries a null obj, as in the delete, like and
						// publish calls.
						onFinish(code, reader == null ? null : reader.read(t), t.getTotalCount());
					}
				} else {
					// With code 2040, for example, a non-zero server code sends what=2041 carrying
					// the message string, or the whole BaseResult when rawResult is true; arg1 is
					// 0 in both cases.
					onFinish(code + 1, rawResult ? t : t.getMessage(), 0);
				}
			}

			@Override
			public void onFailure(VolleyError error) {
				// A transport error carries no payload, only what=code+2 and arg1 0.
				onFinish(code + 2, null, 0);
			}

			@Override
			public void onCancel(Object tag) {
			}
		};
		// A String param is sent as a ready JSON body; any other object is handed to
		// RequestForObject as an object.
		if (param instanceof String) {
			HttpForStringUtil.getInstance().sendJsonPost(new Request(URL + method, listener, TAG, (String) param));
		} else {
			HttpForStringUtil.getInstance().sendJsonPost(new RequestForObject(URL + method, param, listener, TAG));
		}
	}

	/**
	 * Turns a successful BaseResult into the payload placed in msg.obj.
	 */
	private interface DataReader {
		Object read(BaseResult t);
	}

	/**
	 * Returns a reader that parses the data field as a list of clz through JSONUtil.
	 */
	private static DataReader listOf(final Class<?> clz) {
		return new DataReader() {
			@Override
			public Object read(BaseResult t) {
				return JSONUtil.getInstance().fromJsonForList(t.getData(), clz);
			}
		};
	}

	/** 最后四张图片 */
	public void getLastFourPics(int userId) {
		// Reports codes 2000, 2001 and 2002; the success payload is a list of strings.
		send("getLastPics", JSONUtil.getInstance().getIntJson("userId", userId), 2000, listOf(String.class), false);
	}

	/** 公司动态列表 */
	public void getAllTrendsList(int page, int pageSize) {
		send("getList", pageJson(page, pageSize), 2010, listOf(WcMainResult.class), false);
	}

	/** 评论或回复, arg1 为新回复的id */
	public void addReply(int trendId, String content, int rUserId) {
		// The body is built by hand: JSONObject.quote escapes the content and adds its quotes, so
		// quotes or line breaks in the text keep the JSON valid, while the ints are inserted as
		// they are.
		String json = "{\"trendId\":" + trendId + ",\"content\":" + JSONObject.quote(content) + ",\"rUserId\":" + rUserId + "}";
		HttpRequestListener listener = new HttpRequestListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(BaseResult t) {
				if (t.getCode() == 0) {
					// On success the data field is parsed as a decimal int and sent as arg1, so
					// the server must return the new reply id as plain digits.
					onFinish(2020, null, Integer.parseInt(t.getData()));
				} else {
					onFinish(2021, t.getMessage(), 0);
				}
			}

			@Override
			public void onFailure(VolleyError error) {
				onFinish(2022, null, 0);
			}

			@Override
			public void onCancel(Object tag) {
			}
		};
		HttpForStringUtil.getInstance().sendJsonPost(new Request(URL + "addReply", listener, TAG, json));
	}

	/** 删除回复 */
	public void deleteReply(int replyId) {
		send("delReply", JSONUtil.getInstance().getIntJson("id", replyId), 2030, null, false);
	}

	/** 点赞 */
	public void like(int trendId) {
		send("addPraise", JSONUtil.getInstance().getIntJson("id", trendId), 2040, null, false);
	}

	/** 取消点赞 */
	public void cancelLike(int trendId) {
		send("delPraise", JSONUtil.getInstance().getIntJson("id", trendId), 2050, null, false);
	}

	/** 某人的动态 */
	public void getUserTrendList(int page, int pageSize, int userId) {
		send("getUserList", pageJson(page, pageSize, userId), 2060, listOf(WcUserTrendResult.class), false);
	}

	/** 动态详情 */
	public void getTrendInfo(int trendId) {
		send("getTrend", JSONUtil.getInstance().getIntJson("id", trendId), 2070, new DataReader() {
			@Override
			public Object read(BaseResult t) {
				// The detail is a single object, so this reader uses getData with a class instead
				// of listOf.
				return t.getData(WcTrendDetailsResult.class);
			}
		}, false);
	}

	/** 发布动态 */
	public void publishTrend(WcPublishDynamicContent content) {
		// The content object is not a String, so it goes through RequestForObject.
		send("addTrend", content, 2080, null, false);
	}

	/** 动态消息 */
	public void getWcMsg(int page, int pageSize) {
		send("getMsgList", pageJson(page, pageSize), 2090, listOf(WcMsgResult.class), false);
	}

	/** 删除动态 */
	public void deleteTrend(int trendId) {
		send("delTrend", JSONUtil.getInstance().getIntJson("id", trendId), 2100, null, false);
	}

	/** 收藏 */
	public void addCollect(WcCollectDynamic collect) {
		send("addCollect", collect, 2110, null, false);
	}

	/** 收藏列表 */
	public void getCollectList(int page, int pageSize, int userId) {
		// With rawResult true, both success (2120) and a server error (2121) deliver the whole
		// BaseResult, and the caller does the parsing.
		send("getCollectList", pageJson(page, pageSize, userId), 2120, null, true);
	}

	/** 删除收藏 */
	public void deleteCollect(int collectId) {
		// Uses the same raw mode, for codes 2130 and 2131.
		send("delCollect", JSONUtil.getInstance().getIntJson("id", collectId), 2130, null, true);
	}
}
