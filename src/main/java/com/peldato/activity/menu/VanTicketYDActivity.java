/*
 * Shows the user's coin balance and a two-column grid of items; the user picks one, confirms it in
 * a dialog, and the claim is sent through YDTicketPresenter. Presenter replies arrive in
 * MyHandler, which holds the activity only weakly. On 9060 it loads the balance and item list into
 * mVanTicketActBean and rebuilds the grid, and on 9064 it reloads the page. On 9059 it takes an
 * order string from the reply JSON and starts an Alipay payment on a worker thread. The page data
 * is requested in every onResume, so coming back from the recharge screen refreshes it.
 */
package com.peldato.activity.menu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.flyco.animation.ZoomEnter.ZoomInEnter;
import com.flyco.animation.ZoomExit.ZoomOutExit;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.InfoDialog;
import com.flyco.dialog.widget.NormalDialog;
import com.peldato.activity.VanYDTicketRechargeListActivity;
import com.peldato.adapter.YDpriceAdapter;
import com.peldato.app.R;
import com.peldato.bean.PayPlatformBean;
import com.peldato.bean.YDGoodsBean;
import com.peldato.bean.YDTicketActBean;
import com.peldato.presenter.YDTicketPresenter;
import com.peldato.task.ModelResult;
import com.peldato.utils.LoginTool;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VanTicketYDActivity extends AppCompatActivity implements
        View.OnClickListener, YDpriceAdapter.ItemClickListener {
    /**
     * Declared static and holding a WeakReference so that a pending message does not keep a
     * finished activity in memory; handleMessage checks for null first.
     */
    private final MyHandler mHandler = new MyHandler(this);
    private Context mContext;
    private TextView vanPoint;
    private TextView recharge;
    private RecyclerView mRV;
    private TextView payNow;
    private ImageView back;
    private YDpriceAdapter mPriceAdapter;
    private ListView mListView;
    private YDTicketPresenter vtPresenter;
    /**
     * Starts as an empty bean and is replaced whole by each 9060 reply; the grid click and pay_now
     * handlers read its list, so they rely on a reply having arrived.
     */
    private YDTicketActBean mVanTicketActBean = new YDTicketActBean();
    private List<PayPlatformBean> list = new ArrayList<PayPlatformBean>();

    /**
     * Binds each PayPlatformBean to a row showing its icon and a selected or unselected mark;
     * getItem returns the position itself, not the bean.
     */
    public class MyAdapter extends BaseAdapter {

        Context context;
        List<PayPlatformBean> list;
        LayoutInflater mInflater;

        public MyAdapter(Context context, List<PayPlatformBean> mList) {
            this.context = context;
            this.list = mList;
            mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // Rows are recycled: a new row stores its looked-up views in a ViewHolder tag so that
            // later binds skip findViewById.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.adapter_imginfo,
                        parent, false);
                viewHolder = new ViewHolder();
                viewHolder.select = (ImageView) convertView
                        .findViewById(R.id.select);
                viewHolder.payPlatformIcon = (ImageView) convertView
                        .findViewById(R.id.pay_platform_icon);
                viewHolder.name = (ImageView) convertView
                        .findViewById(R.id.pay_platform_name);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();

            }

            // Both branches set the mark, so a recycled row never keeps the previous item's
            // selection.
            if (list.get(position).isSelect()) {
                viewHolder.select.setImageResource(R.mipmap.icon_select);

            } else {
                viewHolder.select.setImageResource(R.mipmap.icon_unselect);
            }
            viewHolder.payPlatformIcon.setImageResource(list.get(position)
                    .getIcon());
            return convertView;
        }

    }

    public class ViewHolder {
        ImageView select;// 选择后的状态
        ImageView payPlatformIcon;// 支付平台图标
        ImageView name;// 平台名称
    }

    /**
     * Filled by the 9059 handler before payRunnable is started, and read on the worker thread.
     */
    private String orderInfo = "";
    private static final int SDK_PAY_FLAG = 1;

    /**
     * payV2 waits for the payment flow to finish, so it runs on a separate thread, and its result
     * map is posted to mHandlers with what set to SDK_PAY_FLAG.
     */
    Runnable payRunnable = new Runnable() {

        @Override
        public void run() {
            // 构造PayTask 对象
            PayTask alipay = new PayTask(VanTicketYDActivity.this);
            // 调用支付接口，获取支付结果
            Map<String, String> result = alipay.payV2(orderInfo, true);

            Message msg = new Message();
            msg.what = SDK_PAY_FLAG;
            msg.obj = result;
            mHandlers.sendMessage(msg);
        }
    };

    // 支付结果在此不做处理
    @SuppressLint("HandlerLeak")
    private Handler mHandlers = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_van_yd);
        mContext = this;
        init();
    }

    public void init() {
        // The presenter gets the weakly held handler, so all its replies go through MyHandler.
        vtPresenter = new YDTicketPresenter(this, mHandler);
        initView();
        initListener();
    }

    /**
     * Called from onResume and on reply 9064; each call fetches the balance and the item list
     * again.
     */
    public void requestData() {
        vtPresenter.getYDVanTicket(LoginTool.getUserId(this));

    }

    public void initView() {
        back = (ImageView) findViewById(R.id.back);
        vanPoint = (TextView) findViewById(R.id.van_point);
        recharge = (TextView) findViewById(R.id.recharge);
        mRV = (RecyclerView) findViewById(R.id.m_RV);
        payNow = (TextView) findViewById(R.id.pay_now);

    }

    private void initViewData() {
        // Runs on every 9060 reply; a fresh adapter over the new list replaces the old one, so the
        // grid always shows the latest reply.
        vanPoint.setText(mVanTicketActBean.getVanCoin());
        mPriceAdapter = new YDpriceAdapter(this,
                mVanTicketActBean.getList());
        mRV.setAdapter(mPriceAdapter);
        // A span count of 2 lays the items out two per row.
        GridLayoutManager g = new GridLayoutManager(VanTicketYDActivity.this,
                2);
        mRV.setLayoutManager(g);
        mPriceAdapter.setOnItemClickListener(this);
        initDatas();

    }

    private void initDatas() {
    }

    private void initListener() {
        back.setOnClickListener(this);
        recharge.setOnClickListener(this);
        payNow.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        Intent inte;
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;

            case R.id.recharge:
                inte = new Intent(mContext, VanYDTicketRechargeListActivity.class);
                startActivity(inte);
                break;

            case R.id.pay_now:
                String itemId = "";
                String score = "";
                // The loop keeps the last selected item, and onItemClick allows only one, so that
                // is the chosen item; with nothing selected, itemId and score keep their initial
                // values and the dialog still opens.
                for (YDGoodsBean gb : mVanTicketActBean.getList()) {
                    if (gb.isSelect()) {
                        itemId = gb.getItemId();
                        score = gb.getScore();
                    }
                }
                final NormalDialog dialog = new NormalDialog(mContext);
                // Copied to a final local so the anonymous button listener can read it.
                final String itemIdinfo = itemId;
                dialog.bgColor(Color.parseColor("#F1F2F6"))
                        .style(NormalDialog.STYLE_TWO).widthScale(0.7f)
                        .isTitleShow(true)
                        .titleBgColor(Color.parseColor("#F1F2F6"))
                        .titleLineHeight(0)
                        .title("领取").titleTextSize(16)
                        .titleTextColor(Color.parseColor("#8b8b8e"))
                        .contentTextSize(13)
                        .contentTextColor(Color.parseColor("#8b8b8e"))
                        .content("本次领取" + score + "先锋券").dividerColor(Color.parseColor("#dddddd"))
                        .btnNum(2).btnText("取消", "确认领取")
                        .btnTextColor(Color.parseColor("#8b8b8e"), Color.parseColor("#A5CD1F"))
                        .btnTextSize(16).showAnim(new ZoomInEnter())
                        .dismissAnim(new ZoomOutExit()).show();
                // The first listener handles cancel and only closes the dialog; the second closes
                // it, shows a result dialog, reloads the page and sends the claim.
                dialog.setOnBtnClickL(new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                    }
                }, new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                        // The result dialog is shown as soon as confirm is tapped, before
                        // ydBuyCostxf is sent or answered.
                        final InfoDialog dialog1 = new InfoDialog(mContext);
                        dialog1.bgColor(Color.parseColor("#F1F2F6"))
                                .style(InfoDialog.STYLE_TWO).widthScale(0.7f)
                                .isTitleShow(true)
                                .titleBgColor(Color.parseColor("#F1F2F6"))
                                .titleLineHeight(0).title("提示").titleTextSize(16)
                                .titleTextColor(Color.parseColor("#8b8b8e"))
                                .contentTextSize(13)
                                .contentTextColor(Color.parseColor("#8b8b8e"))
                                .content("领取成功").dividerColor(Color.parseColor("#dddddd"))
                                .btnNum(2).showAnim(new ZoomInEnter())
                                .dismissAnim(new ZoomOutExit()).show();
                        //rv刷新
                        onResume();
                        // The onResume() call above also runs requestData(), so a page reload is
                        // requested just before this claim is sent.
                        vtPresenter.ydBuyCostxf(
                                LoginTool.getUserId(mContext), itemIdinfo);
                    }
                });


                break;

        }
    }

    @Override
    public void onItemClick(View view, int position) {
        for (int i = 0; i < mVanTicketActBean.getList().size(); i++) {
            mVanTicketActBean.getList().get(i).setSelect(false);
        }
        mVanTicketActBean.getList().get(position).setSelect(true);
        mPriceAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Requesting here rather than in onCreate reloads the balance and items each time the page
        // returns to the front, for example after the recharge screen.
        requestData();
    }

    private static class MyHandler extends Handler {
        private final WeakReference<VanTicketYDActivity> reference;

        public MyHandler(VanTicketYDActivity activity) {
            reference = new WeakReference<VanTicketYDActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Null means the activity has been collected; the message then goes to the base
            // Handler without touching any view.
            VanTicketYDActivity activity = reference.get();
            if (activity == null) {
                super.handleMessage(msg);
            } else {
                switch (msg.what) {
                    case 9060:
                        ModelResult result = (ModelResult) msg.obj;
                        // Replaces the whole bean, including the list that the grid and pay_now
                        // read, before the grid is rebuilt.
                        activity.mVanTicketActBean = (YDTicketActBean) result.getBean();
                        activity.initViewData();
                        break;

                    case 9059:
                        ModelResult result2 = (ModelResult) msg.obj;
                        // The reply's raw JSON must have a string "data" field, which becomes
                        // orderInfo; on a parse error the stack trace is printed and no payment
                        // starts.
                        String info = result2.getJson();
                        try {
                            JSONObject j = new JSONObject(info);
                            activity.orderInfo = j.getString("data");
                            // Each 9059 reply starts a new thread, and every one runs the same
                            // payRunnable against the current orderInfo.
                            Thread payThread = new Thread(activity.payRunnable);
                            payThread.start();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        break;
                    // 9061 is accepted but does nothing, while codes not listed go to the base
                    // Handler.
                    case 9061:

                        break;
                    case 9064:
                        //重新加载本页
                        activity.requestData();
                        break;
                    default:
                        super.handleMessage(msg);
                        break;
                }
            }
        }
    }

}
