/*
 * Starts four list requests through TaskEngine and turns each completion into a Message on the
 * handler given at construction. Each public method creates a fresh inner listener, and because
 * the listeners are non-static inner classes they reach this presenter's mHandler when the task
 * reports back. A non-null successful result goes out with a request-specific what code and the
 * whole ModelResult as obj. An unsuccessful result sends 9005 with its message text, a null result
 * sends 9004 with no obj, and onTaskFailed sends 9002.
 */
package com.peldato.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.peldato.task.ModelResult;
import com.peldato.task.Task;
import com.peldato.task.TaskEngine;
import com.peldato.task.adapter.TaskAdapter;

public class NewsListPresenter {

	private Context			mContext;
	/**
	 * Receives every Message built by the listeners below; it must be non-null before a request is
	 * started, since each callback calls sendMessage on it.
	 */
	private Handler			mHandler;
	
	public NewsListPresenter(Context context,Handler handler){
		this.mContext=context;
		this.mHandler=handler;
	}
	
	
	/**
	 * type is forwarded unchanged; nothing is returned, and the outcome arrives later on mHandler,
	 * as 9021 on success.
	 */
	public void getBannerList(int type){
		TaskEngine.startGetBannerList(new BannerListLisenter(),type);
	}
	
	public void getNewsList(int channelid,int page){
		TaskEngine.startGetNewsList(new NewsListLisenter(),channelid,page);
	}
	
	public void getHotNewsList(int page){
		TaskEngine.startGetHotNewsList(new NewsHotListLisenter(),page);
	}
	
	public void getRecommendNewsList(int id){
		TaskEngine.startGetRecommendNewsList(new RecommendNewsListLisenter(),id);
	}
	
	 public class BannerListLisenter extends TaskAdapter<Void, ModelResult> {

		    public BannerListLisenter() {
		        super();
		    }
		    

		    @Override
		    public void onTaskEnd(ModelResult result) {
		        super.onTaskEnd(result);
		        // Message.obtain takes a Message from Android's shared pool, so each callback gets
		        // its own instance instead of reusing one across calls.
		        Message msg = Message.obtain();
				// Testing for null first keeps isSuccess from being called on a missing result;
				// the null case maps to 9004 and leaves obj empty.
				if (result != null) {
					if (result.isSuccess()) {
						msg.what=9021;
						msg.obj=result;
					} else {
						msg.what=9005;
						// Here obj holds only the message String, not the ModelResult, so handler
						// code must cast obj differently for 9005 than for the success codes.
						msg.obj=result.getMessage();
					}
				} else {
					msg.what=9004;
				}
		        mHandler.sendMessage(msg);
		    }

		    /**
		     * The TaskFailed details are not forwarded; the handler sees only what 9002 with obj
		     * left null.
		     */
		    @Override
		    public void onTaskFailed(Task.TaskFailed tf) {
		        super.onTaskFailed(tf);
		    	Message msg = Message.obtain();
		    	msg.what=9002;
		    	mHandler.sendMessage(msg);
		    }

			

		}

	 /**
	  * Same mapping as BannerListLisenter, except that success is posted as 9022.
	  */
	 public class NewsListLisenter extends TaskAdapter<Void, ModelResult> {

		    public NewsListLisenter() {
		        super();
		    }
		    

		    @Override
		    public void onTaskEnd(ModelResult result) {
		        super.onTaskEnd(result);
		        Message msg = Message.obtain();
				if (result != null) {
					if (result.isSuccess()) {
						msg.what=9022;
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
	  * Same mapping again, with 9019 as the success code.
	  */
	 public class NewsHotListLisenter extends TaskAdapter<Void, ModelResult> {

		    public NewsHotListLisenter() {
		        super();
		    }
		    

		    @Override
		    public void onTaskEnd(ModelResult result) {
		        super.onTaskEnd(result);
		        Message msg = Message.obtain();
				if (result != null) {
					if (result.isSuccess()) {
						msg.what=9019;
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
	  * Same mapping, with 9030 as the success code.
	  */
	 public class RecommendNewsListLisenter extends TaskAdapter<Void, ModelResult> {

		    public RecommendNewsListLisenter() {
		        super();
		    }
		    

		    @Override
		    public void onTaskEnd(ModelResult result) {
		        super.onTaskEnd(result);
		        Message msg = Message.obtain();
				if (result != null) {
					if (result.isSuccess()) {
						msg.what=9030;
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
