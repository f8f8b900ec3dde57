/*
 * Renders one news article as a RecyclerView list of typed rows: a title header, HTML text,
 * images, an editor line, tag chips, related-news links, comments, a video cover and a share bar.
 * Each NewsItemBean's type picks the layout and holder in onCreateViewHolder, and onBindViewHolder
 * fills the row by switching on the holder's class name. Article-wide values such as source, time
 * and browse count come from the NewsDetailBean rather than the row item. Taps on tags and videos
 * start activities directly, while related-news and share taps go to the registered listener.
 * Liking a comment updates the bean and the view at once and sends a request through
 * ApprovePresenter, whose replies come back to the adapter's Handler as toasts.
 */
package com.peldato.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.flyco.animation.ZoomEnter.ZoomInEnter;
import com.flyco.animation.ZoomExit.ZoomOutExit;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.peldato.activity.NewsListActivity;
import com.peldato.activity.VideoActivity;
import com.peldato.app.R;
import com.peldato.app.VanApplication;
import com.peldato.bean.CategoryBean;
import com.peldato.bean.NewsDetailBean;
import com.peldato.bean.NewsItemBean;
import com.peldato.presenter.ApprovePresenter;
import com.peldato.utils.Device;
import com.peldato.utils.StringUtils;
import com.peldato.view.FlowLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class NewsDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private NewsDetailBean mNewsDetailBean;
    /**
     * Callbacks for taps the adapter does not handle itself. onItemClick receives the related-news
     * row view and its item, and each share method receives the tapped share icon. The click
     * handlers call these with no null check, so register a listener through
     * setOnItemClickListener before those rows can be tapped.
     */
    public interface OnRecyclerViewItemClickListener{
        void onItemClick(View view, NewsItemBean nib);
        void onShareWeChat(View view);
        void onShareCircle(View view);
        void onShareQQ(View view);
        void onShareSina(View view);

    }
    /**
     * Stays null until setOnItemClickListener is called. It is read only inside click handlers, so
     * it may be set after construction as long as that happens before the user taps.
     */
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;
    /**
     * Holds the rows in display order. It is the list taken from the bean as is, and addComment,
     * addData and removeData change it in place.
     */
    private List<NewsItemBean> data;
    private LayoutInflater mInflater;
    private String videoUrl;
    /**
     * newsId and userId are read when a like is tapped, not when the row is bound, so set them
     * before the user can reach the comment rows.
     */
    private int newsId;
    private String userId;
    /**
     * Built in the constructor with mReqDataHandler, so replies to like requests are delivered to
     * this adapter's handler.
     */
    private ApprovePresenter approvePresenter;
    private WebView view;
    public WebView getView() {
        return view;
    }

    public void setView(WebView view) {
        this.view = view;
    }


    /**
     * mReqDataHandler is a field initializer, and Java runs those before the constructor body, so
     * it is already non-null when passed to the presenter even though it is declared at the end of
     * the class. The bean's list is stored directly, not copied.
     */
    public NewsDetailAdapter(Context cxt, NewsDetailBean newsDetailBean){
        this.mContext=cxt;
        this.data=newsDetailBean.getList();
        this.mNewsDetailBean=newsDetailBean;
        this.mInflater=LayoutInflater.from(cxt);
        approvePresenter=new ApprovePresenter(cxt,mReqDataHandler);
}
    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public int getNewsId() {
            return newsId;
        }

        public void setNewsId(int newsId) {
            this.newsId = newsId;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener){
        mOnItemClickListener = listener;
    }

    /**
     * Replaces both the rows and the article-wide fields used by the title and editor rows. No
     * change notification is sent, so the caller must call notifyDataSetChanged afterwards.
     */
    public void setData(NewsDetailBean newsDetailBean){
        this.data=newsDetailBean.getList();
        this.mNewsDetailBean=newsDetailBean;
    }
    /**
     * Appends the given items after the existing rows, so the current list must accept additions.
     * No notification is sent, so the caller must refresh the list.
     */
    public void addComment(List<NewsItemBean> newData){
        data.addAll(newData);
    }

    /**
     * The item's type is used as the view type unchanged. It must be one of the values that
     * onCreateViewHolder has a case for.
     */
    @Override
    public int getItemViewType(int position) {
        return data.get(position).getType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder=null;
        View view=null;
        switch (viewType){
            case 0:
                view=mInflater.inflate(R.layout.news_title,parent,false);
                holder = new TitleViewHolder(view);
                break;
            case 1:
                view=mInflater.inflate(R.layout.news_text,parent,false);
                holder = new TextViewHolder(view);
                break;
            case 2:
                view=mInflater.inflate(R.layout.news_image,parent,false);
                holder = new ImageViewHolder(view);
                break;
            case 3:
                view=mInflater.inflate(R.layout.news_editor,parent,false);
                holder = new EditorViewHolder(view);
                break;
            case 4:
                view=mInflater.inflate(R.layout.news_label,parent,false);
                holder = new LabelViewHolder(view);
                break;
            case 5:
                view=mInflater.inflate(R.layout.news_link_title,parent,false);
                holder = new LinkViewHolder(view);
                break;
            case 6:
                view=mInflater.inflate(R.layout.news_link,parent,false);
                holder = new LinkNewsViewHolder(view);
                break;
            case 7:
                view=mInflater.inflate(R.layout.news_comment_title,parent,false);
                holder = new CommentTitleViewHolder(view);
                break;
            case 8:
                view=mInflater.inflate(R.layout.news_comment,parent,false);
                holder = new CommentViewHolder(view);
                break;
            case 9:
                view=mInflater.inflate(R.layout.news_video,parent,false);
                holder = new VideoViewHolder(view);
                break;
            case 13:
                view=mInflater.inflate(R.layout.news_share,parent,false);
                holder = new ShareViewHolder(view);
                break;
        }
        return holder;
 }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            NewsItemBean nib=data.get(position);
        switch (holder.getClass().getSimpleName()){
            case "TitleViewHolder":
                //标题
                ((TitleViewHolder)holder).newsTitle.setText(nib.getTitle());
                //来源不为空时显示来源和图标，否则隐藏并设置间隔
                if (StringUtils.isNotBlank(mNewsDetailBean.getSource()))  {
                    ((TitleViewHolder)holder).newsSource.setText(mNewsDetailBean.getSource());
                    // Runs only when the article has a source. The time label's padding is cleared
                    // in this branch only, so in the other branch it keeps the padding from the
                    // layout.
                    Glide.with(mContext)
                            .load(mNewsDetailBean.getSourceIcon())
                            .into(((TitleViewHolder)holder).newsSourceIcon);
                    ((TitleViewHolder)holder).newsCreateTime.setPadding(0,0,0,0);
                }else{
                    ((TitleViewHolder)holder).newsSource.setVisibility(View.INVISIBLE);
                    ((TitleViewHolder)holder).newsSourceIcon.setVisibility(View.INVISIBLE);
                }
                //时间
                ((TitleViewHolder)holder).newsCreateTime.setText(mNewsDetailBean.getTime());
                break;
            // Text rows hold HTML. Html.fromHtml turns the tags into styled spans, so markup is
            // never shown as literal text.
            case "TextViewHolder":
                //文本
                ((TextViewHolder)holder).content.setText(Html.fromHtml(nib.getContent()));
                break;
            // Double-quote characters are stripped from the URL before loading. SOURCE disk
            // caching keeps the downloaded original, so later binds of the same image reuse it.
            case "ImageViewHolder":
                //图片
                Glide.with(mContext)
                        .load(nib.getImageUrl().replace("\"",""))
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(((ImageViewHolder)holder).image);
                break;
            // The browse count is turned into a String with +"" because TextView.setText(int)
            // would treat a bare number as a string resource id.
            case "EditorViewHolder":
                //编辑
                ((EditorViewHolder)holder).newsEditor.setText("责任编辑:"+nib.getAuthor());
                ((EditorViewHolder)holder).newsBrowseNum.setText(mNewsDetailBean.getBrowseNum()+"");
                break;
            // The holder may be recycled from another label row, so its old chips are removed
            // before one chip per category is added.
            case "LabelViewHolder":
                //标签
                ((LabelViewHolder)holder).flowLayout.removeAllViews();
                          // Each chip keeps its CategoryBean in its tag, so the shared listener
                          // logic opens NewsListActivity with the category that was tapped, passed
                          // in a Bundle under the key "cb". setMargins takes pixels (0 left, 10
                          // top, 30 right, 10 bottom), while the text size is given as 13 dp.
                          for (CategoryBean cb :  nib.getLabList()) {
                              TextView tv=new TextView(mContext);
                              LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                      ViewGroup.LayoutParams.WRAP_CONTENT,
                                      ViewGroup.LayoutParams.WRAP_CONTENT);
                              layoutParams.setMargins(0,10,30,10);
                              tv.setBackgroundResource(R.drawable.tag_background);
                              tv.setTextColor(Color.parseColor("#323232"));
                              tv.setIncludeFontPadding(false);
                              tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP,13);
                              tv.setText(cb.getName());
                              tv.setTag(cb);
                              tv.setOnClickListener(new View.OnClickListener() {
                                  @Override
                                  public void onClick(View v) {
                                      Intent intent = new Intent(mContext, NewsListActivity.class);
                                      CategoryBean cb = (CategoryBean) v.getTag();
                                      Bundle bundle = new Bundle();
                                      bundle.putSerializable("cb", cb);
                                      intent.putExtras(bundle);
                                      mContext.startActivity(intent);
                                  }
                              });
                              tv.setLayoutParams(layoutParams);
                              ((LabelViewHolder)holder).flowLayout.addView(tv,layoutParams);
                       }
                break;
            // Link-title and comment-title rows have fixed layouts, so nothing is bound for them.
            case "LinkViewHolder":
                //头条

                break;
            // Related-news row. The thumbnail is requested at 259 by 194 pixels and shows a
            // placeholder while loading. Tapping anywhere on the row forwards the tagged item to
            // the listener's onItemClick.
            case "LinkNewsViewHolder":
                //头条新闻
                Glide.with(mContext)
                        .load(nib.getLinkNewsDao().getImgUrl())
                        .placeholder(R.mipmap.left_img_ph)
                        .override(259, 194)
                        .into(((LinkNewsViewHolder)holder).linkImg);
                ((LinkNewsViewHolder)holder).linkNewsTitle.setText(nib.getLinkNewsDao().getTitle());
                ((LinkNewsViewHolder)holder).linkNewsTag.setText(nib.getLinkNewsDao().getTagName());
                ((LinkNewsViewHolder)holder).linkNews.setTag(nib);
                ((LinkNewsViewHolder)holder).linkNews.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnItemClickListener.onItemClick(v,(NewsItemBean)v.getTag());
                    }
                });
                break;
            case "CommentTitleViewHolder":
                //评论标题

                break;
            case "CommentViewHolder":
                //评论内容
                ((CommentViewHolder)holder).nickname.setText(nib.getCommentDto().getNickName());
                //点赞设置
                ((CommentViewHolder)holder).likeNumber.setClickable(false);
                ((CommentViewHolder)holder).likeNumber.setText(String.valueOf(nib.getCommentDto().getLikeNum()));
                 // INVISIBLE hides the member title but keeps its space, so the layout does not
                 // shift between comments that have one and those that do not.
                 if (StringUtils.isNotBlank(nib.getCommentDto().getAppellation())){
                                 //会员等级
                                 ((CommentViewHolder)holder).scoreRole.setVisibility(View.VISIBLE);
                                 ((CommentViewHolder)holder).scoreRole.setText(nib.getCommentDto().getAppellation());
                             }else{
                                 ((CommentViewHolder)holder).scoreRole.setVisibility(View.INVISIBLE);
                             }
                //点赞，未点赞切换
                final Drawable press = ContextCompat.getDrawable(mContext, R.mipmap.icon_like_press);
                // setCompoundDrawables draws only within a drawable's own bounds, so both icons
                // are given bounds equal to their minimum size before use.
                press.setBounds(0, 0, press.getMinimumWidth(), press.getMinimumHeight());
                final Drawable normal = ContextCompat.getDrawable(mContext, R.mipmap.icon_like_normal);
                normal.setBounds(0, 0, normal.getMinimumWidth(), normal.getMinimumHeight());
                // The comment id is captured when the row is bound, while userId and newsId are
                // read from the adapter fields at the moment of the tap.
                final int commentid=nib.getCommentDto().getCommentId();
                // An already-liked comment shows the pressed icon and stays unclickable. Otherwise
                // the comment shows the normal icon and gets a click listener.
                if (nib.getCommentDto().isLike()){
                    ((CommentViewHolder)holder).likeNumber.setCompoundDrawables(null, null, press, null);
                }else {
                  //点击得到点赞数，跟显示右边点赞图片效果
                    ((CommentViewHolder)holder).likeNumber.setClickable(true);
                    ((CommentViewHolder)holder).likeNumber.setCompoundDrawables(null, null, normal, null);
                    ((CommentViewHolder)holder).likeNumber.setTag(nib);
                    ((CommentViewHolder)holder).likeNumber.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The view is disabled first, so a second tap before the row is
                            // rebound cannot send another like. For example, a like count of 5
                            // becomes 6, and the bean is marked as liked. A later rebind of this
                            // item then takes the liked branch and shows 6 with the pressed icon.
                            // The visible count is set before the server replies, and the reply
                            // only produces a toast.
                            v.setClickable(false);
                            NewsItemBean bean=(NewsItemBean)v.getTag();
                            int num= bean.getCommentDto().getLikeNum() + 1;
                            bean.getCommentDto().setLikeNum(num);
                            bean.getCommentDto().setLike(true);
                            ((TextView)v).setText(num+"");
                            ((TextView)v).setCompoundDrawables(null, null, press, null);
                            //请求点赞
                            approvePresenter.addApproveComment(userId,newsId,commentid);
                        }
                    });

                             }
                //评论内容
                ((CommentViewHolder)holder).content.setText(nib.getCommentDto().getContent());
                // An avatar that is null or empty falls back to the bundled image. Setting the
                // fallback also replaces any avatar left in the recycled holder from an earlier
                // bind.
                if (nib.getCommentDto().getAvatar()!=null&&!nib.getCommentDto().getAvatar().isEmpty()) {
                    Glide.with(mContext)
                            .load(nib.getCommentDto().getAvatar())
                            .into(((CommentViewHolder) holder).avatar);
                    }else {
                    ((CommentViewHolder) holder).avatar.setImageResource(R.mipmap.avatar);
                }
                break;
            // The video cover is loaded with the same quote stripping as image rows. The tagged
            // item supplies the video URL when the cover is tapped.
            case "VideoViewHolder":
                //视频
                    Glide.with(mContext)
                            .load(nib.getImageUrl().replace("\"",""))
                            .into(((VideoViewHolder)holder).videoImage);
                    ((VideoViewHolder)holder).video.setTag(nib);
                    ((VideoViewHolder)holder).video.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final NewsItemBean bean=(NewsItemBean)v.getTag();
                            // The returned name is compared with "WIFI" and "MOBILE". On Wi-Fi the
                            // player starts at once, and for any other name the tap starts
                            // nothing.
                            String type =Device.getConnectTypeName(mContext);
                            switch (type) {
                                case "WIFI":
                                    Intent intent = new Intent(mContext,VideoActivity.class);
                                    intent.putExtra("url", bean.getVideoUrl());
                                    // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when
                                    // mContext is not an Activity, and
                                    // FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS keeps the player out of
                                    // the recent-tasks list.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                    mContext.startActivity(intent);
                                    break;
                                case "MOBILE":
                                    // mobileVideoAllowed is a static flag shared across the app.
                                    // Once it is true, every later video in the process plays on
                                    // mobile data without the prompt.
                                    if (VanApplication.mobileVideoAllowed){
                                        Intent inten = new Intent(mContext,VideoActivity.class);
                                        inten.putExtra("url", bean.getVideoUrl());
                                        inten.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                        mContext.startActivity(inten);
                                    }else {
                                        // Two-button prompt. The first button only dismisses it.
                                        // The second dismisses it, starts the player with the same
                                        // URL and flags as above, and sets mobileVideoAllowed, so
                                        // later taps on mobile data skip the prompt.
                                        final NormalDialog dialog = new NormalDialog(mContext);
                                        dialog.style(NormalDialog.STYLE_TWO)
                                                .bgColor(Color.parseColor("#F1F2F6"))
                                                .widthScale(0.7f)
                                                .isTitleShow(false)
                                                .titleBgColor(Color.parseColor("#F1F2F6"))
                                                .titleLineHeight(0)
                                                .title("温馨提示")
                                                .titleTextSize(16)
                                                .titleTextColor(Color.parseColor("#FFFFFF"))
                                                .contentTextSize(13)
                                                .content("您当前正在使用移动网络，继续播放将消耗流量")
                                                .contentTextColor(Color.parseColor("#6f6f71"))
                                                .dividerColor(Color.parseColor("#DADADA"))
                                                .btnNum(2)
                                                .btnText("停止播放", "继续播放")
                                                .btnTextColor(Color.parseColor("#A5CD1F"), Color.parseColor("#A5CD1F"))
                                                .btnTextSize(16)
                                                .showAnim(new ZoomInEnter())
                                                .dismissAnim(new ZoomOutExit())
                                                .show();
                                        //listener
                                        dialog.setOnBtnClickL(
                                                new OnBtnClickL() {
                                                    @Override
                                                    public void onBtnClick() {
                                                        dialog.dismiss();

                                                    }
                                                },
                                                new OnBtnClickL() {
                                                    @Override
                                                    public void onBtnClick() {
                                                        dialog.dismiss();
                                                        Intent intent = new Intent(mContext, VideoActivity.class);
                                                        intent.putExtra("url", bean.getVideoUrl());
                                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                                        mContext.startActivity(intent);
                                                        VanApplication.mobileVideoAllowed = true;
                                                    }
                                                }
                                        );
                                    }
                                    break;
                            }
                        }
                    });
                break;
            // Each share icon forwards to its own listener method. The listeners are set again on
            // every bind, replacing those from earlier binds of the holder.
            case "ShareViewHolder":
                //分享按钮设置监听

                ((ShareViewHolder)holder).wechat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnItemClickListener.onShareWeChat(v);
                    }
                });
                ((ShareViewHolder)holder).circle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnItemClickListener.onShareCircle(v);
                    }
                });
                ((ShareViewHolder)holder).qq.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnItemClickListener.onShareQQ(v);
                    }
                });
                ((ShareViewHolder)holder).sina.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnItemClickListener.onShareSina(v);
                    }
                });
                break;
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return data==null?0:data.size();
    }

    /**
     * position must lie between 0 and the current size. notifyItemInserted lets the RecyclerView
     * animate the single insertion and shift later rows down instead of rebinding everything.
     */
    public void addData(int position,NewsItemBean item) {
        data.add(position, item);
        notifyItemInserted(position);
    }

    /**
     * position must be an existing index. Later rows move up by one, and notifyItemRemoved
     * animates only that change.
     */
    public void removeData(int position) {
        data.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Each holder looks up its child views once when it is created, so binding only sets values.
     * The holders for the link-title and comment-title rows keep no views because nothing is bound
     * for them.
     */
    class TitleViewHolder extends RecyclerView.ViewHolder{
        private TextView newsTitle;
        private ImageView newsSourceIcon;
        private TextView newsSource;
        private TextView newsCreateTime;

        public TitleViewHolder(View itemView) {
            super(itemView);
            newsTitle=(TextView)itemView.findViewById(R.id.article_title);
            newsSourceIcon=(ImageView)itemView.findViewById(R.id.article_source_icon);
            newsSource=(TextView)itemView.findViewById(R.id.article_source);
            newsCreateTime=(TextView)itemView.findViewById(R.id.article_create_time);
        }
    }

    class TextViewHolder extends RecyclerView.ViewHolder{
        private TextView content;
        public TextViewHolder(View itemView) {
            super(itemView);
            content=(TextView)itemView.findViewById(R.id.content);
        }
    }

    class ImageViewHolder extends RecyclerView.ViewHolder{
        private ImageView image;
        public ImageViewHolder(View itemView) {
            super(itemView);
            image=(ImageView)itemView.findViewById(R.id.image);
        }
    }

    class EditorViewHolder extends RecyclerView.ViewHolder{
        private TextView newsEditor;
        private TextView newsBrowseNum;
        public EditorViewHolder(View itemView) {
            super(itemView);
            newsEditor=(TextView) itemView.findViewById(R.id.article_editor);
            newsBrowseNum=(TextView)itemView.findViewById(R.id.article_browse_num);
        }
    }

    class LabelViewHolder extends RecyclerView.ViewHolder{
        private FlowLayout flowLayout;
        public LabelViewHolder(View itemView) {
            super(itemView);
            flowLayout=(FlowLayout)itemView.findViewById(R.id.flow_layout);
        }
    }

    class LinkViewHolder extends RecyclerView.ViewHolder{
        public LinkViewHolder(View itemView) {
            super(itemView);
        }
    }

    class LinkNewsViewHolder extends RecyclerView.ViewHolder{
        private RelativeLayout linkNews;
        private ImageView linkImg;
        private TextView linkNewsTitle;
        private TextView linkNewsTag;

        public LinkNewsViewHolder(View itemView) {
            super(itemView);
            linkNews=(RelativeLayout)itemView.findViewById(R.id.link_news);
            linkImg=(ImageView)itemView.findViewById(R.id.link_img);
            linkNewsTitle=(TextView)itemView.findViewById(R.id.link_title);
            linkNewsTag=(TextView)itemView.findViewById(R.id.link_news_tag);
        }
    }

    class CommentTitleViewHolder extends RecyclerView.ViewHolder{
        public CommentTitleViewHolder(View itemView) {
            super(itemView);
        }
    }

    class CommentViewHolder extends RecyclerView.ViewHolder{
        private CircleImageView avatar;
        private TextView nickname;
        private TextView content;
        private TextView likeNumber;
        private TextView scoreRole;
        public CommentViewHolder(View itemView) {
            super(itemView);
            avatar=(CircleImageView)itemView.findViewById(R.id.avatar);
            nickname=(TextView) itemView.findViewById(R.id.nickname);
            content=(TextView) itemView.findViewById(R.id.content);
            likeNumber=(TextView)itemView.findViewById(R.id.like_number);
            scoreRole=(TextView)itemView.findViewById(R.id.score_role);
        }
    }

    class VideoViewHolder extends RecyclerView.ViewHolder{
        private RelativeLayout video;
        private ImageView videoImage;
        public VideoViewHolder(View itemView) {
            super(itemView);
            video=(RelativeLayout)itemView.findViewById(R.id.video);
            videoImage=(ImageView)itemView.findViewById(R.id.video_image);
        }
    }

    class ShareViewHolder extends RecyclerView.ViewHolder{
        private LinearLayout newsShare;
        private ImageView wechat;
        private ImageView circle;
        private ImageView qq;
        private ImageView sina;
        public ShareViewHolder(View itemView) {
            super(itemView);
            newsShare=(LinearLayout) itemView.findViewById(R.id.news_share);
            wechat=(ImageView)itemView.findViewById(R.id.wechat);
            circle=(ImageView)itemView.findViewById(R.id.circle);
            qq=(ImageView)itemView.findViewById(R.id.qq);
            sina=(ImageView)itemView.findViewById(R.id.sina);
        }
    }
/**
 * Created without a Looper argument, the Handler attaches to the Looper of the thread that builds
 * the adapter, which is where the toasts run. The adapter must therefore be constructed on a
 * thread with a Looper, such as the main thread. Each known message code shows a fixed toast,
 * except 9005, which shows the message object's text only when it is non-null and not blank. Other
 * codes are ignored.
 */
private Handler mReqDataHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {

        switch (msg.what) {
            case 9033:
                Toast.makeText(mContext,"点赞成功",Toast.LENGTH_LONG).show();
                break;
            case 9005:
                if (msg.obj != null && StringUtils.isNotBlank(msg.obj.toString()))
                    Toast.makeText(mContext,msg.obj.toString(),Toast.LENGTH_LONG).show();
                break;
            case 9002:
               Toast.makeText(mContext,"请求失败",Toast.LENGTH_LONG).show();
                break;
            case 9004:
                Toast.makeText(mContext,"返回结果为空",Toast.LENGTH_LONG).show();
                // 数据为空
                break;
            default:
                break;
        }
    }
};

}
