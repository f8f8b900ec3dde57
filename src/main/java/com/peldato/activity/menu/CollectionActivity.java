/*
 * Lists the user's saved articles and lets the user open one or remove several at once. getData
 * asks CollectionPresenter for the stored user id's list, and reply 9023 on mReqDataHandler
 * replaces data, stores its size under "collectNum" and either builds a new CollectionAdapter or
 * shows the empty notice. The toolbar button toggles isEdit, which shows delete and switches the
 * adapter into edit mode. Delete gathers the collection ids of checked rows and sends them, and
 * reply 9026 reloads the list. The adapter reports the selection count to the second handler,
 * which shows it on delete, and returning from a detail page also reloads.
 */
package com.peldato.activity.menu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.peldato.activity.NewsDetailActivity;
import com.peldato.activity.PhotoNewsDetailActivity;
import com.peldato.adapter.CollectionAdapter;
import com.peldato.app.R;
import com.peldato.bean.CollectionNewsBean;
import com.peldato.bean.NewsBean;
import com.peldato.presenter.CollectionPresenter;
import com.peldato.task.ModelResult;
import com.peldato.utils.SharePersistent;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏页面
 */
public class CollectionActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private Context mContext;//上下文对象
	private final String mPageName = "CollectionActivity";
	private Toolbar mToolbar;
	private ImageView back;
	private TextView collection;
	private TextView delete;
	private ListView mListView;
	private CollectionAdapter mAdapter;
	private List<CollectionNewsBean> data;
	private CollectionPresenter mCollectionPresenter;
	private SharePersistent mPersistent;
	private String userId;
	/**
	 * Set to false in init, flipped by the collection button and reset after a delete.
	 */
	private boolean isEdit ;
	private RelativeLayout noFavorites;//无收藏提示
	/**
	 * Only ever set to false, in the empty-list branch, just before it is read there.
	 */
	private boolean showAction = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collection);

		init();
		initView();
		getData();
	}

	private void init() {
		mContext = this;
		isEdit = false;
		mPersistent = SharePersistent.getInstance();//SharePersistent管理缓存
		//获取用户id
		userId = mPersistent.getString(mContext, "user_id", "");
		mCollectionPresenter = new CollectionPresenter(mContext,mReqDataHandler);
		mToolbar = (Toolbar) findViewById(R.id.toolbar);
		mToolbar.setTitle("");
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		collection = (TextView) findViewById(R.id.collection);// 编辑
		collection.setOnClickListener(this);
		
	}
	private void initView() {
		delete = (TextView) findViewById(R.id.delete);//删除
		if(delete != null){
			delete.setOnClickListener(this);//设置监听
		}

		mListView = (ListView) findViewById(R.id.listview);
		if(mListView != null){
			mListView.setOnItemClickListener(this);
		}
		//noFavorites在布局文件中是RelativeLayout
		noFavorites = (RelativeLayout) findViewById(R.id.no_favorites);

	}

    /**
     * 获得用户收藏的文章列表数据
     */
    public void getData() {

       // The list arrives later as reply 9023; until then data and mAdapter stay null.
       mCollectionPresenter.getCollectionList(userId);
	}

	/**
	 * 监听点击事件
	 * @param v 当前控件对象
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.collection:
				if (isEdit) {
					isEdit = false;
					//delete收藏文章
					delete.setVisibility(View.INVISIBLE);
					//collection编辑，取消
					collection.setText("编辑");
				} else {
					isEdit = true;
					delete.setVisibility(View.VISIBLE);
					collection.setText("取消");
				}
				// mAdapter is null until the first non-empty list arrives; the toggle still
				// updates both buttons.
				if (mAdapter != null) {
					mAdapter.setEdit(isEdit);
					mAdapter.notifyDataSetChanged();
				}
				break;
			case R.id.delete://批量删除收藏文章
				// Before the first list reply there is nothing to delete.
				if (data == null) {
					break;
				}
				List<String> ids = new ArrayList<String>();
				for (int i = 0; i < data.size(); i++) {
					// getChecked() is indexed like data because the adapter is built from this
					// same list; with rows 0 and 2 of three checked, the ids of data[0] and
					// data[2] are sent. With none checked, an empty list is still sent.
					if (mAdapter.getChecked().get(i)) {
						ids.add(data.get(i).getCollectionId());
					}
				}
				mCollectionPresenter.collectionsDelete(userId, ids);
				// Only the buttons are reset here; the rows are redrawn when the reload that
				// follows reply 9026 builds a new adapter.
				isEdit = false;
				delete.setVisibility(View.INVISIBLE);
				collection.setText("编辑");
				break;
			default:
				break;
		}
	}
	//列表项的点击事件
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes data directly, since the list's adapter was built from it.
		NewsBean n = data.get(position).getNews();//根据点击位置获得点击的收藏文章对象

		Intent intent = new Intent();

		// Types 0 to 2 open the text detail page, and type 3 opens the photo detail page; other
		// types open nothing.
		switch (n.getType()) {
			case 0:
				intent.setClass(this, NewsDetailActivity.class);
				break;
			case 1:
				intent.setClass(this, NewsDetailActivity.class);
				break;
			case 2:
				intent.setClass(this, NewsDetailActivity.class);
				break;
			case 3:
				intent.setClass(this, PhotoNewsDetailActivity.class);
				break;
			default:
				return;
		}
		intent.putExtra("newsId", n.getId());
		intent.putExtra("browse", n.getBrowseNum());
		// Request code 1000 makes onActivityResult reload the list whatever result the detail page
		// returns.
		startActivityForResult(intent, 1000);
	}

    /**
     * Handler中实现数据处理
     */
    @SuppressLint("HandlerLeak")
	private Handler mReqDataHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
                case 9023://获得用户收藏的文章列表数据
					//从msg中获得返回对象ModelResult
					ModelResult modelResult = (ModelResult) msg.obj;
                    // data is replaced by the new list; the old adapter keeps the previous one
                    // until initAdapter runs.
                    data = modelResult.getList();
					//collectNum、收藏文章个数
                    mPersistent.putInt(mContext,"collectNum",data.size());
                    if (data.size() > 0) {
                        noFavorites.setVisibility(View.GONE);
                        collection.setVisibility(View.VISIBLE);
                        initAdapter();
                        mListView.setAdapter(mAdapter);
                    } else {//没有收藏的文章，提示NoFavorites
                        // The rows of the earlier list go with it.
                        mListView.setAdapter(null);
                        noFavorites.setVisibility(View.VISIBLE);
						// Because showAction has just been set to false, the else branch always
						// runs and the edit button is hidden.
						showAction = false;
						if(showAction){
							collection.setVisibility(View.VISIBLE);
						}else{
							collection.setVisibility(View.INVISIBLE);
						}
                    }
                    break;
                case 9026://刷新收藏列表
                    // Reply to a delete: the list is fetched again, which ends in a new 9023
                    // reply.
                    mCollectionPresenter.getCollectionList(userId);
                    break;
				default:
					break;
			}

		}

	};

	/**
	 * 初始化对应的adapter
	 */
	private void initAdapter() {
		//将切换状态处理给予监听
		mAdapter = new CollectionAdapter(mContext, data, handler);
	}
    //切换状态刷新
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Message 11 carries the selection count in obj, so with three rows checked the button
			// reads "删除(3)".
			if (msg.what == 11) {
				delete.setText("删除" + "(" + msg.obj.toString() + ")");
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result for request 1000 reloads the list, whatever resultCode the detail page set.
		if (requestCode == 1000) {
			mCollectionPresenter.getCollectionList(userId);
		}
	}
	@Override
	public void onResume() {
		super.onResume();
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
