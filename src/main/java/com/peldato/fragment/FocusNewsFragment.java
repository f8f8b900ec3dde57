/*
 * Shows a paged, pull-to-refresh list of hot news items and opens a detail screen for the one
 * tapped. Refresh and load-more set flag to 0 or 1 and adjust mPage before asking the presenter
 * for that page. The presenter answers through mHandler, which replaces the list on refresh,
 * appends on load-more, and turns load-more off once the page reaches the total. flag and mPage
 * are shared between the loading listener and the handler, so the handler treats each answer
 * according to the last mode set. The first load starts on first visibility.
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
import android.widget.ProgressBar;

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
import com.peldato.bean.NewsBean;
import com.peldato.bean.NewsListBean;
import com.peldato.presenter.NewsListPresenter;
import com.peldato.task.ModelResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * des:关注界面中的动态fragment
 */
public class FocusNewsFragment extends BaseLazyFragment implements NewsListAdapter.OnItemClickListener {

	private XRecyclerView mXRecyclerView;
	private NewsListAdapter mRecyclerViewAdapter;
	private NewsListPresenter mNewsListPresenter;// 热点动态列表数据
	private NewsListBean mNewsListBean;
	/**
	 * The adapter starts with this empty list. A refresh points the field at the newly received
	 * page list instead of filling it.
	 */
	private List<NewsBean> dataList = new ArrayList<NewsBean>();
	private ProgressBar mProgressBar;
	private View rootView;
	private Context mContext;
	/**
	 * Load-more stays enabled only while mPage is below this value.
	 */
	private int mTotalPage;
	/**
	 * One-based number of the page last asked for or returned. A refresh resets it to 1, and
	 * load-more advances it before the request goes out.
	 */
	private int mPage = 1;
	/**
	 * Mode of the request in flight: -1 before any request, 0 to replace the list, 1 to append.
	 * For any other value the paging state is still updated, but the adapter is left as it is.
	 */
	private int flag = -1;
	private final String mPageName = "FocusNewsFragment";
	private LinearLayoutManager mLayoutManager;

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the fragment, so list
	 * updates run on that thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Both spinners stop on every answer, a failure included; a failed load-more leaves the
			// page where it was, so the next one asks for it again.
			mXRecyclerView.refreshComplete();
			mXRecyclerView.loadMoreComplete();
			if (msg.what != 9019 && flag == 1) {
				mPage -= 1;
			}
			switch (msg.what) {
				default:
					break;
				case 9019/* 热点动态请求 */:
					ModelResult result = (ModelResult) msg.obj;
					mNewsListBean = (NewsListBean) result.getBean();
					// The server's current page overrides the local count. Example: with total 5,
					// the answer for page 5 sets mPage to 5, and 5 >= 5 turns load-more off and
					// shows "no more". An answer for page 4 keeps load-more on.
					mPage = mNewsListBean.getCpage();
					// The total is compared with mPage as a page count.
					mTotalPage = mNewsListBean.getTotal();
					switch (flag) {
						case 0:/* 下拉刷新 */
							dataList = mNewsListBean.getList();
							mRecyclerViewAdapter.setData(mNewsListBean.getList());
							mRecyclerViewAdapter.notifyDataSetChanged();
							break;
						case 1:/* 上拉加载 */
							// Load-more keeps the earlier pages and adds the new one after them.
							mRecyclerViewAdapter.addData(mNewsListBean.getList());
							mRecyclerViewAdapter.notifyDataSetChanged();
							break;
					}

					if (mPage >= mTotalPage) {
						mXRecyclerView.setLoadingMoreEnabled(false);
						mXRecyclerView.setIsnomore(true);
					} else {
						mXRecyclerView.setLoadingMoreEnabled(true);
						mXRecyclerView.setIsnomore(false);
					}
					// The progress bar shown by initView is hidden only on a successful answer.
					if (mProgressBar.getVisibility() == View.VISIBLE) {
						mProgressBar.setVisibility(View.INVISIBLE);
					}
					break;
			}

		}

	};

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		mNewsListPresenter = new NewsListPresenter(mContext, mHandler);
		rootView = inflater.inflate(R.layout.fragment_news_list, null);
		mContext = getContext();
		initView();
		return rootView;
	}

	@Override
	public void onFirstUserVisible() {
		super.onFirstUserVisible();
		flag = 0;
		getData();
	}

	private void initView() {
		mProgressBar = (ProgressBar) rootView.findViewById(R.id.progress);
		mProgressBar.setVisibility(View.VISIBLE);
		mXRecyclerView = (XRecyclerView) rootView.findViewById(R.id.xrecyclerview);
		initRefresh();

	}

	private void initRefresh() {
		mRecyclerViewAdapter = new NewsListAdapter(getContext(), dataList);
		mLayoutManager = new LinearLayoutManager(mContext);
		mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		mXRecyclerView.setLayoutManager(mLayoutManager);
		mXRecyclerView.setAdapter(mRecyclerViewAdapter);
		mXRecyclerView.setRefreshProgressStyle(ProgressStyle.SysProgress);
		mXRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {

			@Override
			public void onRefresh() {
				flag = 0;
				// Refresh always restarts from page 1, so the answer replaces the whole list.
				mPage = 1;
				getData();
			}

			@Override
			public void onLoadMore() {
				flag = 1;
				// Example: after page 2 is shown, mPage becomes 3 and page 3 is requested.
				mPage += 1;
				getData();
			}
		});
		mRecyclerViewAdapter.setOnItemClickListener(this);
	}

	private void getData() {
		// The presenter answers asynchronously through mHandler. Code 9019 marks a successful
		// answer.
		mNewsListPresenter.getHotNewsList(mPage);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
	}

	@Override
	public void onItemClick(View view, NewsBean data) {
		Intent intent = new Intent();
		// Types 0, 1 and 2 open the same detail screen. 5, 3 and 6 each have their own screen, and
		// 7 opens a web page by URL. Any other type opens nothing.
		switch (data.getType()) {
			case 0:
				intent.setClass(mContext, NewsDetailActivity.class);
				intent.putExtra("newsId", data.getId());
				break;
			case 1:
				intent.setClass(mContext, NewsDetailActivity.class);
				intent.putExtra("newsId", data.getId());
				break;
			case 5:
				intent.setClass(mContext, VanNewsDetailActivity.class);
				intent.putExtra("newsId", data.getId());
				break;
			case 2:
				intent.setClass(mContext, NewsDetailActivity.class);
				intent.putExtra("newsId", data.getId());
				break;
			case 3:/* 图集新闻 */
				intent.setClass(mContext, PhotoNewsDetailActivity.class);
				intent.putExtra("newsId", data.getId());
				break;
			case 6:/* 语音新闻 */
				intent.setClass(mContext, VoiceNewsDetailActivity.class);
				intent.putExtra("newsId", data.getId());
				intent.putExtra("imgUrl", data.getImageUrl());
				intent.putExtra("voiceUrl", data.getSubTitle());
				intent.putExtra("title", data.getTitle());
				break;
			case 7:/* 静态页面*/
				intent.setClass(mContext, HtmlActivity.class);
				intent.putExtra("url", data.getUrl());
				break;
			default:
				return;
		}
		// Reached only for the listed types, because the default case returns first.
		startActivity(intent);
	}

}
