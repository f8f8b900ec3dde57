/*
 * Shows a four-column grid of subscribed items as the header of a pull-to-refresh news list, and
 * one presenter request fills both. requestData collects item ids from the cached "my_van" JSON
 * and asks the presenter for page mPage. The reply comes back through mHandler, which reads flag
 * to replace (0) or append (1) content, turns load-more on or off from the page total, and writes
 * the returned list back to VanApplication.myVan and the cache. Grid taps open a screen for a
 * result, and returning from it calls refreshData. initData must run before requestData because it
 * creates the presenter and the sentinel grid cell.
 */
package com.peldato.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.jcodecraeer.xrecyclerview.ProgressStyle;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.umeng.analytics.MobclickAgent;
import com.peldato.activity.NewsDetailActivity;
import com.peldato.activity.PhotoNewsDetailActivity;
import com.peldato.activity.SubscribeVanNameActivity;
import com.peldato.activity.VanDetailActivity;
import com.peldato.activity.VanNewsDetailActivity;
import com.peldato.activity.VoiceNewsDetailActivity;
import com.peldato.adapter.GridViewAdapter;
import com.peldato.adapter.NewsListAdapter;
import com.peldato.app.R;
import com.peldato.app.VanApplication;
import com.peldato.bean.NewsBean;
import com.peldato.bean.VanBean;
import com.peldato.bean.VanCenterBean;
import com.peldato.presenter.VanPresenter;
import com.peldato.task.ModelResult;
import com.peldato.utils.ACache;
import com.peldato.utils.JsonAPI;
import com.peldato.utils.LoginTool;
import com.peldato.utils.SharePersistent;
import com.peldato.utils.StringUtils;
import com.peldato.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class VanCenterFragment extends Fragment implements AdapterView.OnItemClickListener, NewsListAdapter.OnItemClickListener {
    private final String mPageName = "VanCenterFragment";
    private XRecyclerView mXRecyclerView;//有下拉刷新的RecyclerView
    private LinearLayoutManager mLinearLayoutManager;//recyclerview滚动控制类

    private SharePersistent mSharePersistent;
    private VanPresenter mVanPresenter;
    /**
     * Grid source; after each replacing reply its last element is moreVan, which onItemClick
     * relies on.
     */
    private List<VanBean> data = new ArrayList<>();//数据源
    /**
     * Sentinel cell appended after the server's list so the final grid cell opens the subscription
     * screen.
     */
    private VanBean moreVan;//更多
    private GridViewAdapter mGridViewAdapter;//gridview的adapter
    private MyGridView mGridView;//gridview
    /**
     * Page count taken from the reply's getTotal(); compared with mPage to decide whether
     * load-more stays on.
     */
    private int mTotalPage;
    private View rootView;
    private Context mContext;
    private VanCenterBean mVanCenterBean;
    private NewsListAdapter mNewsListAdapter;
    /**
     * Handed to the news adapter at creation; the handler reassigns it on a refresh but passes the
     * new list to the adapter separately.
     */
    private List<NewsBean> dataList = new ArrayList<>();//recyclerview数据源
    /**
     * Raised before a load-more request, lowered again by the handler when the reply is not a
     * success, and overwritten by the server's current page on success.
     */
    private int mPage = 1;//获取信息接口中使用的参数,当前页数
    /**
     * Set before each request and read by mHandler when the reply arrives; it keeps its last value
     * between requests.
     */
    private int flag = -1;//0是下拉刷新,1是上拉加载

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_van, null);
        mContext = getContext();
        initView();
        initData();
        requestData();
        initRefresh();
        return rootView;
    }

    private void initData() {
        mSharePersistent = SharePersistent.getInstance();
        // The presenter delivers its results to mHandler, where all the list and grid updates
        // happen.
        mVanPresenter = new VanPresenter(mContext, mHandler);
        // Makes the first reply replace the grid and list rather than append to them.
        flag = 0;
        moreVan = new VanBean();
        moreVan.setName("更多");
    }

    private void initView() {
        mXRecyclerView= (XRecyclerView) rootView.findViewById(R.id.recyclerview);
        initHeaderView();
        // Added as a header so the grid scrolls away with the news list instead of staying fixed.
        mXRecyclerView.addHeaderView(mGridView);
    }

    private void initHeaderView(){
        mGridView = new MyGridView(mContext);
        mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        mGridView.setLayoutParams(new GridLayoutManager.LayoutParams(GridLayoutManager.LayoutParams.MATCH_PARENT, GridLayoutManager.LayoutParams.WRAP_CONTENT));
        mGridView.setBackgroundResource(R.color.van_background);
        mGridView.setNumColumns(4);//每行4列
        mGridViewAdapter = new GridViewAdapter(mContext, data);//创建Adapter
        mGridView.setAdapter(mGridViewAdapter);//给GridView设置Adapter
        mGridView.setOnItemClickListener(this);
    }

    /**
     * Also replaces VanApplication.myVan with the parsed cache. If the cache is blank or fails to
     * parse, an empty id list is sent and the exception is only printed. Example: a cached list
     * holding items with ids 3 and 7 sends ["3", "7"].
     */
    private void requestData() {
        List<String> strList = new ArrayList<>();
        String myVanJson = ACache.get(mContext).getAsString("my_van");
        if (StringUtils.isNotBlank(myVanJson)) {
            try {
                JSONArray jsonA = new JSONArray(myVanJson);
                VanApplication.myVan = JsonAPI.jsonToList(VanBean.class, jsonA);
                if (VanApplication.myVan != null && VanApplication.myVan.size() > 0) {
                    for (VanBean vb : VanApplication.myVan) {
                        strList.add("" + vb.getId());
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Sends whatever mPage the caller set; this method changes neither mPage nor flag.
        mVanPresenter.getVanCenter(LoginTool.getUserId(mContext), strList,mPage);
    }

    /**
     * Unlike requestData, uses the in-memory list without reading the cache. Like a refresh, it asks
     * for page 1 and its reply replaces both the grid and the news list.
     */
    private void refreshData() {
        flag = 0;
        mPage = 1;
        List<String> strList = new ArrayList<>();
        if (VanApplication.myVan != null && VanApplication.myVan.size() > 0) {
            for (VanBean vb : VanApplication.myVan) {
                strList.add("" + vb.getId());
            }
        }
        mVanPresenter.getVanCenter(LoginTool.getUserId(mContext), strList,mPage);
    }

    private void initRefresh() {
        mNewsListAdapter = new NewsListAdapter(mContext, dataList);
        mLinearLayoutManager = new LinearLayoutManager(mContext);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mXRecyclerView.setLayoutManager(mLinearLayoutManager);
        mXRecyclerView.setAdapter(mNewsListAdapter);
        mXRecyclerView.setRefreshProgressStyle(ProgressStyle.SysProgress);
        mXRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                flag = 0;
                // The page resets to 1 so the reply replaces everything shown.
                mPage = 1;
                requestData();
            }

            @Override
            public void onLoadMore() {
                flag = 1;
                // Advanced before the call because requestData sends mPage as it stands.
                mPage += 1;
                requestData();
            }
        });
        mNewsListAdapter.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The handler appends moreVan last, so the final position is the "更多" cell. Example: five
        // items plus the sentinel give size 6, so position 5 opens the subscription screen and
        // positions 0 to 4 open details.
        if (position == data.size() - 1) {
            Intent intent = new Intent(mContext, SubscribeVanNameActivity.class);
            // Request codes 300 and 400 are both matched in onActivityResult, which refreshes on
            // either.
            startActivityForResult(intent, 300);
        } else {
            Intent intent = new Intent(mContext, VanDetailActivity.class);
            VanBean vb = data.get(position);
            Bundle bundle = new Bundle();
            // The whole bean travels as a Serializable extra under the key "VanBean".
            bundle.putSerializable("VanBean", vb);
            intent.putExtras(bundle);
            startActivityForResult(intent, 400);
        }
    }

    @Override
    public void onItemClick(View view, NewsBean data) {
        Intent intent = new Intent();
        // Types 0 to 2 share one detail screen. Type 4 and any other unlisted type open nothing.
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
                // Type 6 also passes the image, the subtitle as the voice URL, and the title.
                intent.putExtra("imgUrl", data.getImageUrl());
                intent.putExtra("voiceUrl", data.getSubTitle());
                intent.putExtra("title", data.getTitle());
                break;
            default:
                return;
        }
        // Added for every type with a screen, after the switch.
        intent.putExtra("newsId", data.getId());
        startActivity(intent);
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Both spinners are stopped first, so they end on every reply, including the failure
            // codes. A failed load-more leaves the page where it was, so the next one asks for it
            // again.
            mXRecyclerView.refreshComplete();
            mXRecyclerView.loadMoreComplete();
            if (msg.what != 9051 && flag == 1) {
                mPage -= 1;
            }
            switch (msg.what) {
                case 9051:
                    // A success reply carries a ModelResult whose bean is a VanCenterBean.
                    ModelResult result = (ModelResult) msg.obj;
                    mVanCenterBean = (VanCenterBean) result.getBean();
                    // The server's current page replaces the local counter.
                    mPage = mVanCenterBean.getCpage();
                    mTotalPage = mVanCenterBean.getTotal();
                    switch (flag) {
                        case 0:
                            // Replaces the grid source with the reply's list and appends the
                            // sentinel, which restores the last-cell rule in onItemClick.
                            data = mVanCenterBean.getVanList();
                            data.add(moreVan);
                            mGridViewAdapter.setData(data);
                            mGridViewAdapter.notifyDataSetChanged();

                            dataList=mVanCenterBean.getNewsList();
                            mNewsListAdapter.setData(mVanCenterBean.getNewsList());
                            mNewsListAdapter.notifyDataSetChanged();
                            break;
                        case 1:
                            // Load-more only appends news; the grid is left unchanged.
                            mNewsListAdapter.addData(mVanCenterBean.getNewsList());
                            mNewsListAdapter.notifyDataSetChanged();
                            break;
                    }
                    // Example: page 3 of a total of 3 turns load-more off and shows the no-more
                    // state, while page 2 of 3 turns it back on.
                    if (mPage >= mTotalPage) {
                        mXRecyclerView.setLoadingMoreEnabled(false);
                        mXRecyclerView.setIsnomore(true);
                    } else {
                        mXRecyclerView.setLoadingMoreEnabled(true);
                        mXRecyclerView.setIsnomore(false);
                    }
                    // The returned list becomes the source for the next requestData, both in
                    // memory and in the "my_van" cache; a failed write is only printed.
                    VanApplication.myVan = mVanCenterBean.getMyList();
                    try {
                        String json = JsonAPI.listToJson(VanApplication.myVan);
                        ACache.get(mContext).put("my_van", json);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case 9002:
                    Toast.makeText(mContext, "请求失败", Toast.LENGTH_SHORT).show();
                    break;
                case 9004:
                    Toast.makeText(mContext, "返回结果为空", Toast.LENGTH_SHORT).show();
                    break;
                case 9005:
                    // 9005 shows the text carried in msg.obj; any other unlisted code only stops
                    // the spinners.
                    Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is ignored, so leaving either screen without a result still refreshes.
        if (requestCode == 300 || requestCode == 400) {
            refreshData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //友盟页面统计
        MobclickAgent.onPageStart(mPageName);
    }

    @Override
    public void onPause() {
        super.onPause();
        //友盟页面统计
        MobclickAgent.onPageEnd(mPageName);
    }
}
