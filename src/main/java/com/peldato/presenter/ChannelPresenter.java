/*
 * Fetches either the user's own channels, from a user ID and string list, or every channel through
 * TaskEngine, posting each outcome to the shared Handler as a Message. Success is reported as 9050
 * for the user's channels and 9049 for all channels, while 9005, 9004 and 9002 are common to both.
 */
package com.peldato.presenter;

import android.os.Handler;
import android.os.Message;

import com.peldato.task.ModelResult;
import com.peldato.task.Task;
import com.peldato.task.TaskEngine;
import com.peldato.task.adapter.TaskAdapter;

import java.util.List;

/**
 * 说明：频道Presenter层
 * 
 */
public class ChannelPresenter {

	private Handler mHandler;

	public ChannelPresenter(Handler handler) {
		this.mHandler = handler;
	}

	/**
	 * 获取我的频道列表
	 */
	public void getMyChannel(String userid, List<String> strList) {
		// Each call creates a fresh listener, so overlapping requests each post their own Message.
		TaskEngine.startMyChannel(new MyChannelLisenter(), userid, strList);
	}

	/**
	 * 获取我的频道列表
	 * 
	 * 
	 */
	public class MyChannelLisenter extends TaskAdapter<Void, ModelResult> {
		@Override
		public void onTaskEnd(ModelResult result) {
			super.onTaskEnd(result);
			Message msg = Message.obtain();
			if (result != null) {
				if (result.isSuccess()) {
					msg.what = 9050;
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

	/**
	 * 获取所有频道列表
	 */
	public void getAllChannel() {
		TaskEngine.startAllChannel(new AllChannelLisenter());
	}

	/**
	 * 获取所有频道列表
	 * 
	 * 
	 */
	public class AllChannelLisenter extends TaskAdapter<Void, ModelResult> {
		@Override
		public void onTaskEnd(ModelResult result) {
			super.onTaskEnd(result);
			Message msg = Message.obtain();
			// Only a non-null, successful result carries the ModelResult in obj. The 9005 path
			// carries a String and the 9004 path carries nothing.
			if (result != null) {
				if (result.isSuccess()) {
					msg.what = 9049;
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
