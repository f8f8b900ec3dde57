/*
 * UpdatePresenter posts its outcome to mHandler, which uses the result and isManual to decide
 * between the dialog, a toast or nothing. isManual is a single field that each checkUpdate call
 * overwrites, so starting a second check before the first answers changes how the first answer is
 * shown. The version code and put-off time come from SharePersistent, and only the dialog's
 * put-off button writes back.
 */
package com.peldato.manager;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.flyco.animation.ZoomEnter.ZoomInEnter;
import com.flyco.animation.ZoomExit.ZoomOutExit;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.peldato.bean.UpdateBean;
import com.peldato.presenter.UpdatePresenter;
import com.peldato.task.ModelResult;
import com.peldato.utils.SharePersistent;

/**
 * Asks the server (checkUpdate, with the channel and version code StartActivity saved) whether a
 * newer version exists and offers it. A check the user asked for also reports "latest version"
 * and failures; the check at start stays quiet then, and does not offer again within a day of
 * the user putting an update off.
 */
public class UpdateManager {

    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    private static final long CANCEL_QUIET_TIME = 24 * 60 * 60 * 1000L;

    private Context mContext;
    private SharePersistent mPersistent;
    private UpdatePresenter mUpdatePresenter;
    /**
     * true when the user asked for this check.
     */
    private boolean isManual;

    public UpdateManager(Context context) {
        this.mContext = context;
        mPersistent = SharePersistent.getInstance();
        // mHandler is a field initialiser, so it already exists when this line passes it on. It is
        // built with no looper argument, so it answers on the thread that created this object.
        mUpdatePresenter = new UpdatePresenter(context, mHandler);
    }

    public void checkUpdate(boolean isManual) {
        this.isManual = isManual;
        // A missing saved version code reads as 0.
        mUpdatePresenter.checkUpdate(mPersistent.get(mContext, SharePersistent.CHANNEL),
                mPersistent.getInt(mContext, SharePersistent.VERSION_CODE, 0));
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 9008:
                    // The payload is a ModelResult whose bean is cast to UpdateBean.
                    UpdateBean ub = (UpdateBean) ((ModelResult) msg.obj).getBean();
                    // The comparison uses the saved code each time. For example, with saved code
                    // 12, a server code of 13 offers the update, while a server code of 12 counts
                    // as up to date. With nothing saved, any code above 0 counts as newer.
                    if (ub.getVersionCode() > mPersistent.getInt(mContext, SharePersistent.VERSION_CODE, 0)) {
                        long canceled = mPersistent.getLong(mContext, SharePersistent.LAST_CANCEL_UPDATE_TIME, 0);
                        // A manual check always shows the dialog. Otherwise the last put-off must
                        // be more than a day old: put off 10 hours ago, the difference is
                        // 36,000,000, which is under 86,400,000, so nothing shows. With no record,
                        // canceled is 0 and the difference is far larger, so the dialog shows.
                        if (isManual || System.currentTimeMillis() - canceled > CANCEL_QUIET_TIME) {
                            showUpdateDialog(ub);
                        }
                    } else if (isManual) {
                        Toast.makeText(mContext, "已是最新版本", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 9005:
                    if (isManual) {
                        // Shows whatever text the message object carries.
                        Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 9002:
                // Both codes fall through to the same failure toast.
                case 9004:
                    if (isManual) {
                        Toast.makeText(mContext, "检查更新失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };

    /**
     * "立即更新" opens the download address; "以后再说" records the time it was put off.
     */
    private void showUpdateDialog(final UpdateBean ub) {
        final NormalDialog dialog = new NormalDialog(mContext);
        dialog.style(NormalDialog.STYLE_TWO)
                .bgColor(Color.parseColor("#F1F2F6"))
                .widthScale(0.7f)
                .titleBgColor(Color.parseColor("#F1F2F6"))
                .titleLineHeight(0)
                .title("发现新版本 " + ub.getVersionName())
                .titleTextSize(16)
                .titleTextColor(Color.parseColor("#323232"))
                .contentTextSize(13)
                .content(ub.getContent())
                .contentTextColor(Color.parseColor("#6f6f71"))
                .dividerColor(Color.parseColor("#DADADA"))
                .btnNum(2)
                .btnText("以后再说", "立即更新")
                .btnTextColor(Color.parseColor("#adadad"), Color.parseColor("#A5CD1F"))
                .btnTextSize(16)
                .showAnim(new ZoomInEnter())
                .dismissAnim(new ZoomOutExit())
                .show();
        dialog.setOnBtnClickL(
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                        // Only this button stores the time. Closing the dialog any other way
                        // stores nothing, so the next automatic check offers the update again.
                        mPersistent.putLong(mContext, SharePersistent.LAST_CANCEL_UPDATE_TIME,
                                System.currentTimeMillis());
                    }
                },
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                        // Uri.parse accepts any text. If no app can handle the address,
                        // startActivity throws ActivityNotFoundException.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ub.getUrl()));
                        // Needed because mContext may not be an Activity, and starting an activity
                        // from another kind of context requires a new task.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    }
                });
    }
}
