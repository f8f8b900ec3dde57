/*
 * Requests one voice news item through TaskEngine.getVoiceNews and forwards the outcome to the
 * Handler as a Message. It sends 9056 with the ModelResult on success, 9005 with the result's
 * message when isSuccess is false, 9004 for a null result and 9002 when the task fails.
 */
package com.peldato.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.peldato.task.ModelResult;
import com.peldato.task.Task;
import com.peldato.task.TaskEngine;
import com.peldato.task.adapter.TaskAdapter;

public class VoiceNewsPresenter {

	private Context mContext;
	private Handler mHandler;

	public VoiceNewsPresenter(Context context, Handler handler) {
		this.mContext = context;
		this.mHandler = handler;
	}

	// 获取语音新闻
	public void getVoiceNews(String userId, int newsId) {
		// A fresh listener per request; userId and newsId reach the task unchanged.
		TaskEngine.getVoiceNews(new VoiceNewsLisenter(), userId,newsId);
	}

	// 获取语音新闻
	public class VoiceNewsLisenter extends TaskAdapter<Void, ModelResult> {
		@Override
		public void onTaskEnd(ModelResult result) {
			super.onTaskEnd(result);
			Message msg = Message.obtain();
			if (result == null) {
				msg.what = 9004;
			} else {
				if (result.isSuccess()) {
					msg.what = 9056;
					msg.obj = result;
				} else {
					msg.what = 9005;
					msg.obj = result.getMessage();
				}
			}
			mHandler.sendMessage(msg);
		}

		@Override
		public void onTaskFailed(Task.TaskFailed fail) {
			// The TaskFailed details are dropped; only code 9002 reaches the handler.
			super.onTaskFailed(fail);
			Message msg = Message.obtain();
			msg.what = 9002;
			mHandler.sendMessage(msg);
		}
	}
}
