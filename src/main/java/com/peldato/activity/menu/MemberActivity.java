/*
 * Lists VIP plans and buys one through Alipay. requestData asks MemberVipPresenter for the plans,
 * and the 9057 reply replaces data and redraws the adapter. A buy tap from MemberVipAdapter asks
 * the presenter for an order for that plan's category. The 9059 reply's JSON holds the order
 * string, which is stored in orderInfo and passed to payV2 on a new thread by payRunnable. The pay
 * result comes back to the same handler as SDK_PAY_FLAG, and a success reloads the plans. mHandler
 * tells all these steps apart by msg.what.
 */
package com.peldato.activity.menu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.umeng.analytics.MobclickAgent;
import com.peldato.adapter.MemberVipAdapter;
import com.peldato.app.R;
import com.peldato.bean.MemberVipBean;
import com.peldato.bean.PayResult;
import com.peldato.presenter.MemberVipPresenter;
import com.peldato.task.ModelResult;
import com.peldato.utils.LoginTool;
import com.peldato.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会员: the VIP plans with the user's state in each (vpList), and buying one through Alipay. The
 * order string comes from payInfo ("data" of its JSON); only resultStatus "9000" counts as paid,
 * after which the plans are loaded again to show the new state.
 */
public class MemberActivity extends AppCompatActivity implements View.OnClickListener, MemberVipAdapter.ClickListener {

    private final String mPageName = "MemberActivity";
    private Context mContext;
    private Toolbar mToolbar;
    private TextView toolbarTitle;
    private ImageView back;
    private RecyclerView mRecyclerView;
    private MemberVipAdapter mAdapter;
    private List<MemberVipBean> data = new ArrayList<>();
    private MemberVipPresenter mPresenter;

    private static final int SDK_PAY_FLAG = 1;
    /**
     * Written on the main thread in the 9059 branch and read on the payRunnable thread; it is set
     * before that thread starts.
     */
    private String orderInfo = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member);
        mContext = this;
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        toolbarTitle.setText("会员");
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // Starts with the empty list, so rows appear only after the 9057 reply.
        mAdapter = new MemberVipAdapter(mContext, data);
        mAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(mAdapter);
        mPresenter = new MemberVipPresenter(mContext, mHandler);
        requestData();
    }

    private void requestData() {
        // The same user id is sent with both the plan list request and the order request.
        mPresenter.getMemberVipList(LoginTool.getUserId(mContext));
    }

    @Override
    public void buy(View view, MemberVipBean data) {
        // The plan is identified in the order request only by its category id.
        mPresenter.getOrderInfo(LoginTool.getUserId(mContext), data.getCategoryId());
    }

    /**
     * payV2 blocks until the Alipay flow ends, so it runs on its own thread; the answer map comes
     * back to mHandler as SDK_PAY_FLAG.
     */
    Runnable payRunnable = new Runnable() {
        @Override
        public void run() {
            PayTask alipay = new PayTask(MemberActivity.this);
            Map<String, String> result = alipay.payV2(orderInfo, true);
            Message msg = Message.obtain();
            msg.what = SDK_PAY_FLAG;
            msg.obj = result;
            mHandler.sendMessage(msg);
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 9057:
                    ModelResult result = (ModelResult) msg.obj;
                    // The field now refers to the reply's list, and the adapter is given that same
                    // list.
                    data = result.getList();
                    mAdapter.setData(data);
                    mAdapter.notifyDataSetChanged();
                    break;
                case 9059:
                    ModelResult order = (ModelResult) msg.obj;
                    try {
                        // The order string is the "data" member of the reply JSON. If the member
                        // is missing, getString throws JSONException, which is printed, and no
                        // payment starts.
                        orderInfo = new JSONObject(order.getJson()).getString("data");
                        // Each order gets a new thread, but payRunnable is one shared Runnable, so
                        // each thread reads orderInfo at the moment it runs.
                        new Thread(payRunnable).start();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case SDK_PAY_FLAG:
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    // Any status other than "9000" counts as a failure and does not reload the
                    // plans.
                    if (TextUtils.equals(payResult.getResultStatus(), "9000")) {
                        Toast.makeText(mContext, "支付成功", Toast.LENGTH_SHORT).show();
                        // Reloads so the list shows the user's state after the purchase.
                        requestData();
                    } else {
                        Toast.makeText(mContext, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 9002:
                    Toast.makeText(mContext, "请求失败", Toast.LENGTH_SHORT).show();
                    break;
                case 9004:
                    Toast.makeText(mContext, "返回结果为空", Toast.LENGTH_SHORT).show();
                    break;
                case 9005:
                    if (msg.obj != null && StringUtils.isNotBlank(msg.obj.toString())) {
                        Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_SHORT).show();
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
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(mContext);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(mContext);
    }
}
