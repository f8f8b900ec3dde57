/*
 * Lists the news of one category passed in by the caller, pages through it with refresh and
 * load-more, and opens a detail screen matching each tapped item's type. onCreate reads the
 * category, sets up the toolbar and list, then asks the presenter for the first page; every reply
 * comes back through mHandler. flag and mPage are shared between the loading listener and the
 * handler: flag decides whether a reply replaces the list (0) or is appended (1), and mPage is
 * reset, advanced or rolled back around each request.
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
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.umeng.analytics.MobclickAgent;
import com.peldato.adapter.NewsListAdapter;
import com.peldato.app.R;
import com.peldato.app.VanApplication;
import com.peldato.bean.CategoryBean;
import com.peldato.bean.NewsBean;
import com.peldato.bean.NewsListBean;
import com.peldato.presenter.NewsListPresenter;
import com.peldato.task.ModelResult;

import java.util.ArrayList;
import java.util.List;

public class NewsListActivity extends AppCompatActivity implements
        View.OnClickListener, NewsListAdapter.OnItemClickListener {

    private final String mPageName = "NewsListActivity";
    private Context mContext;
    private XRecyclerView xRecyclerView;
    private ImageView back;
    private CategoryBean cbBean;
    private NewsListAdapter mRecyclerViewAdapter;
    private Toolbar mToolbar;
    private TextView toolbarTitle;
    private List<NewsBean> dataList = new ArrayList<>();
    private NewsListPresenter mNewsListPresenter;
    private NewsListBean mNewsListBean;
    private LinearLayoutManager mLayoutManager;
    private int mPage = 1;
    private int mTotalPage;
    private int flag = -1;
    private TextView follow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_list);
        mContext = this;
        // Replace mode for the first reply, so the first page fills the list instead of being
        // appended.
        flag = 0;
        Intent intent = getIntent();
        // The launching intent must carry a CategoryBean under "cb": initView reads its name and
        // getData its id with no null check.
        if (intent != null) {
            cbBean = (CategoryBean) intent
                    .getSerializableExtra("cb");
        }
        initView();
        getData();
    }

    private void initView() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        toolbarTitle.setText(cbBean.getName());
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);
        // Created here, before getData runs in onCreate, because getData calls the presenter
        // directly.
        mNewsListPresenter = new NewsListPresenter(mContext, mHandler);

        xRecyclerView = (XRecyclerView) findViewById(R.id.recyclerview);
        initRefresh();
    }

    private void initRefresh() {
        // The adapter gets the application context rather than this activity.
        mRecyclerViewAdapter = new NewsListAdapter(getApplicationContext(), dataList);
        mLayoutManager = new LinearLayoutManager(mContext);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        xRecyclerView.setLayoutManager(mLayoutManager);
        xRecyclerView.setAdapter(mRecyclerViewAdapter);
        xRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                flag = 0;
                mPage = 1;
                getData();
            }

            @Override
            public void onLoadMore() {
                flag = 1;
                mPage = mPage + 1;
                getData();
            }
        });
        mRecyclerViewAdapter.setOnItemClickListener(this);
    }

    private void getData() {
        // The category id and the current mPage select what is fetched; callers set mPage and flag
        // before calling.
        mNewsListPresenter.getNewsList(cbBean.getId(), mPage);
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Both spinners stop on every answer, a failure included; a failed load-more leaves the
            // page where it was, so the next one asks for it again.
            xRecyclerView.refreshComplete();
            xRecyclerView.loadMoreComplete();
            // Any message other than 9022 counts as a failure. For example, load-more from page 4
            // sets mPage to 5, and a failure sets it back to 4; after a failed refresh flag is 0,
            // so mPage stays at 1.
            if (msg.what != 9022 && flag == 1) {
                mPage -= 1;
            }
            switch (msg.what) {
                case 9022:
                    ModelResult result = (ModelResult) msg.obj;
                    mNewsListBean = (NewsListBean) result.getBean();
                    // Page and total come from the reply, so cpage 4 with total 5 keeps load-more
                    // on below, while cpage 5 with total 5 turns it off and shows the no-more
                    // state.
                    mPage = mNewsListBean.getCpage();
                    mTotalPage = mNewsListBean.getTotal();

                    switch (flag) {
                        case 0:
                            // Replace mode gives the adapter the new list and also reassigns
                            // dataList; append mode only adds to what the adapter already holds.
                            dataList = mNewsListBean.getList();
                            mRecyclerViewAdapter.setData(mNewsListBean.getList());
                            mRecyclerViewAdapter.notifyDataSetChanged();
                            break;
                        case 1:
                            mRecyclerViewAdapter.addData(mNewsListBean.getList());
                            mRecyclerViewAdapter.notifyDataSetChanged();
                            break;
                    }
                    // page小于总页数的时候可以显示
                    if (mPage >= mTotalPage) {
                        xRecyclerView.setLoadingMoreEnabled(false);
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
    public void onResume() {
        super.onResume();
        // The start and end calls here and in onPause bracket the time this screen is in front for
        // the analytics calls.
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
        // Types 0, 1 and 2 all open NewsDetailActivity; type 4 and any other type without a case
        // return without starting anything.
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

                // Besides the extras, the audio address is also stored on the application object,
                // taken from the same subtitle field that is sent as voiceUrl.
                VanApplication.getApplication().setVoiceUrl(data.getSubTitle());
                break;
            // Type 7 opens a web page from the item's url and, unlike the other types, carries no
            // newsId.
            case 7:
                intent.setClass(mContext, HtmlActivity.class);
                intent.putExtra("url", data.getUrl());
                break;
            default:
                return;
        }
        startActivity(intent);
    }
}
