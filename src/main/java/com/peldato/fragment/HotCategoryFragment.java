/*
 * Lists hot categories and opens a category's news list when one is tapped. Categories whose id is
 * in the application's VIP id set are gated behind login and an active membership. onCreate builds
 * the presenter with mHandler and requests the list at once, and the handler swaps the received
 * list into the adapter. A VIP tap checks login, then the stored membership end time and state. It
 * then opens the list, shows a purchase dialog, or starts the login screen. Glide image loading
 * pauses while the list scrolls and resumes when it stops.
 */
package com.peldato.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.flyco.animation.ZoomEnter.ZoomInEnter;
import com.flyco.animation.ZoomExit.ZoomOutExit;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.umeng.analytics.MobclickAgent;
import com.peldato.activity.NewsListActivity;
import com.peldato.activity.VanTicketActivity;
import com.peldato.activity.menu.LoginActivity;
import com.peldato.adapter.HotCategoryAdapter;
import com.peldato.app.R;
import com.peldato.app.VanApplication;
import com.peldato.bean.CategoryBean;
import com.peldato.presenter.HotCategoryPresenter;
import com.peldato.task.ModelResult;
import com.peldato.utils.DateUtil;
import com.peldato.utils.LoginTool;
import com.peldato.utils.SharePersistent;
import com.peldato.utils.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 
 * des:热点栏目fragment
 */
public class HotCategoryFragment extends BaseLazyFragment {
	private HotCategoryAdapter mAdapter;
	private RecyclerView recyclerview;
	private HotCategoryPresenter mHotCategoryPresenter;// 获取热点栏目列表
	private Context mContext;
	private SharePersistent mSharePersistent;
	private LinearLayoutManager mLayoutManager;
	private final String mPageName = "HotCategoryFragment";

	/**
	 * The adapter starts with this empty list. When the answer arrives, the field is replaced
	 * rather than filled.
	 */
	private List<CategoryBean> data = new ArrayList<CategoryBean>();
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				default:
					break;
				case 9020/* 获取热点栏目列表请求成功 */:
					ModelResult result = (ModelResult) msg.obj;
					// The result's list is cast without a type check, which is why the warning is
					// suppressed above. The cast list replaces both this field and the adapter's
					// data.
					data = (List<CategoryBean>) result.getList();
					mAdapter.setData(data);
					mAdapter.notifyDataSetChanged();
					break;
			}

		}

	};

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getContext();
		mHotCategoryPresenter = new HotCategoryPresenter(mHandler);
		mSharePersistent = SharePersistent.getInstance();
		// Requested once per fragment creation, not each time the page becomes visible.
		getData();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View mView = inflater.inflate(R.layout.fragment_hot_category, null);
		initView(mView);
		return mView;
	}

	private void initView(View mView) {
		recyclerview = (RecyclerView) mView.findViewById(R.id.recyclerview);
		mAdapter = new HotCategoryAdapter(mContext, data);
		recyclerview.setAdapter(mAdapter);
		// Tells RecyclerView that item changes do not change its own size, so it can skip
		// re-measuring itself.
		recyclerview.setHasFixedSize(true);
		mLayoutManager = new LinearLayoutManager(mContext);
		recyclerview.setLayoutManager(mLayoutManager);

		mAdapter.setOnItemClickListener(new HotCategoryAdapter.OnRecyclerViewItemClickListener() {

			@Override
			public void onItemClick(View view, CategoryBean data) {
				// VIP ids are held as strings, so the numeric id is converted before the lookup.
				if (VanApplication.vipList.contains(String.valueOf(data.getId()))) {
					if (LoginTool.isLogin(mContext)) {
						// A blank or missing "vipTime" means no membership is recorded, and the
						// tap goes straight to the purchase dialog.
						String time = mSharePersistent.getString(mContext, "vipTime", "");
						if (StringUtils.isNotBlank(time)) {
							int state = mSharePersistent.getInt(mContext, "vipState", -1);
							Date endTime = DateUtil.parseDate(time);
							Date nowTime = new Date();
							// Both conditions must hold. Example: a stored state of 2 with an end
							// time of yesterday still shows the purchase dialog.
							if (nowTime.before(endTime) && state == 2) {// 说明是vip会员
								jump(data);
							} else {
								showPop();
							}
						} else {
							showPop();
						}
					} else {
						Intent intent = new Intent(mContext, LoginActivity.class);
						// A user who is not logged in gets the login screen, with request code
						// 1002, instead of the category.
						startActivityForResult(intent, 1002);
					}
				} else {
					jump(data);
				}
			}
		});
		recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				if (newState == RecyclerView.SCROLL_STATE_IDLE) {
					// Requests are paused for any non-idle state, dragging or settling, and resume
					// only at rest, so images load after scrolling stops.
					Glide.with(mContext).resumeRequests();
				} else {
					Glide.with(mContext).pauseRequests();
				}
			}
		});
	}

	private void jump(CategoryBean data) {
		Intent intent = new Intent(mContext, NewsListActivity.class);
		Bundle bundle = new Bundle();
		// The whole bean travels as a Serializable extra under the key "cb".
		bundle.putSerializable("cb", data);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/* 弹窗操作 */
	private void showPop() {
		// A single-button dialog with its title hidden. The button closes it and opens the ticket
		// screen with request code 1061.
		final NormalDialog dialog = new NormalDialog(mContext);
		dialog.bgColor(Color.parseColor("#F1F2F6")).widthScale(0.7f)
				.isTitleShow(false).titleBgColor(Color.parseColor("#F1F2F6"))//
				.titleLineHeight(0).title("温馨提示")//
				.titleTextSize(16).titleTextColor(Color.parseColor("#323232"))//
				.contentTextSize(13).contentTextColor(Color.parseColor("#6f6f71"))//
				.content("您当前还不是该VIP专栏会员，无法浏览该专栏文章，您可以在VIP中心购买该VIP专栏会员")//
				.dividerColor(Color.parseColor("#DADADA"))//
				.btnNum(1).btnText("前去购买")//
				.btnTextColor(Color.parseColor("#A5CD1F"))//
				.btnTextSize(16)//
				.showAnim(new ZoomInEnter())//
				.dismissAnim(new ZoomOutExit())//
				.show();

		dialog.setOnBtnClickL(new OnBtnClickL() {
			@Override
			public void onBtnClick() {
				dialog.dismiss();
				Intent intent = new Intent(mContext, VanTicketActivity.class);
				startActivityForResult(intent, 1061);
			}
		});
	}

	@Override
	public void onUserInvisible() {
		super.onUserInvisible();
	}

	private void getData() {
		// Only sends the request. The list arrives later as message 9020 on mHandler.
		mHotCategoryPresenter.getHotCategoryList();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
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
}
