/*
 * Shows the user's coupon balance and paid-column status, lets them pick a recharge amount and a
 * payment method, and starts purchases. Every server reply arrives on MyHandler, keyed by message
 * code: 9060 fills mVanTicketActBean and rebuilds the views through initViewData, 9061 sends a
 * WeChat pay request, 9062 confirms a column purchase, and 9059 hands an order string to the
 * Alipay thread, whose result comes back on mHandlers. Data is first requested in onResume rather
 * than onCreate, so the price grid and payment list exist only after the first 9060 reply. The
 * chosen recharge item lives in the GoodsBean select flags and the chosen payment method in pa.
 */
package com.peldato.activity;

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
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.flyco.animation.ZoomEnter.ZoomInEnter;
import com.flyco.animation.ZoomExit.ZoomOutExit;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.InfoDialog;
import com.flyco.dialog.widget.NormalDialog;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.peldato.activity.menu.VanTicketYDActivity;
import com.peldato.adapter.PriceAdapter;
import com.peldato.app.R;
import com.peldato.app.VanApplication;
import com.peldato.bean.GoodsBean;
import com.peldato.bean.PayPlatformBean;
import com.peldato.bean.PayResult;
import com.peldato.bean.VanTicketActBean;
import com.peldato.bean.WXPayBean;
import com.peldato.presenter.VanTicketPresenter;
import com.peldato.task.ModelResult;
import com.peldato.utils.CheckPhone;
import com.peldato.utils.LoginTool;
import com.peldato.utils.SharePersistent;
import com.peldato.utils.StringUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as click listener for its own views and as item listener for the price grid; onClick
 * dispatches on view id and onItemClick keeps a single price selected.
 */
public class VanTicketActivity extends AppCompatActivity implements View.OnClickListener, PriceAdapter.ItemClickListener {

    private ImageView back;
    private TextView vanPoint;  //先锋券
    private TextView instructions;  //规则说明
    private TextView recharge;  //充值
    private TextView vanTicketBuy;  //购买付费专栏
    private TextView vanTicketInfo; //说明
    private RecyclerView mRV;       //价格
    private PriceAdapter mPriceAdapter; //价格适配器
    private ListView mListView;     //支付方式
    private TextView payNow;    //立即支付
    private Context mContext;
    private VanTicketPresenter vtPresenter; //请求
    private TextView ydTicket;  //移动用户入口
    /**
     * Starts empty and is replaced wholesale by each 9060 reply; initViewData, the balance check
     * and pay_now all read whichever bean is current.
     */
    private VanTicketActBean mVanTicketActBean = new VanTicketActBean();    //json封装
    private InfoDialog buySuccessDialog; // shown when the server confirms the purchase (9062)
    /**
     * Holds the activity only weakly, see MyHandler; the presenter posts its replies here.
     */
    private final MyHandler mHandler = new MyHandler(this);

    /**
     * Rebuilt by initDatas on every 9060 reply; MyAdapter reads this same list, so changing select
     * flags here and notifying the adapter redraws the ticks.
     */
    private List<PayPlatformBean> list = new ArrayList<>(); //支付平台列表
    /**
     * Row index of the chosen payment platform; 0 routes pay_now to getPrePayInfo, 1 to
     * getOrderInfo, and initDatas uses it to restore the tick after a rebuild.
     */
    private int pa = 0; //支付平台状态

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_van_ticket);
        mContext = this;
        // No request is made here; onResume, which follows onCreate, sends the first one.
        init();
    }

    public void init(){
        // The presenter must exist before onResume calls requestData.
        vtPresenter = new VanTicketPresenter(this, mHandler);

        initView();
        initListener();
    }

    public void requestData(){
        // The answer comes back to mHandler as message 9060.
        vtPresenter.getVanTicket(LoginTool.getUserId(this));
    }

    public void initView(){
        back = (ImageView) findViewById(R.id.back);
        vanPoint = (TextView) findViewById(R.id.van_point);
        instructions = (TextView) findViewById(R.id.instructions);
        recharge = (TextView) findViewById(R.id.recharge);
        vanTicketBuy = (TextView) findViewById(R.id.van_ticket_buy);
        vanTicketInfo = (TextView) findViewById(R.id.van_ticket_info);
        mRV = (RecyclerView) findViewById(R.id.m_RV);
        mListView = (ListView) findViewById(R.id.pay_lv);
        payNow = (TextView) findViewById(R.id.pay_now);
        ydTicket = (TextView) findViewById(R.id.mobile_jf);
    }

    /**
     * Called from the 9060 reply, so it runs once per refresh and rebuilds both lists from the new
     * bean.
     */
    private void initViewData(){
        vanPoint.setText(mVanTicketActBean.getVanCoin());
        // State 0 offers to open the column, 1 reports it expired, 2 shows the end date; any other
        // value leaves the button and note text as they were.
        switch (mVanTicketActBean.getVipUser().getState()){
            case 0:
                vanTicketBuy.setText("点击开通");
                vanTicketInfo.setText("");
                break;
            case 1:
                vanTicketBuy.setText("点击兑换");
                vanTicketInfo.setText("有效期已过");
                break;
            case 2:
                vanTicketBuy.setText("延长有效期");
                vanTicketInfo.setText("当前有效期至:" + mVanTicketActBean.getVipUser().getTime());
                break;
            default:
                break;
        }
        //判断是否是移动用户
        String phone = SharePersistent.getInstance().getString(this, "phone","");
        boolean boo = CheckPhone.isChinaMobilePhoneNum(phone);
        if(!boo){
            // INVISIBLE hides the China Mobile entry but keeps its space in the layout.
            ydTicket.setVisibility(View.INVISIBLE);
        }

        //初始化价格RecyclerView
        mPriceAdapter = new PriceAdapter(this, mVanTicketActBean.getList());
        mRV.setAdapter(mPriceAdapter);
        // Two columns of price tiles.
        mRV.setLayoutManager(new GridLayoutManager(this, 2));
        mPriceAdapter.setOnItemClickListener(this);

        //初始化支付方式列表
        initDatas();
    }

    /**
     * Clears and rebuilds the payment list so repeated refreshes don't add duplicate rows; only a
     * WeChat row is added.
     */
    private void initDatas() {
        list.clear();
        PayPlatformBean ppfb1 = new PayPlatformBean();
        ppfb1.setIcon(R.mipmap.icon_wechat);
        ppfb1.setName("微信");
        // Restores the tick from pa: 0 ticks WeChat, 1 clears it, other values keep the bean's
        // default.
        switch (pa){
            case 0:
                ppfb1.setSelect(true);
                break;
            case 1:
                ppfb1.setSelect(false);
                break;
            default:
                break;
        }
        list.add(ppfb1);
        final MyAdapter myAdapter = new MyAdapter(this, list);
        mListView.setAdapter(myAdapter);    //设置适配器

        //设置监听器
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row is stored first so pay_now routes on it, then every tick is cleared and
                // the clicked one set, keeping a single selection.
                pa = position;
                for(int i=0; i<list.size(); i++){
                    list.get(i).setSelect(false);
                }
                list.get(position).setSelect(true);
                myAdapter.notifyDataSetChanged();
            }
        });
    }

    private void initListener(){
        back.setOnClickListener(this);
        vanTicketBuy.setOnClickListener(this);
        instructions.setOnClickListener(this);
        recharge.setOnClickListener(this);
        payNow.setOnClickListener(this);
        ydTicket.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the id of the clicked view; each case matches one of the six views wired
        // in initListener.
        switch (view.getId()){
            case R.id.back:
                this.finish();
                break;
            case R.id.instructions:
                Intent in = new Intent(mContext, VanTicketRechargeExplainActivity.class);
                startActivity(in);
                break;
            case R.id.recharge:
                Intent inte = new Intent(mContext, VanTicketRechargeListActivity.class);
                startActivity(inte);
                break;

            case R.id.van_ticket_buy:
                // Confirmation dialog for spending 30 coupons on a 7-day column; the left button
                // only closes it, the right one checks the balance.
                final NormalDialog dialog = new NormalDialog(mContext);
                dialog.bgColor(Color.parseColor("#F1F2F6"))
                        .style(NormalDialog.STYLE_TWO)
                        .widthScale(0.7f)
                        .isTitleShow(true)
                        .titleBgColor(Color.parseColor("#F1F2F6"))
                        .titleLineHeight(0)
                        .title("购买")
                        .titleTextSize(16)
                        .titleTextColor(Color.parseColor("#8b8b8e"))
                        .contentTextSize(13)
                        .contentTextColor(Color.parseColor("#8b8b8e"))
                        .content("是否花费30先锋券购买7天付费专栏")
                        .dividerColor(Color.parseColor("#dddddd"))
                        .btnNum(2)
                        .btnText("取消", "确认购买")
                        .btnTextColor(Color.parseColor("#8b8b8e"), Color.parseColor("#A5CD1F"))
                        .btnTextSize(16)
                        .showAnim(new ZoomInEnter())
                        .dismissAnim(new ZoomOutExit())
                        .show();

                dialog.setOnBtnClickL(
                        new OnBtnClickL() {
                            @Override
                            public void onBtnClick() {
                                dialog.dismiss();
                            }
                        },
                        new OnBtnClickL() {
                            @Override
                            public void onBtnClick() {
                                dialog.dismiss();
                                // The balance is the text from the last 9060 reply parsed as an
                                // integer; for example 45 passes the 30 threshold and goes on to
                                // buy, while 20 shows the recharge prompt.
                                if (Integer.parseInt(mVanTicketActBean.getVanCoin()) >= 30) {
                                    final InfoDialog dialog = new InfoDialog(mContext);
                                    dialog.bgColor(Color.parseColor("#F1F2F6"))
                                            .style(InfoDialog.STYLE_TWO)
                                            .widthScale(0.7f)
                                            .isTitleShow(true)
                                            .titleBgColor(Color.parseColor("#F1F2F6"))
                                            .titleLineHeight(0)
                                            .title("提示")
                                            .titleTextSize(16)
                                            .titleTextColor(Color.parseColor("#8b8b8e"))
                                            .contentTextSize(13)
                                            .contentTextColor(Color.parseColor("#8b8b8e"))
                                            .content("购买成功")
                                            .dividerColor(Color.parseColor("#dddddd"))
                                            .btnNum(2)
                                            .showAnim(new ZoomInEnter())
                                            .dismissAnim(new ZoomOutExit());
                                    // The success dialog is built but not shown here; it is kept
                                    // so the 9062 handler can show it once the server has accepted
                                    // the purchase, and onResume then re-requests the balance
                                    // before buyVipUser is sent.
                                    buySuccessDialog = dialog;
                                    //请求订阅
                                    onResume();
                                    // The 9062 reply to this request shows the success notice and
                                    // calls requestData, so the balance shown is refreshed from the
                                    // server.
                                    vtPresenter.buyVipUser(LoginTool.getUserId(mContext));
                                } else {
                                    // Not enough coupons: the recharge prompt is shown instead of
                                    // any purchase request.
                                    final InfoDialog dialog = new InfoDialog(mContext);
                                    dialog.bgColor(Color.parseColor("#F1F2F6"))
                                            .style(InfoDialog.STYLE_TWO)
                                            .widthScale(0.7f)
                                            .isTitleShow(true)
                                            .titleBgColor(Color.parseColor("#F1F2F6"))
                                            .titleLineHeight(0)
                                            .title("提示")
                                            .titleTextSize(16)
                                            .titleTextColor(Color.parseColor("#8b8b8e"))
                                            .contentTextSize(13)
                                            .contentTextColor(Color.parseColor("#8b8b8e"))
                                            .content("先锋券不足，请先充值")
                                            .dividerColor(Color.parseColor("#dddddd"))
                                            .btnNum(2)
                                            .showAnim(new ZoomInEnter())
                                            .dismissAnim(new ZoomOutExit())
                                            .show();
                                    // Reruns the onResume override, which re-requests the balance.
                                    onResume();
                                }
                            }
                        }
                );
                break;
            //立即支付
            case R.id.pay_now:
                //找出选中的充值项
                String gid = "";
                // Takes the id of the selected price tile; onItemClick keeps at most one selected,
                // and with none selected gid stays empty and the amount toast is shown.
                for(GoodsBean gb : mVanTicketActBean.getList()){
                    if(gb.isSelect()){
                        gid = gb.getId();
                    }
                }
                if(StringUtils.isNotBlank(gid)){
                    // pa picks the request: 0 asks for WeChat prepay data, 1 for an order string;
                    // the replies come back to MyHandler.
                    switch (pa){
                        case 0:
                            vtPresenter.getPrePayInfo(LoginTool.getUserId(this), gid);
                            break;
                        case 1:
                            vtPresenter.getOrderInfo(LoginTool.getUserId(this), gid);
                            break;
                        default:
                            Toast.makeText(this, "请选择支付方式", Toast.LENGTH_SHORT).show();
                            break;
                    }
                }else {
                    Toast.makeText(this, "请选择充值金额", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.mobile_jf:
                Intent jfinte = new Intent(mContext, VanTicketYDActivity.class);
                startActivity(jfinte);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // Clears every flag before setting the tapped one, so pay_now finds one selected item;
        // mPriceAdapter exists only after the first 9060 reply has run initViewData.
        for(int i=0; i<mVanTicketActBean.getList().size(); i++) {
            mVanTicketActBean.getList().get(i).setSelect(false);
        }
        mVanTicketActBean.getList().get(position).setSelect(true);
        mPriceAdapter.notifyDataSetChanged();
    }


    /**
     * Binds the payment-platform rows; it shares the activity's list, so the item click listener
     * in initDatas can change flags and notify it.
     */
    public class MyAdapter extends BaseAdapter {

        Context context;
        List<PayPlatformBean> list;
        LayoutInflater mInflater;

        public MyAdapter(Context context,List<PayPlatformBean> mList) {
            this.context = context;
            this.list = mList;
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the PayPlatformBean.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Child views are inflated and looked up only for a new row; a recycled row carries
            // its ViewHolder in its tag.
            if(convertView == null) {
                convertView = mInflater.inflate(R.layout.adapter_item, parent,false);
                viewHolder = new ViewHolder();
                viewHolder.select = (ImageView)convertView.findViewById(R.id.select);
                viewHolder.payPlatformIcon = (ImageView)convertView.findViewById(R.id.pay_platform_icon);
                viewHolder.name = (TextView)convertView.findViewById(R.id.pay_platform_name);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Both branches set the tick image because a recycled row still shows the state of the
            // row it last displayed.
            if(list.get(position).isSelect()){
                viewHolder.select.setImageResource(R.mipmap.icon_select);
            }else {
                viewHolder.select.setImageResource(R.mipmap.icon_unselect);
            }
            viewHolder.payPlatformIcon.setImageResource(list.get(position).getIcon());
            viewHolder.name.setText(list.get(position).getName());
            return convertView;
        }
    }

    /**
     * Caches a row's three child views so getView avoids repeated findViewById calls.
     */
    public class ViewHolder {
        ImageView select;
        ImageView payPlatformIcon;
        TextView name;
    }

    //支付宝支付相关代码---------------------------------------
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Filled by the 9059 reply just before payRunnable starts on a new thread.
     */
    private String orderInfo = "";
    /**
     * payV2 blocks until the Alipay flow ends, so it runs on a worker thread and posts its result
     * map to mHandlers as SDK_PAY_FLAG.
     */
    Runnable payRunnable = new Runnable() {

        @Override
        public void run() {
            PayTask alipay = new PayTask(VanTicketActivity.this);
            // 调用支付接口，获取支付结果
            Map<String, String> result = alipay.payV2(orderInfo,true);

            Message msg = new Message();
            msg.what = SDK_PAY_FLAG;
            msg.obj = result;
            mHandlers.sendMessage(msg);
        }
    };

    /**
     * Created during construction on the main thread, so its messages are handled there and can
     * show dialogs; unlike MyHandler it holds the activity strongly.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandlers = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    // Only status 9000 is treated as success here; any other status shows the
                    // failure toast.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        final InfoDialog dialog = new InfoDialog(mContext);
                        dialog.bgColor(Color.parseColor("#F1F2F6"))
                                .style(InfoDialog.STYLE_TWO)
                                .widthScale(0.7f)
                                .isTitleShow(true)
                                .titleBgColor(Color.parseColor("#F1F2F6"))
                                .titleLineHeight(0)
                                .title("提示")
                                .titleTextSize(16)
                                .titleTextColor(Color.parseColor("#8b8b8e"))
                                .contentTextSize(13)
                                .contentTextColor(Color.parseColor("#8b8b8e"))
                                .content("支付成功")
                                .dividerColor(Color.parseColor("#dddddd"))
                                .btnNum(2)
                                .showAnim(new ZoomInEnter())
                                .dismissAnim(new ZoomOutExit())
                                .show();
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        Toast.makeText(VanTicketActivity.this, "支付失败", Toast.LENGTH_SHORT).show();

                    }
                    break;
                }
                default:
                    break;
            }
        };
    };
    //---------------------------------------

    //--------请求返回定义---------
    private static class MyHandler extends Handler {
        /**
         * A weak reference lets a finished activity be collected while replies are still queued.
         */
        private final WeakReference<VanTicketActivity> reference;
        public MyHandler(VanTicketActivity activity) {
            reference = new WeakReference<>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            final VanTicketActivity activity = reference.get();
            // If the activity is gone the message is passed on unhandled.
            if (activity == null) {
                super.handleMessage(msg);
                return;
            }
            ModelResult result;
            switch (msg.what) {
                case 9060: //先锋券额度
                    result = (ModelResult) msg.obj;
                    // Replaces the whole bean, then redraws everything from it.
                    activity.mVanTicketActBean = (VanTicketActBean) result.getBean();
                    activity.initViewData();
                    break;
                case 9061:    //购买（充值）先锋券
                    //微信支付相关--------判断是否安装微信
                    if(VanApplication.api.isWXAppInstalled() && VanApplication.api.isWXAppSupportAPI()){
                        result = (ModelResult) msg.obj;
                        WXPayBean bean = (WXPayBean) result.getBean();
                        // Copies the server's prepay fields into the SDK request unchanged;
                        // VanApplication.api sends it to the WeChat app.
                        PayReq req = new PayReq();
                        req.appId = bean.getAppid();
                        req.partnerId = bean.getPartnerid();
                        req.prepayId = bean.getPrepayid();
                        req.nonceStr = bean.getNoncestr();
                        req.timeStamp = bean.getTimestamp();
                        req.packageValue = bean.getPackageValue();
                        req.sign = bean.getSign();
                        VanApplication.api.sendReq(req);
                    } else{
                        Toast.makeText(activity, "没有安装微信客户端", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 9062:  //购买成功后刷新状态显示额度
                    // buySuccessDialog was stored by the buy button's confirm handler before
                    // buyVipUser was sent.
                    activity.buySuccessDialog.show();
                    activity.requestData();
                    break;
                case 9059:   //支付宝下单请求后获取订单字符串（orderInfo）然后支付
                    result = (ModelResult) msg.obj;
                    // The raw JSON reply is read for its data field, the Alipay order string.
                    String info = result.getJson();
                    try {
                        JSONObject obj = new JSONObject(info);
                        String s = obj.getString("data");
                        activity.orderInfo = s;
                        Thread payThread = new Thread(activity.payRunnable);
                        payThread.start();
                    } catch (JSONException e) {
                        // On a parse failure the trace is printed and no payment thread starts.
                        e.printStackTrace();
                    }
                    break;
                default:
                    // Unknown codes go to the base handler.
                    super.handleMessage(msg);
                    break;
            }
        }
    }

    /**
     * Every return to the foreground, including from the recharge pages or a payment app,
     * re-requests the balance, and the 9060 reply redraws the screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        requestData();
    }
}
