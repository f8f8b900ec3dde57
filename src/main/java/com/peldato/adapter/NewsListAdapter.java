/*
 * Feeds a RecyclerView of news rows from a list of NewsBean, with one layout per row type.
 * getItemViewType returns each bean's own type code, and onCreateViewHolder turns codes 0 to 7
 * into one of eight inner holder classes that look up their child views once. onBindViewHolder
 * then picks the fill logic by the holder's simple class name. Images load through Glide, and
 * attribute codes become styled label chips. Row taps go through the adapter's onClick to the
 * registered OnItemClickListener, with the bound bean read back from the view tag. Banner taps
 * instead build an Intent and start an activity directly.
 */
package com.peldato.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.peldato.activity.ForumActivity;
import com.peldato.activity.NewsDetailActivity;
import com.peldato.activity.NewsListActivity;
import com.peldato.activity.VanWebViewActivity;
import com.peldato.app.R;
import com.peldato.bean.BannerBean;
import com.peldato.bean.CategoryBean;
import com.peldato.bean.NewsBean;
import com.peldato.utils.DateUtil;
import com.peldato.view.ImageCycleView;
import com.peldato.view.SmartImageView;

import java.util.List;

/**
 * The adapter is also the click listener for every non-banner row root, so one instance serves all
 * holders and the row's bean travels in the view tag, not in a per-row closure.
 */
public class NewsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    /**
     * Used for Glide requests, for creating chip TextViews and for starting the activities opened
     * by banner taps.
     */
    private Context mContext;
    /**
     * Built once in the constructor from the same context and reused for every row layout.
     */
    private LayoutInflater mInflater;
    /**
     * Shared with the caller. The adapter keeps the list reference rather than a copy, and addData
     * appends into it, so a change made on either side shows at the next count or bind.
     */
    private List<NewsBean> data;
    /**
     * Stays null until setOnItemClickListener is called, and onClick forwards every row tap to it.
     */
    private OnItemClickListener mOnItemClickListener = null;

    public NewsListAdapter(Context context, List<NewsBean> data) {
        this.mContext = context;
        this.data = data;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the list reference used by every later count, type and bind call. This method does
     * not notify the RecyclerView itself.
     */
    public void setData(List<NewsBean> data) {
        this.data = data;
    }

    /**
     * Appends in place to whichever list is current, so the list passed to the constructor or to
     * setData grows as well. A null argument makes addAll throw.
     */
    public void addData(List<NewsBean> data) {
        this.data.addAll(data);
    }

    /**
     * Receives the tapped row's root view and the bean that onBindViewHolder stored as that view's
     * tag.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, NewsBean newsBean);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * Each non-banner case in onBindViewHolder sets the bean as the tag and then registers this
     * adapter on the same view, so the cast always finds the NewsBean bound to that row. Banner
     * rows never reach here, because carousel taps go to their own listener.
     */
    @Override
    public void onClick(View view) {
        mOnItemClickListener.onItemClick(view, (NewsBean)view.getTag());
    }

    /**
     * One row per bean, banner and ad beans included, so adapter positions map one to one onto
     * list indexes.
     */
    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * The bean's own type code becomes the view type. RecyclerView passes it to onCreateViewHolder
     * and keeps recycled holders apart by it, so a holder is only reused for beans with the same
     * code.
     */
    @Override
    public int getItemViewType(int position) {
        return data.get(position).getType();
    }

    /**
     * Maps type codes to holders: 0 BigImgViewHolder, 1 LeftViewHolder, 2 BottomViewHolder, 3
     * BottomMultiViewHolder, 4 BannerViewHolder, 5 VanViewHolder, 6 VoiceViewHolder, 7
     * ADBottomViewHolder. Each is inflated against the parent without attaching, and its
     * constructor caches the child views so binding never searches the tree.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view;

        switch (viewType) {
            case 0:
                view = mInflater.inflate(R.layout.news_list_big_img, parent, false);
                holder = new BigImgViewHolder(view);
                break;
            case 1:
                view = mInflater.inflate(R.layout.news_list_left_img, parent, false);
                holder = new LeftViewHolder(view);
                break;
            case 2:
                view = mInflater.inflate(R.layout.news_list_bottom_img, parent, false);
                holder = new BottomViewHolder(view);
                break;
            case 3:
                view = mInflater.inflate(R.layout.news_list_bottom_multi_img, parent, false);
                holder = new BottomMultiViewHolder(view);
                break;
            case 4:
                view = mInflater.inflate(R.layout.news_list_banner, parent, false);
                holder = new BannerViewHolder(view);
                break;
            case 5:
                view = mInflater.inflate(R.layout.news_list_van, parent, false);
                holder = new VanViewHolder(view);
                break;
            case 6:
                view = mInflater.inflate(R.layout.news_list_voice, parent, false);
                holder = new VoiceViewHolder(view);
                break;
            case 7:
                view = mInflater.inflate(R.layout.news_list_ad_bottom_img, parent, false);
                holder = new ADBottomViewHolder(view);
                break;
        }

        return holder;
    }

    /**
     * Binding is chosen by the holder's simple class name, not by view type. For example, a bean
     * with type 1 gets a LeftViewHolder and lands in the "LeftViewHolder" case. Renaming a holder
     * class without changing its case string leaves those rows unbound. Every case resets each
     * view it uses, because holders are recycled between rows.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        NewsBean nb = data.get(position);

        switch (holder.getClass().getSimpleName()) {
            case "BigImgViewHolder":
                // Type 0 rows take all their content from the first entry of the bean's banner
                // list, so that list must hold at least one item. override(540, 315) asks Glide
                // for a 540 by 315 pixel image, about 1.71 wide per unit of height, and the
                // placeholder shows until it arrives.
                Glide.with(mContext).load(nb.getBannerList().get(0).getImageUrl())
                        .placeholder(R.mipmap.list_top_ph)
                        .override(540, 315)
                        .into(((BigImgViewHolder)holder).bigImgIV);

                // The same source icon URL fills both the category icon and the source icon.
                Glide.with(mContext).load(nb.getBannerList().get(0).getSourceIcon())
                        .into(((BigImgViewHolder)holder).categoryIcon);
                Glide.with(mContext).load(nb.getBannerList().get(0).getSourceIcon())
                        .into(((BigImgViewHolder)holder).bigImgSourceIcon);

                ((BigImgViewHolder)holder).bigImgTitle.setText(nb.getBannerList().get(0).getTitle());

                // Only the first attribute code is shown here, as a single text label. Codes 0 to
                // 4 each pick a fixed label and any other code hides it. Visibility is set on
                // every path so that a recycled holder never keeps the last row's label.
                if (nb.getBannerList().get(0).getArticleAttribute() != null
                        && nb.getBannerList().get(0).getArticleAttribute().size() > 0) {
                    ((BigImgViewHolder)holder).bigImgAttribute.setVisibility(View.VISIBLE);
                    switch (nb.getBannerList().get(0).getArticleAttribute().get(0)) {
                        case 0:
                            ((BigImgViewHolder)holder).bigImgAttribute.setText("视频");
                            break;
                        case 1:
                            ((BigImgViewHolder)holder).bigImgAttribute.setText("独家");
                            break;
                        case 2:
                            ((BigImgViewHolder)holder).bigImgAttribute.setText("专栏");
                            break;
                        case 3:
                            ((BigImgViewHolder)holder).bigImgAttribute.setText("推荐");
                            break;
                        case 4:
                            ((BigImgViewHolder)holder).bigImgAttribute.setText("活动");
                            break;
                        default:
                            ((BigImgViewHolder)holder).bigImgAttribute.setVisibility(View.GONE);
                            break;
                    }
                } else {
                    ((BigImgViewHolder)holder).bigImgAttribute.setVisibility(View.GONE);
                }

                ((BigImgViewHolder)holder).bigImgSource.setText(nb.getBannerList().get(0).getSource());
                ((BigImgViewHolder)holder).bigImgBrowseNum.setText(String.valueOf(nb.getBannerList().get(0).getBrowseNum()));

                ((BigImgViewHolder)holder).bigImg.setTag(nb);
                ((BigImgViewHolder)holder).bigImg.setOnClickListener(this);
                break;

            case "LeftViewHolder":
                // 254 by 191 pixels is about 4 to 3. The same size and placeholder are used by the
                // van and voice rows.
                Glide.with(mContext).load(nb.getImageUrl())
                        .placeholder(R.mipmap.left_img_ph)
                        .override(254, 191)
                        .into(((LeftViewHolder)holder).leftImage);

                // Set both ways, because a recycled holder may still show the previous row's video
                // marker.
                if (nb.isVideo()) {
                    ((LeftViewHolder)holder).leftIsVideo.setVisibility(View.VISIBLE);
                } else {
                    ((LeftViewHolder)holder).leftIsVideo.setVisibility(View.GONE);
                }

                ((LeftViewHolder)holder).leftTitle.setText(nb.getTitle());

                ((LeftViewHolder)holder).leftSource.setText(nb.getSource());
                ((LeftViewHolder)holder).leftBrowseNumber.setText(String.valueOf(nb.getBrowseNum()));

                // Clearing the container first keeps a recycled holder from showing the previous
                // row's chips, whether or not this row has any.
                ((LeftViewHolder)holder).leftArticleAttribute.removeAllViews();
                // Each attribute code becomes its own chip, in list order, with a 6 pixel right
                // margin between chips and 10sp text drawn without extra font padding. For
                // example, codes [1, 3] add two chips, left to right.
                if (nb.getArticleAttribute() != null && nb.getArticleAttribute().size() > 0) {
                    for (int i = 0; i < nb.getArticleAttribute().size(); i++) {
                        TextView tv = new TextView(mContext);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        layoutParams.setMargins(0, 0, 6, 0);

                        tv.setIncludeFontPadding(false);
                        tv.setGravity(Gravity.CENTER);
                        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);

                        // Codes 0 to 4 each pick a fixed label, background drawable and text
                        // color. The same table is repeated for the three-image, van and voice
                        // rows, so changing how a code looks means editing all four copies.
                        switch (nb.getArticleAttribute().get(i)) {
                            case 0:
                                tv.setText("视频");
                                tv.setBackgroundResource(R.drawable.attribute_red);
                                tv.setTextColor(Color.parseColor("#cc0047"));
                                break;
                            case 1:
                                tv.setText("独家");
                                tv.setBackgroundResource(R.drawable.attribute_blue);
                                tv.setTextColor(Color.parseColor("#00a8ff"));
                                break;
                            case 2:
                                tv.setText("专栏");
                                tv.setBackgroundResource(R.drawable.attribute_orange);
                                tv.setTextColor(Color.parseColor("#ff8100"));
                                break;
                            case 3:
                                tv.setText("推荐");
                                tv.setBackgroundResource(R.drawable.attribute_green);
                                tv.setTextColor(Color.parseColor("#A0CC00"));
                                break;
                            case 4:
                                tv.setText("活动");
                                tv.setBackgroundResource(R.drawable.attribute_purple);
                                tv.setTextColor(Color.parseColor("#8400cc"));
                                break;
                        }

                        // Params are attached before addView so that the chip already has its
                        // margin when it joins the container.
                        tv.setLayoutParams(layoutParams);

                        ((LeftViewHolder)holder).leftArticleAttribute.addView(tv);
                    }
                }

                ((LeftViewHolder)holder).newsListLeft.setTag(nb);
                ((LeftViewHolder)holder).newsListLeft.setOnClickListener(this);
                break;

            // Bottom-image rows load without a placeholder or size override, so Glide sizes the
            // image to the target view. Unlike the other rows, the attribute here is the raw first
            // code as text, so code 2 shows "2". The time string is parsed and reformatted through
            // DateUtil, and the reply field shows the browse count.
            case "BottomViewHolder":
                Glide.with(mContext).load(nb.getImageUrl()).into(((BottomViewHolder)holder).bot_image);

                Glide.with(mContext).load(nb.getSourceIcon()).into(((BottomViewHolder)holder).bot_source_icon);

                // A row without attribute codes shows an empty label.
                ((BottomViewHolder)holder).bot_article_attribute.setText(nb.getArticleAttribute() == null
                        || nb.getArticleAttribute().isEmpty() ? "" : String.valueOf(nb.getArticleAttribute().get(0)));

                ((BottomViewHolder)holder).bot_source.setText(nb.getSource());
                ((BottomViewHolder)holder).bot_time.setText(DateUtil.formatFriendly(DateUtil.parseDate(nb.getTime())));
                ((BottomViewHolder)holder).bot_title.setText(nb.getTitle());
                ((BottomViewHolder)holder).bot_reply_num.setText(String.valueOf(nb.getBrowseNum()));

                ((BottomViewHolder)holder).news_list_bottom.setTag(nb);
                ((BottomViewHolder)holder).news_list_bottom.setOnClickListener(this);
                break;

            // Three-image rows read URLs at indexes 0, 1 and 2, so the bean's image list must hold
            // at least three entries. 339 by 191 is about 1.775, close to the 1.778 ratio the
            // holder sets on each image, and centerCrop fills the view by trimming any overflow.
            case "BottomMultiViewHolder":
                ((BottomMultiViewHolder)holder).bot_m_title.setText(nb.getTitle());

                Glide.with(mContext).load(nb.getImageUrlList().get(0))
                        .override(339, 191)
                        .placeholder(R.mipmap.multi_img_ph)
                        .centerCrop()
                        .into(((BottomMultiViewHolder)holder).image1);

                Glide.with(mContext).load(nb.getImageUrlList().get(1))
                        .override(339, 191)
                        .placeholder(R.mipmap.multi_img_ph)
                        .centerCrop()
                        .into(((BottomMultiViewHolder) holder).image2);

                Glide.with(mContext).load(nb.getImageUrlList().get(2))
                        .override(339, 191)
                        .placeholder(R.mipmap.multi_img_ph)
                        .centerCrop()
                        .into(((BottomMultiViewHolder)holder).image3);

                ((BottomMultiViewHolder)holder).bot_m_source.setText(nb.getSource());

                ((BottomMultiViewHolder)holder).bottomBrowseNumber.setText(String.valueOf(nb.getBrowseNum()));

                ((BottomMultiViewHolder)holder).bot_m_article_attribute.removeAllViews();
                // Same chip building as the left-image row, written into this holder's own
                // container.
                if (nb.getArticleAttribute() != null && nb.getArticleAttribute().size() > 0) {
                    for (int i = 0; i < nb.getArticleAttribute().size(); i++) {
                        TextView tv = new TextView(mContext);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        layoutParams.setMargins(0, 0, 6, 0);

                        tv.setIncludeFontPadding(false);
                        tv.setGravity(Gravity.CENTER);
                        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);

                        switch (nb.getArticleAttribute().get(i)) {
                            case 0:
                                tv.setText("视频");
                                tv.setBackgroundResource(R.drawable.attribute_red);
                                tv.setTextColor(Color.parseColor("#cc0047"));
                                break;
                            case 1:
                                tv.setText("独家");
                                tv.setBackgroundResource(R.drawable.attribute_blue);
                                tv.setTextColor(Color.parseColor("#00a8ff"));
                                break;
                            case 2:
                                tv.setText("专栏");
                                tv.setBackgroundResource(R.drawable.attribute_orange);
                                tv.setTextColor(Color.parseColor("#ff8100"));
                                break;
                            case 3:
                                tv.setText("推荐");
                                tv.setBackgroundResource(R.drawable.attribute_green);
                                tv.setTextColor(Color.parseColor("#A0CC00"));
                                break;
                            case 4:
                                tv.setText("活动");
                                tv.setBackgroundResource(R.drawable.attribute_purple);
                                tv.setTextColor(Color.parseColor("#8400cc"));
                                break;
                        }

                        tv.setLayoutParams(layoutParams);

                        ((BottomMultiViewHolder)holder).bot_m_article_attribute.addView(tv);
                    }
                }

                ((BottomMultiViewHolder)holder).news_list_bottom_multi_img.setTag(nb);
                ((BottomMultiViewHolder)holder).news_list_bottom_multi_img.setOnClickListener(this);
                break;

            // The carousel gets the whole banner list, plus a listener, only when the list has
            // items. With an empty list this holder is left as it was.
            case "BannerViewHolder":
                if (nb.getBannerList().size() > 0) {
                    ((BannerViewHolder)holder).mImageCycleView.setImageResources(nb.getBannerList(), new ImageCycleView.ImageCycleViewListener() {
                        // Receives the tapped BannerBean. The Intent starts with no target, and
                        // the switch below gives it one.
                        @Override
                        public void onImageClick(BannerBean info, int postion, View imageView) {
                            Intent intent = new Intent();

                            // bannerType picks the destination. 0 opens news detail by id with its
                            // browse count. 1 opens a news list for a category. 2 opens the forum
                            // and 3 opens the web view, both given the banner URL. Others open nothing.
                            switch (info.getBannerType()) {
                                case 0:
                                    intent.setClass(mContext, NewsDetailActivity.class);
                                    intent.putExtra("newsId", info.getId());
                                    intent.putExtra("browse", info.getBrowseNum());
                                    break;
                                case 1:
                                    intent.setClass(mContext, NewsListActivity.class);
                                    // The category is passed under "cb" as a whole object, which
                                    // putExtra only accepts if CategoryBean is Serializable or
                                    // Parcelable. Its id and name come from the banner's id and
                                    // title.
                                    CategoryBean cb = new CategoryBean();
                                    cb.setId(info.getId());
                                    cb.setName(info.getTitle());
                                    intent.putExtra("cb", cb);
                                    break;
                                case 2:
                                    intent.setClass(mContext, ForumActivity.class);
                                    intent.putExtra("url", info.getUrl());
                                    break;
                                case 3:
                                    intent.setClass(mContext, VanWebViewActivity.class);
                                    intent.putExtra("url", info.getUrl());
                                    break;
                                default:
                                    return;
                            }

                            // NEW_TASK lets startActivity work even when mContext is not an
                            // Activity. EXCLUDE_FROM_RECENTS keeps the task it starts out of the
                            // recent-apps list.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

                            mContext.startActivity(intent);
                        }

                        // Loads one carousel image using the ImageView's own context, with the
                        // same placeholder and 540 by 315 size as the big-image row.
                        @Override
                        public void displayImage(String imageURL, ImageView imageView) {
                            Glide.with(imageView.getContext()).load(imageURL)
                                    .placeholder(R.mipmap.list_top_ph)
                                    .override(540, 315)
                                    .into(imageView);
                        }
                    });
                }
                break;

            // Bound the same way as the left-image row, including the video marker and chips, but
            // into VanViewHolder's views.
            case "VanViewHolder":
                Glide.with(mContext).load(nb.getImageUrl())
                        .placeholder(R.mipmap.left_img_ph)
                        .override(254, 191)
                        .into(((VanViewHolder)holder).vanImage);

                if (nb.isVideo()) {
                    ((VanViewHolder)holder).vanIsVideo.setVisibility(View.VISIBLE);
                } else {
                    ((VanViewHolder)holder).vanIsVideo.setVisibility(View.GONE);
                }

                ((VanViewHolder)holder).vanTitle.setText(nb.getTitle());

                ((VanViewHolder)holder).vanSource.setText(nb.getSource());
                ((VanViewHolder)holder).vanBrowseNumber.setText(String.valueOf(nb.getBrowseNum()));

                ((VanViewHolder)holder).vanArticleAttribute.removeAllViews();
                if (nb.getArticleAttribute() != null && nb.getArticleAttribute().size() > 0) {
                    for (int i = 0; i < nb.getArticleAttribute().size(); i++) {
                        TextView tv = new TextView(mContext);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        layoutParams.setMargins(0, 0, 6, 0);

                        tv.setIncludeFontPadding(false);
                        tv.setGravity(Gravity.CENTER);
                        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);

                        switch (nb.getArticleAttribute().get(i)) {
                            case 0:
                                tv.setText("视频");
                                tv.setBackgroundResource(R.drawable.attribute_red);
                                tv.setTextColor(Color.parseColor("#cc0047"));
                                break;
                            case 1:
                                tv.setText("独家");
                                tv.setBackgroundResource(R.drawable.attribute_blue);
                                tv.setTextColor(Color.parseColor("#00a8ff"));
                                break;
                            case 2:
                                tv.setText("专栏");
                                tv.setBackgroundResource(R.drawable.attribute_orange);
                                tv.setTextColor(Color.parseColor("#ff8100"));
                                break;
                            case 3:
                                tv.setText("推荐");
                                tv.setBackgroundResource(R.drawable.attribute_green);
                                tv.setTextColor(Color.parseColor("#A0CC00"));
                                break;
                            case 4:
                                tv.setText("活动");
                                tv.setBackgroundResource(R.drawable.attribute_purple);
                                tv.setTextColor(Color.parseColor("#8400cc"));
                                break;
                        }

                        tv.setLayoutParams(layoutParams);

                        ((VanViewHolder)holder).vanArticleAttribute.addView(tv);
                    }
                }

                ((VanViewHolder)holder).newsListVan.setTag(nb);
                ((VanViewHolder)holder).newsListVan.setOnClickListener(this);

                break;

            // Like the left-image row, but with no video marker to toggle. The chip container is
            // still cleared first for recycling.
            case "VoiceViewHolder":
                Glide.with(mContext).load(nb.getImageUrl())
                        .placeholder(R.mipmap.left_img_ph)
                        .override(254, 191)
                        .into(((VoiceViewHolder)holder).voiceImage);

                ((VoiceViewHolder)holder).voiceTitle.setText(nb.getTitle());

                ((VoiceViewHolder)holder).voiceSource.setText(nb.getSource());
                ((VoiceViewHolder)holder).voiceBrowseNumber.setText(String.valueOf(nb.getBrowseNum()));

                ((VoiceViewHolder)holder).voiceArticleAttribute.removeAllViews();
                // Same chip table as the other chip rows, added into the voice row's container.
                if (nb.getArticleAttribute() != null && nb.getArticleAttribute().size() > 0) {
                    for (int i = 0; i < nb.getArticleAttribute().size(); i++) {
                        TextView tv = new TextView(mContext);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        layoutParams.setMargins(0, 0, 6, 0);

                        tv.setIncludeFontPadding(false);
                        tv.setGravity(Gravity.CENTER);
                        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);

                        switch (nb.getArticleAttribute().get(i)) {
                            case 0:
                                tv.setText("视频");
                                tv.setBackgroundResource(R.drawable.attribute_red);
                                tv.setTextColor(Color.parseColor("#cc0047"));
                                break;
                            case 1:
                                tv.setText("独家");
                                tv.setBackgroundResource(R.drawable.attribute_blue);
                                tv.setTextColor(Color.parseColor("#00a8ff"));
                                break;
                            case 2:
                                tv.setText("专栏");
                                tv.setBackgroundResource(R.drawable.attribute_orange);
                                tv.setTextColor(Color.parseColor("#ff8100"));
                                break;
                            case 3:
                                tv.setText("推荐");
                                tv.setBackgroundResource(R.drawable.attribute_green);
                                tv.setTextColor(Color.parseColor("#A0CC00"));
                                break;
                            case 4:
                                tv.setText("活动");
                                tv.setBackgroundResource(R.drawable.attribute_purple);
                                tv.setTextColor(Color.parseColor("#8400cc"));
                                break;
                        }

                        tv.setLayoutParams(layoutParams);

                        ((VoiceViewHolder)holder).voiceArticleAttribute.addView(tv);
                    }
                }

                ((VoiceViewHolder)holder).newsListVoice.setTag(nb);
                ((VoiceViewHolder)holder).newsListVoice.setOnClickListener(this);

                break;

            // Ad rows show only an image and a title. 360 by 202 pixels is about 1.78 wide per
            // unit of height. The tap goes through the shared onClick like the other rows.
            case "ADBottomViewHolder":
                Glide.with(mContext).load(nb.getImageUrl())
                        .placeholder(R.mipmap.left_img_ph)
                        .override(360, 202)
                        .into(((ADBottomViewHolder)holder).ad_bot_image);

                ((ADBottomViewHolder)holder).ad_bot_title.setText(nb.getTitle());

                ((ADBottomViewHolder)holder).news_list_ad_bottom.setTag(nb);
                ((ADBottomViewHolder)holder).news_list_ad_bottom.setOnClickListener(this);
                break;
        }
    }

    /**
     * Views of a type 0 row. bigImg is the tap target that carries the bean tag, and
     * bigImgAttribute is a single label rather than a chip container.
     */
    class BigImgViewHolder extends RecyclerView.ViewHolder{
        RelativeLayout bigImg;
        ImageView bigImgIV, categoryIcon, bigImgSourceIcon;
        TextView bigImgAttribute, bigImgTitle, bigImgSource, bigImgBrowseNum;

        public BigImgViewHolder(View itemView) {
            super(itemView);
            bigImg = (RelativeLayout) itemView.findViewById(R.id.big_img);
            bigImgIV = (ImageView) itemView.findViewById(R.id.big_img_iv);
            categoryIcon = (ImageView) itemView.findViewById(R.id.category_icon);
            bigImgAttribute = (TextView) itemView.findViewById(R.id.big_img_attribute);
            bigImgTitle = (TextView) itemView.findViewById(R.id.big_img_title);
            bigImgSourceIcon = (ImageView) itemView.findViewById(R.id.big_img_source_icon);
            bigImgSource = (TextView) itemView.findViewById(R.id.big_img_source);
            bigImgBrowseNum = (TextView) itemView.findViewById(R.id.big_img_browse_num);
        }
    }

    /**
     * Views of a type 1 row. leftArticleAttribute is a LinearLayout whose children are rebuilt on
     * every bind.
     */
    class LeftViewHolder extends RecyclerView.ViewHolder{
        RelativeLayout newsListLeft;
        ImageView leftImage, leftIsVideo;
        LinearLayout leftArticleAttribute;
        TextView leftTitle, leftSource, leftBrowseNumber;

        public LeftViewHolder(View itemView) {
            super(itemView);
            newsListLeft = (RelativeLayout) itemView.findViewById(R.id.news_list_left);
            leftImage = (ImageView) itemView.findViewById(R.id.left_image);
            leftIsVideo = (ImageView) itemView.findViewById(R.id.left_is_video);
            leftArticleAttribute = (LinearLayout) itemView.findViewById(R.id.left_article_attribute);
            leftTitle = (TextView) itemView.findViewById(R.id.left_title);
            leftSource = (TextView) itemView.findViewById(R.id.left_source);
            leftBrowseNumber = (TextView) itemView.findViewById(R.id.left_browse_number);
        }
    }

    /**
     * Views of a type 5 row, with the same set of roles as the left-image holder.
     */
    class VanViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout newsListVan;
        ImageView vanImage, vanIsVideo;
        LinearLayout vanArticleAttribute;
        TextView vanTitle, vanSource, vanBrowseNumber;

        public VanViewHolder(View itemView) {
            super(itemView);
            newsListVan = (RelativeLayout) itemView.findViewById(R.id.news_list_van);
            vanImage = (ImageView) itemView.findViewById(R.id.van_image);
            vanIsVideo = (ImageView) itemView.findViewById(R.id.van_is_video);
            vanArticleAttribute = (LinearLayout) itemView.findViewById(R.id.van_article_attribute);
            vanTitle = (TextView) itemView.findViewById(R.id.van_title);
            vanSource = (TextView) itemView.findViewById(R.id.van_source);
            vanBrowseNumber = (TextView) itemView.findViewById(R.id.van_browse_number);
        }
    }

    /**
     * Views of a type 6 row. Its chip container is rebuilt on every bind like the others.
     */
    class VoiceViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout newsListVoice;
        ImageView voiceImage, isVoice;
        LinearLayout voiceArticleAttribute;
        TextView voiceTitle, voiceSource, voiceBrowseNumber;

        public VoiceViewHolder(View itemView) {
            super(itemView);
            newsListVoice = (RelativeLayout) itemView.findViewById(R.id.news_list_voice);
            voiceImage = (ImageView) itemView.findViewById(R.id.voice_image);
            isVoice = (ImageView) itemView.findViewById(R.id.is_voice);
            voiceArticleAttribute = (LinearLayout) itemView.findViewById(R.id.voice_article_attribute);
            voiceTitle = (TextView) itemView.findViewById(R.id.voice_title);
            voiceSource = (TextView) itemView.findViewById(R.id.voice_source);
            voiceBrowseNumber = (TextView) itemView.findViewById(R.id.voice_browse_number);
        }
    }

    /**
     * Views of a type 2 row. Here the attribute is a plain TextView, which is why binding writes
     * the code as text instead of adding chips.
     */
    class BottomViewHolder extends RecyclerView.ViewHolder{
        LinearLayout news_list_bottom;
        ImageView bot_source_icon, bot_image;
        TextView bot_source, bot_time, bot_article_attribute, bot_title, bot_subtitle, bot_reply_num;

        public BottomViewHolder(View itemView) {
            super(itemView);
            news_list_bottom = (LinearLayout) itemView.findViewById(R.id.news_list_bottom);
            bot_source_icon = (ImageView) itemView.findViewById(R.id.bot_source_icon);
            bot_source = (TextView) itemView.findViewById(R.id.bot_source);
            bot_time = (TextView) itemView.findViewById(R.id.bot_time);
            bot_article_attribute = (TextView) itemView.findViewById(R.id.bot_article_attribute);
            bot_title = (TextView) itemView.findViewById(R.id.bot_title);
            bot_subtitle = (TextView) itemView.findViewById(R.id.bot_subtitle);
            bot_reply_num = (TextView) itemView.findViewById(R.id.bot_reply_num);
            bot_image = (ImageView) itemView.findViewById(R.id.bot_image);
        }
    }

    /**
     * Views of a type 3 row. The three images are SmartImageViews so that the constructor can give
     * each one a fixed ratio.
     */
    class BottomMultiViewHolder extends RecyclerView.ViewHolder{
        RelativeLayout news_list_bottom_multi_img;
        TextView bot_m_title, bot_m_source, bottomBrowseNumber;
        SmartImageView image1, image2, image3;
        LinearLayout bot_m_article_attribute;

        public BottomMultiViewHolder(View itemView) {
            super(itemView);
            news_list_bottom_multi_img = (RelativeLayout) itemView.findViewById(R.id.news_list_bottom_multi_img);
            bot_m_title = (TextView) itemView.findViewById(R.id.bot_m_title);
            bot_m_source = (TextView) itemView.findViewById(R.id.bot_m_source);
            image1 = (SmartImageView) itemView.findViewById(R.id.image1);
            image2 = (SmartImageView) itemView.findViewById(R.id.image2);
            image3 = (SmartImageView) itemView.findViewById(R.id.image3);

            // 1.778 is 16 divided by 9, rounded. It is set once per holder, since the ratio does
            // not change between rows.
            image1.setRatio(1.778F);
            image2.setRatio(1.778F);
            image3.setRatio(1.778F);

            bot_m_article_attribute = (LinearLayout) itemView.findViewById(R.id.bottom_article_attribute);
            bottomBrowseNumber = (TextView) itemView.findViewById(R.id.bottom_browse_number);
        }
    }

    /**
     * Views of a type 7 row: a root tap target, one image and a title.
     */
    class ADBottomViewHolder extends RecyclerView.ViewHolder {
        LinearLayout news_list_ad_bottom;
        SmartImageView ad_bot_image;
        TextView ad_bot_title;

        public ADBottomViewHolder(View itemView) {
            super(itemView);
            news_list_ad_bottom = (LinearLayout) itemView.findViewById(R.id.news_list_ad_bottom);
            ad_bot_title = (TextView) itemView.findViewById(R.id.ad_bot_title);
            ad_bot_image = (SmartImageView) itemView.findViewById(R.id.ad_bot_image);

            // 2.333334 is 7 divided by 3, rounded, and it is set once when the holder is created.
            ad_bot_image.setRatio(2.333334F);
        }
    }

    /**
     * Views of a type 4 row. It has only the carousel, which takes its images and click handling
     * from the listener passed in during binding.
     */
    class BannerViewHolder extends RecyclerView.ViewHolder{
        ImageCycleView mImageCycleView;

        public BannerViewHolder(View itemView) {
            super(itemView);

            mImageCycleView = (ImageCycleView) itemView.findViewById(R.id.image_cycleview);
        }
    }
}
