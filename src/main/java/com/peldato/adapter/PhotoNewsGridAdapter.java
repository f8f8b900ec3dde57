/*
 * Binds RecommendPhotoNewsBean items to grid cells, showing the title as text and loading the
 * cover with Glide. Cells are recycled through a ViewHolder stored in the view's tag, so the
 * findViewById lookups run only once per inflated view.
 */
package com.peldato.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.peldato.app.R;
import com.peldato.bean.RecommendPhotoNewsBean;

import java.util.List;

/**
 * The recommended photo galleries: cover image over title, one cell each.
 */
public class PhotoNewsGridAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Held by reference and never replaced; with no setter, a new set of galleries needs a new
     * adapter.
     */
    private List<RecommendPhotoNewsBean> data;

    public PhotoNewsGridAdapter(Context context, List<RecommendPhotoNewsBean> data) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.grid_photo_news_item, parent, false);
            holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.photo_grid_image);
            holder.title = (TextView) convertView.findViewById(R.id.photo_grid_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        RecommendPhotoNewsBean item = data.get(position);
        holder.title.setText(item.getTitle());
        // Glide's into on a recycled image view replaces the request left by its previous item, so
        // a slow cover cannot appear in the wrong cell. centerCrop fills the cell and trims the
        // overflow.
        Glide.with(mContext).load(item.getImgUrl()).placeholder(R.mipmap.left_img_ph)
                .centerCrop().into(holder.image);
        return convertView;
    }

    static class ViewHolder {
        ImageView image;
        TextView title;
    }
}
