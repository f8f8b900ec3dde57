/*
 * Lays out category tiles sized by each CategoryItemBean's row and column span. For each tile it
 * picks one of three inner layouts and fills it with the category's news, or with the category's
 * own image when there is no news. A tile spanning three columns and two rows uses model6 and,
 * when the category has more than two news items, cycles through the first three on a Handler. A
 * tile one column wide uses mode1, and every other span uses mode3. Each holder keeps its bound
 * item and its rotation Handler, and binding first stops any rotation left from the holder's
 * previous item. A tap on a tile reports the holder's current item to the listener given at
 * construction.
 */
package com.peldato.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.peldato.app.R;
import com.peldato.app.VanApplication;
import com.peldato.bean.CategoryBean;
import com.peldato.bean.CategoryItemBean;
import com.peldato.bean.NewsBean;
import com.peldato.utils.DateUtil;
import com.peldato.utils.StringUtils;
import com.peldato.view.ItemTouchHelperViewHolder;

import java.util.List;

public class RecyclerListAdapter extends RecyclerView.Adapter<RecyclerListAdapter.ItemViewHolder> {
    /**
     * Screen density, read once at construction, turns the 120-unit row height into pixels.
     */
    private final float mDensity;

    /**
     * Receives the bound item when a tile is tapped; it is fixed for the adapter's lifetime.
     */
    private final OnCategoryItemInteractionListener mListener;

    public interface OnCategoryItemInteractionListener {
        void onInteraction(CategoryItemBean item);
    }

    /**
     * May be null; getItemCount then reports zero and onBindViewHolder does nothing.
     */
    private final List<CategoryItemBean> mItems;

    public RecyclerListAdapter(Context context,List<CategoryItemBean> items,OnCategoryItemInteractionListener listener) {
        this.mItems = items;
        mDensity =  context.getResources().getDisplayMetrics().density;
        mListener = listener;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent's context, so the constructor's context is used only to read
        // the density.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_category_item, parent, false);
        ItemViewHolder itemViewHolder = new ItemViewHolder(view);
        return itemViewHolder;
    }



    @Override
    public void onBindViewHolder(final ItemViewHolder holder, int position) {
        if(mItems!=null) {
            // Stored on the holder so the click listener reads whatever item the holder shows at
            // the moment of the tap.
            holder.mItem = mItems.get(position);
            // The rotation of the item this holder showed before stops before the holder is bound again.
            if (holder.mRotation != null) {
                holder.mRotation.removeCallbacksAndMessages(null);
            }

            // Height is the pixel size of 120 units times the row span, and the cast truncates
            // before the multiply: at density 1.33, 120 × 1.33 = 159.6 becomes 159, so a two-row
            // tile gets 318 pixels. The params object is changed in place on the view's own layout
            // params.
            ViewGroup.LayoutParams params =  holder.contentLayout.getLayoutParams();
            params.height = (int)(120 * mDensity) * holder.mItem.getRowSpan();

            // The CategoryBean supplies the count, the tile icon and the news list that all three
            // layouts use.
            final CategoryBean dto =  holder.mItem.getCd();
            holder.countTextView.setText(dto.getNumber());
            // The category icon is loaded only when its URL has non-blank text.
            if(StringUtils.isNotBlank(dto.getImgUrl())){
                // Loads go through the application context, so Glide ties them to the
                // application's lifecycle, not to an activity.
                Glide.with(VanApplication.getApplication().getApplicationContext())
                        .load(dto.getImgUrl())
                        .into(holder.categoryIcon);
            }
            // Only an exact 3 by 2 span selects model6; a 3 by 1 tile, for example, falls through
            // to the mode3 branch. Each branch makes one inner layout visible and sets the other
            // two to INVISIBLE, so those two still keep their space in the tile.
            if (holder.mItem.getColumnSpan() == 3 && holder.mItem.getRowSpan() == 2){
                    holder.model6.setVisibility(View.VISIBLE);
                    holder.mode3.setVisibility(View.INVISIBLE);
                    holder.mode1.setVisibility(View.INVISIBLE);
                    // More than two news items are needed because the rotation reads indices 0, 1
                    // and 2; with exactly two, the else branch shows only the first one, without
                    // rotating.
                    if(dto.getNewsList() != null && dto.getNewsList().size() > 2){
                        // Rotates through the first three news items every 10 seconds
                        holder.mRotation = new Handler(){
                            // The Handler is built with the no-argument constructor, so it uses
                            // the Looper of the thread running the bind, and its messages update
                            // the views on that thread. This index belongs to the Handler, so each
                            // new bind starts again at item 0.
                            int i = 0;
                            @Override
                            public void handleMessage(Message msg) {
                                super.handleMessage(msg);
                                NewsBean news = dto.getNewsList().get(i);
                                if(holder.contentImageView.getContext()!=null) {
                                    Glide.with(VanApplication.getApplication().getApplicationContext())
                                            .load(news.getImageUrl())
                                            .asBitmap()
                                            .centerCrop()
                                            .into(holder.contentImageView);
                                    Glide.with(VanApplication.getApplication().getApplicationContext())
                                            .load(news.getSourceIcon())
                                            .asBitmap()
                                            .centerCrop()
                                            .placeholder(R.mipmap.icon_lsb)
                                            .into(holder.mode6CategoryIcon);
                                }
                                holder.mode6CategoryName.setText(news.getSource());
                                holder.mode6NewsTime.setText(DateUtil.formatFriendly(DateUtil.parseDate(news.getTime())));
                                holder.mode6NewsTitle.setText(news.getTitle());
                                holder.mode6NewsSubTitle.setText(news.getSubTitle());
                                // The next message is queued before the index advances, so the
                                // chain keeps running until the next bind of this holder clears it
                                // with removeCallbacksAndMessages. The index goes 0, 1, 2 and then
                                // wraps to 0, so items 0, 1, 2, 0 and so on appear 10 seconds
                                // apart.
                                sendEmptyMessageDelayed(0, 10000);
                                if ( ++i > 2 ){
                                    i = 0;
                                }
                            }
                        };
                        // The first message goes out with no delay, so the first news item appears
                        // at bind time rather than 10 seconds later.
                        holder.mRotation.sendEmptyMessage(0);
                    }else{
                        // With one or two news items, only item 0 is shown, and only when it is
                        // non-null; otherwise the category's own image is used.
                        if(dto.getNewsList() != null && dto.getNewsList().size() > 0 && dto.getNewsList().get(0)!=null){
                            NewsBean news = dto.getNewsList().get(0);
                            if(holder.contentImageView.getContext()!=null) {
                                Glide.with(VanApplication.getApplication().getApplicationContext())
                                        .load(news.getImageUrl())
                                        .asBitmap()
                                        .centerCrop()
                                        .into(holder.contentImageView);
                                Glide.with(VanApplication.getApplication().getApplicationContext())
                                        .load(news.getSourceIcon())
                                        .asBitmap()
                                        .centerCrop()
                                        .placeholder(R.mipmap.icon_lsb)
                                        .into(holder.mode6CategoryIcon);
                            }
                            holder.mode6CategoryName.setText(news.getSource());
                            holder.mode6NewsTime.setText(DateUtil.formatFriendly(DateUtil.parseDate(news.getTime())));
                            holder.mode6NewsTitle.setText(news.getTitle());
                            holder.mode6NewsSubTitle.setText(news.getSubTitle());
                        }else {
                            // With no usable news, the category image fills both the large content
                            // image and the model6 source icon.
                            if (holder.contentImageView.getContext() != null) {
                                Glide.with(VanApplication.getApplication().getApplicationContext())
                                        .load(dto.getImgUrl())
                                        .asBitmap()
                                        .centerCrop()
                                        .into(holder.contentImageView);
                                Glide.with(VanApplication.getApplication().getApplicationContext())
                                        .load(dto.getImgUrl())
                                        .asBitmap()
                                        .centerCrop()
                                        .placeholder(R.mipmap.icon_lsb)
                                        .into(holder.mode6CategoryIcon);
                            }
                        }
                    }

            }else if(holder.mItem.getColumnSpan() == 1){
                    holder.model6.setVisibility(View.INVISIBLE);
                    holder.mode3.setVisibility(View.INVISIBLE);
                    holder.mode1.setVisibility(View.VISIBLE);
                // mode1 shows only the source icon and source name of the first news item, with no
                // time or titles.
                if(dto.getNewsList() != null && dto.getNewsList().size() > 0 && dto.getNewsList().get(0)!=null){
                    NewsBean news = dto.getNewsList().get(0);
                    if(holder.contentImageView.getContext()!=null) {
                        Glide.with(VanApplication.getApplication().getApplicationContext())
                                .load(news.getImageUrl())
                                .asBitmap()
                                .centerCrop()
                                .into(holder.contentImageView);
                        Glide.with(VanApplication.getApplication().getApplicationContext())
                                .load(news.getSourceIcon())
                                .asBitmap()
                                .centerCrop()
                                .placeholder(R.mipmap.icon_lsb)
                                .into(holder.mode1CategoryIcon);
                    }
                    holder.mode1CategoryName.setText(news.getSource());
                }else {

                    // This uses the same fallback as model6: the category image stands in for both
                    // pictures.
                    if(holder.contentImageView.getContext()!=null) {
                        Glide.with(VanApplication.getApplication().getApplicationContext())
                                .load(dto.getImgUrl())
                                .asBitmap()
                                .centerCrop()
                                .into(holder.contentImageView);
                        Glide.with(VanApplication.getApplication().getApplicationContext())
                                .load(dto.getImgUrl())
                                .asBitmap()
                                .centerCrop()
                                .placeholder(R.mipmap.icon_lsb)
                                .into(holder.mode1CategoryIcon);
                    }
                }
            }else{
                    holder.model6.setVisibility(View.INVISIBLE);
                    holder.mode3.setVisibility(View.VISIBLE);
                    holder.mode1.setVisibility(View.INVISIBLE);
                    // mode3 shows the source, time, title and subtitle of the first news item, and
                    // formats the time only when it is present.
                    if(dto.getNewsList() != null && dto.getNewsList().size() > 0 && dto.getNewsList().get(0)!=null){
                        NewsBean news = dto.getNewsList().get(0);
                        if(holder.contentImageView.getContext()!=null) {
                            Glide.with(VanApplication.getApplication().getApplicationContext())
                                    .load(news.getImageUrl())
                                    .asBitmap()
                                    .centerCrop()
                                    .into(holder.contentImageView);
                            Glide.with(VanApplication.getApplication().getApplicationContext())
                                    .load(news.getSourceIcon())
                                    .asBitmap()
                                    .centerCrop()
                                    .placeholder(R.mipmap.icon_lsb)
                                    .into(holder.mode3CategoryIcon);
                        }
                        holder.mode3CategoryName.setText(news.getSource());
                        if(news.getTime()!=null) {
                            holder.mode3NewsTime.setText(DateUtil.formatFriendly(DateUtil.parseDate(news.getTime())));
                        }
                        holder.mode3NewsTitle.setText(news.getTitle());
                        holder.mode3NewsSubTitle.setText(news.getSubTitle());
                    }else{
                        // Without news, the category image fills both the content image and the
                        // mode3 icon.
                        if(holder.contentImageView.getContext()!=null) {
                            Glide.with(VanApplication.getApplication().getApplicationContext())
                                    .load(dto.getImgUrl())
                                    .asBitmap()
                                    .centerCrop()
                                    .into(holder.contentImageView);
                            Glide.with(VanApplication.getApplication().getApplicationContext())
                                    .load(dto.getImgUrl())
                                    .asBitmap()
                                    .centerCrop()
                                    .placeholder(R.mipmap.icon_lsb)
                                    .into(holder.mode3CategoryIcon);
                        }
                    }
            }
            // Each bind sets a new listener that replaces the previous one; it reads holder.mItem
            // at the moment of the tap, so the reported item is always the one bound last.
            holder.contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onInteraction(holder.mItem);
                }
            });
        }
    }


    @Override
    public int getItemCount() {
        return mItems != null ? mItems.size() : 0;
    }

    /**
     * Holds the views of all three inner layouts of my_category_item, looked up once per holder;
     * which of them is visible is decided on each bind.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {
        public final View contentLayout;
        public final ImageView contentImageView;
        public final ImageView categoryIcon;
        public final TextView countTextView;
        public final LinearLayout mode1;
        public final ImageView mode1CategoryIcon;
        public final TextView mode1CategoryName;

        public final LinearLayout mode3;
        public final ImageView mode3CategoryIcon;
        public final TextView mode3CategoryName;
        public final TextView mode3NewsTime;
        public final TextView mode3NewsTitle;
        public final TextView mode3NewsSubTitle;

        public final LinearLayout model6;
        public final ImageView mode6CategoryIcon;
        public final TextView mode6CategoryName;
        public final TextView mode6NewsTime;
        public final TextView mode6NewsTitle;
        public final TextView mode6NewsSubTitle;

        /**
         * The item last bound to this holder, read by the tile's click listener.
         */
        public CategoryItemBean mItem;

        /**
         * Rotates a 3x2 tile's news; a later bind of this holder stops it.
         */
        public Handler mRotation;

        public ItemViewHolder(View itemView) {
            super(itemView);
            // The whole row view is both the click target and the view whose height follows the
            // row span.
            contentLayout =  itemView;
            contentImageView = (ImageView) itemView.findViewById(R.id.contentImage);
            categoryIcon = (ImageView) itemView.findViewById(R.id.category_icon);
            countTextView = (TextView) itemView.findViewById(R.id.count);

            mode1 = (LinearLayout) itemView.findViewById(R.id.mode1);
            mode1CategoryIcon = (ImageView) itemView.findViewById(R.id.mode1_category_icon);
            mode1CategoryName = (TextView) itemView.findViewById(R.id.mode1_category_name);

            mode3 = (LinearLayout) itemView.findViewById(R.id.mode3);
            mode3CategoryIcon = (ImageView) itemView.findViewById(R.id.mode3_category_icon);
            mode3CategoryName = (TextView) itemView.findViewById(R.id.mode3_category_name);
            mode3NewsTime = (TextView) itemView.findViewById(R.id.mode3_news_time);
            mode3NewsTitle = (TextView) itemView.findViewById(R.id.mode3_news_title);
            mode3NewsSubTitle = (TextView) itemView.findViewById(R.id.mode3_news_subTitle);

            model6 = (LinearLayout) itemView.findViewById(R.id.model6);
            mode6CategoryIcon = (ImageView) itemView.findViewById(R.id.mode6_category_icon);
            mode6CategoryName = (TextView) itemView.findViewById(R.id.mode6_category_name);
            mode6NewsTime = (TextView) itemView.findViewById(R.id.mode6_news_time);
            mode6NewsTitle = (TextView) itemView.findViewById(R.id.mode6_news_title);
            mode6NewsSubTitle = (TextView) itemView.findViewById(R.id.mode6_news_subTitle);

        }

        /**
         * Drag selection and clearing change nothing on these tiles.
         */
        @Override
        public void onItemSelected() {
        }

        @Override
        public void onItemClear() {
        }

    }
}
