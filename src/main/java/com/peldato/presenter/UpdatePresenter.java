/*
 * Asks TaskEngine.checkUpdate about a channel name and version code and reports the answer to the
 * handler. It posts 9008 with the whole ModelResult on success, 9005 with the message text when
 * unsuccessful, 9004 for a null result and 9002 when the task fails.
 */
package com.peldato.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.peldato.task.ModelResult;
import com.peldato.task.Task;
import com.peldato.task.TaskEngine;
import com.peldato.task.adapter.TaskAdapter;

public class UpdatePresenter {

	private Context			mContext;
	private Handler			mHandler;
	
	public UpdatePresenter(Context context,Handler handler){
		this.mContext=context;
		this.mHandler=handler;
	}
	
	/**
	 * Both arguments are forwarded unchanged; the caller must read the 9008 message's obj to learn
	 * the outcome, since nothing is returned here.
	 */
	public void checkUpdate(String channelName,int versionCode){
		TaskEngine.checkUpdate(new CheckUpdateLisenter(), channelName,versionCode);
	}
	
	 public class CheckUpdateLisenter extends TaskAdapter<Void, ModelResult> {

	    public CheckUpdateLisenter() {
	        super();
	    }
	    

	    @Override
	    public void onTaskEnd(ModelResult result) {
	        super.onTaskEnd(result);
	        Message msg = Message.obtain();
			if (result != null) {
				if (result.isSuccess()) {
					// The ModelResult is passed whole, so the handler gets isSuccess, getMessage
					// and getBean from a single cast of obj.
					msg.what=9008;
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
