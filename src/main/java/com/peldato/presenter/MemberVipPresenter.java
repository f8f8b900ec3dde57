/*
 * Starts the VIP status query and the order info query through TaskEngine, and reports each
 * outcome to the Handler given to the constructor as a Message. MemberVipListLisenter also stores
 * the state and end time of every returned category in SharePersistent, while OrderInfoLisenter
 * only forwards the ModelResult. Both send 9005 for a refused result and 9004 for a null one.
 */
package com.peldato.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.peldato.bean.MemberVipBean;
import com.peldato.task.ModelResult;
import com.peldato.task.Task;
import com.peldato.task.TaskEngine;
import com.peldato.task.adapter.TaskAdapter;
import com.peldato.utils.SharePersistent;

import java.util.ArrayList;

/**
 * 类描述：会员相关接口总和
 */
public class MemberVipPresenter {
    /**
     * Only the list listener uses it, as the Context for its SharePersistent writes.
     */
    private Context mContext;
    private Handler mHandler;

    public MemberVipPresenter(Context mContext, Handler mHandler) {
        this.mContext = mContext;
        this.mHandler = mHandler;
    }

    /**
     * 首页会员状态查询
     *
     * @param userId 用户id
     */
    public void getMemberVipList(String userId) {
        // The per-category keys are written before 9057 is sent.
        TaskEngine.startGetMemberVipList(new MemberVipListLisenter(),userId);
    }

    /**
     * 获取订单信息
     *
     * @param userId
     * @param categoryId
     */
    public void getOrderInfo(String userId, int categoryId) {
        // Success posts 9059 with the whole ModelResult, and nothing is stored locally.
        TaskEngine.startGetOrderInfo(new OrderInfoLisenter(), userId, categoryId);
    }

    /**
     * 类描述：会员列表
     */
    public class MemberVipListLisenter extends TaskAdapter<Void, ModelResult> {

        @Override
        public void onTaskEnd(ModelResult data) {
            super.onTaskEnd(data);
            Message msg = Message.obtain();
            if (data != null) {
                if (data.isSuccess()) {
                    msg.what = 9057;
                    msg.obj = data;
                    SharePersistent sp = SharePersistent.getInstance();
                    // getList is cast without a type check, and the loop reads every element as a
                    // MemberVipBean.
                    ArrayList<MemberVipBean> list = (ArrayList) data.getList();
                    // Keys are "state" or "time" plus the category id, so category 2 writes state2
                    // and time2. Unlike the login listeners, this loop does not touch vipState or
                    // vipTime.
                    for (MemberVipBean vipBean : list) {
                        //会员状态
                        sp.putInt(mContext, "state" + vipBean.getCategoryId(), vipBean.getState());
                        //会员到期时间
                        sp.put(mContext, "time" + vipBean.getCategoryId(), vipBean.getVipEndTime());
                    }
                } else {
                    msg.what = 9005;
                    msg.obj = data.getMessage();
                }
            } else {
                msg.what = 9004;
            }
            mHandler.sendMessage(msg);
        }

        @Override
        public void onTaskFailed(Task.TaskFailed taskFailed) {
            // Unlike LoginPresenter, 9002 is sent even when taskFailed is null, and it carries no
            // obj, so the receiver must supply its own text.
            super.onTaskFailed(taskFailed);
            Message msg = Message.obtain();
            msg.what = 9002;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * 类描述：订单信息
     */
    public class OrderInfoLisenter extends TaskAdapter<Void, ModelResult> {

        @Override
        public void onTaskEnd(ModelResult data) {
            super.onTaskEnd(data);
            Message msg = Message.obtain();
            if (data != null) {
                if (data.isSuccess()) {
                    msg.what = 9059;
                    msg.obj = data;
                } else {
                    msg.what = 9005;
                    msg.obj = data.getMessage();
                }
            } else {
                msg.what = 9004;
            }
            mHandler.sendMessage(msg);
        }

        @Override
        public void onTaskFailed(Task.TaskFailed taskFailed) {
            // Same failure handling as the list listener: 9002 with no obj.
            super.onTaskFailed(taskFailed);
            Message msg = Message.obtain();
            msg.what = 9002;
            mHandler.sendMessage(msg);
        }
    }
}
