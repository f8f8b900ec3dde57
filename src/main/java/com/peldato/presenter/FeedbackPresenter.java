/*
 * Submits feedback text and a contact string through TaskEngine and passes the outcome to a
 * Handler as a coded Message.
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
 * 说明：意见反馈Presenter层
 * 
 */
public class FeedbackPresenter {

	private Context mContext;
	private Handler mHandler;

	public FeedbackPresenter(Context context, Handler handler) {
		this.mContext = context;
		this.mHandler = handler;
	}

	/**
	 * 发送意见反馈
	 * 
	 * @param feedback
	 *            意见反馈
	 * @param contact
	 *            联系方式
	 */
	public void sendFeedback(String feedback, String contact) {
		// The listener receives mHandler explicitly and keeps its own reference, so it posts to
		// the same Handler this presenter was built with.
		TaskEngine.startSendFeedbackTask(new FeedbackLisenter(mHandler), feedback, contact);
	}

	/**
	 * 发送意见反馈
	 * 
	 * 
	 */
	public class FeedbackLisenter extends TaskAdapter<Void, ModelResult> {
		/**
		 * This field hides the outer mHandler inside the listener, so the listener's methods use
		 * whichever Handler its constructor received.
		 */
		private Handler mHandler;

		public FeedbackLisenter(Handler handler) {
			this.mHandler = handler;
		}

		@Override
		public void onTaskEnd(ModelResult result) {
			super.onTaskEnd(result);
			Message msg = Message.obtain();
			if (result != null) {
				// Success sends 9038 with the ModelResult; the 9005, 9004 and 9002 paths match the
				// other presenters.
				if (result.isSuccess()) {
					msg.what = 9038;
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
