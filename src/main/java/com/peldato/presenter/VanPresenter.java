/*
 * Wraps five Van requests: center list, full list, keyword search, detail and news detail, each
 * started through TaskEngine with its own listener. Every listener sends the Handler 9004 for a
 * null result, or 9005 with the result's message text when isSuccess is false, or a per-request
 * success code carrying the whole ModelResult. The success codes are 9051 center, 9052 all, 9053
 * search, 9046 detail and 9054 news. onTaskFailed sends 9002 with no payload. No listener writes
 * to storage; each only forwards the result.
 */
package com.peldato.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.peldato.task.ModelResult;
import com.peldato.task.Task;
import com.peldato.task.TaskEngine;
import com.peldato.task.adapter.TaskAdapter;

import java.util.List;

public class VanPresenter {

	private Context mContext;
	/**
	 * Shared by all five listeners; distinct success codes let one handler route each reply by
	 * what rather than by call order.
	 */
	private Handler mHandler;

	public VanPresenter(Context context, Handler handler) {
		this.mContext = context;
		this.mHandler = handler;
	}

	// 获取球队中心列表
	public void getVanCenter(String userId, List<String> type, int pageCount) {
		// The type list and pageCount are passed to the task unchanged; no paging or empty-list
		// check is done here.
		TaskEngine.startGetVanCenter(new VanCenterLisenter(), userId, type,
				pageCount);
	}

	// 获取所有球队列表
	public void getAllVanList(int pageCount) {
		TaskEngine.startGetAllVanList(new AllVanListLisenter(), pageCount);
	}

	// 获取搜索球队列表
	public void searchVanList(String keywords) {
		TaskEngine.startSearchVanList(new SearchVanListLisenter(), keywords);
	}

	// 获取球队详情
	public void getVanDetail(int type, String id, int countPage) {
		// getVanDetail pairs with MyArticleListLisenter, whose success code is 9046.
		TaskEngine.startGetVanDetail(new MyArticleListLisenter(), type, id,
				countPage);
	}

	// 获取球队新闻详情
	public void getVanNewsDetail(String userId, int hostId) {
		// Reply arrives as 9054 on success.
		TaskEngine.startGetVanNewsDetail(new VanNewsDetailLisenter(), userId,
				hostId);
	}

	// 获取球队新闻详情
	public class VanNewsDetailLisenter extends TaskAdapter<Void, ModelResult> {
		@Override
		public void onTaskEnd(ModelResult result) {
			super.onTaskEnd(result);
			Message msg = Message.obtain();
			// A null result is reported as 9004 without obj, kept apart from an unsuccessful
			// result, which still carries a message.
			if (result == null) {
				msg.what = 9004;
			} else {
				if (result.isSuccess()) {
					msg.what = 9054;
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
			// The TaskFailed details are not forwarded; the handler only learns of the failure
			// through 9002.
			super.onTaskFailed(fail);
			Message msg = Message.obtain();
			msg.what = 9002;
			mHandler.sendMessage(msg);
		}
	}

	// 获取球队详情
	public class MyArticleListLisenter extends TaskAdapter<Void, ModelResult> {
		@Override
		public void onTaskEnd(ModelResult result) {
			super.onTaskEnd(result);
			Message msg = Message.obtain();
			if (result == null) {
				msg.what = 9004;
			} else {
				if (result.isSuccess()) {
					msg.what = 9046;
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

	// 获取搜索球队列表
	public class SearchVanListLisenter extends TaskAdapter<Void, ModelResult> {
		@Override
		public void onTaskEnd(ModelResult result) {
			super.onTaskEnd(result);
			Message msg = Message.obtain();
			if (result == null) {
				msg.what = 9004;
			} else {
				if (result.isSuccess()) {
					msg.what = 9053;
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

	// 获取所有球队列表
	public class AllVanListLisenter extends TaskAdapter<Void, ModelResult> {
		@Override
		public void onTaskEnd(ModelResult result) {
			super.onTaskEnd(result);
			Message msg = Message.obtain();
			if (result == null) {
				msg.what = 9004;
			} else {
				if (result.isSuccess()) {
					// Success code 9052 marks the full-list reply.
					msg.what = 9052;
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

	// 获取球队中心列表
	public class VanCenterLisenter extends TaskAdapter<Void, ModelResult> {
		@Override
		public void onTaskEnd(ModelResult result) {
			super.onTaskEnd(result);
			Message msg = Message.obtain();
			if (result == null) {
				msg.what = 9004;
			} else {
				if (result.isSuccess()) {
					// Success code 9051 marks the center-list reply.
					msg.what = 9051;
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
