/*
 * Shows the signed-in user's ticket claim records as a paged pull-to-refresh list. onCreate sets
 * up the views and adapter, creates the presenter with mHandler, and requests page 1. The
 * presenter's reply comes back as a Message on MyHandler. The handler either replaces the adapter
 * data (flag 0) or appends to it (flag 1), then turns load-more on or off by comparing the
 * returned page with the total. The fields flag and mPage are shared by the loading listener,
 * which sets them before each request, and the handler, which reads and corrects them.
 */
package com.peldato.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.umeng.analytics.MobclickAgent;
import com.peldato.adapter.VanTicketListAdapter;
import com.peldato.app.R;
import com.peldato.bean.VanTicketItemBean;
import com.peldato.bean.VanTicketListBean;
import com.peldato.presenter.YDTicketPresenter;
import com.peldato.task.ModelResult;
import com.peldato.utils.LoginTool;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class VanYDTicketRechargeListActivity extends AppCompatActivity implements View.OnClickListener {
    private final String mPageName = "VanYDTicketRechargeListActivity";
    private Context mContext;

    private TextView toolbarTitle;
    private ImageView back;
    private XRecyclerView mXRecyclerView;

    private LinearLayoutManager mLayoutManager;
    /**
     * The handler holds the activity only through a weak reference, so a reply that arrives after
     * the page is gone is dropped instead of keeping it alive.
     */
    private final MyHandler mHandler = new MyHandler(this);
    private List<VanTicketItemBean> dataList = new ArrayList<>();
    /**
     * mPage is 1-based; flag is -1 until onCreate, 0 while a request should replace the list and 1
     * while it should append.
     */
    private int mPage = 1;
    private int mTotalPage;
    private int flag = -1;

    private VanTicketListAdapter mVanTicketListAdapter;
    private VanTicketListBean mVanTicketListBean;
    private YDTicketPresenter vtPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_van_ticket_recharge_list);
        mContext = this;
        flag = 0;
        initView();
        refreshView();
        initListener();
        // The presenter must exist before getData runs, because getData calls through it; its
        // replies go to mHandler.
        vtPresenter = new YDTicketPresenter(this, mHandler);
        getData();
    }

    private void initView() {
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        if (toolbarTitle != null)
            toolbarTitle.setText("先锋券领取记录");
        back = (ImageView) findViewById(R.id.back);

        mXRecyclerView = (XRecyclerView) findViewById(R.id.van_ticket_list);
    }

    private void refreshView() {
        mVanTicketListAdapter = new VanTicketListAdapter(mContext, dataList);
        mLayoutManager = new LinearLayoutManager(mContext);
        mLayoutManager.setOrientation(OrientationHelper.VERTICAL);

        mXRecyclerView.setLayoutManager(mLayoutManager);
        mXRecyclerView.setAdapter(mVanTicketListAdapter);

        mXRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // A pull-down always restarts from page 1 and replaces the whole list.
                flag = 0;
                mPage = 1;
                getData();
            }

            @Override
            public void onLoadMore() {
                // Load-more asks for the next page in advance, for example 2 becomes 3; the
                // handler rolls it back to 2 if the reply is not a list result.
                flag = 1;
                mPage++;
                getData();
            }
        });
    }

    private void initListener() {
        back.setOnClickListener(this);
    }

    /**
     * 请求数据
     */
    private void getData() {
        // Asynchronous: nothing is returned here, and the result arrives later as a message on
        // mHandler.
        vtPresenter.getYDVanTicketList(LoginTool.getUserId(mContext), mPage);
    }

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
        MobclickAgent.onPageStart(mPageName); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(this);
    }

    private static class MyHandler extends Handler {
        private final WeakReference<VanYDTicketRechargeListActivity> reference;

        public MyHandler(VanYDTicketRechargeListActivity activity) {
            reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final VanYDTicketRechargeListActivity activity = reference.get();
            if (activity == null) {
                super.handleMessage(msg);
                return;
            }
            ModelResult result;
            // Both spinners stop on every answer, a failure included; a failed load-more leaves the
            // page where it was, so the next one asks for it again.
            activity.mXRecyclerView.refreshComplete();
            activity.mXRecyclerView.loadMoreComplete();
            if (msg.what != 9063 && activity.flag == 1) {
                activity.mPage -= 1;
            }
            switch (msg.what) {
                // 先锋券领取记录列表返回
                case 9063:
                    result = (ModelResult) msg.obj;
                    activity.mVanTicketListBean = (VanTicketListBean) result.getBean();
                    // The page number and total come from the server reply, so the local counter
                    // follows what was actually delivered rather than what was asked for.
                    activity.mPage = activity.mVanTicketListBean.getCpage();
                    activity.mTotalPage = activity.mVanTicketListBean.getTotal();
                    switch (activity.flag) {
                        case 0:
                            // A refresh swaps in the new list, while a load-more adds the page to
                            // the items already shown.
                            activity.dataList = activity.mVanTicketListBean.getList();
                            activity.mVanTicketListAdapter.setData(activity.mVanTicketListBean.getList());
                            activity.mVanTicketListAdapter.notifyDataSetChanged();
                            break;
                        case 1:
                            activity.mVanTicketListAdapter.addData(activity.mVanTicketListBean.getList());
                            activity.mVanTicketListAdapter.notifyDataSetChanged();
                            break;
                    }

                    // With cpage 3 and total 3, load-more is disabled and the no-more footer
                    // shows; with cpage 2 and total 3, it stays enabled.
                    if (activity.mPage >= activity.mTotalPage) {
                        activity.mXRecyclerView.setLoadingMoreEnabled(false);
                        activity.mXRecyclerView.setIsnomore(true);
                    } else {
                        activity.mXRecyclerView.setLoadingMoreEnabled(true);
                        activity.mXRecyclerView.setIsnomore(false);
                    }
                    break;
                // Codes other than 9063 only get the default Handler handling, after the spinners
                // were stopped and the page rolled back above.
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    }
}
