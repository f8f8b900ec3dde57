/*
 * Drives the captcha, registration and password-reset calls through TaskEngine and posts each
 * outcome to the handler. Four listeners map the results: the success codes are 9009, 90040, 9010
 * and 9011, and 9005, 9004 and 9002 are shared for unsuccessful, null and failed tasks. Only the
 * registration listener writes to storage. On success it copies the returned UserBean into
 * SharePersistent through mContext before posting, so mContext must stay usable until that
 * callback arrives.
 */
package com.peldato.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.peldato.bean.UserBean;
import com.peldato.task.ModelResult;
import com.peldato.task.Task;
import com.peldato.task.TaskEngine;
import com.peldato.task.adapter.TaskAdapter;
import com.peldato.utils.SharePersistent;

public class RegistPresenter {

	private Context			mContext;
	private Handler			mHandler;
	
	public RegistPresenter(Context context,Handler handler){
		this.mContext=context;
		this.mHandler=handler;
	}
	
	
	
	/**
	 * phone, type and token are forwarded as given; the caller learns the outcome only from
	 * RequestCaptchaLisenter's message.
	 */
	public void requestCaptcha(String phone,int type,String token){
		TaskEngine.startRequestCaptchaTask(new RequestCaptchaLisenter(),phone,type,token);
	}
	
	public void checkCaptcha(String phone,String captcha){
		TaskEngine.startCheckCaptcha(new CheckCaptchaLisenter(), phone,captcha);
	}
	
	
	/**
	 * The parameter order must match the TaskEngine call, because phone, password, token and
	 * nickname are all Strings and swapping any two would still compile.
	 */
	public void registUser(String phone,String password,int type,String token,String nickname){
		TaskEngine.startRegistUserTask(new RegisteLisenter(), phone,password,type,token,nickname);
	}
	
	public void resetPassword(String phone,String password){
		TaskEngine.startResetPasswordTask(new RetrievePasswordLisenter(), phone,password);
	}
	
	 public class RequestCaptchaLisenter extends TaskAdapter<Void, ModelResult> {

		    public RequestCaptchaLisenter() {
		        super();
		    }
		    

		    @Override
		    public void onTaskEnd(ModelResult result) {
		        super.onTaskEnd(result);
		        Message msg = Message.obtain();
				if (result != null) {
					if (result.isSuccess()) {
						msg.what=9009;
						msg.obj=result;
					} else {
						msg.what=9005;
						msg.obj=result.getMessage();
					}
				} else {
					msg.what=9004;
				}
		        mHandler.sendMessage(msg);
		    }

		    @Override
		    public void onTaskFailed(Task.TaskFailed tf) {
		    	// The TaskFailed argument is dropped; only what 9002 reaches the handler.
		    	Message msg = Message.obtain();
		    	msg.what=9002;
		    	mHandler.sendMessage(msg);
		    }

		}
	 
	 
	 public class CheckCaptchaLisenter extends TaskAdapter<Void, ModelResult> {

		    public CheckCaptchaLisenter() {
		        super();
		    }
		    

		    @Override
		    public void onTaskEnd(ModelResult result) {
		        super.onTaskEnd(result);
		        Message msg = Message.obtain();
				if (result != null) {
					if (result.isSuccess()) {
						msg.what=90040;
						msg.obj=result;
					} else {
						msg.what=9005;
						msg.obj=result.getMessage();
					}
				} else {
					msg.what=9004;
				}
		        mHandler.sendMessage(msg);
		    }

		    @Override
		    public void onTaskFailed(Task.TaskFailed tf) {
		    	Message msg = Message.obtain();
		    	msg.what=9002;
		    	mHandler.sendMessage(msg);
		    }

			

		}

	 public class RegisteLisenter extends TaskAdapter<Void, ModelResult> {

		    public RegisteLisenter() {
		        super();
		    }
		    

		    @Override
		    public void onTaskEnd(ModelResult result) {
		        super.onTaskEnd(result);
		        Message msg = Message.obtain();
				if (result != null) {
					if (result.isSuccess()) {
						msg.what=9010;
						msg.obj=result;
				
						
						// The cast is unchecked. A bean of another type throws ClassCastException
						// here, and a null bean throws NullPointerException at the first getter,
						// in both cases before sendMessage runs.
						UserBean dto=(UserBean) result.getBean();
						SharePersistent mPersistent=SharePersistent.getInstance();
						// All these writes are issued on the callback's thread before the message
						// is posted. Strings use put, ints use putInt and flags use putBoolean, so
						// any reader must use the matching type per key.
						mPersistent.put(mContext, "user_id", dto.getUserId());
						mPersistent.put(mContext, "user_nickname", dto.getNickName());
						mPersistent.put(mContext, "user_birthday", dto.getBirthdate());
						mPersistent.putInt(mContext,"user_sex", dto.getSex());
						mPersistent.putBoolean(mContext, "binging_phone", dto.isBindingPhone());
						mPersistent.put(mContext, "phone", dto.getPhone());
						mPersistent.putBoolean(mContext,"binging_weixin", dto.isBindingWeiXin());
						mPersistent.put(mContext, "weixin_token", dto.getWeixinToken());
						mPersistent.putBoolean(mContext,"binging_qq", dto.isBindingQQ());
						mPersistent.put(mContext,"qq_token", dto.getQqToken());
						mPersistent.putBoolean(mContext, "binging_sina",dto.isBindingSina());
						mPersistent.put(mContext,"sina_token", dto.getSinaToken());
						mPersistent.putInt(mContext,"point",dto.getPoint());
						mPersistent.putInt(mContext,"countScore", dto.getCountScore());
						mPersistent.put(mContext, "scoreRole",dto.getScoreRole());
						mPersistent.putInt(mContext,"user_avatar_type", dto.getAvatarType());
						// avatar type 0 stores an avatar id, otherwise a path
						if(dto.getAvatarType()==0){
							mPersistent.put(mContext,"user_avatar_id",dto.getAvatar());
							mPersistent.put(mContext, "user_avatar_path","");
						}else{
							mPersistent.put(mContext,"user_avatar_id","");
							mPersistent.put(mContext, "user_avatar_path",dto.getAvatar());
						}
						
					} else {
						msg.what=9005;
						msg.obj=result.getMessage();
					}
				} else {
					msg.what=9004;
				}
		        mHandler.sendMessage(msg);
		    }

		    @Override
		    public void onTaskFailed(Task.TaskFailed tf) {
		    	Message msg = Message.obtain();
		    	msg.what=9002;
		    	mHandler.sendMessage(msg);
		    }

			

		}
	 
	 /**
	  * Same mapping as the captcha listeners, with 9011 as the success code and no storage writes.
	  */
	 public class RetrievePasswordLisenter extends TaskAdapter<Void, ModelResult> {

		    public RetrievePasswordLisenter() {
		        super();
		    }
		    

		    @Override
		    public void onTaskEnd(ModelResult result) {
		        super.onTaskEnd(result);
		        Message msg = Message.obtain();
				if (result != null) {
					if (result.isSuccess()) {
						msg.what=9011;
						msg.obj=result;
					} else {
						msg.what=9005;
						msg.obj=result.getMessage();
					}
				} else {
					msg.what=9004;
				}
		        mHandler.sendMessage(msg);
		    }

		    @Override
		    public void onTaskFailed(Task.TaskFailed tf) {
		    	Message msg = Message.obtain();
		    	msg.what=9002;
		    	mHandler.sendMessage(msg);
		    }
		}
	
}
