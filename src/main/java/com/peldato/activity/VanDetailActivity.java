/*
 * Shows one VanBean passed in the intent, with a subscribe toggle and a paged news list. The
 * header and the toggle work against the app-wide VanApplication.myVan. VanPresenter fetches pages
 * and reports each result to mHandler as a message code. flag tells the handler how to use the
 * answer: 0 replaces the list and 1 appends to it. mPage and mTotalPage decide whether more pages
 * can load. Tapping an item opens a detail screen chosen by its type, and Umeng page tracking
 * wraps the visible span.
 */
package com.peldato.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.jcodecraeer.xrecyclerview.ProgressStyle;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.umeng.analytics.MobclickAgent;
import com.peldato.adapter.NewsListAdapter;
import com.peldato.app.R;
import com.peldato.app.VanApplication;
import com.peldato.bean.NewsBean;
import com.peldato.bean.VanBean;
import com.peldato.bean.VanDetailBean;
import com.peldato.presenter.VanPresenter;
import com.peldato.task.ModelResult;
import com.peldato.view.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class VanDetailActivity extends AppCompatActivity implements View.OnClickListener,
        NewsListAdapter.OnItemClickListener {

    private Context mContext;
    /**
     * Page name reported to MobclickAgent on resume and pause.
     */
    private final String mPageName = "VanDetailActivity";

    private VanPresenter mVanPresenter;
    private VanBean mVanBean;
    private VanDetailBean mVanDetailBean;
    /**
     * Handed to the adapter when it is built; a flag-0 answer later points this at the new page's
     * list.
     */
    private List<NewsBean> dataList = new ArrayList<NewsBean>();
    /**
     * Next page to ask for. It rises before a load-more and drops back if that load fails. On
     * success it is overwritten by the server's current page.
     */
    private int mPage = 1;
    /**
     * Total pages from the last good answer; reaching it turns load-more off.
     */
    private int mTotalPage;
    private LinearLayoutManager mLinearLayoutManager;
    private NewsListAdapter mNewsListAdapter;

    private RelativeLayout headerRL;
    private ImageView back;
    private ImageView avatar;
    private TextView title;
    private TextView subscribe;

    private TextView nickname;
    private TextView describe;

    private XRecyclerView mXRecyclerView;

    // 0: first load or refresh, 1: load more
    private int flag = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_van_detail);
        // initData must run before requestData, which reads mVanBean and mVanPresenter. The
        // handler uses mNewsListAdapter, built in initRefresh, so an answer must not be handled
        // before init returns.
        init();
    }

    private void init() {
        initView();
        initData();
        initListener();
        requestData();
        initRefresh();
    }

    private void initView() {
        headerRL = (RelativeLayout) findViewById(R.id.header_rl);
        back = (ImageView) findViewById(R.id.back);
        avatar = (ImageView) findViewById(R.id.avatar);
        title = (TextView) findViewById(R.id.title);
        subscribe = (TextView) findViewById(R.id.subscribe);
        nickname = (TextView) findViewById(R.id.nickname);
        describe = (TextView) findViewById(R.id.describe);
        mXRecyclerView = (XRecyclerView) findViewById(R.id.xrecyclerview);
    }

    private void initData() {

        mContext = this;
        flag = 0;
        // The presenter gets mHandler so its results come back as messages on the main thread.
        mVanPresenter = new VanPresenter(mContext, mHandler);

        Intent intent = getIntent();
        if (intent != null) {
            // The code below dereferences mVanBean, so the starting intent must carry a VanBean
            // under "VanBean".
            mVanBean = (VanBean) intent.getSerializableExtra("VanBean");
        }
        Glide.with(mContext)
                .load(mVanBean.getImgurl())
                .into(avatar);
        title.setText(mVanBean.getName());
        nickname.setText(mVanBean.getName());
        describe.setText(mVanBean.getDescribe());
        // The same contains check drives the toggle in onClick, so the label and the shared list
        // stay in step.
        if (VanApplication.myVan.contains(mVanBean)) {
            subscribe.setText("已订阅");
        } else {
            subscribe.setText("+订阅");
        }

    }

    private void initListener() {
        back.setOnClickListener(this);
        subscribe.setOnClickListener(this);
    }


    private void initRefresh() {

        mNewsListAdapter = new NewsListAdapter(mContext, dataList);

        mLinearLayoutManager = new LinearLayoutManager(mContext);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mXRecyclerView.setLayoutManager(mLinearLayoutManager);
        mXRecyclerView.addItemDecoration(new DividerItemDecoration(2, 0));
        mXRecyclerView.setAdapter(mNewsListAdapter);

        mXRecyclerView.setRefreshProgressStyle(ProgressStyle.SysProgress);
        // With pull-to-refresh off, new items only arrive through load-more.
        mXRecyclerView.setPullRefreshEnabled(false);
        mXRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                flag = 0;
                mPage = 1;
                requestData();
            }

            @Override
            public void onLoadMore() {
                flag = 1;
                // For example, on page 1 a load-more sets flag 1 and asks for page 2; if that
                // answer fails, the handler lowers mPage back to 1.
                mPage++;
                requestData();
            }
        });
        mNewsListAdapter.setOnItemClickListener(this);
    }

    private void requestData() {

        // The first argument is passed as 0 and the id goes as its string form, with the current
        // page number.
        mVanPresenter.getVanDetail(0, String.valueOf(mVanBean.getId()), mPage);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.subscribe:
                if (VanApplication.myVan.contains(mVanBean)) {
                    VanApplication.myVan.remove(mVanBean);
                    subscribe.setText("+订阅");
                    Toast.makeText(mContext, "取消订阅", Toast.LENGTH_SHORT).show();
                } else {
                    VanApplication.myVan.add(mVanBean);
                    subscribe.setText("已订阅");
                    Toast.makeText(mContext, "订阅成功", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(View view, NewsBean data) {

        Intent intent = new Intent();
        // Types 0 to 2 share one detail screen. Type 6 also gets its image, subtitle as
        // "voiceUrl", and title. Type 4 and any other type return without opening anything.
        switch (data.getType()) {
            case 0:
            case 1:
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
                intent.putExtra("voiceUrl", data.getSubTitle());
                intent.putExtra("title", data.getTitle());
                break;
            default:
                return;
        }
        // Every screen chosen above receives the item id as "newsId".
        intent.putExtra("newsId", data.getId());
        startActivity(intent);
    }

    /**
     * Created with the activity on the main thread, so presenter messages are handled where the
     * views live.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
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
                    mVanDetailBean = (VanDetailBean) result.getBean();

                    // The server's page replaces the local count. For example, cpage 3 with total
                    // 3 turns load-more off and shows the no-more footer.
                    mPage = mVanDetailBean.getCpage();
                    mTotalPage = mVanDetailBean.getTotal();

                    switch (flag) {
                        case 0:
                            // A first load or refresh replaces both the field and the adapter
                            // data; a load-more appends only to the adapter.
                            dataList = mVanDetailBean.getList();
                            mNewsListAdapter.setData(mVanDetailBean.getList());
                            mNewsListAdapter.notifyDataSetChanged();
                            break;
                        case 1:
                            mNewsListAdapter.addData(mVanDetailBean.getList());
                            mNewsListAdapter.notifyDataSetChanged();
                            break;
                        default:
                            break;
                    }

                    if (mPage >= mTotalPage) {
                        mXRecyclerView.setLoadingMoreEnabled(false);
                        mXRecyclerView.setIsnomore(true);
                    } else {
                        mXRecyclerView.setLoadingMoreEnabled(true);
                        mXRecyclerView.setIsnomore(false);
                    }

                    break;
                // 9005 shows the text carried in msg.obj, 9002 and 9004 show fixed toasts, and
                // other codes only stop the spinners.
                case 9005:
                    Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    break;
                case 9002:
                    Toast.makeText(mContext, "请求失败", Toast.LENGTH_SHORT).show();
                    break;
                case 9004:
                    Toast.makeText(mContext, "返回结果为空", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause, so each visible span is counted under mPageName.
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
