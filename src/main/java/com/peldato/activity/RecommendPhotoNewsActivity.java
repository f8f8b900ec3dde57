/*
 * Lists the galleries recommended for one gallery and opens any of them in a new detail screen.
 * The newsId comes from the intent, NewsPresenter is asked for the recommendations, and
 * mReqDataHandler puts the returned list into the grid adapter. A tap on a grid cell opens
 * PhotoNewsDetailActivity with that item's newsId.
 */
package com.peldato.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.peldato.adapter.PhotoNewsGridAdapter;
import com.peldato.app.R;
import com.peldato.bean.RecommendPhotoNewsBean;
import com.peldato.presenter.NewsPresenter;
import com.peldato.task.ModelResult;

import java.util.List;

public class RecommendPhotoNewsActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private final String mPageName = "RecommendPhotoNewsActivity";
	private Context mContext;
	private int newsId;
	private Toolbar mToolbar;
	private GridView mGridView;
	private TextView toolbarTitle;
	/**
	 * Toolbar左边图标
	 */
	private ImageView back;
	private PhotoNewsGridAdapter mAdapter;
	/**
	 * Null until the result arrives. Clicks that use it can only come after the adapter has been
	 * set from the same list.
	 */
	private List<RecommendPhotoNewsBean> data;

	private NewsPresenter newsPresenter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recommend_photo_news);
		mContext = this;
		init();
		initView();
		getData();
	}

	private void init() {
		mToolbar = (Toolbar) findViewById(R.id.toolbar);
		// Each view lookup is null-checked, so a layout without one of these views still loads.
		if (mToolbar != null) {
			mToolbar.setTitle("");
		}
		toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
		if (toolbarTitle != null) {
			toolbarTitle.setText("推荐图集");
		}
		Intent intent = getIntent();
		if (intent != null) {
			newsId = intent.getIntExtra("newsId", 0);
		}
		newsPresenter = new NewsPresenter(mContext, mReqDataHandler);
	}

	private void initView() {
		back = (ImageView) findViewById(R.id.back);
		if (back != null) {
			back.setOnClickListener(this);
		}
		mGridView = (GridView) findViewById(R.id.grid);
		if (mGridView != null) {
			mGridView.setOnItemClickListener(this);
		}
	}

	private void getData() {
		newsPresenter.getRecommendPhotoNews(newsId);
	}

	private Handler mReqDataHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// msg.obj is cast to ModelResult before the switch, so every message this handler gets
			// has to carry one.
			ModelResult result = (ModelResult) msg.obj;
			switch (msg.what) {
				case 9029:
					data = result.getList();
					mAdapter = new PhotoNewsGridAdapter(mContext, data);
					mGridView.setAdapter(mAdapter);
					break;
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes the same list that was handed to the adapter, so cell and item
		// match.
		RecommendPhotoNewsBean item = data.get(position);
		Intent intent = new Intent(this, PhotoNewsDetailActivity.class);
		intent.putExtra("newsId", item.getNewsId());
		startActivity(intent);
	}

	@Override
	public void onResume() {
		super.onResume();
		//统计页面
		MobclickAgent.onPageStart(mPageName);
		//统计时长
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// 统计页面
		MobclickAgent.onPageEnd(mPageName);
		//统计时长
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
}
