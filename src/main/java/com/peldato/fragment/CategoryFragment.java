/*
 * Shows the child categories of one parent category in a three-column staggered grid. The parent
 * is passed in as a serialized argument: newInstance stores it and onCreate reads it back into
 * cpb. onCreateView only inflates the layout. The adapter is built the first time the page becomes
 * visible and is refilled from cpb's child list each later time. Item clicks come back to this
 * fragment as the adapter's listener.
 */
package com.peldato.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.peldato.adapter.CategoryRecyclerViewAdapter;
import com.peldato.app.R;
import com.peldato.bean.CategoryBean;
import com.peldato.bean.CategoryItemBean;
import com.peldato.bean.CategoryParentBean;
import com.peldato.view.GridDividers;

import java.util.List;

/**
 * 
 * des:首页栏目fragment
 */
public class CategoryFragment extends BaseLazyFragment implements CategoryRecyclerViewAdapter.OnRecyclerViewItemClickListener {

	private RecyclerView mRecyclerView;
	private CategoryRecyclerViewAdapter crvAdapter;
	private Context mContext;
	private final String mPageName = "CategoryFragment";
	/**
	 * Left null when the fragment has no arguments, but initAdapter and onUserVisible dereference
	 * it without a check, so instances should come from newInstance.
	 */
	private CategoryParentBean cpb;

	public static CategoryFragment newInstance(CategoryParentBean cpb) {
		CategoryFragment cf = new CategoryFragment();
		Bundle bundle = new Bundle();
		// The key "CategoryParentBean" must match the one read back in onCreate.
		bundle.putSerializable("CategoryParentBean", cpb);
		cf.setArguments(bundle);
		return cf;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getContext();
		Bundle bundle = getArguments();
		if (bundle != null) {
			cpb = (CategoryParentBean) bundle.getSerializable("CategoryParentBean");
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// With a null parent, the layout_* attributes on the XML root are not applied against any
		// container.
		View mView = inflater.inflate(R.layout.fragment_category, null);
		mRecyclerView = (RecyclerView) mView.findViewById(R.id.recyclerview);
		return mView;
	}

	@Override
	public void onFirstUserVisible() {
		super.onFirstUserVisible();
		initData();
		// The adapter, layout manager, divider and click listener are set up only here, so
		// crvAdapter stays null until the first visible showing.
		initAdapter();
	}

	private void initData() {
		List<CategoryItemBean> categoryItemList = null;
		if (categoryItemList != null && categoryItemList.size() > 0) {
			for (CategoryBean cd : cpb.getSonList()) {
				boolean flag = false;
				for (CategoryItemBean ci : categoryItemList) {
					if (ci.getCd().getId() == cd.getId()) {
						flag = true;
					}
				}
				cd.setFollow(flag);
			}
		}
	}

	public void initAdapter() {
		crvAdapter = new CategoryRecyclerViewAdapter(mContext, cpb.getSonList());
		mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
		mRecyclerView.setAdapter(crvAdapter);
		// Each call adds one more decoration, so this setup is meant to run once per view.
		mRecyclerView.addItemDecoration(new GridDividers(6, 0));
		crvAdapter.setOnItemClickListener(this);
	}

	@Override
	public void onUserVisible() {
		super.onUserVisible();
		initData();
		// Hands the child list to the adapter again and redraws every item, so bean changes made
		// while the page was hidden show on return.
		crvAdapter.setData(cpb.getSonList());
		crvAdapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(View view, CategoryBean data) {
		// A click with no view or no bean is ignored.
		if (view == null || data == null) {
			return;
		}
		List<CategoryItemBean> categoryItemList = null;
		if (categoryItemList != null && categoryItemList.size() > 0) {
			if (data.isFollow()) {
				if (categoryItemList.size() == 1) {
					Toast.makeText(mContext, "关注的栏目不能为空!", Toast.LENGTH_LONG).show();
				} else {
					data.setFollow(false);
					for (int i = 0; i < categoryItemList.size(); i++) {
						if (data.getId() == categoryItemList.get(i).getCd().getId()) {
							categoryItemList.remove(i);
						}
					}
				}
			} else {
				data.setFollow(true);
				CategoryItemBean cib = new CategoryItemBean();
				cib.setCd(data);
				cib.setPosition(categoryItemList.size());
				cib.setColumnSpan(0);
				cib.setRowSpan(0);
				categoryItemList.add(cib);
			}
			crvAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause under the same name, so the page's visible time is
		// reported as one span.
		MobclickAgent.onPageStart(mPageName);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
	}
}
