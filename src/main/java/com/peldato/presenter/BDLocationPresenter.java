/*
 * Uploads a Baidu location fix through TaskEngine and reports the outcome to the constructor's
 * Handler as a Message coded by result.
 */
package com.peldato.presenter;

import android.os.Handler;
import android.os.Message;

import com.baidu.location.BDLocation;
import com.peldato.task.ModelResult;
import com.peldato.task.Task;
import com.peldato.task.TaskEngine;
import com.peldato.task.adapter.TaskAdapter;

/**
 * 说明：百度地址Presenter层
 * 
 */
public class BDLocationPresenter {

	private Handler mHandler;

	public BDLocationPresenter(Handler handler) {
		this.mHandler = handler;
	}

	/**
	 * 上传百度定位信息
	 */
	public void updateBDLocation(BDLocation location) {
		TaskEngine.updateBDLocation(new UpdateBDLocationLisenter(), location);
	}

	/**
	 * 上传百度定位信息
	 * 
	 * 
	 */
	public class UpdateBDLocationLisenter extends TaskAdapter<Void, ModelResult> {
		@Override
		public void onTaskEnd(ModelResult result) {
			super.onTaskEnd(result);
			Message msg = Message.obtain();
			// Success sends 9039 with the ModelResult as obj. A non-success result sends 9005 with
			// its message, and a null result sends 9004 with obj left unset.
			if (result != null) {
				if (result.isSuccess()) {
					msg.what = 9039;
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
			// Task failure sends 9002 with no payload.
			Message msg = Message.obtain();
			msg.what = 9002;
			mHandler.sendMessage(msg);
		}

	}

}
