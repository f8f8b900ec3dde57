/*
 * Shows the user's coupon recharge records as a paged list with pull-to-refresh and load-more.
 * Each request goes through VanTicketPresenter with the current mPage, and the answer comes back
 * on MyHandler as message 9063; flag tells the handler whether to replace the list (0, first load
 * or refresh) or append to it (1, load more). The handler takes the current page and page total
 * from the server to decide whether more pages can be loaded. Umeng analytics is told when the
 * page starts and ends in onResume and onPause.
 */
package com.peldato.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.umeng.analytics.MobclickAgent;
import com.peldato.adapter.VanTicketListAdapter;
import com.peldato.app.R;
import com.peldato.bean.VanTicketItemBean;
import com.peldato.bean.VanTicketListBean;
import com.peldato.presenter.VanTicketPresenter;
import com.peldato.task.ModelResult;
import com.peldato.utils.LoginTool;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class VanTicketRechargeListActivity extends AppCompatActivity implements View.OnClickListener {

    private XRecyclerView mXRecyclerView;
    private VanTicketListAdapter mVanTicketListAdapter;
    private LinearLayoutManager mLayoutManager;
    private ImageView back;
    private Context mContext;
    private Toolbar mToolbar;

    private VanTicketPresenter vtPresenter; //请求
    private VanTicketListBean mVanTicketListBean;

    /**
     * Page name reported to Umeng in onResume and onPause.
     */
    private final String mPageName = "VanTicketRechargeListActivity";

    private final MyHandler mHandler = new MyHandler(this);

    private List<VanTicketItemBean> dataList = new ArrayList<>();
    /**
     * One-based page to request next; onLoadMore raises it before asking.
     */
    private int mPage = 1;
    /**
     * -1 until onCreate; 0 means the pending answer replaces the list, 1 means it is appended.
     */
    private int flag = -1;
    /**
     * Page count reported by the server, compared with mPage to end load-more.
     */
    private int mTotalPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_van_ticket_recharge_list);
        mContext = this;
        // The first load counts as a refresh so its answer replaces the empty list.
        flag = 0;
        initView();
        refreshView();
        initListener();
        // The presenter must exist before getData, which uses it.
        vtPresenter = new VanTicketPresenter(this, mHandler);
        getData();
    }

    private void initView(){
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        if (mToolbar != null) {
            mToolbar.setTitle("");
        }
        back = (ImageView) findViewById(R.id.back);
        mXRecyclerView = (XRecyclerView) findViewById(R.id.van_ticket_list);
    }

    private void refreshView() {
        mVanTicketListAdapter = new VanTicketListAdapter(mContext, dataList);
        mLayoutManager = new LinearLayoutManager(mContext);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mXRecyclerView.setLayoutManager(mLayoutManager);
        mXRecyclerView.setAdapter(mVanTicketListAdapter);
        mXRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh starts again from page 1 and replaces the list.
                flag = 0;
                mPage = 1;
                getData();
            }

            @Override
            public void onLoadMore() {
                // The page is raised before the request; for example after page 2, load-more asks
                // for page 3.
                flag = 1;
                mPage++;
                getData();
            }
        });
    }

    private void initListener() {
        back.setOnClickListener(this);
    }

    private void getData() {
        vtPresenter.getVanTicketList(LoginTool.getUserId(mContext), mPage);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back:
                this.finish();
                break;

            default:
                break;
        }
    }

    //请求回调定义----------------------
    private static class MyHandler extends Handler {
        private final WeakReference<VanTicketRechargeListActivity> reference;
        public MyHandler(VanTicketRechargeListActivity activity) {
            reference = new WeakReference<>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            final VanTicketRechargeListActivity activity = reference.get();
            if (activity == null) {
                super.handleMessage(msg);
                return;
            }
            ModelResult result;
            // Both spinners stop on every answer, a failure included; a failed load-more leaves the
            // page where it was, so the next one asks for it again.
            activity.mXRecyclerView.refreshComplete();
            activity.mXRecyclerView.loadMoreComplete();
            // For example with page 2 shown, load-more asks for 3, and a failed answer sets mPage
            // back to 2.
            if (msg.what != 9063 && activity.flag == 1) {
                activity.mPage -= 1;
            }
            switch (msg.what) {
                case 9063:
                    result = (ModelResult) msg.obj;
                    activity.mVanTicketListBean = (VanTicketListBean) result.getBean();
                    // The server's current page overrides the local count.
                    activity.mPage = activity.mVanTicketListBean.getCpage();
                    activity.mTotalPage = activity.mVanTicketListBean.getTotal();
                    switch (activity.flag) {
                        case 0:
                            // On refresh the new page replaces the data; on load-more it is added
                            // after the rows already shown.
                            activity.dataList = activity.mVanTicketListBean.getList();
                            activity.mVanTicketListAdapter.setData(activity.mVanTicketListBean.getList());
                            activity.mVanTicketListAdapter.notifyDataSetChanged();
                            break;
                        case 1:
                            activity.mVanTicketListAdapter.addData(activity.mVanTicketListBean.getList());
                            activity.mVanTicketListAdapter.notifyDataSetChanged();
                            break;
                        default:
                            break;
                    }
                    // For example cpage 3 with total 3 turns load-more off and shows the no-more
                    // footer, while cpage 2 with total 3 keeps it on.
                    if (activity.mPage >= activity.mTotalPage) {
                        activity.mXRecyclerView.setLoadingMoreEnabled(false);
                        activity.mXRecyclerView.setIsnomore(true);
                    } else {
                        activity.mXRecyclerView.setLoadingMoreEnabled(true);
                        activity.mXRecyclerView.setIsnomore(false);
                    }
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    }

    //--------------------------------

    @Override
    public void onResume() {
        super.onResume();
        // Tells Umeng the page and activity have become visible; onPause reports the matching end.
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(this);
    }
}
