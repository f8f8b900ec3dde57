/*
 * Reports an article share for a user. When the server reports success, it copies point,
 * countScore and scoreRole from the returned UserBean into SharePersistent and posts 9047.
 * Unsuccessful, null and failed outcomes use 9005, 9004 and 9002, as the other presenters do.
 */
package com.peldato.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.peldato.bean.UserBean;
import com.peldato.task.ModelResult;
import com.peldato.task.Task;
import com.peldato.task.TaskEngine;
import com.peldato.task.adapter.TaskAdapter;
import com.peldato.utils.SharePersistent;

public class SharePresenter {

	private Context			mContext;
	private Handler			mHandler;
	
	public SharePresenter(Context context,Handler handler){
		this.mContext=context;
		this.mHandler=handler;
	}
	
	public void articleShare(String userid,int articleid){
		TaskEngine.startArticleShare(new ArticleShareLisenter(), userid,articleid);
	}
	
	
	 public class ArticleShareLisenter extends TaskAdapter<Void, ModelResult> {

		    public ArticleShareLisenter() {
		        super();
		    }
		    

		    @Override
		    public void onTaskEnd(ModelResult result) {
		        super.onTaskEnd(result);
		        Message msg = Message.obtain();
				if (result != null) {
					if (result.isSuccess()) {
						msg.what=9047;
						msg.obj=result;
						// On success the message text travels twice: inside the ModelResult in obj
						// and as the "message" String in the data Bundle, so a handler can read it
						// without casting obj.
						Bundle bundle=new Bundle();
						bundle.putString("message", result.getMessage());
						msg.setData(bundle);
						SharePersistent mPersistent=SharePersistent.getInstance();
						// The cast is unchecked. A bean of another type throws after obj and the
						// Bundle are set but before sendMessage, so no message is posted.
						UserBean dto=(UserBean) result.getBean();
						mPersistent.putInt(mContext,"point",dto.getPoint());
						mPersistent.putInt(mContext,"countScore", dto.getCountScore());
						mPersistent.put(mContext, "scoreRole",dto.getScoreRole());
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
