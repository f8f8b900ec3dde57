/*
 * Uploads a Bitmap through TaskEngine.uploadBitmap and reports the outcome on the handler. It
 * posts 9015 with the ModelResult on success, 9005 with the message text when unsuccessful, 9004
 * for a null result and 9002 when the task fails.
 */
package com.peldato.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.peldato.task.ModelResult;
import com.peldato.task.Task;
import com.peldato.task.TaskEngine;
import com.peldato.task.adapter.TaskAdapter;

public class UploadPresenter {

	private Context			mContext;
	private Handler			mHandler;
	
	public UploadPresenter(Context context,Handler handler){
		this.mContext=context;
		this.mHandler=handler;
	}
	
	/**
	 * This returns as soon as the task is started, so the caller must not treat the upload as
	 * finished until a 9015, 9005, 9004 or 9002 message arrives.
	 */
	public void uploadBitmap(Bitmap bitmap){
		TaskEngine.uploadBitmap(new UploadBitmapLisenter(), bitmap);
	}
	
	 public class UploadBitmapLisenter extends TaskAdapter<Void, ModelResult> {

		    public UploadBitmapLisenter() {
		        super();
		    }
		    

		    @Override
		    public void onTaskEnd(ModelResult result) {
		        super.onTaskEnd(result);
		        Message msg = Message.obtain();
				if (result != null) {
					if (result.isSuccess()) {
						// The ModelResult in obj is the only thing the handler receives, so any
						// data the upload returns has to be read from it there.
						msg.what=9015;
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
