/*
 * Sends Volley requests for the app: JSON or parameter POSTs that parse into BaseResult, plain
 * string GETs, and SMS sends built as GET URLs on top of sendGet. getInstance creates four request
 * queues up front, and each request goes to the one picked by getBestRequestQueue. POSTs are
 * recorded in mRequestList until their response or error arrives, so cancelRequestForTag can
 * notify their callbacks and cancel them by tag in every queue. All state is static and shared by
 * every caller.
 */
package com.jalnelio.android.util;

import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ClearCacheRequest;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.jalnelio.android.application.SApplication;
import com.jalnelio.android.bean.common.NoteMessage;
import com.jalnelio.android.bean.common.NoteParam;
import com.jalnelio.android.bean.param.Request;
import com.jalnelio.android.bean.param.RequestForPost;
import com.jalnelio.android.bean.result.BaseResult;
import com.jalnelio.android.constant.HttpConstant;
import com.jalnelio.android.request.GsonRequest;
import com.jalnelio.android.request.PostRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 网络请求发送类
 * 
 * 
 */
public class HttpForStringUtil
{
	
	private static final int MAX_DISK_CACHE_BYTES = -1;
	
	private static final int QUEUE_SIZE = 4;
	
	private static HttpForStringUtil instance;
	
	/**
	 * Holds the Request objects of POSTs still pending; entries are added just before queueing and
	 * removed in each response and error callback or on cancel.
	 */
	private static List<Request> mRequestList;
	
	private static List<RequestQueue> mQueueList;
	
	private HttpForStringUtil()
	{
	};
	
	/**
	 * Creates the instance, the pending list and QUEUE_SIZE queues together on the first call;
	 * SApplication.mContext must already be set because each queue is built from it.
	 */
	public static HttpForStringUtil getInstance()
	{
		if (instance == null)
		{
			instance = new HttpForStringUtil();
			mRequestList = new ArrayList<Request>();
			
			mQueueList = new ArrayList<RequestQueue>();
			for (int i = 0; i < QUEUE_SIZE; i++)
			{
				RequestQueue queue = Volley.newRequestQueue(SApplication.mContext, MAX_DISK_CACHE_BYTES);
				mQueueList.add(queue);
			}
		}
		return instance;
	}
	
	/**
	 * 发送json的post请求
	 * 
	 * @param req 请求对象
	 */
	public void sendJsonPost(final Request req)
	{
		// onStart fires before the request is built and queued, so callers see it ahead of any
		// response.
		if (req.getCallBack() != null)
		{
			req.getCallBack().onStart();
		}
		
		GsonRequest<BaseResult> request = new GsonRequest<BaseResult>(req.getUrl(), req.getJson(),
				new Response.Listener<BaseResult>()
				{
					
					@Override
					public void onResponse(BaseResult response)
					{
						mRequestList.remove(req);
						// A null parsed response removes the request but calls neither onSuccess
						// nor onFailure.
						if (req.getCallBack() != null && response != null)
						{
							req.getCallBack().onSuccess(response);
						}
					}
				}, new Response.ErrorListener()
				{
					
					@Override
					public void onErrorResponse(VolleyError error)
					{
						mRequestList.remove(req);
						// Shows a toast with the HTTP status when the server answered, or a
						// generic network message when no response arrived, such as on a timeout,
						// then passes the error on.
						if (error.networkResponse != null)
						{
							DialogUtil.getInstance().showTextToast(
									"发生错误(" + error.networkResponse.statusCode + ")");
						}
						else
						{
							DialogUtil.getInstance().showTextToast("网络状态不佳,请重试!");
						}
						if (req.getCallBack() != null)
						{
							req.getCallBack().onFailure(error);
						}
					}
				}, BaseResult.class);
		
		request.setTag(req.getTag());
		// Recorded before queueing so a cancel issued right after this call can still find it.
		mRequestList.add(req);
		
		getBestRequestQueue().add(request);
	}
	
	/**
	 * Returns the queue reporting the smallest sequence number; ties go to the later queue because
	 * of <=, e.g. numbers 5, 3, 3, 7 pick the queue at index 2. mQueueList must not be empty.
	 */
	public RequestQueue getBestRequestQueue()
	{
		RequestQueue queue = null;
		int min = mQueueList.get(0).getSequenceNumber();
		for (int i = 0; i < mQueueList.size(); i++)
		{
			int number = mQueueList.get(i).getSequenceNumber();
			if (number <= min)
			{
				min = number;
				queue = mQueueList.get(i);
			}
		}
		return queue;
	}
	
	/**
	 * 根据tag取消请求
	 */
	public void cancelRequestForTag(Object tag)
	{
		// tag must be non-null because tag.equals is called on it. Each match is removed through
		// the iterator, so the loop keeps working while entries go, its callback gets onCancel,
		// and cancelAll runs on all queues, which drops every queued request carrying that tag.
		for (Iterator<Request> it = mRequestList.iterator(); it.hasNext();)
		{
			Request r = it.next();
			if (tag.equals(r.getTag()))
			{
				it.remove();
				if (r.getCallBack() != null)
				{
					r.getCallBack().onCancel(tag);
				}
				for (RequestQueue q : mQueueList)
				{
					q.cancelAll(tag);
				}
			}
		}
	}
	
	/**
	 * 单纯请求String的get
	 */
	public void sendGet(String url, Response.Listener<String> listener, Response.ErrorListener errorListener)
	{
		// GETs are neither recorded in mRequestList nor tagged, so cancelRequestForTag cannot
		// reach them.
		StringRequest request = new StringRequest(url, listener, errorListener)
		{
			
			@Override
			protected Response<String> parseNetworkResponse(NetworkResponse response)
			{
				// Decodes with HttpConstant.charset and falls back to UTF-8 when that charset is
				// unsupported; the empty string remains only if both fail, and the response's
				// cache headers are kept.
				String json = "";
				try
				{
					json = new String(response.data, HttpConstant.charset);
				} catch (UnsupportedEncodingException e)
				{
					e.printStackTrace();
					
					try
					{
						json = new String(response.data, "UTF-8");
					} catch (UnsupportedEncodingException e1)
					{
						e1.printStackTrace();
					}
				}
				
				return Response.success(json, HttpHeaderParser.parseCacheHeaders(response));
			}
		};
		
		getBestRequestQueue().add(request);
	}
	
	/**
	 * 常规的post请求
	 * 
	 * @param req 请求对象
	 */
	public void sendCommonPost(final RequestForPost req)
	{
		// Follows the same flow as sendJsonPost but passes req.getParams() to the request, shows
		// no toast on error, and calls onSuccess even when the response is null.
		if (req.getCallBack() != null)
		{
			req.getCallBack().onStart();
		}
		
		PostRequest<BaseResult> request = new PostRequest<BaseResult>(req.getUrl(),
				new Response.ErrorListener()
				{
					
					@Override
					public void onErrorResponse(VolleyError e)
					{
						mRequestList.remove(req);
						if (req.getCallBack() != null)
						{
							req.getCallBack().onFailure(e);
						}
					}
				}, new Response.Listener<BaseResult>()
				{
					
					@Override
					public void onResponse(BaseResult response)
					{
						mRequestList.remove(req);
						if (req.getCallBack() != null)
						{
							req.getCallBack().onSuccess(response);
						}
						
					}
				}, req.getParams(), BaseResult.class);
		request.setTag(req.getTag());// 设置tag
		mRequestList.add(req);
		
		getBestRequestQueue().add(request);
	}
	
	/**
	 * 发送短信验证码
	 * 
	 * @param mobile 接收者的手机号码
	 */
	public void sendAuthCode(final String mobile, final Response.Listener<String> listener,
			final Response.ErrorListener errorListener)
	{
		// An invalid number only shows a toast; neither listener is called.
		boolean isMobile = CalculateUtil.getInstance().isMobileNO(mobile);
		if (!isMobile)
		{
			DialogUtil.getInstance().showTextToast("请输入正确的手机号码");
		}
		else
		{
			// The code is generated here and handed back to the caller on success, so comparing it
			// with what the user types is up to the caller.
			final String trueCode = StringUtil.getInstance().getRandomCode();
			
			try
			{
				String account = URLEncoder.encode("YOUR_SMS_ACCOUNT", "utf-8");
				String pws = URLEncoder.encode("YOUR_SMS_PASSWORD", "utf-8");
				// Account, password and message text are URL-encoded as UTF-8; the mobile number
				// is appended as given.
				String content = URLEncoder.encode("欢迎使用示例应用，验证码：" + trueCode, "utf-8");
				
				String http_url = "http://www.duanxin10086.com/sms.aspx?action=send&userid=YOUR_SMS_USERID&account="
						+ account
						+ "&password=" + pws + "&content=" + content + "&mobile=" + mobile;
				
				sendGet(http_url, new Response.Listener<String>()
				{
					
					@Override
					public void onResponse(String response)
					{
						NoteMessage note = XmlUtil.getInstance().noteMsgXmlReader(response);
						// The reply is parsed as XML and only a return status of "Success" counts;
						// the listener then gets mobile and code joined by "#", e.g. mobile
						// "12345" and code "9876" give "12345#9876", while any other status calls
						// errorListener with a null error.
						if (note.getReturnstatus().equals("Success"))
						{
							listener.onResponse(mobile + "#" + trueCode);
						}
						else
						{
							errorListener.onErrorResponse(null);
						}
					}
				}, new Response.ErrorListener()
				{
					
					@Override
					public void onErrorResponse(VolleyError error)
					{
						errorListener.onErrorResponse(error);
					}
				});
			} catch (Exception e)
			{
				// Encoding or request-building exceptions are printed, and no listener is called.
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 清空缓存
	 */
	public void clearCache()
	{
		// Queues a ClearCacheRequest with no callback on each queue, so the caches are cleared
		// later, after this method has returned.
		for (RequestQueue queue : mQueueList)
		{
			queue.add(new ClearCacheRequest(queue.getCache(), null));
		}
	}
	
	/**
	 * 发送短信
	 * 
	 */
	public void sendNote(final Response.Listener<String> listener, final Response.ErrorListener errorListener,
			List<NoteParam> notes)
	{
		// Sends one independent GET per NoteParam, so a failure of one message does not stop the
		// others; an empty list sends nothing.
		for (final NoteParam noteParam : notes)
		{
			String account;
			try
			{
				account = URLEncoder.encode("YOUR_SMS_ACCOUNT", "utf-8");
				String pws = URLEncoder.encode("YOUR_SMS_PASSWORD", "utf-8");
				String content = URLEncoder.encode(noteParam.getContent(), "utf-8");
				
				String http_url = "http://www.duanxin10086.com/sms.aspx?action=send&userid=YOUR_SMS_USERID&account="
						+ account
						+ "&password=" + pws + "&content=" + content + "&mobile=" + noteParam.getMobile() + "";
				sendGet(http_url, new Response.Listener<String>()
				{
					
					@Override
					public void onResponse(String response)
					{
						NoteMessage note = XmlUtil.getInstance().noteMsgXmlReader(response);
						String status = note.getReturnstatus();
						// Success reports mobile "#" content. listener and errorListener are
						// null-checked on this reply path only, while the network error callback
						// below calls errorListener directly.
						if (status.equals("Success") && listener != null)
						{
							listener.onResponse(noteParam.getMobile() + "#" + noteParam.getContent());
						}
						else if (!status.equals("Success") && errorListener != null)
						{
							errorListener.onErrorResponse(null);
						}
					}
				}, new Response.ErrorListener()
				{
					
					@Override
					public void onErrorResponse(VolleyError error)
					{
						errorListener.onErrorResponse(error);
					}
				});
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	
}
