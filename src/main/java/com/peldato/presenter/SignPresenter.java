/*
 * Sends a user sign-in request. On success it stores signin, scoreRole, point and countScore from
 * the returned SignBean in SharePersistent, then posts 9045 with the ModelResult. Other outcomes
 * post 9005 with the message text, 9004 for a null result or 9002 when the task fails.
 */
package com.peldato.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.peldato.bean.SignBean;
import com.peldato.task.ModelResult;
import com.peldato.task.Task;
import com.peldato.task.TaskEngine;
import com.peldato.task.adapter.TaskAdapter;
import com.peldato.utils.SharePersistent;

public class SignPresenter {

	private Context			mContext;
	private Handler			mHandler;
	
	public SignPresenter(Context context,Handler handler){
		this.mContext=context;
		this.mHandler=handler;
	}
	
	public void  userSign(String userid){
		TaskEngine.startUserSign(new SignLisenter(), userid);
	}
	
	 public class SignLisenter extends TaskAdapter<Void, ModelResult> {

		    public SignLisenter() {
		        super();
		    }
		    

		    @Override
		    public void onTaskEnd(ModelResult result) {
		        super.onTaskEnd(result);
		        Message msg = Message.obtain();
				if (result != null) {
					if (result.isSuccess()) {
						// Storage is written before what and obj are set. If the cast or a getter
						// throws, the obtained Message is never sent, and any keys written before
						// the throw stay stored.
						SignBean dto=(SignBean) result.getBean();
						SharePersistent mPersistent=SharePersistent.getInstance();
						mPersistent.put(mContext, "signin", dto.getSignin());
						mPersistent.put(mContext, "scoreRole",dto.getScoreRole());
						mPersistent.putInt(mContext,"point",dto.getPoint());
						mPersistent.putInt(mContext,"countScore", dto.getCountScore());
						
						msg.what=9045;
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
		        super.onTaskFailed(tf);
		    	Message msg = Message.obtain();
		    	msg.what=9002;
		    	mHandler.sendMessage(msg);
		    }

			

		}
}
