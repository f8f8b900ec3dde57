/*
 * Shows one news article in a RecyclerView, fetching its body and comment pages through
 * NewsPresenter and receiving presenter results on one Handler that dispatches on the message
 * code. The shared field flag tells that Handler whether a detail reply is the first load (0,
 * fills the adapter) or a further comment page (1, appends), so flag must be set before getData is
 * called. Favouriting, comment posting and share counting go through presenters that post back to
 * the same Handler. Sharing to WeChat, QQ, Qzone and Weibo reads title, description, url, imgUrl
 * and bitmap, which initData and the first reply fill in. Popups dim the window by lowering its
 * alpha and restore it when dismissed.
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
import android.support.design.widget.AppBarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.sina.weibo.sdk.api.ImageObject;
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
import com.peldato.adapter.NewsDetailAdapter;
import com.peldato.adapter.ShareAdapter;
import com.peldato.app.R;
import com.peldato.app.VanApplication;
import com.peldato.bean.AddCommentBean;
import com.peldato.bean.CommentBean;
import com.peldato.bean.NewsDetailBean;
import com.peldato.bean.NewsItemBean;
import com.peldato.bean.ShareBean;
import com.peldato.config.HttpServerConfig;
import com.peldato.listener.ShareListener;
import com.peldato.presenter.CollectionPresenter;
import com.peldato.presenter.CommentPresenter;
import com.peldato.presenter.NewsPresenter;
import com.peldato.presenter.SharePresenter;
import com.peldato.task.ModelResult;
import com.peldato.utils.BitmapUtil;
import com.peldato.utils.LoginTool;
import com.peldato.utils.SharePersistent;
import com.peldato.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class NewsDetailActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener, NewsDetailAdapter.OnRecyclerViewItemClickListener, IWeiboHandler.Response {
    /**
     * Intent extra key holding the article id as an int; onItemClick reuses it to open a linked
     * article in a new instance of this activity.
     */
    public static final String KEY = "newsId";
    /**
     * Page name passed to MobclickAgent in onResume and onPause so page start and end are paired.
     */
    private String mPageName = "NewsDetailActivity";
    private NewsDetailBean mNewsDetailBean = null;
    private Toolbar mToolbar;
    private AppBarLayout appBar;
    private ImageView headerImg, back, collection, share;
    private TextView browseNum;
    private RecyclerView recyclerview;
    private SharePopupWindows mSharePopupWindows;
    private InputPopupWindows popupWindows;
    /**
     * canLoadingMore is recomputed from page against totalPage after each detail reply;
     * isLoadingMore is set when a page request goes out and cleared when the flag 1 reply arrives,
     * so the scroll listener sends one page request at a time.
     */
    private boolean isCollection,canLoadingMore = true, isLoadingMore = false;
    private NewsDetailAdapter mNewsDetailAdapter;
    private LinearLayoutManager mLayoutManager;
    private RelativeLayout input;
    private Context mContext;
    /**
     * url is built in initData; title, imgUrl and description come from the first detail reply,
     * and description stays unset unless the summary is not blank.
     */
    private String title, description, url, imgUrl, channel, userId;
    /**
     * Square thumbnail produced from the header image, used for WeChat and Weibo shares; it stays
     * null until Glide delivers the image.
     */
    private Bitmap bitmap;
    private int newsId;
    private NewsPresenter newsPresenter;
    private CollectionPresenter mCollectionPresenter;
    private SharePresenter mSharePresenter;
    /**
     * flag starts at -1, which the Handler's detail branch ignores; insertId is the adapter
     * position where new comments go and stays -1 until the first reply sets it.
     */
    private int page = 1, totalPage, flag = -1, insertId = -1;
    private ShareListener mShareListener;
    private SharePersistent mPersistent;
    private CommentPresenter mCommentPresenter;
    private EditText editContent;
    private TextView submit;
    private ViewStub mViewStub;
    /**
     * Both Weibo objects are reused across shares; the Glide callback fills imageObject with the
     * thumbnail and sendMultiMessage overwrites mediaObject's fields each time.
     */
    private ImageObject imageObject = new ImageObject();
    private WebpageObject mediaObject = new WebpageObject();

    /**
     * Created without a Looper argument, so it binds to the thread constructing the activity, the
     * main thread, which lets handleMessage touch views directly.
     */
    private Handler mReqDataHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // After any case, including unknown codes, invalidateOptionsMenu runs at the end.
            switch (msg.what) {
                case 9027:
                    ModelResult result = (ModelResult) msg.obj;
                    // flag was set to 0 by onCreate or to 1 by the scroll listener just before the
                    // request that produced this reply.
                    switch (flag) {
                        case 0:
                            mNewsDetailBean = (NewsDetailBean) result.getBean();

                            isCollection = mNewsDetailBean.isCollection();
                            if (isCollection) {
                                collection.setImageResource(R.mipmap.icon_collection_press);
                            } else {
                                collection.setImageResource(R.mipmap.icon_collection_normal);
                            }
                            // Paging continues from the page and total the server reports rather
                            // than from local counting.
                            page = mNewsDetailBean.getCpage();
                            totalPage = mNewsDetailBean.getTotal();
                            //图片的地址保存起来
                            imgUrl = mNewsDetailBean.getTopImageUrl();
                            Glide.with(getApplicationContext())
                                    .load(imgUrl)
                                    .placeholder(R.mipmap.news_top_ph)
                                    .into(headerImg);
                            // A second Glide load of the same URL as a Bitmap feeds the share
                            // thumbnail; any exception is only printed, leaving bitmap null so
                            // shares go out without a thumbnail.
                            try {
                                Glide.with(getApplicationContext())
                                        .load(imgUrl)
                                        .asBitmap()
                                        .into(new SimpleTarget<Bitmap>() {
                                            @Override
                                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                                // The resource goes through
                                                // BitmapUtil.centerSquareScaleBitmap with 128, and
                                                // the result is kept for WeChat thumbnails and set
                                                // on the Weibo image object.
                                                bitmap = BitmapUtil.centerSquareScaleBitmap(resource, 128);
                                                imageObject.setImageObject(bitmap);
                                            }
                                        });

                            } catch (IllegalStateException e) {
                                System.out.println("出现异常");
                            } catch (Exception e) {
                                System.out.println("出现异常");
                            }
                            browseNum.setText(mNewsDetailBean.getBrowseNum() + "");
                            mNewsDetailAdapter.setData(mNewsDetailBean);
                            mNewsDetailAdapter.notifyDataSetChanged();
                            //分享内容
                            title = mNewsDetailBean.getTitle();
                            //把插入的点保存起来，方便点评论的时候加数据
                            for (int i = 0; i < mNewsDetailBean.getList().size(); i++) {
                                if (7 == mNewsDetailBean.getList().get(i).getType()) {
                                    insertId = i + 1;
                                    break;
                                }
                            }
                            // With no type 7 item, insertId becomes the list size, meaning new
                            // comments append at the end; a 5-item list gives insertId 5.
                            if (-1 == insertId) {
                                insertId = mNewsDetailBean.getList().size();
                            }
                            if (StringUtils.isNotBlank(mNewsDetailBean.getSummary())) {
                                description = mNewsDetailBean.getSummary();
                            }
                            break;
                        // Next comment page: clears the loading guard and appends the returned
                        // items through addComment rather than replacing the bean.
                        case 1:
                            NewsDetailBean ndb = (NewsDetailBean) result.getBean();
                            isLoadingMore = false;
                            page = ndb.getCpage();
                            totalPage = ndb.getTotal();
                            mNewsDetailAdapter.addComment(ndb.getList());
                            mNewsDetailAdapter.notifyDataSetChanged();
                            break;
                        default:
                            break;
                    }
                    // For page 2 of totalPage 3 more loading stays enabled; at page 3 of 3 it
                    // turns off, so the scroll listener stops requesting.
                    if (page < totalPage) {
                        canLoadingMore = true;
                    } else {
                        canLoadingMore = false;
                    }
                    break;
                // Favourite add succeeded: the icon was already switched in onClick, so only the
                // state and the stored collectNum counter change here.
                case 9024:
                    isCollection = true;
                    int num = mPersistent.getInt(mContext,"collectNum",0);
                    mPersistent.putInt(mContext,"collectNum",num + 1);
                    Toast.makeText(mContext, "收藏成功", Toast.LENGTH_SHORT).show();
                    break;
                // Favourite removal succeeded: clears the state and lowers the stored collectNum
                // by one.
                case 9025:
                    isCollection = false;
                    int collectNum = mPersistent.getInt(mContext,"collectNum",0);
                    mPersistent.putInt(mContext,"collectNum",collectNum - 1);
                    Toast.makeText(mContext, "取消成功", Toast.LENGTH_SHORT).show();
                    break;
                // Comment posted: the new CommentBean is inserted only when the article list has
                // already loaded and is non-empty; otherwise only the toast appears.
                case 9032:
                    ModelResult addCommentResult = (ModelResult) msg.obj;
                    AddCommentBean acb = (AddCommentBean) addCommentResult.getBean();
                    CommentBean cb = acb.getComment();
                    if (mNewsDetailBean != null && mNewsDetailBean.getList() != null && mNewsDetailBean.getList().size() > 0) {
                        // When insertId equals the list size, the comment and then a type 7 item
                        // are both added at insertId, so the type 7 item lands first and pushes
                        // the comment down one; with size 5 the type 7 item ends at 5, the comment
                        // at 6, and insertId becomes 6.
                        if (insertId == mNewsDetailBean.getList().size()) {
                            NewsItemBean commentItem = new NewsItemBean();
                            commentItem.setType(8);
                            commentItem.setCommentDto(cb);
                            mNewsDetailAdapter.addData(insertId, commentItem);
                            //先把数据填充
                            NewsItemBean insertItem = new NewsItemBean();
                            insertItem.setType(7);
                            mNewsDetailAdapter.addData(insertId, insertItem);
                            //把insertId加1
                            insertId = insertId + 1;
                        } else {
                            // Otherwise the comment is added at insertId, above earlier new
                            // comments, so the newest shows first.
                            NewsItemBean commentItem = new NewsItemBean();
                            commentItem.setType(8);
                            commentItem.setCommentDto(cb);
                            mNewsDetailAdapter.addData(insertId, commentItem);
                        }
                        // Scrolls to insertId so the just-added comment comes into view.
                        recyclerview.smoothScrollToPosition(insertId);
                    }
                    // The toast text is the "message" string the presenter put in the message's
                    // data bundle.
                    Toast.makeText(NewsDetailActivity.this, msg.getData().getString("message"), Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
            invalidateOptionsMenu();
        }
    };

    /**
     * initData must run before initView because the adapter is given userId and newsId there; flag
     * is set to 0 before getData so the reply is handled as a first load.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail);
        mContext = this;
        mShareListener = new ShareListener(mContext);
        mNewsDetailBean = new NewsDetailBean();
        initData();
        initView();
        flag = 0;
        getData();
    }

    //分享微博
    private void sendMultiMessage() {
        // 1. 初始化微博的分享消息
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // Builds a Weibo multi-message with the header thumbnail, title and article url and asks
        // the Weibo share API to open its share screen; the result comes back through onNewIntent
        // and onResponse.
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        weiboMessage.imageObject = imageObject;
        // A fresh GUID is generated each time because mediaObject is a field reused across shares.
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = title;
        // The title is used as the description too; the summary is not sent to Weibo.
        mediaObject.description = title;
        mediaObject.setThumbImage(bitmap);
        mediaObject.actionUrl = url;
        weiboMessage.mediaObject = mediaObject;
        // 2. 初始化从第三方到微博的消息请求
        request.transaction = String.valueOf(System.currentTimeMillis());
        // The transaction id is the current time in milliseconds, as for WeChat.
        request.multiMessage = weiboMessage;
        // 3. 发送请求消息到微博，唤起微博分享界面
        VanApplication.mWeiboShareAPI.sendRequest(this,request);
    }

    /**
     * 数据初始化
     */
    private void initData() {
        // All four presenters share mReqDataHandler, so their replies are told apart only by
        // msg.what in handleMessage.
        newsPresenter = new NewsPresenter(mContext, mReqDataHandler);
        mCollectionPresenter = new CollectionPresenter(mContext, mReqDataHandler);
        mCommentPresenter = new CommentPresenter(mContext, mReqDataHandler);
        mSharePresenter = new SharePresenter(mContext, mReqDataHandler);
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra or a null intent leaves newsId at 0, which is then used in the url
            // and the request.
            newsId = intent.getIntExtra(KEY, 0);
        }
        //保存变量到文件中方便取数据
        mPersistent = SharePersistent.getInstance();
        channel = mPersistent.get(mContext, "channel");
        // For newsId 42 and channel "abc" this gives HttpServerConfig.news +
        // "?newsid=42&channel=abc"; this url is what every share target links to.
        url = HttpServerConfig.news + "?newsid=" + newsId + "&channel=" + channel;
        // Empty string when nobody is logged in; onClick re-reads the id before favourite
        // requests.
        userId = mPersistent.getString(mContext, "user_id", "");
        //第一次进入显示遮罩，其它时间不显示
        if (mPersistent.getBoolean(mContext, "first_news_detail", true)) {
            // The flag is stored false before inflating, so the guide appears only on the first
            // visit.
            mPersistent.putBoolean(mContext, "first_news_detail", false);
            mViewStub = (ViewStub) findViewById(R.id.viewstub);
            // A ViewStub can be inflated once; later, onClick hides the guide via
            // mViewStub.setVisibility, which a ViewStub forwards to the inflated view.
            View guideSlideView = mViewStub.inflate();
            RelativeLayout rl = (RelativeLayout) guideSlideView.findViewById(R.id.hub_news_detail_root);
            TextView close = (TextView) guideSlideView.findViewById(R.id.close_news);
            if (rl != null) {
                // onClick has no case for the root id, so registering it only makes the overlay
                // consume taps instead of passing them to the content below.
                rl.setOnClickListener(this);
            }
            if (close != null) {
                close.setOnClickListener(this);
            }
        }
    }

    /**
     * 控件初始化
     */
    private void initView() {
        // Clears the toolbar title; back, favourite and share icons all route to onClick.
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle("");
        back = (ImageView) findViewById(R.id.back);
        collection = (ImageView) findViewById(R.id.collection);
        share = (ImageView) findViewById(R.id.share);
        back.setOnClickListener(this);
        collection.setOnClickListener(this);
        share.setOnClickListener(this);

        headerImg = (ImageView) findViewById(R.id.header_img);
        browseNum = (TextView) findViewById(R.id.browse_num);
        appBar = (AppBarLayout) findViewById(R.id.app_bar);
        // verticalOffset grows negative as the bar collapses; with a 400 px header the view count
        // hides once the offset reaches -200.
        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (verticalOffset <= -headerImg.getHeight() / 2) {
                    browseNum.setVisibility(View.INVISIBLE);
                } else {
                    browseNum.setVisibility(View.VISIBLE);
                }
            }
        });

        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        // The adapter starts with the empty bean from onCreate, so the list is blank until the
        // first reply calls setData.
        mNewsDetailAdapter = new NewsDetailAdapter(mContext, mNewsDetailBean);
        mNewsDetailAdapter.setUserId(userId);
        mNewsDetailAdapter.setNewsId(newsId);
        recyclerview.setAdapter(mNewsDetailAdapter);
        //防止item变化时RecyclerView尺寸发生变化。
        recyclerview.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(mContext);
        recyclerview.setLayoutManager(mLayoutManager);
        recyclerview.setItemAnimator(new DefaultItemAnimator());

        input = (RelativeLayout) findViewById(R.id.input);
        input.setOnClickListener(this);

        // Fires on each scroll step; loading needs the last item visible, a downward scroll (dy >
        // 0), more pages and no request in flight.
        recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
                int totalItemCount = mLayoutManager.getItemCount();
                //滑到最后一项时加载下一页
                if (lastVisibleItem >= (totalItemCount - 1) && dy > 0 && canLoadingMore && isLoadingMore == false) {
                    Toast.makeText(mContext, "加载更多", Toast.LENGTH_SHORT).show();
                    // page is raised before the request, so from page 1 this asks for page 2 and
                    // flag 1 tells the Handler to append.
                    page += 1;
                    isLoadingMore = true;
                    flag = 1;
                    getData();
                }
            }
        });
        // Adapter clicks arrive in onItemClick(View, NewsItemBean) and the onShare callbacks.
        mNewsDetailAdapter.setOnItemClickListener(this);
    }

    /**
     * 请求网络
     */
    private void getData() {
        // Sends the current userId, newsId and page; the reply reaches mReqDataHandler and flag
        // decides how it is applied.
        newsPresenter.getNews(userId, newsId, page);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            // Only reachable when the first-visit guide was inflated in initData, which is when
            // mViewStub is set.
            case R.id.close_news:
                mViewStub.setVisibility(View.GONE);
                break;
            case R.id.collection:
                // Not logged in opens LoginActivity with request code 1002; logged in toggles
                // based on isCollection.
                if (LoginTool.isLogin(mContext)) {
                    // Read again here: the user may have logged in from this screen since it opened.
                    userId = LoginTool.getUserId(mContext);
                    // The icon flips at once; isCollection itself changes only when the
                    // presenter's success message arrives.
                    if (isCollection) {
                        collection.setImageResource(R.mipmap.icon_collection_normal);
                        mCollectionPresenter.collectionDelete(userId, newsId);
                    } else {
                        collection.setImageResource(R.mipmap.icon_collection_press);
                        mCollectionPresenter.collectionAdd(userId, newsId);
                    }
                } else {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    startActivityForResult(intent, 1002);
                }
                break;
            // Tapping the input bar only shows a toast; the comment popup is not opened from here.
            case R.id.input:
                Toast.makeText(mContext,"评论功能暂时关闭",Toast.LENGTH_SHORT).show();
                break;
            case R.id.share:
                showShare(v);
                break;
            // Submit lives in InputPopupWindows, which also sets editContent; blank text is
            // rejected, otherwise the popup closes, full alpha is restored and the comment is
            // sent, with the reply handled by the Handler's comment branch.
            case R.id.submit:
                if (StringUtils.isNotBlank(editContent.getText().toString())) {
                    popupWindows.dismiss();
                    changeBackground(1.0f);
                    mCommentPresenter.addComment(userId, newsId, editContent.getText().toString());
                } else {
                    Toast.makeText(this, "请输入评论内容", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 分享弹窗
     */
    public void showShare(View v) {
        // The popup is built once, anchored on the first view passed in, and reused; its dismiss
        // listener restores full alpha.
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
        // Dims the window after showing; outside taps dismiss the popup and the listener undoes
        // the dim.
        backgroundAlpha(0.7f);
    }

    /**
     * 输入框弹窗的显示
     */
    public void showInputPopupWindows(View v) {
        // editContent is assigned in the InputPopupWindows constructor, so the popup must exist
        // before setText runs.
        if (popupWindows == null) {
            popupWindows = new InputPopupWindows(mContext, v);
        }
        changeBackground(0.4f);
        editContent.setText("");
        popupWindows.showdialog();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions follow the order of the ShareBean list built in SharePopupWindows (0 WeChat, 1
        // Moments, 2 QQ, 3 Qzone); reordering that list needs the same change here.
        switch (position) {
            case 0://微信分享
                shareWeChat(0, url, title, description, bitmap);
                break;
            case 1://朋友圈
                shareWeChat(1, url, title, description, bitmap);
                break;
            case 2://QQ分享
                shareToQQ();
                break;
            case 3://QQ空间分享
                shareToQzone();
                break;
            default:
                break;
        }
        // Dismisses and restores alpha right away rather than relying only on the dismiss
        // listener.
        if (mSharePopupWindows != null) {
            mSharePopupWindows.dismiss();
            backgroundAlpha(1f);
        }
        // The share is recorded only for a logged-in user and is sent whatever the share's
        // outcome.
        if (LoginTool.isLogin(mContext)) {
            mSharePresenter.articleShare(LoginTool.getUserId(mContext), newsId);
        }
    }


    /**
     * 微信分享，type为0发给好友，为1发到朋友圈
     */
    private void shareWeChat(int type, String url, String title, String description, Bitmap bitmap) {
        //初使化WXWebpageObject,填写url
        WXWebpageObject webpage = new WXWebpageObject();
        // WeChat receives a webpage message linking to url with title, description and the bitmap
        // thumbnail, which is absent if the image has not loaded.
        webpage.webpageUrl = url;

        //用WXWebpageObject对象初使化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        msg.setThumbImage(bitmap);

        //构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // A type other than 0 or 1 leaves scene at the Req default.
        switch (type) {
            case 0:
                req.scene = SendMessageToWX.Req.WXSceneSession;
                break;
            case 1:
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
                break;
            default:
                break;
        }
        //调用api接口发送消息到微信
        VanApplication.api.sendReq(req);
    }

    /**
     * qq分享
     */
    private void shareToQQ() {
        // QQ gets imgUrl, the remote address, instead of the local bitmap, so it works before the
        // thumbnail is ready.
        final Bundle params = new Bundle();
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
        params.putString(QQShare.SHARE_TO_QQ_TITLE, title);
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, description);
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, url);
        params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, imgUrl);
        VanApplication.mTencent.shareToQQ(this, params, mShareListener);
    }

    /**
     * qq空间分享
     */
    private void shareToQzone() {
        // Same parameters as shareToQQ, except the extra flag that opens Qzone in place of the key
        // type.
        final Bundle params = new Bundle();
        //分享时自动打开QQ空间
        params.putInt(QQShare.SHARE_TO_QQ_EXT_INT, QQShare.SHARE_TO_QQ_FLAG_QZONE_AUTO_OPEN);
        params.putString(QQShare.SHARE_TO_QQ_TITLE, title);
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, description);
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, url);
        params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, imgUrl);
        VanApplication.mTencent.shareToQQ(this, params, mShareListener);
    }

    /**
     * Changes the alpha of the whole activity window; 1f restores it, 0.7f is used behind the
     * share popup.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    /**
     * Only type 6 items act, opening their linked article in a new instance of this activity;
     * other types are ignored.
     */
    @Override
    public void onItemClick(View view, NewsItemBean data) {
        switch (data.getType()) {
            case 6:
                Intent intent = new Intent(mContext, NewsDetailActivity.class);
                intent.putExtra(KEY, data.getLinkNewsDao().getId());
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Adapter callback for an in-list WeChat button; like the others it records the share only for
     * logged-in users.
     */
    @Override
    public void onShareWeChat(View view) {
        shareWeChat(0, url, title, description, bitmap);
        if (LoginTool.isLogin(mContext)) {
            mSharePresenter.articleShare(LoginTool.getUserId(mContext), newsId);
        }
    }

    @Override
    public void onShareCircle(View view) {
        shareWeChat(1, url, title, description, bitmap);
        if (LoginTool.isLogin(mContext)) {
            mSharePresenter.articleShare(LoginTool.getUserId(mContext), newsId);
        }
    }

    @Override
    public void onShareQQ(View view) {
        shareToQQ();
        if (LoginTool.isLogin(mContext)) {
            mSharePresenter.articleShare(LoginTool.getUserId(mContext), newsId);
        }
    }

    /**
     * The only path to Weibo sharing; the share grid has no Weibo entry.
     */
    @Override
    public void onShareSina(View view) {
        sendMultiMessage();
        if (LoginTool.isLogin(mContext)) {
            mSharePresenter.articleShare(LoginTool.getUserId(mContext), newsId);
        }
    }

    /**
     * The Weibo share result comes back as a new intent; handing it to the Weibo API with this as
     * the Response is how onResponse is reached.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        VanApplication.mWeiboShareAPI.handleWeiboResponse(intent, this);
    }

    /**
     * Error codes other than OK, cancel and fail show nothing.
     */
    @Override
    public void onResponse(BaseResponse baseResponse) {
        switch (baseResponse.errCode) {
            case WBConstants.ErrorCode.ERR_OK:
                Toast.makeText(this, "分享成功", Toast.LENGTH_SHORT).show();
                break;
            case WBConstants.ErrorCode.ERR_CANCEL:
                Toast.makeText(this, "分享取消", Toast.LENGTH_SHORT).show();
                break;
            case WBConstants.ErrorCode.ERR_FAIL:
                Toast.makeText(this, "分享失败", Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

    /**
     * Same window alpha change as backgroundAlpha; the comment popup path uses this one, 0.4f
     * while open and 1.0f after.
     */
    public void changeBackground(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Dismisses the comment popup before the activity goes away so its window is not left attached
     * to it.
     */
    @Override
    protected void onDestroy() {
        if (popupWindows != null) {
            popupWindows.dismiss();
        }
        super.onDestroy();
    }


    /**
     * Back finishes the activity; the method returns false for every key without calling super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return false;
    }

    /**
     * MobclickAgent page tracking starts here and ends in onPause.
     */
    @Override
    public void onResume() {
        super.onResume();
        //友盟统计
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(this);
    }

    /**
     * Inner class so it can register the activity as the grid's item listener.
     */
    public class SharePopupWindows extends PopupWindow {
        private View parent;
        private List<ShareBean> data;

        public SharePopupWindows(Context context, View parent) {
            this.parent = parent;
            View view = View.inflate(context, R.layout.share_popupwindows, null);

            this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            ColorDrawable cd = new ColorDrawable(Color.TRANSPARENT);
            this.setBackgroundDrawable(cd);
            // A transparent background together with focusable and outside-touchable lets taps
            // outside close the popup.
            this.setFocusable(true);
            this.setOutsideTouchable(true);//外部触碰也关闭
            this.setContentView(view);
            this.update();

            //分享的网格
            GridView mGridView = (GridView) view.findViewById(R.id.share_grid_view);

            // The order added here fixes the positions onItemClick switches on.
            data = new ArrayList<>();
            ShareBean wechatShareBean = new ShareBean(R.mipmap.share_wechat, "微信");
            data.add(wechatShareBean);
            ShareBean wxcircleShareBean = new ShareBean(R.mipmap.share_wxcircle, "朋友圈");
            data.add(wxcircleShareBean);
            ShareBean qqShareBean = new ShareBean(R.mipmap.share_qq, "QQ");
            data.add(qqShareBean);
            ShareBean qzoneShareBean = new ShareBean(R.mipmap.share_qzone, "QQ空间");
            data.add(qzoneShareBean);
            ShareAdapter mShareAdapter = new ShareAdapter(context, data);
            mGridView.setAdapter(mShareAdapter);
            mGridView.setOnItemClickListener(NewsDetailActivity.this);
        }

        public void showdialog() {
            // Shown at the bottom of the anchor view's window, centred horizontally.
            this.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }


    /**
     * Inner class whose constructor writes the activity's editContent and submit fields.
     */
    public class InputPopupWindows extends PopupWindow {
        private View parent;

        public InputPopupWindows(Context context, View parent) {
            this.parent = parent;
            View view = View.inflate(context, R.layout.input_popupwindows, null);

            this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            ColorDrawable cd = new ColorDrawable(Color.TRANSPARENT);
            this.setBackgroundDrawable(cd);
            this.setFocusable(true);
            this.setOutsideTouchable(true);//外部触碰也关闭
            this.setContentView(view);
            this.update();

            editContent = (EditText) view.findViewById(R.id.edit_content);
            submit = (TextView) view.findViewById(R.id.submit);
            // The submit tap is handled by the activity's onClick.
            submit.setOnClickListener(NewsDetailActivity.this);

            // Any dismissal, including an outside tap, restores full window alpha.
            this.setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss() {
                    changeBackground(1.0f);
                }
            });
        }

        public void showdialog() {
            this.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // Toggles the soft keyboard so it comes up with the popup.
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

}
