/*
 * Starts two growth-point requests through TaskEngine and turns each task's outcome into a Message
 * for the Handler given at construction. Each request method creates a fresh listener. Its
 * onTaskEnd sends 9004 for a null result, or 9005 with the result's message when isSuccess is
 * false, or a success code with the whole ModelResult as obj. Its onTaskFailed sends 9002 with no
 * obj. The point-info listener also copies three UserBean fields into SharePersistent before its
 * success message goes out.
 */
package com.peldato.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.peldato.bean.UserBean;
import com.peldato.task.ModelResult;
import com.peldato.task.Task;
import com.peldato.task.TaskEngine;
import com.peldato.task.adapter.TaskAdapter;
import com.peldato.utils.SharePersistent;

public class UserPresenter {

	/**
	 * Read only by UserPointInfoLisenter, as the context for its three SharePersistent writes.
	 */
	private Context mContext;
	/**
	 * Receives every Message the listeners build; the handler tells the two replies apart by what
	 * (9048 for info, 9044 for the list).
	 */
	private Handler mHandler;

	public UserPresenter(Context context, Handler handler) {
		this.mContext = context;
		this.mHandler = handler;
	}

	// 获取用户成长值详情
	public void getUserPointInfo(String userId) {
		TaskEngine.startGetUserPointInfo(new UserPointInfoLisenter(), userId);
	}

	// 获取用户成长值记录列表
	public void getUserPointList(String userId, int countPage) {
		// A new listener per call, so overlapping requests each produce their own reply message.
		TaskEngine.startGetUserPointList(new PointListLisenter(), userId,
				countPage);
	}

	// 获取用户成长值记录列表
	public class PointListLisenter extends TaskAdapter<Void, ModelResult> {
		@Override
		public void onTaskEnd(ModelResult result) {
			super.onTaskEnd(result);
			// Message.obtain takes a Message from the platform pool; what stays 0 and obj null
			// until a branch below sets them.
			Message msg = Message.obtain();
			if (result == null) {
				msg.what = 9004;
			} else {
				if (result.isSuccess()) {
					msg.what = 9044;
					msg.obj = result;
				} else {
					msg.what = 9005;
					msg.obj = result.getMessage();
				}
			}
			// Sent exactly once per task end, whichever branch ran.
			mHandler.sendMessage(msg);
		}

		@Override
		public void onTaskFailed(Task.TaskFailed fail) {
			super.onTaskFailed(fail);
			Message msg = Message.obtain();
			msg.what = 9002;
			mHandler.sendMessage(msg);
		}
	}

	// 获取用户成长值详情
	public class UserPointInfoLisenter extends TaskAdapter<Void, ModelResult> {
		@Override
		public void onTaskEnd(ModelResult result) {
			super.onTaskEnd(result);
			Message msg = Message.obtain();
			if (result == null) {
				msg.what = 9004;
			} else {
				if (result.isSuccess()) {
					// The cast assumes the info task puts a UserBean in the result. The three
					// writes below finish before sendMessage, so the handler can read the stored
					// values at once.
					UserBean dto = (UserBean) result.getBean();
					SharePersistent sp = SharePersistent.getInstance();
					sp.putInt(mContext,"point",dto.getPoint());
					sp.putInt(mContext, "countScore", dto.getCountScore());
					sp.put(mContext, "scoreRole", dto.getScoreRole());
					msg.what = 9048;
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
			super.onTaskFailed(fail);
			Message msg = Message.obtain();
			msg.what = 9002;
			mHandler.sendMessage(msg);
		}
	}

}
