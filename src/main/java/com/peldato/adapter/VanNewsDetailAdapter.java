/*
 * Renders one news article in a RecyclerView as a list of typed rows: title, HTML text, images,
 * editor line, labels, related links, comments, video, author card, top image, approval and share
 * bar. Each NewsItemBean's type picks a layout and holder in onCreateViewHolder, and
 * onBindViewHolder fills that holder from the item or, for article-wide rows, from the shared
 * VanNewsDetailBean. Clicks either start activities directly or are passed to an
 * OnRecyclerViewItemClickListener supplied by the host. Comment likes go through ApprovePresenter,
 * whose results return as messages to this adapter's Handler and appear as toasts. The listener,
 * user id and news id are read only when a click happens, so the host sets them before the list is
 * usable.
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
import com.peldato.activity.NewsListActivity;
import com.peldato.activity.VanDetailActivity;
import com.peldato.activity.VideoActivity;
import com.peldato.app.R;
import com.peldato.bean.CategoryBean;
import com.peldato.bean.NewsItemBean;
import com.peldato.bean.VanNewsDetailBean;
import com.peldato.presenter.ApprovePresenter;
import com.peldato.utils.StringUtils;
import com.peldato.view.FlowLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * 新闻详情页的适配器
 */

public class VanNewsDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Article id sent with each comment like; it is read when the like is clicked, not when the
     * row is bound, so setNewsId can be called after binding.
     */
    private int newsId;
    /**
     * User id sent with each comment like, read at click time just like newsId.
     */
    private String userId;

    public WebView getView() {
        return view;
    }

    public void setView(WebView view) {
        this.view = view;
    }

    /**
     * WebView held for callers through getView and setView; binding in this adapter does not read
     * it.
     */
    private WebView view;

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    /**
     * Video URL held for callers; the video row takes its URL from its own NewsItemBean, not from
     * this field.
     */
    private String videoUrl;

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

    /**
     * Created in the constructor with mReqDataHandler, so every like request reports back through
     * that handler.
     */
    private ApprovePresenter approvePresenter;

    /**
     * Callbacks the host implements for clicks the adapter does not handle itself: opening a
     * related news item, approving the article, and the four share targets. The adapter calls it
     * without a null check, so it must be set before those rows can be clicked.
     */
    public static interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, NewsItemBean data);
        void onApprove(View view, NewsItemBean data);
        void onShareWeChat(View view);
        void onShareCircle(View view);
        void onShareQQ(View view);
        void onShareSina(View view);
    }

    private Context mContext;
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;
    /**
     * Row list shown by the adapter; position N in this list is adapter position N, and each
     * item's type picks its layout.
     */
    private List<NewsItemBean> data;
    private LayoutInflater mInflater;
    /**
     * Article-wide data used by the title, editor, top image, author and approval rows, which show
     * the same values whatever their position.
     */
    private VanNewsDetailBean mVanNewsDetailBean;
    /**
     * Built with the no-argument Handler constructor, so it binds to the looper of the thread that
     * creates the adapter, and the toasts run on that thread. It is a field initializer, so it
     * already exists when the constructor body hands it to ApprovePresenter.
     */
    private Handler mReqDataHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Each recognised code shows a long toast; codes that are not listed are ignored
            // without any output.
            switch (msg.what) {

                case 9005:
                    // Only this code shows server-provided text from msg.obj, and a null or blank
                    // text shows nothing, so an empty toast is never displayed.
                    if (msg.obj != null && StringUtils.isNotBlank(msg.obj.toString())) {
                        Toast.makeText(mContext,msg.obj.toString(), Toast.LENGTH_LONG).show();
                    }
                    break;
                case 9002:
                    // The remaining three codes show fixed text and ignore msg.obj.
                    Toast.makeText(mContext,"请求失败", Toast.LENGTH_LONG).show();
                    break;
                case 9004:
                    Toast.makeText(mContext,"返回结果为空",Toast.LENGTH_LONG).show();
                    break;
                case 9033:
                    Toast.makeText(mContext,"点赞成功",Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };

    /**
     * The detail bean must not be null, because its list and fields are read at once; that list
     * becomes the adapter's data without being copied here.
     */
    public VanNewsDetailAdapter(Context mContext, VanNewsDetailBean mVanNewsDetailBean) {
        this.mContext = mContext;
        this.data = mVanNewsDetailBean.getList();
        this.mVanNewsDetailBean = mVanNewsDetailBean;
        this.mInflater = LayoutInflater.from(mContext);
        this.approvePresenter = new ApprovePresenter(mContext, mReqDataHandler);
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener){
        this.mOnItemClickListener = listener;
    }

    /**
     * Replaces both the row list and the article data but does not notify the RecyclerView, so the
     * caller triggers a refresh afterwards, for example with notifyDataSetChanged.
     */
    public void setData(VanNewsDetailBean mVanNewsDetailBean) {
        this.data = mVanNewsDetailBean.getList();
        this.mVanNewsDetailBean = mVanNewsDetailBean;
    }

    /**
     * Appends comment rows to the end of the current list in place and sends no change
     * notification, so the new rows show only after the caller notifies. The current list must not
     * be null.
     */
    public void addComment(List<NewsItemBean> data){
        this.data.addAll(data);
    }

    /**
     * Inserts at position and notifies just that slot, so rows from position onward shift down by
     * one; for example adding at 3 in a 10-row list moves old row 3 to 4 and gives 11 rows.
     */
    public void addData(int position, NewsItemBean data) {
        this.data.add(position, data);
        this.notifyItemInserted(position);
    }

    /**
     * Removes one row and notifies its removal, so later rows move up by one; the position must be
     * within 0 to size minus one.
     */
    public void removeData(int position){
        this.data.remove(position);
        this.notifyItemRemoved(position);
    }


    /**
     * The view type is the item's own type number, which onCreateViewHolder maps to a layout, so
     * the two must agree on the 0 to 13 numbering.
     */
    @Override
    public int getItemViewType(int position) {
        return data.get(position).getType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any type outside 0 to 13, since no case matches those values.
        RecyclerView.ViewHolder holder = null;
        View view;
        switch (viewType){
            // Type 0 is the article title row.
            case 0:
                view = mInflater.inflate(R.layout.van_news_title, parent, false);
                holder =  new TitleViewHolder(view);
                break;
            case 1:
                view = mInflater.inflate(R.layout.van_news_text, parent, false);
                holder = new TextViewHolder(view);
                break;
            case 2:
                view = mInflater.inflate(R.layout.van_news_image, parent, false);
                holder = new ImageViewHolder(view);
                break;
            // Types 3 and 4 hold the editor line and the label tags.
            case 3:
                view = mInflater.inflate(R.layout.news_editor, parent, false);
                holder = new EditorViewHolder(view);
                break;
            case 4:
                view = mInflater.inflate(R.layout.news_label, parent, false);
                holder = new LabelViewHolder(view);
                break;
            // Types 5 and 6 are the related-links heading and a single related news entry.
            case 5:
                view = mInflater.inflate(R.layout.van_news_link_title, parent, false);
                holder =  new LinkViewHolder(view);
                break;
            case 6:
                view = mInflater.inflate(R.layout.van_news_link, parent, false);
                holder = new LinkNewsViewHolder(view);
                break;
            // Types 7 and 8 are the comments heading and a single comment.
            case 7:
                view = mInflater.inflate(R.layout.news_comment_title, parent, false);
                holder =  new CommentTitleViewHolder(view);
                break;
            case 8:
                view = mInflater.inflate(R.layout.news_comment, parent, false);
                holder = new CommentViewHolder(view);
                break;
            // Types 9 to 13 are video, author card, top image, approval and share bar.
            case 9:
                view = mInflater.inflate(R.layout.news_video, parent, false);
                holder = new VideoViewHolder(view);
                break;
            case 10:
                view = mInflater.inflate(R.layout.news_author, parent, false);
                holder =  new AuthorViewHolder(view);
                break;
            case 11:
                view = mInflater.inflate(R.layout.news_top_img, parent, false);
                holder =  new TopImgViewHolder(view);
                break;
            case 12:
                view = mInflater.inflate(R.layout.news_approve, parent, false);
                holder =  new ApproveViewHolder(view);
                break;
            case 13:
                view = mInflater.inflate(R.layout.news_share, parent, false);
                holder =  new ShareViewHolder(view);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The item at this position is final so the anonymous click listeners below can capture
        // it.
        final NewsItemBean nib = data.get(position);
        // Binding is chosen by the holder's simple class name, so renaming any holder class
        // without changing its case string here leaves that row unbound while causing no error.
        switch (holder.getClass().getSimpleName()){
            case "TitleViewHolder":
                ((TitleViewHolder) holder).newsTitle.setText(nib.getTitle());
                // When a source is present the source text and icon are shown and the time loses
                // its padding; when it is blank they become INVISIBLE rather than GONE, so their
                // space is kept and the time padding from the layout stays.
                if (StringUtils.isNotBlank(mVanNewsDetailBean.getSource())) {
                    ((TitleViewHolder) holder).newsSource.setVisibility(View.VISIBLE);
                    ((TitleViewHolder) holder).newsSourceIcon.setVisibility(View.VISIBLE);
                    ((TitleViewHolder) holder).newsSource.setText(mVanNewsDetailBean.getSource());
                    // The source icon comes from the article bean, not from the item, so every
                    // title row shows the same source.
                    Glide.with(mContext).load(mVanNewsDetailBean.getSourceIcon()).into(((TitleViewHolder) holder).newsSourceIcon);
                    ((TitleViewHolder) holder).newsCreateTime.setPadding(0, 0, 0 ,0);
                } else {
                    ((TitleViewHolder) holder).newsSource.setVisibility(View.INVISIBLE);
                    ((TitleViewHolder) holder).newsSourceIcon.setVisibility(View.INVISIBLE);
                }
                ((TitleViewHolder) holder).newsCreateTime.setText(mVanNewsDetailBean.getTime());
                break;
            case "TextViewHolder":
                ((TextViewHolder) holder).content.setText(Html.fromHtml(nib.getContent()));
                break;
            case "ImageViewHolder":
                // Double-quote characters are removed from the URL before loading; a value stored
                // with a quote at each end loads as the bare address.
                Glide.with(mContext).load(nib.getImageUrl().replace("\"", "")).into(((ImageViewHolder) holder).image);
                break;
            case "EditorViewHolder":
                ((EditorViewHolder) holder).newsEditor.setText("责任编辑:" + nib.getAuthor());
                ((EditorViewHolder) holder).newsBrowseNum.setText("" + mVanNewsDetailBean.getBrowseNum());
                break;
            case "LabelViewHolder":
                ((LabelViewHolder) holder).flowLayout.removeAllViews();
                // One tag view is created for each label of the item; an empty label list leaves
                // the flow layout empty.
                for (CategoryBean cb : nib.getLabList()) {
                    TextView tv = new TextView(mContext);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // setMargins and setPadding take pixel values, while the text size below is in
                    // dip, so spacing does not scale with density the same way the text does.
                    layoutParams.setMargins(20, 10, 20, 10);
                    tv.setBackgroundResource(R.drawable.tag_background);
                    tv.setTextColor(Color.BLACK);
                    tv.setIncludeFontPadding(false);
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);
                    tv.setPadding(25, 10 ,25, 10);
                    tv.setText(cb.getName());
                    // The CategoryBean is stored as the view tag, and the click handler reads it
                    // from the clicked view.
                    tv.setTag(cb);

                    // A tag click opens NewsListActivity and passes the chosen category as a
                    // Serializable under the key "cb".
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
                    ((LabelViewHolder) holder).flowLayout.addView(tv, layoutParams);
                }
                break;
            // The related-links heading and the comments heading have static layouts with nothing
            // to bind.
            case "LinkViewHolder":
                break;
            case "LinkNewsViewHolder":
                // The image request is fixed at 259 by 194 pixels, and a placeholder shows while
                // it loads or if it cannot load.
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
                        // Opening the related news is left to the host through onItemClick; the
                        // adapter starts no activity here.
                        mOnItemClickListener.onItemClick(v, (NewsItemBean) v.getTag());
                    }
                });
                break;
            case "CommentTitleViewHolder":
                break;
            // A comment row takes all its text and like state from the item's comment object.
            case "CommentViewHolder":
                ((CommentViewHolder) holder).nickname.setText(nib.getCommentDto().getNickName());
                ((CommentViewHolder) holder).likeNumber.setClickable(false);
                ((CommentViewHolder) holder).likeNumber.setText("" + nib.getCommentDto().getLikeNum());
                // Both like icons get explicit bounds because setCompoundDrawables draws a
                // drawable only at its set bounds; without them the icons would have zero size.
                final Drawable press = ContextCompat.getDrawable(mContext, R.mipmap.icon_like_press);
                press.setBounds(0, 0, press.getMinimumWidth(), press.getMinimumHeight());
                final Drawable normal = ContextCompat.getDrawable(mContext, R.mipmap.icon_like_normal);
                normal.setBounds(0, 0, normal.getMinimumWidth(), normal.getMinimumHeight());
                // The comment id is captured now, while userId and newsId are read from the fields
                // when the click happens.
                final int commentid = nib.getCommentDto().getCommentId();
                // An already liked comment shows the pressed icon and stays unclickable; only
                // unliked comments get a listener.
                if (nib.getCommentDto().isLike()) {
                    ((CommentViewHolder) holder).likeNumber.setCompoundDrawables(null, null, press ,null);
                } else {
                    ((CommentViewHolder) holder).likeNumber.setClickable(true);
                    ((CommentViewHolder) holder).likeNumber.setCompoundDrawables(null, null, normal, null);
                    ((CommentViewHolder) holder).likeNumber.setTag(nib);
                    ((CommentViewHolder) holder).likeNumber.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Clicks are disabled straight away so a second tap cannot send the
                            // like twice.
                            v.setClickable(false);
                            NewsItemBean bean = (NewsItemBean) v.getTag();
                            //更新点赞图标和数量，并提交点赞
                            int num = bean.getCommentDto().getLikeNum() + 1;
                            bean.getCommentDto().setLikeNum(num);
                            bean.getCommentDto().setLike(true);
                            ((TextView) v).setText("" + num);
                            ((TextView) v).setCompoundDrawables(null ,null, press, null);
                            // The request result comes back through mReqDataHandler; the local
                            // count and icon are not reverted here if the request fails.
                            approvePresenter.addApproveComment(userId, newsId, commentid);
                        }
                    });
                }
                ((CommentViewHolder) holder).content.setText(nib.getCommentDto().getContent());
                // A null or empty avatar URL shows the bundled default avatar; otherwise Glide
                // loads the URL into the circular image.
                if (nib.getCommentDto().getAvatar() == null || nib.getCommentDto().getAvatar().isEmpty()) {
                    ((CommentViewHolder) holder).avatar.setImageResource(R.mipmap.avatar);
                } else {
                    Glide.with(mContext).load(nib.getCommentDto().getAvatar()).into(((CommentViewHolder) holder).avatar);
                }
                break;
            case "VideoViewHolder":
                // The video thumbnail uses the item's image URL with quote characters removed, the
                // same as image rows.
                Glide.with(mContext).load(nib.getImageUrl().replace("\"", "")).into(((VideoViewHolder) holder).videoImage);
                ((VideoViewHolder) holder).video.setTag(nib);
                ((VideoViewHolder) holder).video.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The item is read back from the tag so the URL used is the one bound to
                        // this view.
                        NewsItemBean bean = (NewsItemBean) v.getTag();
                        Intent intent = new Intent(mContext, VideoActivity.class);
                        intent.putExtra("url", bean.getVideoUrl());
                        // NEW_TASK lets the activity start from any Context, and
                        // EXCLUDE_FROM_RECENTS keeps that task out of the recent-apps list.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                        mContext.startActivity(intent);
                    }
                });
                break;
            case "TopImgViewHolder":
                // The top image and its browse count come from the article bean, not from the item
                // at this position.
                Glide.with(mContext).load(mVanNewsDetailBean.getTopImageUrl()).into(((TopImgViewHolder) holder).topImg);
                ((TopImgViewHolder) holder).browseNum.setText(String.valueOf(mVanNewsDetailBean.getBrowseNum()));
                break;
            case "AuthorViewHolder":
                // The author card is filled from the article bean's tag info, so it needs that tag
                // info to be non-null.
                Glide.with(mContext).load(mVanNewsDetailBean.getTagInfo().getImgurl()).into(((AuthorViewHolder) holder).avatar);
                ((AuthorViewHolder) holder).author.setText(mVanNewsDetailBean.getTagInfo().getName());
                ((AuthorViewHolder) holder).describe.setText(mVanNewsDetailBean.getTagInfo().getDescribe());
                ((AuthorViewHolder) holder).likeNum.setText("点赞数：" + mVanNewsDetailBean.getTagInfo().getLikeNum());
                ((AuthorViewHolder) holder).itemAuthor.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap on the author card opens VanDetailActivity with the tag info
                        // passed as a Serializable under the key "VanBean".
                        Intent intent = new Intent(mContext, VanDetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("VanBean", mVanNewsDetailBean.getTagInfo());
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                    }
                });
                break;
            case "ApproveViewHolder":
                // The icon and click action depend only on the article bean's approve flag;
                // clicking does not change the icon here, so a new state shows only when the host
                // updates the bean and the row is bound again.
                if (mVanNewsDetailBean.isApprove()) {
                    ((ApproveViewHolder) holder).approve.setImageResource(R.mipmap.icon_approve_press);
                    ((ApproveViewHolder) holder).approve.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Toast.makeText(mContext, "您已经点过赞了!", Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    ((ApproveViewHolder) holder).approve.setImageResource(R.mipmap.icon_approve_normal);
                    ((ApproveViewHolder) holder).approve.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The approval itself is left to the host's onApprove callback, which
                            // receives the approve view's tag.
                            mOnItemClickListener.onApprove(v, (NewsItemBean) v.getTag());
                        }
                    });
                }
                ((ApproveViewHolder) holder).approveNum.setText(String.valueOf(mVanNewsDetailBean.getApproveNum()));
                break;
            case "ShareViewHolder":
                ((ShareViewHolder) holder).wechat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnItemClickListener.onShareWeChat(v);
                    }
                });
                ((ShareViewHolder) holder).circle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnItemClickListener.onShareCircle(v);
                    }
                });
                ((ShareViewHolder) holder).qq.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnItemClickListener.onShareQQ(v);
                    }
                });
                ((ShareViewHolder) holder).sina.setOnClickListener(new View.OnClickListener() {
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
        // A null list counts as zero rows, so nothing is requested from it.
        return data == null ? 0 : data.size();
    }

    /**
     * Title row views, looked up once when the holder is created and reused on every bind.
     */
    class TitleViewHolder extends RecyclerView.ViewHolder{
        private TextView newsTitle;
        private ImageView newsSourceIcon;
        private TextView newsSource;
        private TextView newsCreateTime;

        public TitleViewHolder(View itemView) {
            super(itemView);
            newsTitle = (TextView) itemView.findViewById(R.id.article_title);
            newsSourceIcon = (ImageView) itemView.findViewById(R.id.article_source_icon);
            newsSource = (TextView) itemView.findViewById(R.id.article_source);
            newsCreateTime = (TextView) itemView.findViewById(R.id.article_create_time);
        }
    }

    class TextViewHolder extends RecyclerView.ViewHolder {
        private TextView content;

        public TextViewHolder(View itemView) {
            super(itemView);
            content = (TextView) itemView.findViewById(R.id.content);
        }
    }

    class ImageViewHolder extends RecyclerView.ViewHolder {
        private ImageView image;

        public ImageViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.image);
        }
    }

    class EditorViewHolder extends RecyclerView.ViewHolder{
        private TextView newsEditor;
        private TextView newsBrowseNum;

        public EditorViewHolder(View itemView) {
            super(itemView);
            newsEditor = (TextView) itemView.findViewById(R.id.article_editor);
            newsBrowseNum = (TextView) itemView.findViewById(R.id.article_browse_num);
        }
    }

    /**
     * Wraps the FlowLayout that receives the label tag views created during binding.
     */
    class LabelViewHolder extends RecyclerView.ViewHolder{
        private FlowLayout flowLayout;

        public LabelViewHolder(View itemView) {
            super(itemView);
            flowLayout = (FlowLayout) itemView.findViewById(R.id.flow_layout);
        }
    }

    /**
     * Has no views to look up, because the related-links heading has no bound data.
     */
    class LinkViewHolder extends RecyclerView.ViewHolder {

        public LinkViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * linkNews is the tappable container, and the image and text views sit inside it.
     */
    class LinkNewsViewHolder extends RecyclerView.ViewHolder{
        private RelativeLayout linkNews;
        private ImageView linkImg;
        private TextView linkNewsTitle;
        private TextView linkNewsTag;

        public LinkNewsViewHolder(View itemView) {
            super(itemView);
            linkNews = (RelativeLayout) itemView.findViewById(R.id.link_news);
            linkImg = (ImageView) itemView.findViewById(R.id.link_img);
            linkNewsTitle = (TextView) itemView.findViewById(R.id.link_title);
            linkNewsTag = (TextView) itemView.findViewById(R.id.link_news_tag);
        }
    }

    class CommentTitleViewHolder extends  RecyclerView.ViewHolder{

        public CommentTitleViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * The comment's likeNumber view shows both the count and the like icon, and it also takes the
     * like tap.
     */
    class CommentViewHolder extends RecyclerView.ViewHolder{
        private CircleImageView avatar;
        private TextView nickname;
        private TextView content;
        private TextView likeNumber;

        public CommentViewHolder(View itemView) {
            super(itemView);
            avatar = (CircleImageView) itemView.findViewById(R.id.avatar);
            nickname = (TextView) itemView.findViewById(R.id.nickname);
            content = (TextView) itemView.findViewById(R.id.content);
            likeNumber = (TextView) itemView.findViewById(R.id.like_number);
        }
    }

    /**
     * video is the tappable container, and videoImage shows the thumbnail.
     */
    class VideoViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout video;
        private ImageView videoImage;

        public VideoViewHolder(View itemView) {
            super(itemView);
            video = (RelativeLayout) itemView.findViewById(R.id.video);
            videoImage = (ImageView) itemView.findViewById(R.id.video_image);
        }
    }

    /**
     * itemAuthor is the tappable card that opens the author detail screen.
     */
    class AuthorViewHolder extends RecyclerView.ViewHolder{
        RelativeLayout itemAuthor;
        ImageView avatar;
        TextView author;
        TextView describe;
        TextView likeNum;

        public AuthorViewHolder(View itemView) {
            super(itemView);
            itemAuthor = (RelativeLayout) itemView.findViewById(R.id.item_author);
            avatar = (ImageView) itemView.findViewById(R.id.avatar);
            author = (TextView) itemView.findViewById(R.id.author);
            describe = (TextView) itemView.findViewById(R.id.describe);
            likeNum = (TextView) itemView.findViewById(R.id.like_num);
        }
    }

    class TopImgViewHolder extends RecyclerView.ViewHolder{
        ImageView topImg;
        TextView browseNum;

        public TopImgViewHolder(View itemView) {
            super(itemView);
            topImg = (ImageView) itemView.findViewById(R.id.top_img);
            browseNum = (TextView) itemView.findViewById(R.id.browse_num);
        }
    }

    /**
     * approve shows the approval icon and takes the tap, and approveNum shows the article's
     * approval count.
     */
    class ApproveViewHolder extends RecyclerView.ViewHolder{
        ImageView approve;
        TextView approveNum;

        public ApproveViewHolder(View itemView) {
            super(itemView);
            approve = (ImageView) itemView.findViewById(R.id.approve);
            approveNum = (TextView) itemView.findViewById(R.id.approve_num);
        }
    }

    /**
     * Each of the four icons maps to one share callback in OnRecyclerViewItemClickListener.
     */
    class ShareViewHolder extends RecyclerView.ViewHolder{
        private LinearLayout newsShare;
        private ImageView wechat;
        private ImageView circle;
        private ImageView qq;
        private ImageView sina;

        public ShareViewHolder(View itemView) {
            super(itemView);
            newsShare = (LinearLayout) itemView.findViewById(R.id.news_share);
            wechat = (ImageView) itemView.findViewById(R.id.wechat);
            circle = (ImageView) itemView.findViewById(R.id.circle);
            qq = (ImageView) itemView.findViewById(R.id.qq);
            sina = (ImageView) itemView.findViewById(R.id.sina);
        }
    }
}
