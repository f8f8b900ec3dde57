/*
 * Fetches the hot category list through TaskEngine and posts the outcome to the constructor's
 * Handler as a Message.
 */
package com.peldato.presenter;

import android.os.Handler;
import android.os.Message;

import com.peldato.task.ModelResult;
import com.peldato.task.Task;
import com.peldato.task.TaskEngine;
import com.peldato.task.adapter.TaskAdapter;

/**
 * 说明：热门分类Presenter层
 * 
 */
public class HotCategoryPresenter {

	private Handler mHandler;

	public HotCategoryPresenter(Handler handler) {
		this.mHandler = handler;
	}

	/**
	 * 获取热门分类列表
	 */
	public void getHotCategoryList() {
		TaskEngine.startHotCategoryList(new CategoryListLisenter());
	}

	/**
	 * 获取热门分类列表
	 * 
	 * 
	 */
	public class CategoryListLisenter extends TaskAdapter<Void, ModelResult> {
		@Override
		public void onTaskEnd(ModelResult result) {
			super.onTaskEnd(result);
			Message msg = Message.obtain();
			// Success posts 9020 with the ModelResult as obj. A non-success result posts 9005 with
			// its message, and a null result posts 9004 with no obj.
			if (result != null) {
				if (result.isSuccess()) {
					msg.what = 9020;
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
			// A failed task posts 9002 with no payload, the same code every presenter here uses.
			msg.what = 9002;
			mHandler.sendMessage(msg);
		}

	}

}
