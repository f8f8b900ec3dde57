/*
 * Requests a news item, a photo news item and recommended photo news through TaskEngine, each with
 * its own listener that forwards the outcome to the handler from the constructor. The success
 * codes are 9027, 9028 and 9029, with the ModelResult as obj. All three share 9005 (message text
 * as obj), 9004 (null result) and 9002 (task failed). Each call builds a new listener, so parallel
 * requests share nothing but mHandler.
 */
package com.peldato.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.peldato.task.ModelResult;
import com.peldato.task.Task;
import com.peldato.task.TaskEngine;
import com.peldato.task.adapter.TaskAdapter;

public class NewsPresenter {

	private Context			mContext;
	private Handler			mHandler;
	
	public NewsPresenter(Context context,Handler handler){
		this.mContext=context;
		this.mHandler=handler;
	}
	
	
	/**
	 * userid, newsid and page go to TaskEngine unchanged; the reply comes only through
	 * NewsLisenter's message, never as a return value.
	 */
	public void getNews(String userid,int newsid, int page){
		TaskEngine.startGetNews(new NewsLisenter(), userid,newsid,page);
	}
	
	public void getPhotoNews(String userid, int id){
		TaskEngine.startGetPhotoNews(new PhotoNewsLisenter(), userid,id);
	}
	
	

	/**
	 * Unlike the other two requests this one takes no user id, only the item id.
	 */
	public void getRecommendPhotoNews(int id){
		TaskEngine.startGetRecommendPhotoNews(new RecommendPhotoNewsLisenter(),id);
	}
	
	 public class NewsLisenter extends TaskAdapter<Void, ModelResult> {

		    public NewsLisenter() {
		        super();
		    }
		    

		    @Override
		    public void onTaskEnd(ModelResult result) {
		        super.onTaskEnd(result);
		        Message msg = Message.obtain();
				// Example: a result whose isSuccess() is false posts 9005 with getMessage() as
				// obj, while a null result posts 9004 with obj still null.
				if (result != null) {
					if (result.isSuccess()) {
						msg.what=9027;
						msg.obj=result;
					} else {
						msg.what=9005;
						msg.obj=result.getMessage();
					}
				} else {
					msg.what=9004;
				}
		        mHandler.sendMessage(msg);
		    }

		    @Override
		    public void onTaskFailed(Task.TaskFailed tf) {
		        super.onTaskFailed(tf);
		    	Message msg = Message.obtain();
		    	msg.what=9002;
		    	mHandler.sendMessage(msg);
		    }

			

		}
	 
	 /**
	  * Same mapping as NewsLisenter, with 9028 as the success code.
	  */
	 public class PhotoNewsLisenter extends TaskAdapter<Void, ModelResult> {

		    public PhotoNewsLisenter() {
		        super();
		    }
		    

		    @Override
		    public void onTaskEnd(ModelResult result) {
		        super.onTaskEnd(result);
		        Message msg = Message.obtain();
				if (result != null) {
					if (result.isSuccess()) {
						msg.what=9028;
						msg.obj=result;
					} else {
						msg.what=9005;
						msg.obj=result.getMessage();
					}
				} else {
					msg.what=9004;
				}
		        mHandler.sendMessage(msg);
		    }

		    @Override
		    public void onTaskFailed(Task.TaskFailed tf) {
		        super.onTaskFailed(tf);
		    	Message msg = Message.obtain();
		    	msg.what=9002;
		    	mHandler.sendMessage(msg);
		    }

			

		}
	 
	 /**
	  * Same mapping, with 9029 as the success code.
	  */
	 public class RecommendPhotoNewsLisenter extends TaskAdapter<Void, ModelResult> {

		    public RecommendPhotoNewsLisenter() {
		        super();
		    }
		    

		    @Override
		    public void onTaskEnd(ModelResult result) {
		        super.onTaskEnd(result);
		        Message msg = Message.obtain();
				if (result != null) {
					if (result.isSuccess()) {
						msg.what=9029;
						msg.obj=result;
					} else {
						msg.what=9005;
						msg.obj=result.getMessage();
					}
				} else {
					msg.what=9004;
				}
		        mHandler.sendMessage(msg);
		    }

		    @Override
		    public void onTaskFailed(Task.TaskFailed tf) {
		        super.onTaskFailed(tf);
		    	Message msg = Message.obtain();
		    	msg.what=9002;
		    	mHandler.sendMessage(msg);
		    }

			

		}
	
}
