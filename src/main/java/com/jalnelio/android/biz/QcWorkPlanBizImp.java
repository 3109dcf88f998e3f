/*
 * Wraps the work-plan endpoints in the same pattern as the daily-report code: each public method
 * builds a body, attaches a listener and posts it as JSON through the shared HttpForStringUtil
 * instance. A zero result code becomes a Message sent through onFinish to the BaseBizInteface
 * given at construction. The what values encode both the method and the outcome, and they overlap
 * between methods, so the caller has to know which request it made. getList and editPlanState
 * choose their listener by an argument and send nothing for values they do not handle. Most
 * methods show a loading dialog from onStart and close it on success or failure.
 */
package com.jalnelio.android.biz;

import android.app.Dialog;
import android.os.Message;

import com.android.volley.VolleyError;
import com.jalnelio.android.baseinteface.BaseBizInteface;
import com.jalnelio.android.baseinteface.HttpRequestListener;
import com.jalnelio.android.bean.param.QcAddWorkPlanParam;
import com.jalnelio.android.bean.param.QcEditPlanStateRequstParam;
import com.jalnelio.android.bean.param.QcEditWorkPlanRequstParam;
import com.jalnelio.android.bean.param.QcWorkPlanParam;
import com.jalnelio.android.bean.param.Request;
import com.jalnelio.android.bean.param.RequestForObject;
import com.jalnelio.android.bean.result.BaseResult;
import com.jalnelio.android.bean.result.QcWorkPlanDetailsRusult;
import com.jalnelio.android.bean.result.QcWorkPlanIdRusult;
import com.jalnelio.android.bean.result.QcWorkPlanResult;
import com.jalnelio.android.util.DialogUtil;
import com.jalnelio.android.util.HttpForStringUtil;
import com.jalnelio.android.util.JSONUtil;

import java.util.List;

public class QcWorkPlanBizImp {
	
	/**
	 * Receives every Message from this class and is shared by all requests.
	 */
	private BaseBizInteface mInteface;
	
	public QcWorkPlanBizImp(BaseBizInteface inteface){
		this.mInteface=inteface;
	}
	
	/**
	 * 添加工作计划
	 * @param title
	 * @param startDate
	 * @param endDate
	 * @param planType
	 * @param TAG
	 */
	public void addPlan(String title, String startDate, String endDate,int planType,final String TAG) {
		QcAddWorkPlanParam param=new QcAddWorkPlanParam( title,  startDate, endDate, planType);
		RequestForObject request=new RequestForObject("http://api.worklog.example:8089/app/api/planning/addPlan", param, new HttpRequestListener() {
			// Created in onStart and dismissed in both onSuccess and onFailure, so those paths
			// expect onStart to have run.
			private Dialog dialog;
			@Override
			public void onSuccess(BaseResult t) {
				if(t.getCode()==0){
					Message msg=new Message();
					// what 101 carries the QcWorkPlanIdRusult parsed from the data field; the same
					// value also marks an empty list from getList with planType 0 and a finished
					// state change from editPlanState with state 1.
					msg.what=101;
					String json=t.getData();
					QcWorkPlanIdRusult result=JSONUtil.getInstance().fromJson(json,  QcWorkPlanIdRusult.class);
					msg.obj=result;
					onFinish(msg);
				}else{
					// A non-zero code becomes a toast that puts the code before the server
					// message, e.g. code 3 with message x shows the prefix followed by 3x; the
					// interface is not told.
					DialogUtil.getInstance().showTextToast("网络异常"+t.getCode()+t.getMessage());
				}
				dialog.dismiss();
			}
			
			@Override
			public void onStart() {
				dialog=DialogUtil.getInstance().showLoadGifDialog();
			}
			
			@Override
			public void onFailure(VolleyError error) {
				// A failure shows the error's string form plus a suffix and closes the dialog; no
				// Message is sent.
				DialogUtil.getInstance().showTextToast(error+"错误");
				dialog.dismiss();
			}
			
			@Override
			public void onCancel(Object tag) {
				
			}
		}, TAG);
		HttpForStringUtil.getInstance().sendJsonPost(request);
	}

	
	/**
	 * 编辑工作计划
	 * @param id
	 * @param title
	 * @param content
	 * @param customerIds
	 * @param remark
	 * @param TAG
	 */
	public void editPlan(int id, String title, String content,String customerIds, String remark,final String TAG) {
		QcEditWorkPlanRequstParam param=new QcEditWorkPlanRequstParam( id,  title,  content,  customerIds,  remark);
		RequestForObject request=new RequestForObject("http://api.worklog.example:8089/app/api/planning/editPlan", param, new HttpRequestListener() {
			private Dialog dialog;
			@Override
			public void onSuccess(BaseResult t) {
				if(t.getCode()==0){
					Message msg=new Message();
					// editPlan hands back only the server message text as what 102, not parsed
					// data.
					msg.what=102;
					String json=t.getMessage();
					msg.obj=json;
					onFinish(msg);
				}else{
					DialogUtil.getInstance().showTextToast("网络异常"+t.getCode()+t.getMessage());
				}
				dialog.dismiss();
			}
			
			@Override
			public void onStart() {
				dialog=DialogUtil.getInstance().showLoadGifDialog();
			}
			
			@Override
			public void onFailure(VolleyError error) {
				DialogUtil.getInstance().showTextToast(error+"错误");
				dialog.dismiss();
			}
			
			@Override
			public void onCancel(Object tag) {
				
			}
		}, TAG);
		HttpForStringUtil.getInstance().sendJsonPost(request);
	}

	
	/**
	 * 工作计划列表
	 * @param userId
	 * @param state
	 * @param planType
	 * @param TAG
	 */
	public void getList(int userId, final int state,int planType,String TAG) {
		// The state argument travels only inside param; the branch is picked by planType alone.
		QcWorkPlanParam param=new QcWorkPlanParam( userId,  state, planType);
		// The three cases send the same body to the same endpoint and differ only in their what
		// pairs: planType 0 gives 100 or 101, 1 gives 102 or 103, and 2 gives 104 or 105. The
		// first of each pair means a non-empty list; the second, with a null obj, means a total
		// count of 0. Any other planType sends no request at all.
		switch (planType) {
		case 0:
			RequestForObject request=new RequestForObject("http://api.worklog.example:8089/app/api/planning/getList", param, new HttpRequestListener() {
				
				@Override
				public void onSuccess(BaseResult t) {
					if(t.getCode()==0){
						// A non-zero total count means the data field is parsed as a list of
						// QcWorkPlanResult.
						if(t.getTotalCount()!=0){
							Message msg=new Message();
							msg.what=100;
							String json=t.getData();
							List<QcWorkPlanResult> result=JSONUtil.getInstance().fromJsonForList(json, QcWorkPlanResult.class);
							msg.obj=result;
							onFinish(msg);
						}
						else{
							//没有数据
							Message msg=new Message();
							msg.what=101;
							msg.obj=null;
							onFinish(msg);
						}
					}else{
						// A non-zero code only shows a toast; these listeners show no dialog and
						// have empty failure handlers, so the caller gets no Message in either
						// case.
						DialogUtil.getInstance().showTextToast("网络异常"+t.getCode()+t.getMessage());
					}
				}
				
				@Override
				public void onStart() {
					
				}
				
				@Override
				public void onFailure(VolleyError error) {
					
				}
				
				@Override
				public void onCancel(Object tag) {
					
				}
			}, TAG);
			HttpForStringUtil.getInstance().sendJsonPost(request);
			break;
		case 1:
			RequestForObject request2=new RequestForObject("http://api.worklog.example:8089/app/api/planning/getList", param, new HttpRequestListener() {
				
				@Override
				public void onSuccess(BaseResult t) {
					if(t.getCode()==0){
						if(t.getTotalCount()!=0){
							Message msg=new Message();
							msg.what=102;
							String json=t.getData();
							List<QcWorkPlanResult> result=JSONUtil.getInstance().fromJsonForList(json, QcWorkPlanResult.class);
							msg.obj=result;
							onFinish(msg);
						}
						else{
							//没有数据
							Message msg=new Message();
							msg.what=103;
							msg.obj=null;
							onFinish(msg);
						}
					}else{
						DialogUtil.getInstance().showTextToast("网络异常"+t.getCode()+t.getMessage());
					}
				}
				
				@Override
				public void onStart() {
					
				}
				
				@Override
				public void onFailure(VolleyError error) {
					
				}
				
				@Override
				public void onCancel(Object tag) {
					
				}
			}, TAG);
			HttpForStringUtil.getInstance().sendJsonPost(request2);
			break;
		case 2:
			RequestForObject request3=new RequestForObject("http://api.worklog.example:8089/app/api/planning/getList", param, new HttpRequestListener() {
				
				@Override
				public void onSuccess(BaseResult t) {
					if(t.getCode()==0){
						if(t.getTotalCount()!=0){
							Message msg=new Message();
							msg.what=104;
							String json=t.getData();
							List<QcWorkPlanResult> result=JSONUtil.getInstance().fromJsonForList(json, QcWorkPlanResult.class);
							msg.obj=result;
							onFinish(msg);
						}
						else{
							//没有数据
							Message msg=new Message();
							msg.what=105;
							msg.obj=null;
							onFinish(msg);
						}
					}else{
						DialogUtil.getInstance().showTextToast("网络异常"+t.getCode()+t.getMessage());
					}
				}
				
				@Override
				public void onStart() {
					
				}
				
				@Override
				public void onFailure(VolleyError error) {
					
				}
				
				@Override
				public void onCancel(Object tag) {
					
				}
			}, TAG);
			HttpForStringUtil.getInstance().sendJsonPost(request3);
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * 获取计划详情
	 * @param id
	 * @param TAG
	 */
	public void getPlan(int id, String TAG) {
		// Hand-built body, e.g. id 12 gives {"id":12}.
		String json="{\"id\":"+id+"}";
		Request request=new Request("http://api.worklog.example:8089/app/api/planning/getPlan",new HttpRequestListener() {
			private Dialog dialog;
			@Override
			public void onSuccess(BaseResult t) {
				if(t.getCode()==0){
					Message msg=new Message();
					// what is taken from the result code, which is 0 inside this branch, so plan
					// details arrive as what 0.
					msg.what=t.getCode();
					// Unlike the other methods, the payload is decoded by BaseResult's typed
					// getData rather than by JSONUtil.
					msg.obj=t.getData(QcWorkPlanDetailsRusult.class);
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
	 * 修改工作计划状态
	 * @param id
	 * @param state
	 * @param TAG
	 */
	public void editPlanState(int id, final int state, String TAG) {
		QcEditPlanStateRequstParam param=new QcEditPlanStateRequstParam( id,  state);
			// Only states 0 and 1 send a request, reported as what 100 and 101 respectively on
			// success; any other state returns without contacting the server or notifying the
			// interface.
			switch (state) {
			case 0:
				RequestForObject request=new RequestForObject("http://api.worklog.example:8089/app/api/planning/editPlanState", param, new HttpRequestListener() {
					private Dialog dialog;
					@Override
					public void onSuccess(BaseResult t) {
						if(t.getCode()==0){
							Message msg=new Message();
							msg.what=100;
							msg.obj=t.getMessage();
							onFinish(msg);
						}else{
							DialogUtil.getInstance().showTextToast("网络异常"+t.getCode()+t.getMessage());
						}
						dialog.dismiss();
					}
					
					@Override
					public void onStart() {
						dialog=DialogUtil.getInstance().showLoadGifDialog();
					}
					
					@Override
					public void onFailure(VolleyError error) {
						DialogUtil.getInstance().showTextToast(error+"错误");
						dialog.dismiss();
					}
					
					@Override
					public void onCancel(Object tag) {
						
					}
				}, TAG);
				HttpForStringUtil.getInstance().sendJsonPost(request);
				break;
			case 1:
				RequestForObject request1=new RequestForObject("http://api.worklog.example:8089/app/api/planning/editPlanState", param, new HttpRequestListener() {
					private Dialog dialog;
					@Override
					public void onSuccess(BaseResult t) {
						if(t.getCode()==0){
							Message msg=new Message();
							msg.what=101;
							msg.obj=t.getMessage();
							onFinish(msg);
						}else{
							DialogUtil.getInstance().showTextToast("网络异常"+t.getCode()+t.getMessage());
						}
						dialog.dismiss();
					}
					
					@Override
					public void onStart() {
						dialog=DialogUtil.getInstance().showLoadGifDialog();
					}
					
					@Override
					public void onFailure(VolleyError error) {
						DialogUtil.getInstance().showTextToast(error+"错误");
						dialog.dismiss();
					}
					
					@Override
					public void onCancel(Object tag) {
						
					}
				}, TAG);
				HttpForStringUtil.getInstance().sendJsonPost(request1);
				break;

			default:
				break;
			}
	}

	
	/**
	 * 删除工作计划
	 * @param id
	 * @param TAG
	 */
	public void delPlan(int id, String TAG) {
		String json="{\"id\":"+id+"}";
		Request request=new Request("http://api.worklog.example:8089/app/api/planning/delPlan",new HttpRequestListener() {
			private Dialog dialog;
			@Override
			public void onSuccess(BaseResult t) {
				if(t.getCode()==0){
					Message msg=new Message();
					// A deletion is reported as what 110 with the server message; a non-zero code
					// shows the message as a toast without the code prefix that addPlan uses.
					msg.what=110;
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
	 * Every listener in this class reports through here to mInteface.
	 */
	private void onFinish(Message msg){
		mInteface.onBizFinish(msg);
	}
}
