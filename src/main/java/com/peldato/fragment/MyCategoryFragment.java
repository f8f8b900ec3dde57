/*
 * Shows the user's categories as a three-column grid whose cells can span several columns, and
 * reloads it on pull-to-refresh or when a result with request code 1000 comes back. onViewCreated
 * builds the presenter around mReqDataHandler and then calls initData. initData either redraws
 * from items already held or asks the presenter for them. Each request sends the ids of the items
 * currently shown. On 9017 the handler replaces the list, passes it to PositionManager and
 * rebuilds the grid. isShow ties a pull to its spinner: getData turns the spinner on, and
 * updateView or a failed answer turns it off.
 */
package com.peldato.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;

import com.umeng.analytics.MobclickAgent;
import com.peldato.adapter.RecyclerListAdapter;
import com.peldato.app.R;
import com.peldato.bean.CategoryItemBean;
import com.peldato.manager.PositionManager;
import com.peldato.presenter.CategoryPresenter;
import com.peldato.task.ModelResult;
import com.peldato.utils.LoginTool;
import com.peldato.utils.SharePersistent;
import com.peldato.view.GridDividers;

import java.util.ArrayList;
import java.util.List;

/**
 * The hosting context must implement RecyclerListAdapter.OnCategoryItemInteractionListener, or
 * onAttach throws. That listener is given to every adapter that updateView builds.
 */
public class MyCategoryFragment extends BaseLazyFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    private final String mPageName = "MyCategoryFragment";

    private SharePersistent mPersistent;

    private Context mContext;

    private ProgressBar mProgressBar;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private RecyclerListAdapter.OnCategoryItemInteractionListener mListener;
    /**
     * When this list is non-empty at onViewCreated, initData redraws from it without sending a
     * request.
     */
    private List<CategoryItemBean> mItems;
    private RecyclerListAdapter mAdapter;
    private CategoryPresenter cp;
    private boolean requested;
    /**
     * True only between a pull-to-refresh and its answer. getData shows the spinner only while
     * this is set.
     */
    private boolean isShow = false;
    private ItemTouchHelper mItemTouchHelper;

    public MyCategoryFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getContext();
        requested = false;
        mPersistent = SharePersistent.getInstance();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_my_category, null);
        initView(mView);
        return mView;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getData sends nothing while cp is null, so a reload asked for before this point is
        // dropped.
        cp = new CategoryPresenter(mReqDataHandler);
        initData();
    }


    /**
     * 9017 brings the grid. Any other code is a failed request, which only ends a pull-to-refresh.
     */
    private Handler mReqDataHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 9017:
                    ModelResult result = (ModelResult) msg.obj;
                    // The new list replaces the old one. PositionManager receives it before
                    // updateView reads each item's getColumnSpan.
                    mItems = result.getList();
                    PositionManager.setClistSpan(mItems);
                    updateView();
                    if (mProgressBar.getVisibility() == View.VISIBLE) {
                        mProgressBar.setVisibility(View.INVISIBLE);
                    }
                    break;
                default:
                    mSwipeRefreshLayout.setRefreshing(false);
                    isShow = false;
                    break;
            }
        }
    };

    private void initData() {
        if (mItems != null && mItems.size() > 0) {
            updateView();
        } else {
            getData();
            requested = true;
        }
    }

    private void initView(View mView) {
        mProgressBar = (ProgressBar) mView.findViewById(R.id.progress);
        mProgressBar.setVisibility(View.INVISIBLE);
        mSwipeRefreshLayout = (SwipeRefreshLayout) mView.findViewById(R.id.swipeContainer);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData();
                isShow = true;
            }
        });

        mRecyclerView = (RecyclerView) mView.findViewById(R.id.listview);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.addItemDecoration(new GridDividers(10, 0));
    }

    public void updateView() {
        // A new adapter and layout manager are built on every call instead of notifying the old
        // adapter, so the span lookup below reads the current mItems.
        mAdapter = new RecyclerListAdapter(getActivity(), mItems, mListener);
        mRecyclerView.setAdapter(mAdapter);

        // There are three columns: items with spans 1, 2 and 3 take two rows, with the first two
        // sharing a row.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        //设置item所占的个数
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Each span must be between 1 and 3, because GridLayoutManager rejects a span
                // larger than its span count.
                return mItems.get(position).getColumnSpan();
            }
        });
        mRecyclerView.setLayoutManager(layoutManager);

        // Only a pull sets isShow, so loads started from initData or onActivityResult leave the
        // refresh indicator alone.
        if (isShow) {
            mSwipeRefreshLayout.setRefreshing(false);
            isShow = false;
        }
    }


    public void getData() {
        if (isShow){
            mSwipeRefreshLayout.setRefreshing(true);
        }
        // The request carries the ids of the items already shown, as decimal strings. With no
        // items the list is sent empty.
        List<String> strList = new ArrayList<>();
        if (mItems != null && mItems.size() > 0) {
            for (CategoryItemBean ci : mItems) {
                strList.add(ci.getCd().getId() + "");
            }
        }
        if (cp != null) {
            cp.getCategoryMashup(LoginTool.getUserId(mContext), strList);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View v, int p, long arg3) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1000 reloads whatever resultCode is; other codes only reach super.
        if (requestCode == 1000) {
            getData();
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof RecyclerListAdapter.OnCategoryItemInteractionListener) {
            mListener = (RecyclerListAdapter.OnCategoryItemInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnListFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach, so any adapter built after this point would receive null.
        mListener = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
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
