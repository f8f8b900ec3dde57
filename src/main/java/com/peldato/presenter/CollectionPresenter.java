/*
 * Manages news favourites through four TaskEngine calls: listing a user's favourites, adding one,
 * deleting one by news ID, and deleting several given as a list of ID strings. Each call gets a
 * new listener of its own class, and every listener posts exactly one Message per callback to the
 * Handler from the constructor. Success codes run 9023 through 9026 in that order. Unsuccessful,
 * null and failed outcomes share 9005, 9004 and 9002, so the receiver may need to remember which
 * request it sent to interpret those.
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

/**
 * 说明：资讯收藏 Presenter层
 * 
 */
public class CollectionPresenter {

	private Context mContext;
	private Handler mHandler;

	public CollectionPresenter(Context context, Handler handler) {
		this.mContext = context;
		this.mHandler = handler;
	}

	/**
	 * 获取收藏列表
	 * 
	 * @param userId
	 *            用户ID
	 */
	public void getCollectionList(String userId) {
		// The listing is keyed only by userId; the Handler reads the returned contents from the
		// ModelResult in obj.
		TaskEngine.startGetCollection(new CollectionListLisenter(), userId);
	}

	/**
	 * 获取收藏列表
	 * 
	 * 
	 */
	public class CollectionListLisenter extends TaskAdapter<Void, ModelResult> {
		@Override
		public void onTaskEnd(ModelResult result) {
			super.onTaskEnd(result);
			Message msg = Message.obtain();
			if (result != null) {
				if (result.isSuccess()) {
					msg.what = 9023;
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
	 * 资讯收藏
	 * 
	 * @param userId
	 *            用户ID
	 * @param newsId
	 *            新闻ID
	 */
	public void collectionAdd(String userId, int newsId) {
		// Adding and deleting a single favourite take the news ID as an int, whereas the bulk
		// delete below takes String IDs.
		TaskEngine.startCollectionAdd(new CollectionAddLisenter(), userId, newsId);
	}

	/**
	 * 资讯收藏
	 * 
	 * 
	 */
	public class CollectionAddLisenter extends TaskAdapter<Void, ModelResult> {
		@Override
		public void onTaskEnd(ModelResult result) {
			super.onTaskEnd(result);
			Message msg = Message.obtain();
			if (result != null) {
				if (result.isSuccess()) {
					msg.what = 9024;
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
	 * 删除单个收藏资讯
	 * 
	 * @param userId
	 *            用户ID
	 * @param newsId
	 *            新闻ID
	 */
	public void collectionDelete(String userId, int newsId) {
		TaskEngine.startCollectionDelete(new CollectionDeleteLisenter(), userId, newsId);
	}

	/**
	 * 删除单个收藏资讯
	 * 
	 * 
	 */
	public class CollectionDeleteLisenter extends TaskAdapter<Void, ModelResult> {
		@Override
		public void onTaskEnd(ModelResult result) {
			super.onTaskEnd(result);
			Message msg = Message.obtain();
			if (result != null) {
				if (result.isSuccess()) {
					// Success code 9025 marks a single-item delete, distinct from the 9026 bulk
					// delete.
					msg.what = 9025;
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
	 * 删除多个收藏资讯
	 * 
	 * @param userId
	 *            用户ID
	 * @param newsId
	 *            新闻ID
	 */
	public void collectionsDelete(String userId, List<String> newsId) {
		// The bulk delete forwards the list as given, so an empty or null list reaches TaskEngine
		// unchanged.
		TaskEngine.startCollectionsDelete(new CollectionsDeleteLisenter(), userId, newsId);
	}

	/**
	 * 删除多个收藏资讯
	 * 
	 * 
	 */
	public class CollectionsDeleteLisenter extends TaskAdapter<Void, ModelResult> {
		@Override
		public void onTaskEnd(ModelResult result) {
			super.onTaskEnd(result);
			Message msg = Message.obtain();
			if (result != null) {
				// Example: a successful bulk delete posts what=9026 with obj set to the
				// ModelResult. If the same task instead fails inside TaskEngine, onTaskFailed
				// posts 9002 with obj null.
				if (result.isSuccess()) {
					msg.what = 9026;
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
