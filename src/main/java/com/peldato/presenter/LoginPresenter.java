/*
 * Starts the password login, third-party login and phone-binding tasks through TaskEngine, and
 * turns each task's outcome into a Message for the Handler given to the constructor. Each public
 * method passes TaskEngine a new inner listener. Its onTaskEnd reads the returned ModelResult, on
 * success copies fields of the UserBean into SharePersistent under fixed keys, and then sends one
 * Message whose what value tells the receiver which case occurred. The Context is used for the
 * preference writes and the retry string. The Handler receives every result, including task
 * failures reported through onTaskFailed.
 */
package com.peldato.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.peldato.app.R;
import com.peldato.bean.MemberVipBean;
import com.peldato.bean.UserBean;
import com.peldato.task.ModelResult;
import com.peldato.task.Task;
import com.peldato.task.TaskEngine;
import com.peldato.task.adapter.TaskAdapter;
import com.peldato.utils.SharePersistent;

/**
 * 类描述：登录相关Presenter
 */
public class LoginPresenter {

    /**
     * Used as the Context for every SharePersistent write and to load the retry string. The
     * listeners are inner classes, so they reach it through the enclosing presenter.
     */
    private Context mContext;
    /**
     * Receives every result Message from the three listeners. The Looper this Handler was created
     * on decides which thread handles them.
     */
    private Handler mHandler;

    /**
     * Both arguments are stored as given, with no null check here.
     */
    public LoginPresenter(Context context, Handler handler) {
        mContext = context;
        mHandler = handler;
    }

    /**
     * 登录接口
     * @param account
     * @param password
     */
    public void login(String account, String password) {
        // Returns at once. LoginListener reports the outcome later: 9012 on success, 9005 on a
        // refusal, 9004 on a null result and 9002 on task failure.
        TaskEngine.startLoginTask(new LoginListener(), account, password);
    }

    /**
     * 第三方登录接口
     * @param token
     * @param nickName
     * @param avatar
     * @param source
     * @param birthdate
     * @param sex
     */
    public void loginOauth(String token, String nickName, String avatar,
                           int source, String birthdate, String sex) {
        // LoginOauthListener reports the result. Unlike plain login, success posts 9013 with the
        // whole ModelResult, and the profile is saved only when the returned user already has a
        // bound phone.
        TaskEngine.startLoginOauthTask(new LoginOauthListener(), token, nickName,
                avatar, source, birthdate, sex);
    }

    /**
     * 绑定手机
     * @param userId
     * @param token
     * @param nickName
     * @param avatar
     * @param source
     * @param birthdate
     * @param sex
     */
    public void binding(String userId, String token,
                        String nickName, String avatar, int source,
                        String birthdate ,String sex) {
        // BindingListener reports the result. On success it posts 9041 and rewrites only the
        // binding, token and score keys, so nickname, avatar and address keep their stored values.
        TaskEngine.startBindingTask(new BindingListener(), userId,
                token, nickName, avatar, source, birthdate, sex);
    }

    /**
     * 登录监听
     */
    public class LoginListener extends TaskAdapter<Void, ModelResult> {

        @Override
        public void onTaskEnd(ModelResult data) {
            // Lets TaskAdapter run its own end handling before this method builds the Message.
            super.onTaskEnd(data);
            // Message.obtain reuses a pooled Message. Exactly one branch below fills it, and it is
            // sent once at the end.
            Message msg = Message.obtain();
            // A null result is reported as 9004 with obj left null.
            if (data != null) {
                // A result that is not successful still carries the server's message text, which
                // is passed on as obj with 9005.
                if (data.isSuccess()) {
                    //获取用户信息
                    UserBean dto = (UserBean) data.getBean();
                    // Each put below overwrites the value left by any earlier login under the same
                    // key, so these keys describe the user just returned.
                    SharePersistent sp = SharePersistent.getInstance();
                    //用户名ID
                    sp.put(mContext, "user_id", dto.getUserId());
                    //用户类型
                    sp.putInt(mContext, "user_type", dto.getUserType());
                    //昵称
                    sp.put(mContext, "user_nickname", dto.getNickName());
                    //生日
                    sp.put(mContext, "user_birthday", dto.getBirthdate());
                    //性别
                    sp.putInt(mContext, "user_sex", dto.getSex());
                    //手机绑定状态
                    sp.putBoolean(mContext, "binging_phone", dto.isBindingPhone());
                    //手机号码
                    sp.put(mContext, "phone", dto.getPhone());
                    //微信绑定
                    sp.putBoolean(mContext, "binging_weixin", dto.isBindingWeiXin());
                    //微信token
                    sp.put(mContext, "weixin_token", dto.getWeixinToken());
                    //QQ绑定
                    sp.putBoolean(mContext, "binging_qq", dto.isBindingQQ());
                    //QQtoken
                    sp.put(mContext, "qq_token", dto.getQqToken());
                    //新浪绑定
                    sp.putBoolean(mContext, "binging_sina", dto.isBindingSina());
                    //新浪token
                    sp.put(mContext, "sina_token", dto.getSinaToken());
                    //积分
                    sp.putInt(mContext, "point", dto.getPoint());
                    //每天首次登录加分
                    sp.putInt(mContext, "countScore", dto.getCountScore());
                    //用户签名
                    sp.put(mContext, "user_signature", dto.getSignature());
                    //省份
                    sp.put(mContext, "province", dto.getProvince());
                    //城市
                    sp.put(mContext, "city", dto.getCity());
                    //关注话题数量
                    sp.putInt(mContext, "eventNum", dto.getEventNum());
                    //收藏新闻数量
                    sp.putInt(mContext, "collectNum", dto.getCollectNum());
                    //等级
                    sp.put(mContext, "scoreRole", dto.getScoreRole());
                    //保存头像类型
                    sp.putInt(mContext, "user_avatar_type", dto.getAvatarType());
                    // For avatar type 0 the avatar string goes under user_avatar_id; for any other
                    // type it goes under user_avatar_path. The other key is set to "" so an
                    // earlier account's value cannot linger. Example: type 0 with avatar "12"
                    // stores user_avatar_id "12" and user_avatar_path "".
                    if (dto.getAvatarType() == 0) {
                        sp.put(mContext, "user_avatar_id", dto.getAvatar());
                        sp.put(mContext, "user_avatar_path", "");
                    } else {
                        sp.put(mContext, "user_avatar_id", "");
                        sp.put(mContext, "user_avatar_path", dto.getAvatar());
                    }
                    // A null list is skipped, and an empty list writes nothing, so VIP keys from
                    // an earlier save keep their values in both cases.
                    if (null != dto.getVipList()) {
                        // Per-category keys append the category id, so category 3 writes state3
                        // and time3. vipState and vipTime are rewritten on every pass and end up
                        // holding the last entry in the list.
                        for (MemberVipBean vipBean : dto.getVipList()) {
                            //会员状态
                            sp.putInt(mContext, "state" + vipBean.getCategoryId(), vipBean.getState());
                            //会员到期时间
                            sp.put(mContext, "time" + vipBean.getCategoryId(), vipBean.getVipEndTime());
                            //会员状态
                            sp.putInt(mContext, "vipState", vipBean.getState());
                            //会员到期时间
                            sp.put(mContext, "vipTime", vipBean.getVipEndTime());
                        }
                    }
                    // Here obj is only the server message text, not the UserBean, so the receiver
                    // has to read the saved values back from SharePersistent.
                    msg.what = 9012;
                    msg.obj = data.getMessage();
                } else {
                    msg.what = 9005;
                    msg.obj = data.getMessage();
                }
            } else {
                msg.what = 9004;
            }
            // Sent once per onTaskEnd, whichever branch ran.
            mHandler.sendMessage(msg);
        }

        @Override
        public void onTaskFailed(Task.TaskFailed taskFailed) {
            Message msg = Message.obtain();
            // When taskFailed is null, nothing is sent, and the receiver gets no reply for that
            // call.
            if(taskFailed != null){
                // The retry text is loaded from resources through mContext when the failure
                // happens; the TaskFailed details are not forwarded.
                msg.obj = mContext.getResources().getString(R.string.retry);
                msg.what = 9002;
                mHandler.sendMessage(msg);
            }
        }
    }

    /**
     * 第三方登录监听
     */
    public class LoginOauthListener extends TaskAdapter<Void, ModelResult> {

        @Override
        public void onTaskEnd(ModelResult data) {
            super.onTaskEnd(data);
            Message msg = Message.obtain();
            if (data != null) {
                if (data.isSuccess()) {
                    //获取用户信息
                    msg.what = 9013;
                    // obj is the whole ModelResult rather than its message, so the receiver can
                    // read the returned UserBean directly.
                    msg.obj = data;
                    UserBean dto = (UserBean) data.getBean();
                    // The profile is saved only for a user whose phone is bound. Otherwise nothing
                    // is written, and the 9013 Message is the only result of the call.
                    if (dto.isBindingPhone()) {
                        SharePersistent sp = SharePersistent.getInstance();
                        //用户名ID
                        sp.put(mContext, "user_id", dto.getUserId());
                        //用户类型
                        sp.putInt(mContext, "user_type", dto.getUserType());
                        //昵称
                        sp.put(mContext, "user_nickname", dto.getNickName());
                        //生日
                        sp.put(mContext, "user_birthday", dto.getBirthdate());
                        //性别
                        sp.putInt(mContext, "user_sex", dto.getSex());
                        //手机绑定状态
                        sp.putBoolean(mContext, "binging_phone", dto.isBindingPhone());
                        //手机号码
                        sp.put(mContext, "phone", dto.getPhone());
                        //微信绑定
                        sp.putBoolean(mContext, "binging_weixin", dto.isBindingWeiXin());
                        //微信token
                        sp.put(mContext, "weixin_token", dto.getWeixinToken());
                        //QQ绑定
                        sp.putBoolean(mContext, "binging_qq", dto.isBindingQQ());
                        //QQtoken
                        sp.put(mContext, "qq_token", dto.getQqToken());
                        //新浪绑定
                        sp.putBoolean(mContext, "binging_sina", dto.isBindingSina());
                        //新浪token
                        sp.put(mContext, "sina_token", dto.getSinaToken());
                        //积分
                        sp.putInt(mContext, "point", dto.getPoint());
                        //每天首次登录加分
                        sp.putInt(mContext, "countScore", dto.getCountScore());
                        //用户签名
                        sp.put(mContext, "user_signature", dto.getSignature());
                        //省份
                        sp.put(mContext, "province", dto.getProvince());
                        //城市
                        sp.put(mContext, "city", dto.getCity());
                        //关注话题数量
                        sp.putInt(mContext, "eventNum", dto.getEventNum());
                        //收藏新闻数量
                        sp.putInt(mContext, "collectNum", dto.getCollectNum());
                        //等级
                        sp.put(mContext, "scoreRole", dto.getScoreRole());
                        //保存头像类型
                        sp.putInt(mContext, "user_avatar_type", dto.getAvatarType());
                        // Same avatar split as in LoginListener: type 0 fills user_avatar_id and
                        // blanks user_avatar_path, and any other type does the reverse.
                        if (dto.getAvatarType() == 0) {
                            sp.put(mContext, "user_avatar_id", dto.getAvatar());
                            sp.put(mContext, "user_avatar_path", "");
                        } else {
                            sp.put(mContext, "user_avatar_id", "");
                            sp.put(mContext, "user_avatar_path", dto.getAvatar());
                        }
                        // Same per-category loop as in LoginListener. With categories 1 then 2 in
                        // the list, vipState ends as the state of category 2.
                        if (null != dto.getVipList()) {
                            for (MemberVipBean vipBean : dto.getVipList()) {
                                //会员状态
                                sp.putInt(mContext, "state" + vipBean.getCategoryId(), vipBean.getState());
                                //会员到期时间
                                sp.put(mContext, "time" + vipBean.getCategoryId(), vipBean.getVipEndTime());
                                //会员状态
                                sp.putInt(mContext, "vipState", vipBean.getState());
                                //会员到期时间
                                sp.put(mContext, "vipTime", vipBean.getVipEndTime());
                            }
                        }
                    }
                } else {
                    // Refusals and null results use the same 9005 and 9004 codes as plain login,
                    // so one Handler can serve both flows.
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
            Message msg = Message.obtain();
            // As in LoginListener, a null taskFailed produces no Message.
            if(taskFailed != null){
                msg.obj = mContext.getResources().getString(R.string.retry);
                msg.what = 9002;
                mHandler.sendMessage(msg);
            }
        }
    }

    /**
     * 绑定手机
     */
    public class BindingListener extends TaskAdapter<Void, ModelResult> {

        @Override
        public void onTaskEnd(ModelResult data) {
            super.onTaskEnd(data);
            Message msg = Message.obtain();
            if (data != null) {
                if (data.isSuccess()) {
                    //获取用户信息
                    msg.what = 9041;
                    // obj carries the ModelResult, and the Bundle below also carries its message
                    // text under "message", so the receiver can use either.
                    msg.obj = data;
                    Bundle bundle = new Bundle();
                    bundle.putString("message", data.getMessage());
                    msg.setData(bundle);
                    UserBean dto = (UserBean) data.getBean();
                    // As with third-party login, nothing is saved unless the returned user reports
                    // a bound phone.
                    if (dto.isBindingPhone()) {
                        // Only binding, token and score keys are written. Nickname, avatar,
                        // address and VIP keys keep whatever the last login stored.
                        SharePersistent sp = SharePersistent.getInstance();
                        //积分
                        sp.putInt(mContext, "point", dto.getPoint());
                        //手机绑定状态
                        sp.putBoolean(mContext, "binging_phone", dto.isBindingPhone());
                        //手机号码
                        sp.put(mContext, "phone", dto.getPhone());
                        //微信绑定
                        sp.putBoolean(mContext, "binging_weixin", dto.isBindingWeiXin());
                        //微信token
                        sp.put(mContext, "weixin_token", dto.getWeixinToken());
                        //QQ绑定
                        sp.putBoolean(mContext, "binging_qq", dto.isBindingQQ());
                        //QQtoken
                        sp.put(mContext, "qq_token", dto.getQqToken());
                        //新浪绑定
                        sp.putBoolean(mContext, "binging_sina", dto.isBindingSina());
                        //新浪token
                        sp.put(mContext, "sina_token", dto.getSinaToken());
                        //积分
                        sp.putInt(mContext, "point", dto.getPoint());
                        //每天首次登录加分
                        sp.putInt(mContext, "countScore", dto.getCountScore());
                        //等级
                        sp.put(mContext, "scoreRole", dto.getScoreRole());
                    }
                } else {
                    // Failure codes match the two login listeners.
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
            Message msg = Message.obtain();
            if(taskFailed != null){
                // Same retry text and 9002 code as the other two listeners.
                msg.obj = mContext.getResources().getString(R.string.retry);
                msg.what = 9002;
                mHandler.sendMessage(msg);
            }
        }
    }
}
