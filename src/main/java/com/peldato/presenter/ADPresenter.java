/*
 * Requests the ad image address through TaskEngine and passes the outcome to the Handler given at
 * construction. The outcome travels as a Message whose what code tells the receiver which case
 * occurred.
 */
package com.peldato.presenter;

import android.os.Handler;
import android.os.Message;

import com.peldato.task.ModelResult;
import com.peldato.task.Task;
import com.peldato.task.TaskEngine;
import com.peldato.task.adapter.TaskAdapter;

/**
 * 说明：广告Presenter层
 * 
 */
public class ADPresenter {

	private Handler mHandler;

	public ADPresenter(Handler handler) {
		this.mHandler = handler;
	}

	/**
	 * 获取广告图片
	 */
	public void getADImageUrl() {
		TaskEngine.getADImageUrl(new GetADImageUrlLisenter());
	}

	/**
	 * 获取广告图片
	 * 
	 * 
	 */
	public class GetADImageUrlLisenter extends TaskAdapter<Void, ModelResult> {
		@Override
		public void onTaskEnd(ModelResult result) {
			super.onTaskEnd(result);
			Message msg = Message.obtain();
			// A null result gives 9004 with no obj. A successful result gives 9006 carrying the
			// whole ModelResult. An unsuccessful result gives 9005 carrying only its message text.
			if (result != null) {
				if (result.isSuccess()) {
					msg.what = 9006;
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
			msg.what = 9002;
			mHandler.sendMessage(msg);
		}

	}

}
