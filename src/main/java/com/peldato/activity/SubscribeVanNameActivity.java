/*
 * Shows a paged list of vans and a keyword search, and lets the user toggle a van's subscription
 * in the shared VanApplication.myVan. VanPresenter sends the requests, and the results come back
 * as Messages to mHandler, which fills one of two XRecyclerViews. For the full list, flag decides
 * whether a result replaces the shown data or is appended to it. After every load, search,
 * subscription toggle or return from the detail screen, refreshData resets each bean's subscribe
 * flag from myVan. refreshContent swaps which of the two lists is visible.
 */
package com.peldato.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jcodecraeer.xrecyclerview.ProgressStyle;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.umeng.analytics.MobclickAgent;
import com.peldato.adapter.VanListAdapter;
import com.peldato.app.R;
import com.peldato.app.VanApplication;
import com.peldato.bean.VanBean;
import com.peldato.bean.VanListBean;
import com.peldato.presenter.VanPresenter;
import com.peldato.task.ModelResult;
import com.peldato.utils.StringUtils;
import com.peldato.view.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class SubscribeVanNameActivity extends AppCompatActivity implements View.OnClickListener, VanListAdapter.ItemClickListener, TextWatcher {
    private final String mPageName = "SubscribeVanNameActivity";

    private ImageView back;
    private EditText searchContent;
    private ImageView searchDelete;
    private TextView search;
    private XRecyclerView allVanList;
    private XRecyclerView searchVanList;

    private Context mContext;
    private VanListAdapter mVanListAdapter;
    private LinearLayoutManager mLinearLayoutManager;
    private VanPresenter mVanPresenter;
    private VanListBean mVanListBean;
    /**
     * Initial backing list for the full-list adapter; it is replaced when page data arrives with
     * flag 0.
     */
    private List<VanBean> dataList = new ArrayList<>();
    /**
     * 0 means the next page result replaces the adapter data, 1 means it is appended. It is -1
     * only until initData sets it to 0.
     */
    private int flag = -1;
    /**
     * The page number to request. After each answer it is overwritten with the page the server
     * reports.
     */
    private int mPage = 1;
    /**
     * The total from the server, compared with mPage to decide whether load-more stays enabled.
     */
    private int mTotalPage;

    private VanListAdapter sVanListAdapter;
    /**
     * The latest search result. It is kept so that subscription changes can be reapplied to it.
     */
    private List<VanBean> searchList = new ArrayList<>();
    private LinearLayoutManager sLinearLayoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscribe_van_name);
        init();
    }

    /**
     * Views must exist before listeners are attached. initData must run before the adapters are
     * built, since they need mContext, and before requestData, which needs mVanPresenter; the
     * first request is page 1 with flag 0.
     */
    private void init() {
        initView();
        initListener();
        initData();
        initRefresh();
        initSearchResultRefresh();
        requestData();
    }

    private void initData() {
        mContext = this;
        mVanPresenter = new VanPresenter(mContext, mHandler);
        flag = 0;
    }

    private void initView() {
        back = (ImageView) findViewById(R.id.back);
        searchContent = (EditText) findViewById(R.id.search_content);
        searchDelete = (ImageView) findViewById(R.id.search_delete);
        search = (TextView) findViewById(R.id.search);
        allVanList = (XRecyclerView) findViewById(R.id.van_list);
        searchVanList = (XRecyclerView) findViewById(R.id.search_result);
    }

    private void initListener() {
        back.setOnClickListener(this);
        searchDelete.setOnClickListener(this);
        search.setOnClickListener(this);
        searchContent.addTextChangedListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The delete icon is shown only while the field holds at least one character.
        if (s.length() > 0) {
            searchDelete.setVisibility(View.VISIBLE);
        } else {
            searchDelete.setVisibility(View.GONE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    private void initRefresh() {
        mVanListAdapter = new VanListAdapter(mContext, dataList);

        mLinearLayoutManager = new LinearLayoutManager(mContext);
        mLinearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        allVanList.setLayoutManager(mLinearLayoutManager);
        DividerItemDecoration decoration = new DividerItemDecoration(14, 0);
        allVanList.addItemDecoration(decoration);
        allVanList.setAdapter(mVanListAdapter);
        allVanList.setRefreshProgressStyle(ProgressStyle.SysProgress);
        // With pull-to-refresh disabled, new pages arrive only through onLoadMore.
        allVanList.setPullRefreshEnabled(false);
        allVanList.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                flag = 0;
                mPage = 1;
                requestData();
            }

            @Override
            public void onLoadMore() {
                flag = 1;
                // For example, after page 2 has loaded, load-more sets flag to 1 and asks for page
                // 3, whose items are appended.
                mPage++;
                requestData();
            }
        });
        mVanListAdapter.setOnItemClickListener(this);
    }

    private void initSearchResultRefresh() {
        sVanListAdapter = new VanListAdapter(mContext, searchList);
        sLinearLayoutManager = new LinearLayoutManager(mContext);
        sLinearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        searchVanList.setLayoutManager(sLinearLayoutManager);
        DividerItemDecoration decoration = new DividerItemDecoration(14, 0);
        searchVanList.addItemDecoration(decoration);
        searchVanList.setAdapter(sVanListAdapter);
        searchVanList.setRefreshProgressStyle(ProgressStyle.SysProgress);
        searchVanList.setPullRefreshEnabled(false);
        // Search results are one unpaged set.
        searchVanList.setLoadingMoreEnabled(false);
        sVanListAdapter.setOnItemClickListener(this);
    }

    private void requestData() {
        mVanPresenter.getAllVanList(mPage);
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Both completes are called on every answer, a failure included, because either a
            // refresh or a load-more may be pending.
            allVanList.refreshComplete();
            allVanList.loadMoreComplete();
            switch (msg.what) {
                case 9052:
                    // In the 9052 branch the message object is read as a ModelResult whose bean is
                    // a VanListBean page.
                    ModelResult vanListResult = (ModelResult) msg.obj;
                    mVanListBean = (VanListBean) vanListResult.getBean();
                    mPage = mVanListBean.getCpage();
                    mTotalPage = mVanListBean.getTotal();
                    // Any flag other than 0 or 1 leaves the adapter untouched; the loading
                    // indicators were completed above.
                    switch (flag) {
                        case 0:
                            dataList = mVanListBean.getList();
                            if (!mVanListBean.getList().isEmpty())
                                mVanListBean.getList().get(0).setSubscribe(true);
                            // refreshData overwrites every item's subscribe flag from myVan before
                            // the adapter gets the list.
                            mVanListAdapter.setData(refreshData(mVanListBean.getList()));
                            mVanListAdapter.notifyDataSetChanged();
                            break;
                        case 1:
                            mVanListAdapter.addData(refreshData(mVanListBean.getList()));
                            mVanListAdapter.notifyDataSetChanged();
                            break;
                    }
                    // For example, cpage 3 with total 3 turns load-more off and shows the no-more
                    // state, while cpage 2 with total 3 keeps it on.
                    if (mPage >= mTotalPage) {
                        allVanList.setLoadingMoreEnabled(false);
                        allVanList.setIsnomore(true);
                    } else {
                        allVanList.setLoadingMoreEnabled(true);
                        allVanList.setIsnomore(false);
                    }
                    break;
                case 9053:
                    ModelResult searchListResult = (ModelResult) msg.obj;
                    // In the 9053 branch the result list replaces searchList, its flags are
                    // synced, and refreshContent(1) brings the search list to the front.
                    searchList= searchListResult.getList();
                    sVanListAdapter.setData(refreshData(searchList));
                    sVanListAdapter.notifyDataSetChanged();
                    refreshContent(1);
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.search:
                // The text is trimmed, so input made only of spaces shows the keyword toast and
                // sends no request.
                String content = searchContent.getText().toString().trim();
                if (StringUtils.isNotBlank(content)) {
                    mVanPresenter.searchVanList(content);
                } else {
                    Toast.makeText(mContext, "请输入关键词", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.search_delete:
                // Clearing the text also fires onTextChanged, which hides the delete icon;
                // refreshContent(0) shows the full list again.
                searchContent.setText("");
                refreshContent(0);
                break;
        }
    }

    /**
     * Type 0 shows the full list and hides the search list, and type 1 does the reverse; any other
     * value does nothing. Each view is changed only from the expected state, so a view in some
     * other visibility state is left as it is.
     */
    public void refreshContent(int type) {
        switch (type) {
            case 0:
                if (allVanList.getVisibility() == View.INVISIBLE) {
                    allVanList.setVisibility(View.VISIBLE);
                }
                if (searchVanList.getVisibility() == View.VISIBLE) {
                    searchVanList.setVisibility(View.INVISIBLE);
                }
                break;
            case 1:
                if (allVanList.getVisibility() == View.VISIBLE) {
                    allVanList.setVisibility(View.INVISIBLE);
                }
                if (searchVanList.getVisibility() == View.INVISIBLE) {
                    searchVanList.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    @Override
    public void onItemClick(View view, VanBean data) {
        Intent intent = new Intent(this, VanDetailActivity.class);
        Bundle bundle = new Bundle();
        // The bean goes under the key "VanBean". Request code 400 makes onActivityResult resync
        // both lists on return.
        bundle.putSerializable("VanBean", data);
        intent.putExtras(bundle);
        startActivityForResult(intent, 400);
    }

    @Override
    public void onItemChildItemClick(View view, VanBean data) {
        // The current subscribe flag decides whether the van is removed from or added to myVan.
        // Both adapters are then recomputed, so a van shown in both lists shows the same state.
        if (data.isSubscribe()) {
            VanApplication.myVan.remove(data);
            Toast.makeText(mContext, "取消订阅", Toast.LENGTH_SHORT).show();
        } else {
            VanApplication.myVan.add(data);
            Toast.makeText(mContext, "订阅成功", Toast.LENGTH_SHORT).show();
        }
        mVanListAdapter.setData(refreshData(mVanListAdapter.getData()));
        mVanListAdapter.notifyDataSetChanged();
        sVanListAdapter.setData(refreshData(searchList));
        sVanListAdapter.notifyDataSetChanged();
    }

    /**
     * Each bean is changed in place and the same list is returned; an empty list comes back
     * unchanged.
     */
    private List<VanBean> refreshData(List<VanBean> data) {
        for (VanBean vb : data) {
            if (VanApplication.myVan.contains(vb)) {
                vb.setSubscribe(true);
            } else {
                vb.setSubscribe(false);
            }
        }
        return data;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 400 is handled, and the result code is ignored, so any return from the
        // detail screen picks up changes to myVan.
        switch (requestCode) {
            case 400:
                mVanListAdapter.setData(refreshData(mVanListAdapter.getData()));
                mVanListAdapter.notifyDataSetChanged();
                sVanListAdapter.setData(refreshData(searchList));
                sVanListAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Manual page tracking, using the same page name as onPause.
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
