/*
 * Lists the news of one channel in an XRecyclerView, with pull-to-refresh, paging by load-more,
 * and a click that opens a detail screen chosen by the item's type. getInstance stores the
 * ChannelBean in the arguments, and onCreate reads it back and builds the presenter around
 * mHandler. The first request is sent from onFirstUserVisible, and getData always asks for page
 * mPage of that channel. flag records whether the pending request is a refresh (0) or a load-more
 * (1). mHandler uses it to replace or append items.
 */
package com.peldato.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.jcodecraeer.xrecyclerview.ProgressStyle;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.umeng.analytics.MobclickAgent;
import com.peldato.activity.HtmlActivity;
import com.peldato.activity.NewsDetailActivity;
import com.peldato.activity.PhotoNewsDetailActivity;
import com.peldato.activity.VanNewsDetailActivity;
import com.peldato.activity.VoiceNewsDetailActivity;
import com.peldato.adapter.NewsListAdapter;
import com.peldato.app.R;
import com.peldato.bean.ChannelBean;
import com.peldato.bean.NewsBean;
import com.peldato.bean.NewsListBean;
import com.peldato.manager.MessageManager;
import com.peldato.presenter.NewsListPresenter;
import com.peldato.task.ModelResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 新闻主页分
 */
public class NewsListFragment extends BaseLazyFragment implements NewsListAdapter.OnItemClickListener{
    private final String mPageName = "NewsListFragment";
    /**
     * Argument key under which getInstance stores the channel and onCreate reads it back.
     */
    public final static String ID_KEY = "cb";
    private View rootView;
    private XRecyclerView xRecyclerView;
    private NewsListBean mNewsListBean;

    private NewsListAdapter mRecyclerViewAdapter;
    private LinearLayoutManager mLayoutManager;
    private Context mContext;
    private ChannelBean mChannelBean;
    private NewsListPresenter newsListPre;
    /**
     * Given to the adapter when it is created. A refresh reassigns this field and hands the new
     * list to the adapter through setData.
     */
    private List<NewsBean> dataList = new ArrayList<NewsBean>();
    /**
     * The page to ask for next. It starts at 1, is reset to 1 on refresh, and is raised by one
     * before each load-more. A successful answer overwrites it with getCpage.
     */
    private int mPage = 1;
    private int mTotalPage;
    private int flag = -1; //标示刷新或加载

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        Bundle bundle = getArguments();
        if (bundle != null) {
            // getData reads mChannelBean, so the fragment must be created through getInstance or
            // be given the same argument.
            mChannelBean = (ChannelBean) bundle.getSerializable(ID_KEY);
        }
        newsListPre = new NewsListPresenter(mContext, mHandler);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_news_list, null);
        initView();
        return rootView;
    }

    public static NewsListFragment getInstance(ChannelBean cb) {
        NewsListFragment mNewsListFragment = new NewsListFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(ID_KEY, cb);
        mNewsListFragment.setArguments(bundle);
        return mNewsListFragment;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void initView() {
        xRecyclerView = ((XRecyclerView) rootView.findViewById(R.id.recyclerview));
        initRefresh();
    }

    private void initRefresh() {
        mRecyclerViewAdapter = new NewsListAdapter(getActivity().getApplicationContext(), dataList);
        mLayoutManager = new LinearLayoutManager(mContext);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        xRecyclerView.setLayoutManager(mLayoutManager);
        xRecyclerView.setAdapter(mRecyclerViewAdapter);
        xRecyclerView.setRefreshProgressStyle(ProgressStyle.SysProgress);//设置下拉刷新的样式
        xRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                //下拉刷新，重新加载
                flag = 0;
                mPage = 1;
                getData();
            }

            @Override
            public void onLoadMore() {
                //上拉加载，加载更多
                flag = 1;
                // For example, from page 2 this asks for page 3.
                mPage += 1;
                getData();
            }
        });
        mRecyclerViewAdapter.setOnItemClickListener(this);
    }

    @Override
    public void onFirstUserVisible() {
        super.onFirstUserVisible();
        // The first load counts as a refresh, so its answer replaces the list instead of being
        // appended.
        flag = 0;
        getData();
    }

    private void getData() {
        // The channel id comes from the arguments. The page is whatever mPage holds at the moment
        // of the call.
        newsListPre.getNewsList(mChannelBean.getId(), mPage);
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Both are called because either spinner may be running, on an answer or a failure. A
            // failed load-more leaves the page where it was, so the next one asks for it again.
            xRecyclerView.refreshComplete();
            xRecyclerView.loadMoreComplete();
            if (msg.what != 9022 && flag == 1) {
                mPage -= 1;
            }
            // 9022 carries a page of news. 9002, 9004 and 9005 only show a toast, and 9005 takes
            // its text from msg.obj.
            switch (msg.what) {
                case 9002:
                    Toast.makeText(mContext, "请求失败", Toast.LENGTH_SHORT).show();
                    break;
                case 9005:
                    Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    break;
                case 9004:
                    Toast.makeText(mContext, "返回结果为空", Toast.LENGTH_SHORT).show();
                    break;

                case 9022:
                    ModelResult result = (ModelResult) msg.obj;
                    mNewsListBean = (NewsListBean) result.getBean();
                    // The page number in the answer replaces mPage, so later paging follows the
                    // answer even if it differs from the page asked for.
                    mPage = mNewsListBean.getCpage();
                    mTotalPage = mNewsListBean.getTotal();

                    switch (flag) {
                        case 0: //刷新
                            dataList = mNewsListBean.getList();
                            mRecyclerViewAdapter.setData(mNewsListBean.getList());
                            mRecyclerViewAdapter.notifyDataSetChanged();
                            break;
                        case 1: //加载
                            // A load-more appends to the adapter's items. A non-null getMessage is
                            // also shown through MessageManager.
                            mRecyclerViewAdapter.addData(mNewsListBean.getList());
                            mRecyclerViewAdapter.notifyDataSetChanged();
                            if (mNewsListBean.getMessage() != null) {
                                MessageManager.showMessage(mContext, mNewsListBean.getMessage());
                            }
                            break;
                    }

                    // getTotal is compared as a page count. With mPage 3 and total 3, load-more
                    // turns off and the no-more footer shows. With total 5 it stays on.
                    if (mPage >= mTotalPage) {
                        xRecyclerView.setLoadingMoreEnabled(false);
                        //设置为没有更多数据了
                        xRecyclerView.setIsnomore(true);
                    } else {
                        xRecyclerView.setLoadingMoreEnabled(true);
                        xRecyclerView.setIsnomore(false);
                    }
                    break;
            }
        }
    };

    @Override
    public void onItemClick(View view, NewsBean data) {
        Intent intent = new Intent();
        // Types 0, 1 and 2 all open NewsDetailActivity. 3 opens PhotoNewsDetailActivity and 5
        // opens VanNewsDetailActivity. 6 opens VoiceNewsDetailActivity with the image, the title
        // and a voiceUrl taken from getSubTitle. 7 opens HtmlActivity on getUrl. Any other type, 4
        // included, returns without starting anything.
        switch (data.getType()) {
            case 0:
                intent.setClass(mContext, NewsDetailActivity.class);
                intent.putExtra("newsId", data.getId());
                break;
            case 1:
                intent.setClass(mContext, NewsDetailActivity.class);
                intent.putExtra("newsId", data.getId());
                break;
            case 2:
                intent.setClass(mContext, NewsDetailActivity.class);
                intent.putExtra("newsId", data.getId());
                break;
            case 3:
                intent.setClass(mContext, PhotoNewsDetailActivity.class);
                intent.putExtra("newsId", data.getId());
                break;
            case 5:
                intent.setClass(mContext, VanNewsDetailActivity.class);
                intent.putExtra("newsId", data.getId());
                break;
            case 6:
                intent.setClass(mContext, VoiceNewsDetailActivity.class);
                intent.putExtra("newsId", data.getId());
                intent.putExtra("imgUrl", data.getImageUrl());
                intent.putExtra("voiceUrl", data.getSubTitle());
                intent.putExtra("title", data.getTitle());
                break;
            case 7:
                intent.setClass(mContext, HtmlActivity.class);
                intent.putExtra("url", data.getUrl());
                break;
            default:
                return;
        }
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause, so each visible period is reported under mPageName.
        MobclickAgent.onPageStart(mPageName);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
    }
}
