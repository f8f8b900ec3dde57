/*
 * Starts five ticket and payment requests through TaskEngine: ticket info, pre-pay info, order
 * info, VIP purchase and a paged ticket list. Each outcome reaches the Handler as a Message. Every
 * listener maps a null result to 9004, an unsuccessful one to 9005 with its message, and a task
 * failure to 9002. Successes use 9060, 9061, 9059, 9062 and 9063 with the ModelResult as obj. Only
 * the ticket-info listener has a side effect: on success it stores the coin count, VIP state and
 * VIP time in SharePersistent using the held context.
 */
package com.peldato.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.peldato.bean.VanTicketActBean;
import com.peldato.task.ModelResult;
import com.peldato.task.Task;
import com.peldato.task.TaskEngine;
import com.peldato.task.adapter.TaskAdapter;
import com.peldato.utils.SharePersistent;

public class VanTicketPresenter {

	/**
	 * Read only by GetVanTicketLisenter for its SharePersistent writes.
	 */
	private Context mContext;
	private Handler mHandler;

	public VanTicketPresenter(Context context, Handler handler) {
		mContext = context;
		mHandler = handler;
	}

	/**
	 * 获取会员信息
	 * 
	 * @param userId
	 */
	public void getVanTicket(String userId) {
		TaskEngine.startGetVanTicket(new GetVanTicketLisenter(), userId);
	}

	/**
	 * 获取预充值信息
	 * 
	 * @param userId
	 */
	public void getPrePayInfo(String userId, String itemid) {
		TaskEngine.startGetPrePayInfo(new GetPrePayInfoLisenter(), userId,
				itemid);
	}

	/**
	 * 生成订单
	 * 
	 * @param userId
	 */
	public void getOrderInfo(String userId, String itemid) {
		// getOrderInfo goes through TaskEngine.startGetPayInfo; its success arrives as 9059.
		TaskEngine.startGetPayInfo(new OrderInfoLisenter(), userId, itemid);
	}

	/**
	 * 购买会员
	 * 
	 * @param userId
	 */
	public void buyVipUser(String userId) {
		TaskEngine.startBuyVipUser(new BuyVipUserLisenter(), userId);
	}

	/**
	 * 获取我的绿点列表
	 * 
	 * @param userId
	 */
	public void getVanTicketList(String userId, int page_num) {
		// page_num is passed straight to the task; no range check is made here.
		TaskEngine
				.startGetVanTicketList(new GetVanTicketListLisenter(), userId,page_num);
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
					// 9063 is also the success code of the list listener in YDTicketPresenter.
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
					// obj is set before the storage writes, but the message is sent only after
					// them, so the handler sees the new stored values.
					msg.obj = result;
					SharePersistent sp = SharePersistent.getInstance();
					// Assumes the result bean is a VanTicketActBean whose getVipUser is non-null;
					// otherwise an exception is thrown and no message is sent.
					VanTicketActBean mVanTicketActBean = (VanTicketActBean) result
							.getBean();
					// getVanCoin returns a String that must hold a decimal int. Integer.parseInt
					// throws NumberFormatException otherwise, and the later writes and the message
					// are then skipped.
					sp.putInt(mContext, "vanCoin", Integer
							.parseInt(mVanTicketActBean.getVanCoin()));
					// State is stored with putInt and time with put, both taken from the nested
					// vip-user object.
					sp.putInt(mContext, "vipState",
							mVanTicketActBean.getVipUser().getState());
					sp.put(mContext, "vipTime",
							mVanTicketActBean.getVipUser().getTime());
				} else {
					msg.what = 9005;
					msg.obj = result.getMessage();
				}
			}
			mHandler.sendMessage(msg);
		}

		@Override
		public void onTaskFailed(Task.TaskFailed fail) {
			// The failure object is not passed on; 9002 carries no obj.
			super.onTaskFailed(fail);
			Message msg = Message.obtain();
			msg.what = 9002;
			mHandler.sendMessage(msg);
		}
	}

}
