/*
 * Sends like or dislike actions for a comment or a news item through TaskEngine, each with its own
 * listener that turns the task outcome into a Message on the shared Handler. Both listeners use
 * the same 9005, 9004 and 9002 codes for unsuccessful, null and failed outcomes. They differ only
 * in the success code, so the receiver tells comment and news approvals apart solely by 9033
 * versus 9055.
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
 * 说明：赞或踩Presenter层
 * 
 */
public class ApprovePresenter {

	private Context mContext;
	private Handler mHandler;

	public ApprovePresenter(Context context, Handler handler) {
		this.mContext = context;
		this.mHandler = handler;
	}

	/**
	 * 赞或踩评论
	 * 
	 * @param userId
	 *            用户ID
	 * @param newsId
	 *            新闻ID
	 * @param commentId
	 *            评论ID
	 */
	public void addApproveComment(String userId, int newsId, int commentId) {
		TaskEngine.startApproveComment(new ApproveListLisenter(), userId, newsId, commentId);
	}

	/**
	 * 赞或踩评论
	 * 
	 * 
	 */
	public class ApproveListLisenter extends TaskAdapter<Void, ModelResult> {
		@Override
		public void onTaskEnd(ModelResult result) {
			super.onTaskEnd(result);
			Message msg = Message.obtain();
			// Example: a result whose isSuccess() is false sends what=9005 with obj set to
			// getMessage(), not the ModelResult itself, so the receiver must cast obj to the
			// message type.
			if (result != null) {
				if (result.isSuccess()) {
					msg.what = 9033;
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
	 * 赞或踩文章
	 * 
	 * @param userId
	 *            用户ID
	 * @param newsId
	 *            新闻ID
	 */
	public void approveNews(String userId, int newsId) {
		TaskEngine.startApproveNews(new ApproveNewsLisenter(), userId, newsId);
	}

	/**
	 * 赞或踩文章
	 * 
	 * 
	 */
	public class ApproveNewsLisenter extends TaskAdapter<Void, ModelResult> {
		@Override
		public void onTaskEnd(ModelResult result) {
			super.onTaskEnd(result);
			Message msg = Message.obtain();
			// Same mapping as the comment listener, except that success uses 9055 so the two
			// approvals stay distinguishable.
			if (result != null) {
				if (result.isSuccess()) {
					msg.what = 9055;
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
