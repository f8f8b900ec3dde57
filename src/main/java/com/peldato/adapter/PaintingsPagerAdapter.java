/*
 * Supplies zoomable image pages to a ViewPager from a list of photo items. Each page is a
 * GestureImageView built in code and tied to the pager, so zoom gestures and page swipes do not
 * conflict. Glide loads each image and shows a placeholder until it arrives.
 */
package com.peldato.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.alexvasilkov.gestures.commons.RecyclePagerAdapter;
import com.alexvasilkov.gestures.views.GestureImageView;
import com.bumptech.glide.Glide;
import com.peldato.app.R;
import com.peldato.bean.PhotoNewsItemBean;

import java.util.List;

public class PaintingsPagerAdapter extends RecyclePagerAdapter<PaintingsPagerAdapter.ViewHolder> {

    private final ViewPager viewPager;

    private final List<PhotoNewsItemBean> data;

    public PaintingsPagerAdapter(Context context, ViewPager pager,
                                 List<PhotoNewsItemBean> data) {
        this.viewPager =pager; //This one is need to disable conflicting gesture in ViewPager
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup container) {
        ViewHolder holder = new ViewHolder(container);

        // Disabling gesture conflicting with ViewPager
        holder.image.getController().enableScrollInViewPager(viewPager);

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // asBitmap makes Glide decode every source, including animated ones, as a single still
        // bitmap.
        Glide.with(holder.image.getContext())
                .load(data.get(position).getImgUrl())
                .asBitmap()
                .placeholder(R.mipmap.list_top_ph)
                .into(holder.image);
    }

    /**
     * Lets callers reach the zoomable image of a page holder. The holder must come from this
     * adapter, or the cast fails.
     */
    public static GestureImageView getImage(RecyclePagerAdapter.ViewHolder holder) {
        return ((ViewHolder) holder).image;
    }

    static class ViewHolder extends RecyclePagerAdapter.ViewHolder {

        final GestureImageView image;

        /**
         * The page view is the image itself, so no layout is inflated.
         */
        ViewHolder(ViewGroup container) {
            super(new GestureImageView(container.getContext()));
            image = (GestureImageView) itemView;
        }

    }

}
