/*
 * Sends single-field profile updates (nickname, sex, birth date, avatar, address and signature)
 * through TaskEngine, each with its own listener. All six listeners follow one pattern. A
 * successful ModelResult is posted to the Handler under a code unique to that field, a refused
 * result as 9005 with the server message, a null result as 9004, and a task failure as 9002
 * without obj. Nothing here writes to SharePersistent.
 */
package com.peldato.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.peldato.task.ModelResult;
import com.peldato.task.Task;
import com.peldato.task.TaskEngine;
import com.peldato.task.adapter.TaskAdapter;

/**
 * 类描述：修改用户信息
 */
public class ModifyUserInfoPresenter {

    private Context mContext;
    /**
     * Receives every result Message. Each field has its own success code, so one Handler can tell
     * which update finished.
     */
    private Handler mHandler;

    public ModifyUserInfoPresenter(Context context, Handler handler) {
        mContext = context;
        mHandler = handler;
    }

    /**
     * 修改昵称
     * @param userId
     * @param nickName
     */
    public void modifyNickName(String userId, String nickName) {
        // Success is reported as 9034.
        TaskEngine.startModifyNickName(new NickNameLisenter(), userId, nickName);
    }

    /**
     * 修改性别
     * @param userId
     * @param sex
     */
    public void modifySex(String userId, int sex) {
        // Success is reported as 9035. The sex value is sent as the int given, with no range check
        // here.
        TaskEngine.startModifySex(new SexLisenter(), userId, sex);
    }

    /**
     * 修改出生日期
     * @param userId
     * @param birthDate
     */
    public void modifyBirthDate(String userId, String birthDate){
        // Success is reported as 9036. The date string is passed on as given, with no format check
        // here.
        TaskEngine.startModifyBirthDate(new BirthDateLisenter(), userId, birthDate);
    }

    /**
     * 修改头像
     * @param userId
     * @param avatarType
     * @param avatar
     */
    public void modifyAvatar(String userId, int avatarType, String avatar,
                             Bitmap bitmapAvatar) {
        // avatarType, the avatar string and the Bitmap all go to the task together. Success is
        // reported as 9037.
        TaskEngine.startModifyAvatar(new ModifyAvatarLisenter(), userId, avatarType,
                avatar, bitmapAvatar);
    }

    /**
     * 修改用户地址
     * @param userId
     * @param province
     * @param city
     */
    public void modifyAddress(String userId, String province, String city){
        // Province and city go out in one task. Success is reported as 9042.
        TaskEngine.startModifyAddress(new AddressLisenter(), userId, province, city);
    }

    /**
     * 修改用户签名
     * @param userId
     * @param signature
     */
    public void modifySignature(String userId, String signature) {
        // Success is reported as 9043.
        TaskEngine.startModifySignature(new SignatureLisenter(), userId, signature);
    }

    /**
     * 修改用户签名
     */
    public class SignatureLisenter extends TaskAdapter<Void, ModelResult> {

        @Override
        public void onTaskEnd(ModelResult data) {
            super.onTaskEnd(data);
            Message msg = Message.obtain();
            // A null ModelResult is reported as 9004 with obj left null.
            if(data != null){
                if(data.isSuccess()){
                    msg.what = 9043;
                    msg.obj = data;
                }else{
                    // The server's message text goes into obj with 9005, so the receiver can show
                    // it.
                    msg.what = 9005;
                    msg.obj = data.getMessage();
                }
            }else{
                msg.what = 9004;
            }
            // Exactly one Message is sent per onTaskEnd.
            mHandler.sendMessage(msg);
        }

        @Override
        public void onTaskFailed(Task.TaskFailed taskFailed) {
            // 9002 is sent even when taskFailed is null, and it has no obj.
            super.onTaskFailed(taskFailed);
            Message msg = Message.obtain();
            msg.what = 9002;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * 修改用户地址
     */
    public class AddressLisenter extends TaskAdapter<Void, ModelResult> {

        @Override
        public void onTaskEnd(ModelResult data) {
            super.onTaskEnd(data);
            Message msg = Message.obtain();
            if(data != null){
                if(data.isSuccess()){
                    // 9042 is the only code that separates an address update from the other five
                    // fields; the failure codes are shared.
                    msg.what = 9042;
                    msg.obj = data;
                }else{
                    msg.what = 9005;
                    msg.obj = data.getMessage();
                }
            }else{
                msg.what = 9004;
            }
            mHandler.sendMessage(msg);
        }

        @Override
        public void onTaskFailed(Task.TaskFailed taskFailed) {
            super.onTaskFailed(taskFailed);
            Message msg = Message.obtain();
            msg.what = 9002;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * 修改用户头像
     */
    public class ModifyAvatarLisenter extends TaskAdapter<Void, ModelResult> {

        @Override
        public void onTaskEnd(ModelResult data) {
            super.onTaskEnd(data);
            Message msg = Message.obtain();
            if(data != null){
                if(data.isSuccess()){
                    // The whole ModelResult is the obj, as in every success branch in this class.
                    msg.what = 9037;
                    msg.obj = data;
                }else{
                    msg.what = 9005;
                    msg.obj = data.getMessage();
                }
            }else{
                msg.what = 9004;
            }
            mHandler.sendMessage(msg);
        }

        @Override
        public void onTaskFailed(Task.TaskFailed taskFailed) {
            super.onTaskFailed(taskFailed);
            Message msg = Message.obtain();
            msg.what = 9002;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * 修改用户出生日期
     */
    public class BirthDateLisenter extends TaskAdapter<Void, ModelResult> {

        @Override
        public void onTaskEnd(ModelResult data) {
            super.onTaskEnd(data);
            Message msg = Message.obtain();
            if(data != null){
                if(data.isSuccess()){
                    // 9036 marks the birth-date update; the other branches match the rest of the
                    // class.
                    msg.what = 9036;
                    msg.obj = data;
                }else{
                    msg.what = 9005;
                    msg.obj = data.getMessage();
                }
            }else{
                msg.what = 9004;
            }
            mHandler.sendMessage(msg);
        }

        @Override
        public void onTaskFailed(Task.TaskFailed taskFailed) {
            super.onTaskFailed(taskFailed);
            Message msg = Message.obtain();
            msg.what = 9002;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * 修改用户性别
     */
    public class SexLisenter extends TaskAdapter<Void, ModelResult> {

        @Override
        public void onTaskEnd(ModelResult data) {
            super.onTaskEnd(data);
            Message msg = Message.obtain();
            if(data != null){
                if(data.isSuccess()){
                    // 9035 marks the sex update.
                    msg.what = 9035;
                    msg.obj = data;
                }else{
                    msg.what = 9005;
                    msg.obj = data.getMessage();
                }
            }else{
                msg.what = 9004;
            }
            mHandler.sendMessage(msg);
        }

        @Override
        public void onTaskFailed(Task.TaskFailed taskFailed) {
            super.onTaskFailed(taskFailed);
            Message msg = Message.obtain();
            msg.what = 9002;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * 修改用户昵称
     */
    public class NickNameLisenter extends TaskAdapter<Void, ModelResult> {

        @Override
        public void onTaskEnd(ModelResult data) {
            super.onTaskEnd(data);
            Message msg = Message.obtain();
            if(data != null){
                if(data.isSuccess()){
                    // 9034 marks the nickname update.
                    msg.what = 9034;
                    msg.obj = data;
                }else{
                    msg.what = 9005;
                    msg.obj = data.getMessage();
                }
            }else{
                msg.what = 9004;
            }
            mHandler.sendMessage(msg);
        }

        @Override
        public void onTaskFailed(Task.TaskFailed taskFailed) {
            // Failure handling is the same as in the other five listeners.
            super.onTaskFailed(taskFailed);
            Message msg = Message.obtain();
            msg.what = 9002;
            mHandler.sendMessage(msg);
        }
    }
}
