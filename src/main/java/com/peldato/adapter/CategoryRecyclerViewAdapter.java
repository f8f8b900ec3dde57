/*
 * Shows category tiles, each with an image, a name and a follow marker, and passes a tap on a tile
 * to a registered listener together with its CategoryBean. onBindViewHolder tags the tile with the
 * bean and sets the adapter as its click listener, and onClick reads the tag back. Followed
 * categories get the "on" icon and a full-colour image. The rest get the "off" icon and an image
 * turned grey by a zero-saturation colour filter. setData swaps the list, but redrawing the rows
 * is left to the caller.
 */
package com.peldato.adapter;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.peldato.app.R;
import com.peldato.bean.CategoryBean;
import com.peldato.view.SquareLayout;

import java.util.List;

public class CategoryRecyclerViewAdapter extends RecyclerView.Adapter<CategoryRecyclerViewAdapter.ItemViewHolder>
        implements View.OnClickListener {

    private OnRecyclerViewItemClickListener mOnItemClickListener = null;
    private Context mContext;
    private LayoutInflater mInflater;
    private List<CategoryBean> data;

    public CategoryRecyclerViewAdapter(Context mContext, List<CategoryBean> data) {
        this.mContext = mContext;
        this.data = data;
        mInflater = LayoutInflater.from(mContext);
    }

    //define interface
    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, CategoryBean data);
    }
    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        mOnItemClickListener.onItemClick(v, (CategoryBean) v.getTag());
    }

    /**
     * Only the reference is replaced and no notify call is made, so the RecyclerView keeps showing
     * the old rows until the caller tells it the data changed.
     */
    public void setData(List<CategoryBean> data) {
        this.data = data;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.category_item, parent, false);

        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        CategoryBean cb = data.get(position);
        // A null entry still counts in getItemCount, but its holder is not touched here.
        if(cb != null) {
            holder.category.setTag(cb);
            holder.category.setOnClickListener(this);
            holder.tvName.setText(cb.getName());
            Glide.with(mContext).load(cb.getImgUrl()).asBitmap().fitCenter().into(holder.ivContent);
            // Saturation 1 keeps the original colours and 0 removes all colour, so an unfollowed
            // category's image, for example, is drawn in greyscale.
            int saturation;
            if (cb.isFollow()) {
                holder.ivFocus.setImageResource(R.mipmap.category_on);
                saturation = 1;
            } else {
                holder.ivFocus.setImageResource(R.mipmap.category_off);
                saturation = 0;
            }
            // The filter is set on every bind, not only for unfollowed items, because a recycled
            // ImageView would otherwise keep the grey filter of an earlier row.
            ColorMatrix matrix = new ColorMatrix();
            matrix.setSaturation(saturation);
            ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
            holder.ivContent.setColorFilter(filter);
            // 刷新视图
            holder.ivContent.invalidate();
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        SquareLayout category;
        ImageView ivContent;
        ImageView ivFocus;
        TextView tvName;

        public ItemViewHolder(View itemView) {
            super(itemView);
            category = (SquareLayout) itemView.findViewById(R.id.category);
            ivContent = (ImageView) itemView.findViewById(R.id.iv_content);
            ivFocus = (ImageView) itemView.findViewById(R.id.iv_focus);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }
}
