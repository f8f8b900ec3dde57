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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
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
 * (PayDialogFragment covers the screen meanwhile; PaySucDialog's start button opens the play once
 * resultStatus is "9000", anything else ends the screen).
 * A play: the ball running along the bottom line is stopped for the x of the shot, the one running
 * up the side for its y; a shot whose point lies inside the target of the goal wins (BallSucDialog),
 * any other misses (BallFailDialog). Either dialog's button ends the screen: one play per payment,
 * and the free trial is one play.
 */
public class FootBallGameActivity extends AppCompatActivity implements View.OnClickListener {

    private static final int SDK_PAY_FLAG = 1;

    private Context mContext;
    private ImageView back;
    private ImageView prizeImage;
    private TextView prizePrice;
    private View target;
    private FootBallView ballHor;
    private FootBallView ballVer;
    private PrizeBean prize;
    private int status;
    private int shotX;
    private int shotY;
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
        Bundle bundle = getIntent().getExtras();
        prize = (PrizeBean) bundle.getSerializable("type");
        status = bundle.getInt("status");

        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);
        prizeImage = (ImageView) findViewById(R.id.game_prize);
        prizePrice = (TextView) findViewById(R.id.game_price);
        target = findViewById(R.id.game_target);
        ballHor = (FootBallView) findViewById(R.id.game_ball_hor);
        ballVer = (FootBallView) findViewById(R.id.game_ball_ver);
        Glide.with(mContext).load(prize.getP_imgurl()).centerCrop().into(prizeImage);
        prizePrice.setText(status == 1 ? "免费试一把" : "资费:" + prize.getP_price() + "元/次");

        ballHor.getLaunchPosition(new FootBallView.IReady() {
            @Override
            public void ready(int x, int y) {
                shotX = x;
                readyX = true;
                judge();
            }
        });
        ballVer.getLaunchPosition(new FootBallView.IReady() {
            @Override
            public void ready(int x, int y) {
                shotY = y;
                readyY = true;
                judge();
            }
        });

        if (status == 1) {
            startPlay();
        } else {
            // Invisible views take no touches, so nothing can be shot before the payment.
            ballHor.setVisibility(View.INVISIBLE);
            ballVer.setVisibility(View.INVISIBLE);
            pay();
        }
    }

    private void startPlay() {
        readyX = false;
        readyY = false;
        ballHor.setVisibility(View.VISIBLE);
        ballVer.setVisibility(View.VISIBLE);
        ballHor.reset();
        ballVer.reset();
    }

    /**
     * Both balls report in the coordinates of the layout that also holds the target, so the shot
     * is compared with the target's own bounds there.
     */
    private void judge() {
        if (!readyX || !readyY) {
            return;
        }
        Rect rect = new Rect(target.getLeft(), target.getTop(), target.getRight(), target.getBottom());
        if (rect.contains(shotX, shotY)) {
            mSucDialog = new BallSucDialog(mContext, this);
            mSucDialog.setCancelable(false);
            mSucDialog.show();
        } else {
            mFailDialog = new BallFailDialog(mContext, this);
            mFailDialog.setCancelable(false);
            mFailDialog.show();
        }
    }

    /**
     * Pays the tier's price through Alipay on a worker thread. No server action issues game
     * orders, so the order string carries only the subject and the tier's price as biz_content.
     */
    private void pay() {
        mPayDialogFragment = new PayDialogFragment();
        mPayDialogFragment.setCancelable(false);
        mPayDialogFragment.show(getSupportFragmentManager(), "pay");
        final String orderInfo = "biz_content=" + Uri.encode("{\"subject\":\"football\",\"total_amount\":\""
                + prize.getP_price() + "\"}");
        new Thread(new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(FootBallGameActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = Message.obtain();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        }).start();
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG:
                    mPayDialogFragment.dismissAllowingStateLoss();
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    if (TextUtils.equals(payResult.getResultStatus(), "9000")) {
                        mPaySucDialog = new PaySucDialog(mContext, FootBallGameActivity.this);
                        mPaySucDialog.setCancelable(false);
                        mPaySucDialog.show();
                    } else {
                        Toast.makeText(mContext, "支付失败", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.item_pay_start:
                mPaySucDialog.dismiss();
                startPlay();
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
