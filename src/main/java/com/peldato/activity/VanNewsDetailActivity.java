/*
 * Shows one news item's detail in a list and lets the user collect it, like it and share it.
 * Creation reads the news id from the intent and builds the share URL from the stored channel. It
 * points every presenter at one Handler and then asks for the detail. Every server result comes
 * back through that Handler as a Message code. The Handler replaces the bean, sets the collection
 * icon and fills the shared title, description, image URL and thumbnail fields. Sharing can start
 * from the bottom popup grid or from buttons inside the adapter, and both routes read the same
 * fields, so they carry content only after the detail response has arrived.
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
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.umeng.analytics.MobclickAgent;
import com.peldato.activity.menu.LoginActivity;
import com.peldato.adapter.ShareAdapter;
import com.peldato.adapter.VanNewsDetailAdapter;
import com.peldato.app.R;
import com.peldato.app.VanApplication;
import com.peldato.bean.NewsItemBean;
import com.peldato.bean.ShareBean;
import com.peldato.bean.VanNewsDetailBean;
import com.peldato.config.HttpServerConfig;
import com.peldato.listener.ShareListener;
import com.peldato.presenter.ApprovePresenter;
import com.peldato.presenter.CollectionPresenter;
import com.peldato.presenter.SharePresenter;
import com.peldato.presenter.VanPresenter;
import com.peldato.task.ModelResult;
import com.peldato.utils.BitmapUtil;
import com.peldato.utils.LoginTool;
import com.peldato.utils.SharePersistent;
import com.peldato.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * One object handles the toolbar icons, the share grid's item clicks and the adapter's row
 * callbacks, so all three routes act on the same fields.
 */
public class VanNewsDetailActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener, VanNewsDetailAdapter.OnRecyclerViewItemClickListener {

    /**
     * The name is passed to the analytics page start in onResume and page end in onPause, so both
     * calls report the same page.
     */
    private String mPageName = "VanNewsDetailActivity";
    private Context mContext;
    private ImageView back;
    private ImageView collection;
    private ImageView share;
    private SharePresenter mSharePresenter;
    private VanPresenter mVanPresenter;
    private SharePersistent mSharePersistent;
    private CollectionPresenter mCollectionPresenter;
    private ApprovePresenter mApprovePresenter;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    private VanNewsDetailAdapter mVanNewsDetailAdapter;
    private int page = 1;//分页查询
    private int flag = -1;
    private ShareListener mShareListener;

    /**
     * Starts as an empty bean so the adapter built in initView has data before the detail response
     * replaces this reference.
     */
    private VanNewsDetailBean mVanNewsDetailBean = new VanNewsDetailBean();
    /**
     * Holds the last confirmed collection state. The icon can differ from it while a collect or
     * uncollect request is pending.
     */
    private boolean isCollection;// 是否收藏
    /**
     * This is 0 when the intent carries no newsId extra.
     */
    private int newsId;//新闻id
    private int totalPage;//总页数
    private String channel;//渠道
    private String imgUrl;
    private String url;
    private String description;
    private String title;
    /**
     * This is a square thumbnail of the top image, set only inside the Glide callback, so it is
     * null until that load finishes.
     */
    private Bitmap bitmap;
    /**
     * Reused for every Weibo share. Its image is set by the same Glide callback as bitmap.
     */
    private ImageObject imageObject = new ImageObject();
    private WebpageObject mediaObject = new WebpageObject();
    /**
     * Built on the first share tap and reused after that.
     */
    private SharePopupWindows mSharePopupWindows;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_van_news_detail);
        // initData runs first because the adapter built in initView needs newsId. getData runs
        // last, so the views and listeners that the response touches already exist.
        init();
    }

    private void init() {
        mContext = this;
        initData();
        initView();
        initListener();
        getData();
    }

    private void initData() {
        mShareListener = new ShareListener(mContext);
        // mReqDataHandler is a field initializer, so it already exists here. All four presenters
        // report to it, and their results are told apart only by msg.what.
        mSharePresenter = new SharePresenter(mContext, mReqDataHandler);
        mVanPresenter = new VanPresenter(mContext, mReqDataHandler);
        mSharePersistent = SharePersistent.getInstance();
        mCollectionPresenter = new CollectionPresenter(mContext, mReqDataHandler);
        mApprovePresenter = new ApprovePresenter(mContext,mReqDataHandler);
        Intent intent = getIntent();
        if (intent != null) {
            newsId = intent.getIntExtra("newsId", 0);
        }
        channel = mSharePersistent.get(mContext, "channel");
        // For example, newsId 42 and channel abc give the news base URL followed by
        // ?newsid=42&channel=abc. Every share target sends this string.
        url = HttpServerConfig.news + "?newsid=" + newsId + "&channel=" + channel;
    }

    private void initView() {

        back = (ImageView) findViewById(R.id.back);
        collection = (ImageView) findViewById(R.id.collection);
        share = (ImageView) findViewById(R.id.share);

        mRecyclerView = (RecyclerView) findViewById(R.id.xrecyclerview);

        mVanNewsDetailAdapter = new VanNewsDetailAdapter(mContext, mVanNewsDetailBean);
        // The user id is read once here, so the adapter keeps the id that was current when the
        // page was created.
        mVanNewsDetailAdapter.setUserId(LoginTool.getUserId(mContext));
        mVanNewsDetailAdapter.setNewsId(newsId);
        mRecyclerView.setAdapter(mVanNewsDetailAdapter);
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    private void initListener() {
        back.setOnClickListener(this);
        collection.setOnClickListener(this);
        share.setOnClickListener(this);
        mVanNewsDetailAdapter.setOnItemClickListener(this);
    }

    /**
     * Bumps the local count instead of fetching again; approveNum 5 becomes 6 and the approve flag
     * becomes true. The data is passed again because the handler may have swapped the bean
     * reference.
     */
    private void refreshApprove() {
        mVanNewsDetailBean.setApproveNum(mVanNewsDetailBean.getApproveNum()+1);
        mVanNewsDetailBean.setApprove(true);
        mVanNewsDetailAdapter.setData(mVanNewsDetailBean);
        mVanNewsDetailAdapter.notifyDataSetChanged();
    }

    private void getData() {
        // The detail comes back in mReqDataHandler under the news-detail case.
        mVanPresenter.getVanNewsDetail(LoginTool.getUserId(mContext), newsId);
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so
     * handleMessage runs on the UI thread and can touch views. Any code not listed is ignored.
     */
    private Handler mReqDataHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 请求失败
                case 9002:
                    Toast.makeText(mContext, "\u8bf7\u6c42\u5931\u8d25", Toast.LENGTH_SHORT).show();
                    // A failed collect or uncollect leaves the stored state, so the icon shows it again.
                    collection.setImageResource(isCollection ? R.mipmap.icon_collection_press : R.mipmap.icon_collection_normal);
                    break;
                // 返回结果为空
                case 9004:
                    Toast.makeText(mContext, "\u8fd4\u56de\u7ed3\u679c\u4e3a\u7a7a", Toast.LENGTH_SHORT).show();
                    collection.setImageResource(isCollection ? R.mipmap.icon_collection_press : R.mipmap.icon_collection_normal);
                    break;
                // 任务出错，显示返回的信息
                case 9005:
                    // This case reads msg.obj, so the sender must attach a message object for it.
                    Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    collection.setImageResource(isCollection ? R.mipmap.icon_collection_press : R.mipmap.icon_collection_normal);
                    break;
                // 新闻详情
                case 9054:
                    ModelResult result = (ModelResult) msg.obj;
                    // The whole bean is replaced. The adapter only sees the new one once setData
                    // runs further down.
                    mVanNewsDetailBean = (VanNewsDetailBean) result.getBean();
                    // 设置是否收藏
                    isCollection = mVanNewsDetailBean.isCollection();
                    if (isCollection) {
                        collection.setImageResource(R.mipmap.icon_collection_press);
                    } else {
                        collection.setImageResource(R.mipmap.icon_collection_normal);
                    }

                    page = mVanNewsDetailBean.getCpage();
                    totalPage = mVanNewsDetailBean.getTotal();
                    // The description is overwritten only by a non-blank summary, so a blank
                    // summary keeps the earlier value, which is null on the first load.
                    if (StringUtils.isNotBlank(mVanNewsDetailBean.getSummary())){
                        description = mVanNewsDetailBean.getSummary();
                    }
                    title = mVanNewsDetailBean.getTitle();
                    imgUrl = mVanNewsDetailBean.getTopImageUrl();
                    try{
                        // The load is asynchronous and bound to the application context. The
                        // handler goes on to refresh the list without waiting, and the share
                        // fields keep their old image until onResourceReady.
                        Glide.with(getApplicationContext()).load(imgUrl).asBitmap().into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                // The 128 result is shared by the WeChat thumbnail, the Weibo
                                // image object and the Weibo media thumbnail.
                                bitmap = BitmapUtil.centerSquareScaleBitmap(resource,128);
                                imageObject.setImageObject(bitmap);
                            }
                        });
                    }catch (IllegalStateException e){
                        System.out.println("\u51fa\u73b0\u5f02\u5e38");
                    }catch (Exception e){
                        System.out.println("\u51fa\u73b0\u5f02\u5e38");
                    }
                    mVanNewsDetailAdapter.setData(mVanNewsDetailBean);
                    mVanNewsDetailAdapter.notifyDataSetChanged();
                    break;
                // 收藏成功
                case 9024:
                    // onClick already switched the icon before sending, so success only records
                    // the new state.
                    isCollection = true;
                    Toast.makeText(mContext, "\u6536\u85cf\u6210\u529f", Toast.LENGTH_SHORT).show();
                    break;
                // 取消收藏成功
                case 9025:
                    isCollection = false;
                    Toast.makeText(mContext, "\u53d6\u6d88\u6210\u529f", Toast.LENGTH_SHORT).show();
                    break;
                // 点赞成功
                case 9055:
                    // This is the only path that raises the like count on screen. There is no
                    // matching case for a failed like, so failures land in the generic error
                    // cases.
                    refreshApprove();
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.collection:
                // Logged-out users are sent to LoginActivity with request code 1002, and no
                // collection request is sent.
                if (LoginTool.isLogin(mContext)) {
                    // The icon flips before the request goes out. The failure cases in the handler
                    // switch it back from isCollection.
                    if (isCollection) {
                        collection.setImageResource(R.mipmap.icon_collection_normal);
                        mCollectionPresenter.collectionDelete(LoginTool.getUserId(mContext), newsId);
                    } else {
                        collection.setImageResource(R.mipmap.icon_collection_press);
                        mCollectionPresenter.collectionAdd(LoginTool.getUserId(mContext), newsId);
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

    /**
     * 显示分享面板
     */
    public void showShare(View v) {
        // The dismiss listener restores full opacity on every close, including a tap outside the
        // popup.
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
        // Dims the window to 0.7 while the popup is open.
        backgroundAlpha(0.7f);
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

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions follow the order of the ShareBean list in SharePopupWindows: 0 is WeChat
        // friends, 1 is Moments, 2 is QQ and 3 is Qzone. Any other position shares nothing but
        // still closes the popup and records a share.
        switch (position) {
            case 0:
                shareWeChat(0,url,title,description,bitmap);
                break;
            case 1:
                shareWeChat(1,url,title,description,bitmap);
                break;
            case 2:
                shareToQQ();
                break;
            case 3:
                shareToQzone();
                break;
            default:
                break;
        }
        if (mSharePopupWindows != null) {
            mSharePopupWindows.dismiss();
            backgroundAlpha(1.0f);
        }
        // The share is recorded on the server only for logged-in users. It is recorded as soon as
        // the target is chosen, whatever the share SDK later reports.
        if (LoginTool.isLogin(mContext)){
            mSharePresenter.articleShare(LoginTool.getUserId(mContext),newsId);
        }
    }

    /**
     * 分享到微信
     * @param type 0 为微信好友，1 为朋友圈
     */
    private void shareWeChat(int type,String url,String title,String description,Bitmap bitmap){
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        msg.setThumbImage(bitmap);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as the request's transaction id.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // A type other than 0 or 1 leaves scene at the request's default.
        switch (type){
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
        // Only the default QQ share type is set, with title, summary, link and the remote image
        // URL, not the local bitmap.
        params.putInt("req_type", QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
        params.putString("title", title);
        params.putString("summary", description);
        params.putString("targetUrl", url);
        params.putString("imageUrl", imgUrl);
        VanApplication.mTencent.shareToQQ(this, params, mShareListener);
    }

    /**
     * 分享到QQ空间
     */
    private void shareToQzone() {
        final Bundle params = new Bundle();
        // Differs from shareToQQ only by putting the Qzone auto-open flag under cflag instead of
        // setting req_type.
        params.putInt("cflag", QQShare.SHARE_TO_QQ_FLAG_QZONE_AUTO_OPEN);
        params.putString("title", title);
        params.putString("summary",description);
        params.putString("targetUrl", url);
        params.putString("imageUrl", imgUrl);
        VanApplication.mTencent.shareToQQ(this, params, mShareListener);
    }

    /**
     * 分享到新浪微博
     */
    private void sendMultiMessage() {
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();//初始化微博的分享消息
        weiboMessage.imageObject = imageObject;
        // mediaObject is a reused field, so each send gives it a fresh GUID. Its description is
        // also set from title.
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = title;
        mediaObject.description = title;
        mediaObject.setThumbImage(bitmap);
        mediaObject.actionUrl = url;
        weiboMessage.mediaObject = mediaObject;
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;
        VanApplication.mWeiboShareAPI.sendRequest(this,request);
    }

    /**
     * 设置屏幕背景透明度
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // 1.0 is fully opaque and 0.7 is used while the share popup is open.
        lp.alpha = bgAlpha; // 0.0-1.0
        getWindow().setAttributes(lp);
    }

    // RecyclerView按钮点击事件
    @Override
    public void onItemClick(View view, NewsItemBean data) {
        // Opens another copy of this activity for the linked news item. Each stacked copy loads
        // its own detail and builds its own share URL.
        Intent intent = new Intent(mContext, VanNewsDetailActivity.class);
        intent.putExtra("newsId", data.getLinkNewsDao().getId());
        startActivity(intent);
    }

    // RecyclerView点赞按钮点击事件
    @Override
    public void onApprove(View view, NewsItemBean data) {
        // Likes this page's newsId, not the row's item. The count updates only when the handler
        // receives the like-success code.
        mApprovePresenter.approveNews(LoginTool.getUserId(mContext),newsId);
    }

    // RecyclerView分享微信按钮点击事件
    @Override
    public void onShareWeChat(View view) {
        // Uses the same fields as popup position 0, so it is empty until the detail has loaded.
        shareWeChat(0,url,title,description,bitmap);
    }

    // RecyclerView分享微信朋友圈按钮点击事件
    @Override
    public void onShareCircle(View view) {
        // Same as popup position 1, posting to Moments.
        shareWeChat(1,url,title,description,bitmap);
    }

    // RecyclerView分享QQ按钮点击事件
    @Override
    public void onShareQQ(View view) {
        // Same as popup position 2. No share is recorded on the server from this button.
        shareToQQ();
    }

    // RecyclerView分享新浪按钮点击事件
    @Override
    public void onShareSina(View view) {
        // Weibo is reachable only from this adapter button, not from the popup grid.
        sendMultiMessage();
    }

    /**
     * A non-static inner class, so it can register the enclosing activity as the grid's click
     * listener.
     */
    public class SharePopupWindows extends PopupWindow {

        private View parent;
        private List<ShareBean> data;

        public SharePopupWindows(Context context, final View parent) {
            this.parent = parent;
            // 获取布局
            final View view = View.inflate(context, R.layout.share_popupwindows,
                    null);
            // Fills the screen width, and the height wraps the grid.
            this.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
            this.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);

            ColorDrawable cd = new ColorDrawable(Color.TRANSPARENT);
            // The transparent background, together with focusable and outside-touchable, lets a
            // touch outside the popup close it.
            this.setBackgroundDrawable(cd);

            this.setFocusable(true);
            this.setOutsideTouchable(true);

            this.setContentView(view);

            this.update();

            final GridView mGridView = (GridView) view.findViewById(R.id.share_grid_view);
            // The order of the adds below sets the positions that onItemClick switches on, so
            // reordering them changes which target each icon shares to.
            data = new ArrayList<>();

            final ShareBean wechatShareBean = new ShareBean(R.mipmap.share_wechat,"\u5fae\u4fe1");
            data.add(wechatShareBean);

            final ShareBean wxcircleShareBean = new ShareBean(R.mipmap.share_wxcircle,"\u670b\u53cb\u5708");
            data.add(wxcircleShareBean);

            final ShareBean qqShareBean = new ShareBean(R.mipmap.share_qq,"QQ");
            data.add(qqShareBean);

            final ShareBean qzoneShareBean = new ShareBean(R.mipmap.share_qzone,"QQ\u7a7a\u95f4");
            data.add(qzoneShareBean);

            ShareAdapter mShareAdapter = new ShareAdapter(context,data);
            mGridView.setAdapter(mShareAdapter);
            // Grid taps are handled by the activity's onItemClick, which maps the position to a
            // target and closes this popup.
            mGridView.setOnItemClickListener(VanNewsDetailActivity.this);

        }

        public void showdialog() {
            // Anchored to the bottom centre of the window that holds the share icon.
            this.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }
}
