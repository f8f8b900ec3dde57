/*
 * Registers a token through TaskEngine.addToken and reports back only through the handler. It
 * posts 9007 with the ModelResult on success, 9005 with the message text when unsuccessful, 9004
 * for a null result and 9002 when the task fails. Unlike the other presenters, it holds no
 * Context.
 */
package com.peldato.presenter;

import android.os.Handler;
import android.os.Message;

import com.peldato.task.ModelResult;
import com.peldato.task.Task;
import com.peldato.task.TaskEngine;
import com.peldato.task.adapter.TaskAdapter;

public class UmPresenter {

	private Handler			mHandler;
	
	public UmPresenter(Handler handler){
		this.mHandler=handler;
	}
	
	/**
	 * The token is forwarded as given, and a new listener is made per call, so two calls produce
	 * two separate messages.
	 */
	public void addToken(String token){
		TaskEngine.addToken(new AddTokenLisenter(), token);
	}
	
	 public class AddTokenLisenter extends TaskAdapter<Void, ModelResult> {

		    public AddTokenLisenter() {
		        super();
		    }
		    

		    @Override
		    public void onTaskEnd(ModelResult result) {
		        super.onTaskEnd(result);
		        Message msg = Message.obtain();
				if (result != null) {
					if (result.isSuccess()) {
						msg.what=9007;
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
		    	// The TaskFailed argument is not used; the handler gets 9002 with obj left null.
		    	Message msg = Message.obtain();
		    	msg.what=9002;
		    	mHandler.sendMessage(msg);
		    }

		}
}
