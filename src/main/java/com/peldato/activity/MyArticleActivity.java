/*
 * Lists the signed-in user's articles in a pull-to-refresh list that loads page by page, and opens
 * a detail screen chosen by article type on tap. Each load builds a VanPresenter that asks for the
 * current page for LoginTool's user id and replies on mHandler. flag tells the reply what to do: 0
 * replaces the list on the first load and on pull-down, and 1 appends on load-more. The reply also
 * resets mPage from the server and turns load-more on or off by comparing it with the total.
 */
package com.peldato.activity;

import android.content.Context;
import android.content.Intent;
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
import com.peldato.adapter.NewsListAdapter;
import com.peldato.app.R;
import com.peldato.bean.NewsBean;
import com.peldato.bean.NewsListBean;
import com.peldato.presenter.VanPresenter;
import com.peldato.task.ModelResult;
import com.peldato.utils.LoginTool;

import java.util.ArrayList;
import java.util.List;

public class MyArticleActivity extends AppCompatActivity implements View.OnClickListener, NewsListAdapter.OnItemClickListener {
    private final String mPageName = "MyArticleActivity";
    private Context mContext;
    private XRecyclerView mXRecyclerView;
    private NewsListAdapter mRecyclerViewAdapter;
    private NewsListBean mNewsListBean;
    private Toolbar mToolbar;
    private ImageView back;
    private LinearLayoutManager mLayoutManager;
    private List<NewsBean> dataList = new ArrayList<>();

    /**
     * Page count from the last reply; mPage counts from 1.
     */
    private int mTotalPage;
    private int mPage = 1;
    /**
     * -1 until the first load, then 0 for a replacing load and 1 for an appending one.
     */
    private int flag = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_article);
        mContext = this;
        initView();
        // Set before the first request so that its reply replaces the empty list.
        flag = 0;
        getData();
    }

    private void initView() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);

        mXRecyclerView = (XRecyclerView) findViewById(R.id.my_article_list);
        initRefresh();
    }

    private void initRefresh() {
        // The adapter starts with the empty dataList, and later replies hand it new lists through
        // setData and addData.
        mRecyclerViewAdapter = new NewsListAdapter(getApplicationContext(), dataList);
        mLayoutManager = new LinearLayoutManager(mContext);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mXRecyclerView.setLayoutManager(mLayoutManager);
        mXRecyclerView.setAdapter(mRecyclerViewAdapter);
        mXRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                flag = 0;
                mPage = 1;
                getData();
            }

            @Override
            public void onLoadMore() {
                flag = 1;
                // The page is raised before the request; the handler lowers it again if the reply
                // is not a success.
                mPage++;
                getData();
            }
        });
        mRecyclerViewAdapter.setOnItemClickListener(this);
    }

    private void getData() {
        // A new presenter is built for each request, and its reply comes to mHandler.
        new VanPresenter(mContext, mHandler).getVanDetail(1, LoginTool.getUserId(mContext), mPage);
    }

    Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // Both spinners stop on every answer, a failure included; a failed load-more leaves the
            // page where it was, so the next one asks for it again.
            mXRecyclerView.refreshComplete();
            mXRecyclerView.loadMoreComplete();
            if (msg.what != 9046 && flag == 1) {
                mPage -= 1;
            }
            switch (msg.what) {
                case 9046:
                    ModelResult result = (ModelResult) msg.obj;
                    mNewsListBean = (NewsListBean) result.getBean();
                    // The page is taken from the reply, so the next load-more continues from what
                    // the server returned.
                    mPage = mNewsListBean.getCpage();
                    mTotalPage = mNewsListBean.getTotal();
                    switch (flag) {
                        case 0:
                            // On a refresh, the same new list goes to both dataList and the
                            // adapter.
                            dataList = mNewsListBean.getList();
                            mRecyclerViewAdapter.setData(mNewsListBean.getList());
                            mRecyclerViewAdapter.notifyDataSetChanged();
                            break;
                        case 1:
                            mRecyclerViewAdapter.addData(mNewsListBean.getList());
                            mRecyclerViewAdapter.notifyDataSetChanged();
                            break;
                    }
                    // With cpage 3 and total 3, load-more is switched off and the no-more footer
                    // shown. With cpage 2 of 3 it stays on.
                    if (mPage >= mTotalPage) {
                        mXRecyclerView.setLoadingMoreEnabled(false);
                        mXRecyclerView.setIsnomore(true);
                    } else {
                        mXRecyclerView.setLoadingMoreEnabled(true);
                        mXRecyclerView.setIsnomore(false);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(this);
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
    public void onItemClick(View view, NewsBean data) {
        Intent intent = new Intent();
        // Types 0 to 2 share the article screen. Any type not listed, 4 included, returns without
        // opening anything.
        switch (data.getType()) {
            case 0:
                intent.setClass(mContext, NewsDetailActivity.class);
                break;
            case 1:
                intent.setClass(mContext, NewsDetailActivity.class);
                break;
            case 2:
                intent.setClass(mContext, NewsDetailActivity.class);
                break;
            case 3:
                intent.setClass(mContext, PhotoNewsDetailActivity.class);
                break;
            case 5:
                intent.setClass(mContext, VanNewsDetailActivity.class);
                break;
            case 6:
                intent.setClass(mContext, VoiceNewsDetailActivity.class);
                intent.putExtra("imgUrl", data.getImageUrl());
                // The voice screen gets its audio URL from the subtitle field.
                intent.putExtra("voiceUrl", data.getSubTitle());
                intent.putExtra("title", data.getTitle());
                break;
            default:
                return;
        }
        // Every screen opened here gets the article id.
        intent.putExtra("newsId", data.getId());
        startActivity(intent);
    }
}
