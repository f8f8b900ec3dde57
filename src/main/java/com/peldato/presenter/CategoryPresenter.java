/*
 * Loads category data through three TaskEngine calls: a plain category list, a mashup built from a
 * user ID and a string list, and the followed categories of a channel. Each call is paired with a
 * listener that posts one Message to the single Handler. The success codes 9016, 9017 and 9018
 * identify which request completed. The codes 9005, 9004 and 9002 are shared, so a receiver cannot
 * tell from those codes alone which of the three requests went wrong.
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
 * 说明：分类Presenter层
 * 
 */
public class CategoryPresenter {

	private Handler mHandler;

	public CategoryPresenter(Handler handler) {
		this.mHandler = handler;
	}

	/**
	 * 获取分类列表
	 */
	public void getCategory(String category) {
		TaskEngine.startGetCategory(new CategoryLisenter(), category);
	}

	/**
	 * 获取分类列表
	 * 
	 * 
	 */
	public class CategoryLisenter extends TaskAdapter<Void, ModelResult> {
		@Override
		public void onTaskEnd(ModelResult result) {
			super.onTaskEnd(result);
			Message msg = Message.obtain();
			// The null check comes first so isSuccess() is never called on null; a null result
			// yields 9004 without obj.
			if (result != null) {
				if (result.isSuccess()) {
					msg.what = 9016;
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
	 * 获取分类混合列表
	 */
	public void getCategoryMashup(String userId, List<String> list) {

		// The userId and list are passed unchanged to TaskEngine; this method does not check them
		// for null or empty.
		TaskEngine.startGetCategoryMashup(new CategoryMashupLisenter(), userId, list);
	}

	/**
	 * 获取分类混合列表
	 * 
	 * 
	 */
	public class CategoryMashupLisenter extends TaskAdapter<Void, ModelResult> {
		@Override
		public void onTaskEnd(ModelResult result) {
			super.onTaskEnd(result);
			Message msg = Message.obtain();
			if (result != null) {
				if (result.isSuccess()) {
					msg.what = 9017;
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
	 * 获取关注分类
	 */
	public void getFollowCategory(int channelId) {
		TaskEngine.startGetFollowCategory(new FollowCategoryLisenter(), channelId);
	}

	/**
	 * 获取关注分类
	 * 
	 * 
	 */
	public class FollowCategoryLisenter extends TaskAdapter<Void, ModelResult> {
		@Override
		public void onTaskEnd(ModelResult result) {
			super.onTaskEnd(result);
			Message msg = Message.obtain();
			if (result != null) {
				// Success posts 9018 with the full ModelResult so the receiver can read it. The
				// unsuccessful, null and failed paths post the same codes as the other two
				// listeners.
				if (result.isSuccess()) {
					msg.what = 9018;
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
