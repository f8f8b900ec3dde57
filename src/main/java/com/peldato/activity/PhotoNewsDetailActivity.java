/*
 * Shows one photo gallery as swipeable pages with a per-page caption and counter, and lets the
 * reader bookmark it or share it to WeChat, QQ or Weibo. onCreate wires the toolbar, presenters
 * and views, then asks NewsPresenter for the gallery; results come back on mReqDataHandler, which
 * fills the title, share fields, thumbnail and image list and then builds the pager. Page changes
 * flow through onPageSelected into setCurrent, which keeps currentIndex in step with the counter.
 * The share popup's grid click runs onItemClick, which picks a channel by position, closes the
 * popup and logs the share for signed-in users.
 */
package com.peldato.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.constant.WBConstants;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.umeng.analytics.MobclickAgent;
import com.peldato.activity.menu.LoginActivity;
import com.peldato.adapter.PaintingsPagerAdapter;
import com.peldato.adapter.ShareAdapter;
import com.peldato.app.R;
import com.peldato.app.VanApplication;
import com.peldato.bean.PhotoNewsBean;
import com.peldato.bean.PhotoNewsItemBean;
import com.peldato.bean.ShareBean;
import com.peldato.config.HttpServerConfig;
import com.peldato.listener.ShareListener;
import com.peldato.presenter.CollectionPresenter;
import com.peldato.presenter.NewsPresenter;
import com.peldato.presenter.SharePresenter;
import com.peldato.task.ModelResult;
import com.peldato.utils.BitmapUtil;
import com.peldato.utils.LoginTool;
import com.peldato.utils.SharePersistent;
import com.peldato.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @see 图集详情
 */
public class PhotoNewsDetailActivity extends AppCompatActivity implements View.OnClickListener, ViewPager.OnPageChangeListener
		, AdapterView.OnItemClickListener, IWeiboHandler.Response {

	private final String mPageName = "PhotoNewsDetailActivity";
	private Context mContext;
	private Toolbar mToolbar;
	private SharePopupWindows mSharePopupWindows;
	/**
	 * Toolbar左边图标
	 */
	private ImageView back;
	/**
	 * Toolbar右边图标
	 */
	private ImageView collection, share;
	private ViewPager mViewPager;
	private PaintingsPagerAdapter mAdapter;
	/**
	 * 文章标题
	 */
	private TextView tvTitle;
	/**
	 * 具体介绍
	 */
	private TextView tvInfo;
	/**
	 * 当前显示位置
	 */
	private TextView current;
	/**
	 * 总共有多少张图片
	 */
	private TextView totalNum;
	/**
	 * State from the previous onPageScrollStateChanged call, so a drag that goes straight to idle
	 * can be told apart from one that settles.
	 */
	private int preState;
	/**
	 * Page shown now, kept by setCurrent and read by the edge-swipe checks.
	 */
	private int currentIndex;
	private PhotoNewsBean mPhotoNewsBean;
	private String title;
	private String imgUrl;
	private boolean isRecommend;
	private String description;
	/**
	 * Starts empty rather than null so setCurrent and the last-page check can call size() before
	 * data arrives.
	 */
	private List<PhotoNewsItemBean> imgList = new ArrayList<>();
	/**
	 * 是否已收藏
	 */
	private boolean isCollection;
	/**
	 * Square thumbnail from the Glide load; stays null until that load finishes, so shares made
	 * earlier carry no thumbnail.
	 */
	private Bitmap bitmap;
	private int newsId;
	/**
	 * 分享的链接地址
	 */
	private String url;
	private SharePersistent mPersistent;
	private String userId;
	private String channel;
	private TextObject textObject = new TextObject();
	private ImageObject imageObject = new ImageObject();
	private WebpageObject mediaObject = new WebpageObject();

	private NewsPresenter newsPresenter;
	private SharePresenter mSharePresenter;
	private CollectionPresenter mCollectionPresenter;
	private ShareListener mShareListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_news_detail);
		mContext = this;
		mShareListener = new ShareListener(mContext);
		init();
		initView();
		getData();
	}

	/**
	 * 发送多媒体消息至微博
	 */
	private void sendMultiMessage() {
		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
		weiboMessage.imageObject = imageObject;

		// A fresh GUID and timestamp per request keep each Weibo share distinct; the thumbnail is
		// the bitmap from the Glide load.
		mediaObject.identify = Utility.generateGUID();
		mediaObject.title = title;
		mediaObject.description = description;
		mediaObject.setThumbImage(bitmap);
		mediaObject.actionUrl = url;
		weiboMessage.mediaObject = mediaObject;

		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = weiboMessage;
		VanApplication.mWeiboShareAPI.sendRequest(this, request);
	}

	private Handler mReqDataHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every message, whatever its code, ends with invalidateOptionsMenu below.
			switch (msg.what) {
				case 9028:
					// Gallery result: a ModelResult whose bean is the PhotoNewsBean.
					ModelResult result = (ModelResult) msg.obj;
					mPhotoNewsBean = (PhotoNewsBean) result.getBean();
					// 文章标题
					title = mPhotoNewsBean.getTitle();
					isRecommend = mPhotoNewsBean.isRecommend();
					// 分享用的图片地址
					imgUrl = mPhotoNewsBean.getUrl();
					// The load is asynchronous, so the code below runs first; when it finishes,
					// the cropped bitmap is stored and also set on imageObject, which the Weibo
					// message uses.
					Glide.with(getApplicationContext())
							.load(imgUrl).asBitmap().into(new SimpleTarget<Bitmap>() {
						@Override
						public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
							bitmap = BitmapUtil.centerSquareScaleBitmap(resource, 128);
							imageObject.setImageObject(bitmap);
						}
					});
					// A blank summary leaves description as it was, null on the first load.
					if (StringUtils.isNotBlank(mPhotoNewsBean.getSummary())) {
						description = mPhotoNewsBean.getSummary();
					}
					// A gallery sent without its image list keeps the empty list, so the pager and
					// counter show no pages instead of failing.
					if (mPhotoNewsBean.getImgList() != null)
						imgList = mPhotoNewsBean.getImgList();
					isCollection = mPhotoNewsBean.isCollection();
					if (isCollection) {
						collection.setImageResource(R.mipmap.icon_collection_press);
					} else {
						collection.setImageResource(R.mipmap.icon_collection_normal);
					}
					// A new adapter is built on every result, so reloading after login replaces
					// the pages. Calling onPageSelected(0) and setCurrent(0) fills the counter and
					// caption for the first page at once, because setting an adapter alone does
					// not raise onPageSelected.
					mAdapter = new PaintingsPagerAdapter(mContext, mViewPager, imgList);
					mViewPager.setAdapter(mAdapter);
					mViewPager.addOnPageChangeListener(PhotoNewsDetailActivity.this);
					onPageSelected(0);
					setCurrent(0);
					break;
				// These two codes only update isCollection; the icon was already swapped in
				// onClick before the request went out.
				case 9024:
					isCollection = true;
					break;
				case 9025:
					isCollection = false;
					break;
			}

			//更新收藏菜单栏项目状态
			invalidateOptionsMenu();
		}
	};

	private void init() {
		mToolbar = (Toolbar) findViewById(R.id.toolbar);
		mToolbar.setTitle("");
		setSupportActionBar(mToolbar);
		//得到实例
		mPersistent = SharePersistent.getInstance();
		userId = mPersistent.getString(mContext, "user_id", "");
		channel = mPersistent.get(mContext, "channel");
		Intent intent = getIntent();
		// Without a newsId extra, newsId stays 0 and both the share link and the fetch use 0.
		if (intent != null) {
			newsId = intent.getIntExtra("newsId", 0);
		}
		url = HttpServerConfig.photonews + "?newsid=" + newsId + "&channel=" + channel;
		newsPresenter = new NewsPresenter(mContext, mReqDataHandler);
		mCollectionPresenter = new CollectionPresenter(mContext, mReqDataHandler);
		mSharePresenter = new SharePresenter(mContext, mReqDataHandler);
	}

	private void initView() {
		back = (ImageView) findViewById(R.id.back);
		collection = (ImageView) findViewById(R.id.collection);
		share = (ImageView) findViewById(R.id.share);
		back.setOnClickListener(this);
		collection.setOnClickListener(this);
		share.setOnClickListener(this);
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		tvTitle = (TextView) findViewById(R.id.title);
		tvInfo = (TextView) findViewById(R.id.tv_info);
		current = (TextView) findViewById(R.id.current);
		totalNum = (TextView) findViewById(R.id.total_num);
	}

	private void getData() {
		newsPresenter.getPhotoNews(userId, newsId);
	}

	/**
	 * Shows a 1-based counter: index 2 in a list of 5 gives "3" and "/5". The title appears on the
	 * first page only. With an empty list the counter still reads "1" and "/0", and no item is
	 * read.
	 */
	private void setCurrent(int index) {
		currentIndex = index;
		final int num = currentIndex + 1;
		if (imgList != null && imgList.size() > 0) {
			if (index == 0) {
				tvTitle.setText(title);
			} else {
				tvTitle.setText("");
			}
			PhotoNewsItemBean p = imgList.get(index);
			tvInfo.setText(p.getInformation());
			current.setText("" + num);
			totalNum.setText("/" + imgList.size());
		} else {
			current.setText("" + num);
			totalNum.setText("/" + imgList.size());
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		setCurrent(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// Only a drag that goes straight to idle, with no settling between, matches, as when
		// pulling past an edge page. On the first page it closes the activity; on the last page of
		// a recommended gallery it opens the recommendations. With one image both checks match.
		if (preState == ViewPager.SCROLL_STATE_DRAGGING && state == ViewPager.SCROLL_STATE_IDLE && currentIndex == 0) {
			finish();
		}
		if (preState == ViewPager.SCROLL_STATE_DRAGGING && state == ViewPager.SCROLL_STATE_IDLE && currentIndex == imgList.size() - 1 && isRecommend) {
			Intent intent = new Intent(this, RecommendPhotoNewsActivity.class);
			intent.putExtra("newsId", newsId);
			startActivity(intent);
		}
		preState = state;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 1002 is the request code the bookmark button uses to open LoginActivity. Whatever
		// the result code, userId is read again and the gallery is fetched again, so the bookmark
		// state matches the user now stored.
		if (requestCode == 1002) {
			userId = mPersistent.getString(mContext, "user_id", "");
			getData();
		}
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
			case R.id.collection:
				if (LoginTool.isLogin(mContext)) {
					// The icon is switched before the request is sent; isCollection itself changes
					// only when the handler gets the reply.
					if (isCollection) {
						//取消收藏
						collection.setImageResource(R.mipmap.icon_collection_normal);
						mCollectionPresenter.collectionDelete(userId, newsId);
					} else {
						//收藏
						collection.setImageResource(R.mipmap.icon_collection_press);
						mCollectionPresenter.collectionAdd(userId, newsId);
					}
				} else {
					Intent intent = new Intent(mContext, LoginActivity.class);
					startActivityForResult(intent, 1002);
				}
				break;
			case R.id.share:
				showShare(v);
				break;
		}
	}

	public void showShare(View v) {
		// The popup is built once and reused; its dismiss listener restores the window alpha
		// whenever it closes, including taps outside it.
		if (mSharePopupWindows == null) {
			mSharePopupWindows = new SharePopupWindows(this, v);
			mSharePopupWindows.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					backgroundAlpha(1f);
				}
			});
		}
		mSharePopupWindows.showdialog();
		backgroundAlpha(0.7f);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The Weibo SDK returns the share result in a new intent; handleWeiboResponse passes it to
		// onResponse on this activity.
		VanApplication.mWeiboShareAPI.handleWeiboResponse(intent, this);
	}

	@Override
	public void onResponse(BaseResponse baseResponse) {
		// Error codes other than these three show no message.
		switch (baseResponse.errCode) {
			case WBConstants.ErrorCode.ERR_OK:
				Toast.makeText(mContext, "分享成功", Toast.LENGTH_SHORT).show();
				break;
			case WBConstants.ErrorCode.ERR_CANCEL:
				Toast.makeText(mContext, "分享取消", Toast.LENGTH_SHORT).show();
				break;
			case WBConstants.ErrorCode.ERR_FAIL:
				Toast.makeText(mContext, "分享失败", Toast.LENGTH_SHORT).show();
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions follow the order of the entries added in SharePopupWindows: 0 WeChat chat, 1
		// WeChat Moments, 2 QQ, 3 Weibo.
		switch (position) {
			case 0:
				shareWeChat(0, url, title, description, bitmap);
				break;
			case 1:
				shareWeChat(1, url, title, description, bitmap);
				break;
			case 2:
				this.shareToQQ();
				break;
			case 3:
				sendMultiMessage();
				break;
		}
		if (null != mSharePopupWindows) {
			mSharePopupWindows.dismiss();
			backgroundAlpha(1.0f);
		}
		// 登录用户记录分享
		if (LoginTool.isLogin(mContext)) {
			mSharePresenter.articleShare(LoginTool.getUserId(mContext), newsId);
		}
	}

	/**
	 *
	 * 分享单条新闻到微信
	 * @param flag 分享类型 0好友  1朋友圈
	 * @param url
	 * @param title
	 * @param description
	 * @param bitmap
	 */
	private void shareWeChat(int flag, String url, String title, String description, Bitmap bitmap) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = description;
		msg.setThumbImage(bitmap);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		// A flag other than 0 or 1 leaves scene unset.
		switch (flag) {
			case 0:
				req.scene = SendMessageToWX.Req.WXSceneSession;
				break;
			case 1:
				req.scene = SendMessageToWX.Req.WXSceneTimeline;
				break;
		}

		VanApplication.api.sendReq(req);
	}

	/**
	 * 分享到QQ
	 */
	private void shareToQQ() {
		final Bundle params = new Bundle();
		params.putInt("req_type", QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
		params.putString("title", title);
		params.putString("summary", description);
		params.putString("targetUrl", url);
		// QQ gets the image by its URL, so this channel does not wait for the Glide thumbnail.
		params.putString("imageUrl", imgUrl);
		VanApplication.mTencent.shareToQQ(this, params, mShareListener);
	}

	/**
	 * 分享到QQ空间
	 */
	private void shareToQzone() {
		final Bundle params = new Bundle();
		params.putInt("cflag", QQShare.SHARE_TO_QQ_FLAG_QZONE_AUTO_OPEN);
		params.putString("title", title);
		params.putString("summary", description);
		params.putString("targetUrl", url);
		params.putString("imageUrl", imgUrl);
		VanApplication.mTencent.shareToQQ(this, params, mShareListener);
	}

	/**
	 * Scales the alpha of the whole activity window: 0.7 dims it while the share popup is open,
	 * and 1 brings it back.
	 */
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha; //0.0-1.0
		getWindow().setAttributes(lp);
	}

	/**
	 * Share panel that fills the width at the bottom of the screen and holds a grid of the share
	 * channels. Its item clicks go to the activity's onItemClick.
	 */
	public class SharePopupWindows extends PopupWindow {
		private View parent;
		private List<ShareBean> data;
		public SharePopupWindows(Context context, View parent) {
			this.parent = parent;
			View view = View.inflate(context, R.layout.share_popupwindows, null);
			setWidth(WindowManager.LayoutParams.MATCH_PARENT);
			setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
			// A background must be set, even a transparent one, for the outside-touch dismissal
			// set below to work.
			ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
			setBackgroundDrawable(dw);
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);
			update();
			// 实例化网格
			GridView mGridView  = (GridView) view.findViewById(R.id.share_grid_view);
			//分享类型，图标，名称
			data = new ArrayList<>();
			ShareBean wechatShareBean = new ShareBean(R.mipmap.icon_wechat_share, "微信");
			data.add(wechatShareBean);
			ShareBean wxcircleShareBean = new ShareBean(R.mipmap.icon_circle_share, "朋友圈");
			data.add(wxcircleShareBean);
			ShareBean qqShareBean = new ShareBean(R.mipmap.icon_qq_share, "QQ");
			data.add(qqShareBean);
			ShareBean sinaShareBean = new ShareBean(R.mipmap.icon_sina_share, "新浪微博");
			data.add(sinaShareBean);
			ShareAdapter mShareAdapter = new ShareAdapter(context, data);
			mGridView.setAdapter(mShareAdapter);
			mGridView.setOnItemClickListener(PhotoNewsDetailActivity.this);
		}

		public void showdialog() {
			// Anchors to the window of the clicked view, at its bottom centre with no offset.
			showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
	}
}
