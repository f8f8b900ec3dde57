/*
 * Starts three requests through TaskEngine (ticket info, a per-item purchase and a paged ticket
 * list) and reports each outcome to the Handler as a Message. The request methods create
 * GetVanTicketLisenter, BuyydXFLisenter and GetVanTicketListLisenter. All listeners send 9004 for
 * a null result, 9005 with the result's message when isSuccess is false and 9002 on task failure.
 * Successes send 9060, 9064 and 9063 with the ModelResult as obj. The ticket-info listener also
 * stores the coin count in SharePersistent before its message goes out.
 */
package com.peldato.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.peldato.bean.YDTicketActBean;
import com.peldato.task.ModelResult;
import com.peldato.task.Task;
import com.peldato.task.TaskEngine;
import com.peldato.task.adapter.TaskAdapter;
import com.peldato.utils.SharePersistent;

public class YDTicketPresenter {

	/**
	 * Read only by GetVanTicketLisenter when it writes the coin count.
	 */
	private Context mContext;
	private Handler mHandler;

	public YDTicketPresenter(Context context, Handler handler) {
		mContext = context;
		mHandler = handler;
	}

	/**
	 * 获取会员信息
	 * 
	 * @param userId
	 */
	public void getYDVanTicket(String userId) {
		// Uses this class's own nested GetVanTicketLisenter, which shares its name and its 9060
		// success code with the one in VanTicketPresenter.
		TaskEngine.startGetYDVanTicket(new GetVanTicketLisenter(), userId);
	}

	/**
	 * 按项目消费购买
	 * 
	 * @param userId
	 */
	public void ydBuyCostxf(String userId, String itemId) {
		// The purchase reply arrives as 9064 on success; itemId is passed on unchecked.
		TaskEngine.ydBuyCostxf(new BuyydXFLisenter(), userId, itemId);
	}

	/**
	 * 获取我的绿点列表
	 * 
	 * @param userId
	 */
	public void getYDVanTicketList(String userId, int page_num) {
		// Success arrives as 9063, the same code the list listener in VanTicketPresenter sends.
		TaskEngine
				.startGetYDVanTicketList(new GetVanTicketListLisenter(), userId, page_num);
	}


	public class BuyydXFLisenter extends TaskAdapter<Void, ModelResult> {

		@Override
		public void onTaskEnd(ModelResult result) {
			super.onTaskEnd(result);
			Message msg = Message.obtain();
			if (result == null) {
				msg.what = 9004;
			} else {
				if (result.isSuccess()) {
					msg.what = 9064;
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
			// The TaskFailed details are not forwarded; 9002 carries no obj.
			super.onTaskFailed(fail);
			Message msg = Message.obtain();
			msg.what = 9002;
			mHandler.sendMessage(msg);
		}
	}


	public class GetVanTicketListLisenter extends TaskAdapter<Void, ModelResult> {

		@Override
		public void onTaskEnd(ModelResult result) {
			super.onTaskEnd(result);
			Message msg = Message.obtain();
			if (result == null) {
				msg.what = 9004;
			} else {
				if (result.isSuccess()) {
					msg.what = 9063;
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


	/**
	 * This listener and the two after it use VanTicketPresenter's mapping, with success codes
	 * 9062, 9059 and 9061.
	 */
	public class BuyVipUserLisenter extends TaskAdapter<Void, ModelResult> {

		@Override
		public void onTaskEnd(ModelResult result) {
			super.onTaskEnd(result);
			Message msg = Message.obtain();
			if (result == null) {
				msg.what = 9004;
			} else {
				if (result.isSuccess()) {
					msg.what = 9062;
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

	public class OrderInfoLisenter extends TaskAdapter<Void, ModelResult> {

		@Override
		public void onTaskEnd(ModelResult result) {
			super.onTaskEnd(result);
			Message msg = Message.obtain();
			if (result == null) {
				msg.what = 9004;
			} else {
				if (result.isSuccess()) {
					msg.what = 9059;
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

	public class GetPrePayInfoLisenter extends TaskAdapter<Void, ModelResult> {

		@Override
		public void onTaskEnd(ModelResult result) {
			super.onTaskEnd(result);
			Message msg = Message.obtain();
			if (result == null) {
				msg.what = 9004;
			} else {
				if (result.isSuccess()) {
					msg.what = 9061;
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

	public class GetVanTicketLisenter extends TaskAdapter<Void, ModelResult> {

		@Override
		public void onTaskEnd(ModelResult result) {
			super.onTaskEnd(result);
			Message msg = Message.obtain();
			if (result == null) {
				msg.what = 9004;
			} else {
				if (result.isSuccess()) {
					msg.what = 9060;
					msg.obj = result;
					SharePersistent sp = SharePersistent.getInstance();
					// Assumes the ticket-info task yields a YDTicketActBean; any other bean type
					// throws ClassCastException before the message is sent.
					YDTicketActBean mVanTicketActBean = (YDTicketActBean) result
							.getBean();
					// Only the coin count is stored here, with no VIP state or time. getVanCoin
					// must hold a decimal int string, or parseInt throws and the message is
					// skipped.
					sp.putInt(mContext, "vanCoin", Integer
							.parseInt(mVanTicketActBean.getVanCoin()));

				} else {
					msg.what = 9005;
					msg.obj = result.getMessage();
				}
			}
			mHandler.sendMessage(msg);
		}

		@Override
		public void onTaskFailed(Task.TaskFailed fail) {
			// As elsewhere, 9002 is sent without the failure details.
			super.onTaskFailed(fail);
			Message msg = Message.obtain();
			msg.what = 9002;
			mHandler.sendMessage(msg);
		}
	}

}
