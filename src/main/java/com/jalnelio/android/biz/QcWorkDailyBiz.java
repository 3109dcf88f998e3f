/*
 * Wraps the daily-report endpoints: each public method builds a request body, attaches an
 * anonymous listener, and hands the request to the shared HttpForStringUtil instance for a JSON
 * POST. The listener turns a zero result code into an android Message, whose what value tells the
 * caller which outcome it is and whose obj carries the payload. That Message goes through onFinish
 * to the single BaseBizInteface given at construction. A non-zero code mostly becomes a toast
 * instead of a Message. Some methods also show a loading dialog from onStart and dismiss it when a
 * response or a failure arrives.
 */
package com.jalnelio.android.biz;

import android.app.Dialog;
import android.os.Message;

import com.android.volley.VolleyError;
import com.jalnelio.android.baseinteface.BaseBizInteface;
import com.jalnelio.android.baseinteface.HttpRequestListener;
import com.jalnelio.android.bean.param.QcAddDailyReplayRequestParam;
import com.jalnelio.android.bean.param.QcAddDailyRequstParam;
import com.jalnelio.android.bean.param.QcGetDailyRequstParam;
import com.jalnelio.android.bean.param.QcGetDailyStatesRequestParam;
import com.jalnelio.android.bean.param.Request;
import com.jalnelio.android.bean.param.RequestForObject;
import com.jalnelio.android.bean.result.BaseResult;
import com.jalnelio.android.bean.result.QcDailyRecordResult;
import com.jalnelio.android.bean.result.QcWorkDaliyReplysResult;
import com.jalnelio.android.util.DialogUtil;
import com.jalnelio.android.util.HttpForStringUtil;
import com.jalnelio.android.util.JSONUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class QcWorkDailyBiz {
	
	/**
	 * Sole receiver of every result Message from all methods here; it is set once in the
	 * constructor and shared by every request.
	 */
	private BaseBizInteface mInteface;
	
	public QcWorkDailyBiz(BaseBizInteface inteface){
		this.mInteface=inteface;
	}
	
	
	/**
	 * 新增日报
	 * @param title
	 * @param content
	 * @param openState
	 * @param openUsers
	 * @param TAG
	 */
	public void addDaily(String title,String content, int openState,
			 String openUsers, String TAG) {
		QcAddDailyRequstParam param=new QcAddDailyRequstParam( title,  content,  openState,   openUsers);
		RequestForObject request=new RequestForObject("http://api.worklog.example:8089/app/api/daily/addDaily", param, new HttpRequestListener() {
			public void onSuccess(BaseResult t) {
				// On code 0 the caller gets what 0 with the server message text as obj; any other
				// code shows that message as a toast and sends nothing to the interface.
				if(t.getCode()==0){
					Message msg=new Message();
					msg.what=0;
					msg.obj=t.getMessage();
					onFinish(msg);
				}else{
					DialogUtil.getInstance().showTextToast(t.getMessage());
				}
			}
			
			// This request shows no dialog, and a failure or cancel produces no Message.
			public void onStart() {
			}
			
			public void onFailure(VolleyError error) {
			}
			
			public void onCancel(Object tag) {
			}
		}, TAG);
		HttpForStringUtil.getInstance().sendJsonPost(request);
	}
	
	
	/**
	 * 获取日报
	 * @param sendDate
	 * @param userId
	 * @param TAG
	 */
	public void getDaily(String sendDate, int userId,String TAG) {
		QcGetDailyRequstParam param=new QcGetDailyRequstParam( sendDate,  userId);
		RequestForObject request=new RequestForObject("http://api.worklog.example:8089/app/api/daily/getDaily", param, new HttpRequestListener() {
			
			public void onSuccess(BaseResult t) {
				if(t.getCode()==0){
					// A zero total count is treated as no report for the date, giving what 20 with
					// the server message instead of what 210 with the parsed QcDailyRecordResult.
					if(t.getTotalCount()!=0){
						Message msg=new Message();
						msg.what=210;
						String json=t.getData();
						QcDailyRecordResult result=JSONUtil.getInstance().fromJson(json, QcDailyRecordResult.class);
						msg.obj=result;
						onFinish(msg);
					}
					else{
						//没有数据
						Message msg=new Message();
						msg.what=20;
						msg.obj=t.getMessage();
						onFinish(msg);
					}
					
				}else{
					// Unlike the other methods, a non-zero code here reaches the interface as what
					// 10 with no obj rather than as a toast.
					Message msg=new Message();
					msg.what=10;
					onFinish(msg);
				}
			}
			
			public void onStart() {
				
			}
			
			public void onFailure(VolleyError error) {
				
			}
			
			public void onCancel(Object tag) {
				
			}
		}, TAG);
		HttpForStringUtil.getInstance().sendJsonPost(request);
	}
	
	
	/**
	 * 获取日报考勤信息
	 * @param sendMonth
	 * @param userId
	 * @param TAG
	 */
	public void getDailyStates(String sendMonth, int userId,String TAG) {
		QcGetDailyStatesRequestParam param=new QcGetDailyStatesRequestParam( sendMonth,  userId);
		RequestForObject request=new RequestForObject("http://api.worklog.example:8089/app/api/daily/getDailyStates", param, new HttpRequestListener() {
			// Set in onStart and dismissed in onSuccess and onFailure, so those callbacks rely on
			// onStart having run first.
			private Dialog dialog;
			@Override
			public void onSuccess(BaseResult t) {
				if(t.getCode()==0){
					Message msg=new Message();
					// what 0 is also what addDaily sends, with a String obj there and an
					// ArrayList<String> here, so a listener handling both must tell them apart by
					// obj type or by which call it made.
					msg.what=0;
					ArrayList<String> arr=new ArrayList<String>();
					try {
						// Each element of the data array is read as a string, e.g. a data value of
						// ["a","b"] yields a two-item list; a JSONException is only printed, so
						// the list is still sent, empty or holding whatever was read before the
						// error.
						JSONArray content=new JSONArray(t.getData());
						for(int i=0;i<content.length();i++){
							arr.add(content.getString(i));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					msg.obj=arr;
					onFinish(msg);
				}else{
					DialogUtil.getInstance().showTextToast(t.getMessage());
				}
				// Dismissed after either branch, so the dialog closes whether or not a Message was
				// sent.
				dialog.dismiss();
			}
			@Override
			public void onStart() {
				dialog=DialogUtil.getInstance().showLoadGifDialog();
			}
			
			@Override
			public void onFailure(VolleyError error) {
				dialog.dismiss();
			}
			
			@Override
			public void onCancel(Object tag) {
				
			}
		}, TAG);
		HttpForStringUtil.getInstance().sendJsonPost(request);
	}
	
	
	/**
	 * 获取评论
	 * @param id 日报id
	 * @param TAG
	 */
	public void getReplys(int id,String TAG) {
		// The body is built by hand; an id of 5 gives {"dailyId":5}, and an int needs no escaping
		// to stay valid JSON.
		String json="{\"dailyId\":"+id+"}";
		// This request type takes the prepared JSON string as its last argument instead of a
		// parameter object.
		Request request=new Request("http://api.worklog.example:8089/app/api/daily/getReplys",new HttpRequestListener() {
			private Dialog dialog;
			@Override
			public void onSuccess(BaseResult t) {
				if(t.getCode()==0){
					//没有数据
					if(t.getTotalCount()==0){
						Message msg=new Message();
						msg.what=144;
						onFinish(msg);
					}
					else{
						Message msg=new Message();
						msg.what=100;
						String json=t.getData();
						List< QcWorkDaliyReplysResult> result=JSONUtil.getInstance().fromJsonForList(json,  QcWorkDaliyReplysResult.class);
						msg.obj=result;
						onFinish(msg);
					}
				}
				else{
					DialogUtil.getInstance().showTextToast(t.getMessage());
				}
				dialog.dismiss();
			}
			
			@Override
			public void onStart() {
				dialog=DialogUtil.getInstance().showLoadGifDialog();
			}
			
			@Override
			public void onFailure(VolleyError error) {
				dialog.dismiss();
			}
			
			@Override
			public void onCancel(Object tag) {
				
			}
		},TAG,json);
		HttpForStringUtil.getInstance().sendJsonPost(request);
	}
	
	
	/**
	 * 添加评论
	 * @param content
	 * @param dailyId
	 * @param rUserId
	 * @param TAG
	 */
	public void addReply(String content, int dailyId,int rUserId,String TAG) {
		QcAddDailyReplayRequestParam param=new QcAddDailyReplayRequestParam( content,  dailyId,rUserId);
		RequestForObject request=new RequestForObject("http://api.worklog.example:8089/app/api/daily/addReply", param, new HttpRequestListener() {
			private Dialog dialog;
			@Override
			public void onSuccess(BaseResult t) {
				if(t.getCode()==0){
					Message msg=new Message();
					// A stored reply is reported as what 122 with the server message as obj.
					msg.what=122;
					msg.obj=t.getMessage();
					onFinish(msg);
				}else{
					DialogUtil.getInstance().showTextToast(t.getMessage());
				}
				dialog.dismiss();
			}
			
			@Override
			public void onStart() {
				dialog=DialogUtil.getInstance().showLoadGifDialog();
			}
			
			@Override
			public void onFailure(VolleyError error) {
				dialog.dismiss();
			}
			
			@Override
			public void onCancel(Object tag) {
				
			}
		}, TAG);
		HttpForStringUtil.getInstance().sendJsonPost(request);
	}
	
	
	/**
	 * 删除评论
	 * @param id
	 * @param TAG
	 */
	public void delReply(int id, final String TAG) {
		// Same hand-built body shape as delDaily, e.g. id 7 gives {"id":7}; only the endpoint and
		// the success code differ (150 here, 160 there).
		String json="{\"id\":"+id+"}";
		Request request=new Request("http://api.worklog.example:8089/app/api/daily/delReply",new HttpRequestListener() {
			private Dialog dialog;
			@Override
			public void onSuccess(BaseResult t) {
				if(t.getCode()==0){
					Message msg=new Message();
					msg.what=150;
					msg.obj=t.getMessage();
					onFinish(msg);
				}else{
					DialogUtil.getInstance().showTextToast(t.getMessage());
				}
				dialog.dismiss();
			}
			
			@Override
			public void onStart() {
				dialog=DialogUtil.getInstance().showLoadGifDialog();
			}
			
			@Override
			public void onFailure(VolleyError error) {
				dialog.dismiss();
			}
			
			@Override
			public void onCancel(Object tag) {
				
			}
		},TAG,json);
		HttpForStringUtil.getInstance().sendJsonPost(request);
	}
	
	
	
	/**
	 * 删除日报
	 * @param id
	 * @param TAG
	 */
	public void delDaily(int id, final String TAG) {
		String json="{\"id\":"+id+"}";
		Request request=new Request("http://api.worklog.example:8089/app/api/daily/delDaily",new HttpRequestListener() {
			private Dialog dialog;
			@Override
			public void onSuccess(BaseResult t) {
				if(t.getCode()==0){
					Message msg=new Message();
					msg.what=160;
					msg.obj=t.getMessage();
					onFinish(msg);
				}else{
					DialogUtil.getInstance().showTextToast(t.getMessage());
				}
				dialog.dismiss();
			}
			
			@Override
			public void onStart() {
				dialog=DialogUtil.getInstance().showLoadGifDialog();
			}
			
			@Override
			public void onFailure(VolleyError error) {
				dialog.dismiss();
			}
			
			@Override
			public void onCancel(Object tag) {
				
			}
		},TAG,json);
		HttpForStringUtil.getInstance().sendJsonPost(request);
	}
	
	
	
	/**
	 * Single funnel from every listener to mInteface, so all results reach the same callback
	 * whatever the request.
	 */
	private void onFinish(Message msg){
		mInteface.onBizFinish(msg);
	}
	
}
