/*
 * Shows a detail page with a header (avatar, name, description, like count) above a paged news
 * list, and opens a matching detail screen when an item is tapped. init finds the views, creates
 * the presenter with mHandler, sends the first page request and then builds the list; each reply
 * comes back through mHandler. flag and mPage are shared between the loading listener and the
 * handler: flag decides whether a reply replaces the list (0) or is appended (1), and mPage is
 * reset, advanced or rolled back around each request.
 */
package com.peldato.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jcodecraeer.xrecyclerview.ProgressStyle;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.umeng.analytics.MobclickAgent;
import com.peldato.adapter.NewsListAdapter;
import com.peldato.app.R;
import com.peldato.bean.NewsBean;
import com.peldato.bean.VanDetailBean;
import com.peldato.presenter.VanPresenter;
import com.peldato.task.ModelResult;
import com.peldato.utils.LoginTool;
import com.peldato.utils.StringUtils;
import com.peldato.view.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class MyVanDetailActivity extends AppCompatActivity implements
		View.OnClickListener, NewsListAdapter.OnItemClickListener {

	private final String mPageName = "MyVanDetailActivity";
	private Context mContext;
	private XRecyclerView mXRecyclerView;
	/**
	 * Starts empty and is handed to the adapter; a first-page reply reassigns this field to the
	 * server's list.
	 */
	private List<NewsBean> dataList = new ArrayList<>();
	private NewsListAdapter mNewsListAdapter;
	private VanPresenter mVanPresenter;
	private VanDetailBean mVanDetailBean;
	/**
	 * Starts at 1; after each success it is overwritten by the reply's cpage, so the server's
	 * numbers decide where paging stands.
	 */
	private int mPage = 1;
	private int mTotalPage;
	/**
	 * Stays -1 until initData sets it to 0.
	 */
	private int flag = -1;
	private LinearLayoutManager mLinearLayoutManager;
	private LayoutInflater mLayoutInflater;
	private ImageView back;

	private View headerView;
	private ImageView avatar;
	private TextView author;
	private TextView describe;
	private TextView likeNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_van_detail);
		init();
	}

	/**
	 * initView must run before initRefresh so the recycler view has been found, and initData
	 * before requestData so the presenter exists.
	 */
	private void init() {
		mContext = this;
		mLayoutInflater = LayoutInflater.from(this);
		initView();
		initData();
		initListener();
		// The request goes out before the adapter is built, so this order relies on the reply
		// reaching mHandler as a queued message, which runs on the main thread only after init
		// returns.
		requestData();
		initRefresh();
	}

	private void initData() {
		mVanPresenter = new VanPresenter(mContext, mHandler);
		flag = 0;
	}

	private void initView() {
		back = (ImageView) findViewById(R.id.back);
		mXRecyclerView = (XRecyclerView) findViewById(R.id.xrecyclerview);
		// Inflated with no parent and added as a list header, so it scrolls with the items; its
		// child views are found here once and filled on each successful reply.
		headerView = mLayoutInflater.inflate(R.layout.my_van_header, null);
		avatar = (ImageView) headerView.findViewById(R.id.avatar);
		author = (TextView) headerView.findViewById(R.id.author);
		describe = (TextView) headerView.findViewById(R.id.describe);
		likeNum = (TextView) headerView.findViewById(R.id.like_num);
		mXRecyclerView.addHeaderView(headerView);
	}

	private void initListener() {
		back.setOnClickListener(this);
	}

	private void requestData() {
		mVanPresenter.getVanDetail(1, LoginTool.getUserId(mContext), mPage);
	}

	private void initRefresh() {
		mNewsListAdapter = new NewsListAdapter(mContext, dataList);
		mLinearLayoutManager = new LinearLayoutManager(mContext);
		mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		mXRecyclerView.setLayoutManager(mLinearLayoutManager);
		mXRecyclerView.addItemDecoration(new DividerItemDecoration(2, 0));
		mXRecyclerView.setAdapter(mNewsListAdapter);
		mXRecyclerView.setRefreshProgressStyle(ProgressStyle.SysProgress);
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
				// Advanced before the request is sent; the handler subtracts the 1 again if the
				// reply is a failure.
				mPage = mPage + 1;
				requestData();
			}
		});
		mNewsListAdapter.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Both spinners stop on every answer, a failure included; a failed load-more leaves the
			// page where it was, so the next one asks for it again.
			mXRecyclerView.refreshComplete();
			mXRecyclerView.loadMoreComplete();
			// Any message other than 9046 counts as a failure. For example, load-more from page 2
			// sets mPage to 3, and a failure sets it back to 2; a failed refresh leaves mPage
			// alone because flag is then 0.
			if (msg.what != 9046 && flag == 1) {
				mPage -= 1;
			}
			switch (msg.what) {
			case 9046:
				ModelResult result = (ModelResult) msg.obj;
				mVanDetailBean = (VanDetailBean) result.getBean();
				// For example, cpage 2 with total 3 keeps load-more on below, while cpage 3 with
				// total 3 turns it off and shows the no-more state.
				mPage = mVanDetailBean.getCpage();
				mTotalPage = mVanDetailBean.getTotal();

				// The header is filled only when the reply carries a tag, and the avatar is loaded
				// only for a non-blank image URL; otherwise the views keep what they already
				// showed.
				if (mVanDetailBean.getTag() != null) {
					if (StringUtils.isNotBlank(mVanDetailBean.getTag()
							.getImgurl()))
						Glide.with(mContext)
								.load(mVanDetailBean.getTag().getImgurl())
								.into(avatar);
					author.setText(mVanDetailBean.getTag().getName());
					describe.setText(mVanDetailBean.getTag().getDescribe());
					likeNum.setText("点赞数：" + mVanDetailBean.getTag().getLikeNum());
				}

				switch (flag) {
				case 0:
					// Replace mode gives the adapter the new list and also reassigns dataList;
					// append mode only adds to what the adapter already holds.
					dataList = mVanDetailBean.getList();
					mNewsListAdapter.setData(mVanDetailBean.getList());
					mNewsListAdapter.notifyDataSetChanged();
					break;
				case 1:
					mNewsListAdapter.addData(mVanDetailBean.getList());
					mNewsListAdapter.notifyDataSetChanged();
					break;
				}
				// page小于总页数的时候可以显示
				if (mPage >= mTotalPage) {
					mXRecyclerView.setLoadingMoreEnabled(false);
					mXRecyclerView.setIsnomore(true);
				} else {
					mXRecyclerView.setLoadingMoreEnabled(true);
					mXRecyclerView.setIsnomore(false);
				}
				break;
			}
		}
	};

	@Override
	public void onItemClick(View view, NewsBean data) {

		Intent intent = new Intent();
		// Types 0, 1 and 2 all open NewsDetailActivity; any type without a case here, such as 4,
		// returns without starting anything.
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
			intent.putExtra("voiceUrl", data.getSubTitle());
			intent.putExtra("title", data.getTitle());
			break;
		default:
			return;
		}
		// newsId is added for every type with a screen; only type 6 also carries media fields.
		intent.putExtra("newsId", data.getId());
		startActivity(intent);
	}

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
}
