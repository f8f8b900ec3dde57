/*
 * Requests the data-library URL through TaskEngine and reports the outcome to the constructor's
 * Handler as a single Message.
 */
package com.peldato.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.peldato.task.ModelResult;
import com.peldato.task.Task;
import com.peldato.task.TaskEngine;
import com.peldato.task.adapter.TaskAdapter;

/**
 * 说明：资料库Presenter层
 * 
 */
public class DataPresenter {

	private Context mContext;
	private Handler mHandler;

	public DataPresenter(Context context, Handler handler) {
		this.mContext = context;
		this.mHandler = handler;
	}

	/**
	 * 获取资料库url
	 */
	public void getDataUrl() {
		TaskEngine.getDataUrl(new DataUrlLisenter());
	}

	/**
	 * 获取资料库url
	 * 
	 * 
	 */
	public class DataUrlLisenter extends TaskAdapter<Void, ModelResult> {
		@Override
		public void onTaskEnd(ModelResult result) {
			super.onTaskEnd(result);
			Message msg = Message.obtain();
			// Success sends 9014 with the whole ModelResult as obj. A non-success result sends
			// 9005 with getMessage() as obj, and a null result sends 9004 alone.
			if (result != null) {
				if (result.isSuccess()) {
					msg.what = 9014;
					msg.obj = result;
				} else {
					msg.what = 9005;
					msg.obj = result.getMessage();
				}
			} else {
				msg.what = 9004;
			}

			mHandler.sendMessage(msg);
		}

		@Override
		public void onTaskFailed(Task.TaskFailed failed) {
			super.onTaskFailed(failed);
			Message msg = Message.obtain();
			// A failed task posts 9002 with no obj, so receivers must not assume obj is set.
			msg.what = 9002;
			mHandler.sendMessage(msg);
		}

	}

}
