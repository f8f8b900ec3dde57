/*
 * Searches a news item's comments page by page and posts new comments through TaskEngine,
 * forwarding each outcome to the Handler as a Message. Searching reports success as 9031 with the
 * ModelResult. Adding reports 9032, also attaches the result message in a Bundle, and stores the
 * user's returned score fields in SharePersistent before posting.
 */
package com.peldato.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.peldato.bean.AddCommentBean;
import com.peldato.task.ModelResult;
import com.peldato.task.Task;
import com.peldato.task.TaskEngine;
import com.peldato.task.adapter.TaskAdapter;
import com.peldato.utils.SharePersistent;

/**
 * 说明：评论Presenter层
 * 
 */
public class CommentPresenter {

	private Context mContext;
	private Handler mHandler;

	public CommentPresenter(Context context, Handler handler) {
		this.mContext = context;
		this.mHandler = handler;
	}

	/**
	 * 搜索评论
	 * 
	 * @param userid
	 *            当前用户ID
	 * @param newsid
	 *            文章ID
	 * @param cpage
	 *            页码
	 */
	public void searchComment(String userid, int newsid, int cpage) {
		// cpage is forwarded unchanged with no range check here.
		TaskEngine.startSearchComment(new CommentListLisenter(), userid, newsid, cpage);
	}

	/**
	 * 评论列表
	 * 
	 * 
	 */
	public class CommentListLisenter extends TaskAdapter<Void, ModelResult> {
		@Override
		public void onTaskEnd(ModelResult result) {
			super.onTaskEnd(result);
			Message msg = Message.obtain();
			if (result != null) {
				if (result.isSuccess()) {
					msg.what = 9031;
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
	 * 添加评论
	 * 
	 * @param userid
	 *            当前用户ID
	 * @param newsid
	 *            文章ID
	 * @param message
	 *            评论内容
	 */
	public void addComment(String userid, int newsid, String message) {
		TaskEngine.startAddComment(new AddCommentListLisenter(), userid, newsid, message);
	}

	/**
	 * 添加评论
	 * 
	 * 
	 */
	public class AddCommentListLisenter extends TaskAdapter<Void, ModelResult> {
		@Override
		public void onTaskEnd(ModelResult result) {
			super.onTaskEnd(result);
			Message msg = Message.obtain();
			if (result != null) {
				if (result.isSuccess()) {
					msg.what = 9032;
					msg.obj = result;
					// On success the message text travels in the Bundle under the key "message",
					// because obj already holds the ModelResult.
					Bundle bundle = new Bundle();
					bundle.putString("message", result.getMessage());
					msg.setData(bundle);
					// 用户积分存入SharePersistent
					AddCommentBean addCommentBean = (AddCommentBean) result.getBean();
					if (addCommentBean.getUser() != null) {
						SharePersistent sharePersistent = SharePersistent.getInstance();
						// Stores point, countScore and scoreRole using mContext. These writes are
						// issued before sendMessage, so the Handler's code runs after them.
						sharePersistent.putInt(mContext, "point", addCommentBean.getUser().getPoint());
						sharePersistent.putInt(mContext, "countScore", addCommentBean.getUser().getCountScore());
						sharePersistent.put(mContext, "scoreRole", addCommentBean.getUser().getScoreRole());
					}
				} else {
					// Unlike success, a non-success result carries its message as obj and sets no
					// Bundle.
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
