/*
 * Shows the built-in avatar pictures in a four-column grid and saves the one tapped as the user's
 * avatar. LOCAL_HEAD_ICONS and IMAGE_ID are parallel arrays, entry i of one going with entry i of
 * the other. initData builds one AvatarCartoonBean per index and marks checked the one whose id
 * equals the stored "user_avatar_id". A tap stores the choice locally, asks
 * ModifyUserInfoPresenter to update it and closes with RESULT_OK; the static
 * getLoaclHeadIconByImageId maps a stored id back to its drawable.
 */
package com.peldato.activity.menu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.peldato.adapter.AvatarCartoonAdapter;
import com.peldato.app.R;
import com.peldato.bean.AvatarCartoonBean;
import com.peldato.presenter.ModifyUserInfoPresenter;
import com.peldato.task.ModelResult;
import com.peldato.utils.SharePersistent;
import com.peldato.view.GridDividers;

import java.util.ArrayList;
import java.util.List;

public class CartoonActivity extends AppCompatActivity implements
		View.OnClickListener {
	private Context mContext;
	private SharePersistent mPersistent;
	private final String mPageName = "CartoonActivity";
	private Toolbar mToolbar;
	private TextView toolbarTitle;
	private ImageView back;
	private ModifyUserInfoPresenter modifyUserInfoPresenter;
	/**
	 * 35 drawables; IMAGE_ID must keep the same length and order, since initData reads IMAGE_ID[i]
	 * for every index of this array.
	 */
	private static Integer[] LOCAL_HEAD_ICONS = {
		R.mipmap.ic_head_icon_0, 
		R.mipmap.head_icon_1,
		R.mipmap.head_icon_2, 
		R.mipmap.head_icon_3, 
		R.mipmap.head_icon_4,
		R.mipmap.head_icon_5,
		R.mipmap.head_icon_6,
		R.mipmap.head_icon_7,
		R.mipmap.head_icon_8,
		R.mipmap.head_icon_9,
		R.mipmap.head_icon_10,
		R.mipmap.head_icon_11,
		R.mipmap.head_icon_12,
		R.mipmap.head_icon_13,
		R.mipmap.head_icon_14,
		R.mipmap.head_icon_15,
		R.mipmap.head_icon_16,
		R.mipmap.head_icon_17,
		R.mipmap.head_icon_18,
		R.mipmap.head_icon_19,
		R.mipmap.head_icon_20,
		R.mipmap.head_icon_21,
		R.mipmap.head_icon_22,
		R.mipmap.head_icon_23,
		R.mipmap.head_icon_24,
		R.mipmap.head_icon_25,
		R.mipmap.head_icon_26,
		R.mipmap.head_icon_27,
		R.mipmap.head_icon_28, 
		R.mipmap.ic_head_icon_1, 
		R.mipmap.ic_head_icon_2,
		R.mipmap.ic_head_icon_3,
		R.mipmap.ic_head_icon_4,
		R.mipmap.ic_head_icon_5,
		R.mipmap.ic_head_icon_6 };
	/**
	 * 35 ids, index i naming LOCAL_HEAD_ICONS[i]; the chosen one is stored under "user_avatar_id"
	 * and sent to modifyAvatar.
	 */
	private static String[] IMAGE_ID = {
		"402620140220151504",
		"402620140220151401",
		"402620140220151402", 
		"402620140220151403",
		"402620140220151404",
		"402620140220151405",
		"402620140220151406",
		"402620140220151407",
		"402620140220151408",
		"402620140220151409",
		"402620140220151410",
		"402620140220151411",
		"402620140220151412",
		"402620140220151413",
		"402620140220151414",
		"402620140220151415",
		"402620140220151416",
		"402620140220151417",
		"402620140220151418",
		"402620140220151419",
		"402620140220151420",
		"402620140220151421",
		"402620140220151422",
		"402620140220151423",
		"402620140220151424",
		"402620140220151425",
		"402620140220151426",
		"402620140220151427",
		"402620140220151428",
		"534820140220151555",
		"824220140220151616",
		"807020140220151640",
		"473320140220151707",
		"689520140220151731",
		"786020140220151754" };
	private RecyclerView mRecyclerView;
	private AvatarCartoonAdapter mAdapter;
	private List<AvatarCartoonBean> dataList = new ArrayList<AvatarCartoonBean>();
	private String userId;
	/**
	 * Read once in init; initData compares it with every entry of IMAGE_ID.
	 */
	private String mCheckedImageId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cartoon);
		// The order matters: init loads mCheckedImageId before initData marks items, and initData
		// fills dataList before initView hands it to the adapter.
		init();
		initData();
		initView();
	}

	private void init() {
		mContext = this;
		mPersistent = SharePersistent.getInstance();
		mToolbar = (Toolbar) findViewById(R.id.toolbar);
		mToolbar.setTitle("");
		toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
		toolbarTitle.setText("系统默认头像");
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		setSupportActionBar(mToolbar);
		userId = mPersistent.getString(mContext, "user_id", "");
		mCheckedImageId = mPersistent.get(mContext, "user_avatar_id");
		modifyUserInfoPresenter = new ModifyUserInfoPresenter(mContext,
				mReqDataHandler);
	}

	private void initData() {
		for (int i = 0; i < LOCAL_HEAD_ICONS.length; i++) {
			AvatarCartoonBean acb = new AvatarCartoonBean();
			acb.setAvatarNumber(IMAGE_ID[i]);
			acb.setAvatarResourceId(LOCAL_HEAD_ICONS[i]);
			// equals on the array entry returns false for a null or unknown stored id, so in that
			// case every item stays unchecked.
			if (IMAGE_ID[i].equals(mCheckedImageId)) {
				acb.setChecked(true);
			} else {
				acb.setChecked(false);
			}
			dataList.add(acb);
		}
	}

	private void initView() {
		mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
		mAdapter = new AvatarCartoonAdapter(mContext, dataList);
		// Four columns, scrolling vertically.
		mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(4,
				StaggeredGridLayoutManager.VERTICAL));
		mRecyclerView.setAdapter(mAdapter);
		mRecyclerView.addItemDecoration(new GridDividers(6, 0));
		mAdapter.setOnItemClickListener(new AvatarCartoonAdapter.OnRecyclerViewItemClickListener() {
			@Override
			public void onItemClick(View view, AvatarCartoonBean data) {
				// The same 0 is stored as "user_avatar_type" and passed to modifyAvatar, with null
				// as the last argument; both preferences are written before any reply, and a 9002
				// reply only shows a toast.
				mPersistent.putInt(mContext, "user_avatar_type", 0);
				mPersistent.put(mContext, "user_avatar_id",
						data.getAvatarNumber());
				modifyUserInfoPresenter.modifyAvatar(userId, 0,
						data.getAvatarNumber(), null);
				// RESULT_OK is returned right after the request is sent, without waiting for the
				// 9037 reply.
				setResult(RESULT_OK);
				finish();
			}
		});
	}

	/**
	 * Scans every entry and keeps the last matching index; an id found nowhere leaves the position
	 * at 0, so the first icon is returned. For example, an id equal to IMAGE_ID[3] returns
	 * LOCAL_HEAD_ICONS[3].
	 */
	public static int getLoaclHeadIconByImageId(String id) {
		int postion = 0;
		for (int i = 0; i < IMAGE_ID.length; i++) {
			if (id.equals(IMAGE_ID[i]))
				postion = i;
		}
		return LOCAL_HEAD_ICONS[postion];
	}

	/**
	 * Handler
	 */
	@SuppressLint("HandlerLeak")
	private Handler mReqDataHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			ModelResult obj = (ModelResult) msg.obj;
			switch (msg.what) {
				// Only a toast; the preferences were already written when the item was tapped.
				case 9037: // 修改用户头像信息
					Toast.makeText(mContext, "修改头像成功", Toast.LENGTH_SHORT).show();
					break;
				case 9002: // 请求失败
					Toast.makeText(mContext, "请求失败", Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
			}
		}

	};

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
	}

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
			default:
				break;
		}
	}
}
