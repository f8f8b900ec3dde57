/*
 * Shows the user's point balance in a list header and pages through their point records, which
 * UserPresenter fetches and returns through mHandler. mPage, mTotalPage and flag are shared
 * between the refresh and load-more listeners and the handler. When flag is 0 the next reply
 * replaces the list; when it is 1 the reply is appended. Each request sends the current mPage, and
 * a successful reply resets mPage to the server's cpage and decides whether loading more stays
 * enabled.
 */
package com.peldato.activity.menu;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.umeng.analytics.MobclickAgent;
import com.peldato.adapter.PointListAdapter;
import com.peldato.app.R;
import com.peldato.bean.PointBean;
import com.peldato.bean.PointListBean;
import com.peldato.presenter.UserPresenter;
import com.peldato.task.ModelResult;
import com.peldato.utils.LoginTool;
import com.peldato.utils.SharePersistent;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：用户墨点列表
 */
public class UserPointListActivity extends AppCompatActivity implements View.OnClickListener{

    private Context mContext;
    private final String mPageName = "UserPointListActivity";
    private SharePersistent mPersistent;
    private Toolbar mToolbar;
    private ImageView back;
    private XRecyclerView mXRecyclerView;
    private TextView count_point;
    private TextView how;
    private View headerView;
    private PointListBean mPointListBean;
    private UserPresenter mUserPointPresenter;
    private PointListAdapter mPointListAdapter;
    private LinearLayoutManager mLayoutManager;
    /**
     * Starts as the list handed to the adapter; after a refresh it is pointed at the new page's
     * list, while appended pages go only through the adapter.
     */
    private List<PointBean> dataList = new ArrayList<PointBean>();

    /**
     * Pages are numbered from 1; onLoadMore raises it before the request, and the handler lowers
     * it again if the reply is not a success.
     */
    private int mPage = 1;
    private int mTotalPage;
    /**
     * Holds -1 until init sets it to 0; 0 marks a first load or refresh, 1 a load-more.
     */
    private int flag = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_point_list);
        init();
    }

    private void init(){
        mContext = this;
        // The first load counts as a refresh, so its reply replaces the list instead of appending
        // to it.
        flag = 0;
        mUserPointPresenter = new UserPresenter(mContext, mHandler);
        mPersistent = SharePersistent.getInstance();
        initHeaderView();
        initView();
        initListener();
        initData();
    }

    private void initHeaderView(){
        // The content view is passed only for layout params, with attach false, because
        // addHeaderView attaches the header to the list.
        headerView = LayoutInflater.from(this).inflate(R.layout.user_point_header,(ViewGroup) findViewById(android.R.id.content),false);
        count_point = (TextView) headerView.findViewById(R.id.count_point);
        how = (TextView) headerView.findViewById(R.id.how);
        how.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    }

    private void initView(){
        back = (ImageView) findViewById(R.id.back);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mXRecyclerView = (XRecyclerView) findViewById(R.id.point_list);
        mXRecyclerView.addHeaderView(headerView);
        initRefresh();
    }

    private void initListener(){
        back.setOnClickListener(this);
        how.setOnClickListener(this);
    }

    private void initData(){
        mToolbar.setTitle("");
        // The header count comes from the cached "point" value, 0 if none was stored, not from the
        // list reply.
        count_point.setText(String.valueOf(mPersistent.getInt(mContext,"point",0)));
        getData();
    }

    private void initRefresh(){
        mPointListAdapter = new PointListAdapter(getApplicationContext(),dataList);
        mLayoutManager = new LinearLayoutManager(mContext);
        mLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        mXRecyclerView.setLayoutManager(mLayoutManager);
        mXRecyclerView.setAdapter(mPointListAdapter);
        mXRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                flag = 0;
                // Refresh always restarts at page 1, whatever page was last shown.
                mPage = 1;
                getData();
            }

            @Override
            public void onLoadMore() {
                flag = 1;
                // Example: after page 2 has loaded, this requests page 3; if that reply fails, the
                // handler sets mPage back to 2.
                mPage = mPage + 1;
                getData();
            }
        });
    }

    private void getData(){
        mUserPointPresenter.getUserPointList(LoginTool.getUserId(mContext),mPage);
    }

    private Handler mHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            // Both spinners stop on every answer, a failure included; a failed load-more leaves the
            // page where it was, so the next one asks for it again.
            mXRecyclerView.refreshComplete();
            mXRecyclerView.loadMoreComplete();
            if (msg.what != 9044 && flag == 1) {
                mPage -= 1;
            }
            switch (msg.what){
                case 9044:
                    ModelResult result = (ModelResult)msg.obj;
                    mPointListBean = (PointListBean)result.getBean();
                    // The server's cpage replaces the local counter, so mPage follows whatever
                    // page the server says it returned.
                    mPage = mPointListBean.getCpage();
                    mTotalPage = mPointListBean.getTotal();
                    switch (flag){
                        case 0:
                            // On refresh both dataList and the adapter get only the new page's
                            // list, dropping any pages loaded before.
                            dataList = mPointListBean.getList();
                            mPointListAdapter.setData(mPointListBean.getList());
                            mPointListAdapter.notifyDataSetChanged();
                            break;
                        case 1:
                            mPointListAdapter.addData(mPointListBean.getList());
                            mPointListAdapter.notifyDataSetChanged();
                            break;
                    }
                    // Example: cpage 3 with total 3 turns load-more off and shows the no-more
                    // footer, while cpage 2 with total 3 keeps it on; a total of 0 also counts as
                    // the last page.
                    if(mPage>=mTotalPage){
                        mXRecyclerView.setLoadingMoreEnabled(false);
                        mXRecyclerView.setIsnomore(true);
                    }else{
                        mXRecyclerView.setLoadingMoreEnabled(true);
                        mXRecyclerView.setIsnomore(false);
                    }
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.how:
                // Opens EarnPointInfoActivity from the underlined link in the list header.
                Intent intent = new Intent(UserPointListActivity.this,EarnPointInfoActivity.class);
                startActivity(intent);
                break;
        }
    }

    public void onResume() {
        super.onResume();
        // Page tracking pairs onPageStart here with onPageEnd in onPause under the same mPageName.
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(this);
    };

    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(this);
    };
}
