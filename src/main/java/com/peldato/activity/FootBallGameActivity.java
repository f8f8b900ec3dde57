/*
 * Runs one shot of the football game and, for paid tiers, takes payment first. Two FootBallView
 * balls each report a launch position through IReady: the horizontal ball supplies shotX and the
 * vertical ball supplies shotY. judge waits until both have reported, then tests the point against
 * the target view's bounds and opens the win or miss dialog. For a paid play, pay shows a
 * non-cancelable dialog, runs Alipay's payV2 on a new thread, and posts the result map to
 * mHandler. mHandler removes that dialog and either opens PaySucDialog or ends the screen. onClick
 * handles the buttons of all three dialogs, since each dialog is given this activity as its
 * listener.
 */
package com.peldato.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.peldato.app.R;
import com.peldato.bean.PayResult;
import com.peldato.bean.PrizeBean;
import com.peldato.dialog.BallFailDialog;
import com.peldato.dialog.BallSucDialog;
import com.peldato.dialog.PaySucDialog;
import com.peldato.fragment.PayDialogFragment;
import com.peldato.view.FootBallView;

import java.util.Map;

/**
 * The shot of TabActivity's football game. "type" is the PrizeBean tier played for; "status" 1 is
 * the free trial, which plays at once, and 0 a paid tier, whose price goes through Alipay first
 * (PayDialogFragment covers the running balls meanwhile; once resultStatus is "9000" PaySucDialog's
 * start button uncovers them, anything else ends the screen).
 * A play: the ball running along the bottom line is stopped for the x of the shot, the one running
 * up the side for its y; a shot whose point lies inside the target of the goal wins (BallSucDialog),
 * any other misses (BallFailDialog). Either dialog's button ends the screen.
 */
public class FootBallGameActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * The what code of the pay message; mHandler does not read it, because pay results are the
     * only messages it receives.
     */
    private static final int SDK_PAY_FLAG = 1;

    private Context mContext;
    private View target;
    private int shotX;
    private int shotY;
    /**
     * readyX and readyY record each ball's report, and judge compares only when both are true.
     * Nothing resets them, so a screen plays exactly one shot.
     */
    private boolean readyX;
    private boolean readyY;
    private PayDialogFragment mPayDialogFragment;
    private PaySucDialog mPaySucDialog;
    private BallSucDialog mSucDialog;
    private BallFailDialog mFailDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_foot_ball_game);
        mContext = this;
        target = findViewById(R.id.game_target);
        ((FootBallView) findViewById(R.id.game_ball_hor)).getLaunchPosition(new FootBallView.IReady() {
            @Override
            public void ready(int x, int y) {
                // Only x is kept from the bottom ball; the y it reports is dropped.
                shotX = x;
                readyX = true;
                judge();
            }
        });
        ((FootBallView) findViewById(R.id.game_ball_ver)).getLaunchPosition(new FootBallView.IReady() {
            @Override
            public void ready(int x, int y) {
                // Only y is kept from the side ball; the x it reports is dropped.
                shotY = y;
                readyY = true;
                judge();
            }
        });
        // A missing status reads as 0, so anything other than 1 starts payment. Status 1 skips
        // payment and leaves the balls live at once.
        if (getIntent().getIntExtra("status", 0) != 1) {
            pay((PrizeBean) getIntent().getSerializableExtra("type"));
        }
    }

    /** Both balls report in the coordinates of the layout that also holds the target. */
    private void judge() {
        if (!readyX || !readyY) {
            return;
        }
        // Rect.contains counts the left and top edges as inside but not the right and bottom
        // edges. For a target spanning x 100 to 200, x=100 wins and x=200 misses.
        if (new Rect(target.getLeft(), target.getTop(), target.getRight(), target.getBottom()).contains(shotX, shotY)) {
            // This activity is passed as the dialog's listener, so its button reaches onClick as
            // item_suc_btn.
            mSucDialog = new BallSucDialog(mContext, this);
            mSucDialog.show();
        } else {
            mFailDialog = new BallFailDialog(mContext, this);
            mFailDialog.show();
        }
    }

    /**
     * Pays the tier's price through Alipay on a worker thread, under a dialog that takes the touches
     * meanwhile. No server action issues game orders, so the order string carries only the subject
     * and the tier's price as biz_content.
     */
    private void pay(PrizeBean prize) {
        mPayDialogFragment = new PayDialogFragment();
        // Not cancelable, so the back key cannot remove it while payV2 is running.
        mPayDialogFragment.setCancelable(false);
        mPayDialogFragment.show(getSupportFragmentManager(), "pay");
        // The price goes into the JSON text as a string value, and the whole JSON is URI-encoded
        // before it follows biz_content=.
        final String orderInfo = "biz_content=" + Uri.encode("{\"subject\":\"football\",\"total_amount\":\""
                + prize.getP_price() + "\"}");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // payV2 blocks until the Alipay flow ends, which is why it runs on this worker
                // thread.
                Map<String, String> result = new PayTask(FootBallGameActivity.this).payV2(orderInfo, true);
                // The handler runs on the main thread, so all UI work after payment happens there.
                mHandler.sendMessage(mHandler.obtainMessage(SDK_PAY_FLAG, result));
            }
        }).start();
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            // Every message reaching this handler is a pay result, so the pay dialog is always
            // removed first.
            mPayDialogFragment.dismissAllowingStateLoss();
            // Only the status "9000" continues to the game; any other status, including a null
            // one, shows a toast and finishes.
            if (TextUtils.equals(new PayResult((Map<String, String>) msg.obj).getResultStatus(), "9000")) {
                mPaySucDialog = new PaySucDialog(mContext, FootBallGameActivity.this);
                mPaySucDialog.show();
            } else {
                Toast.makeText(mContext, "支付失败", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_pay_start:
                // Dismissing this dialog is the only step that starts the paid play.
                mPaySucDialog.dismiss();
                break;
            case R.id.item_suc_btn:
                mSucDialog.dismiss();
                finish();
                break;
            case R.id.item_fail_btn:
                mFailDialog.dismiss();
                finish();
                break;
        }
    }
}
