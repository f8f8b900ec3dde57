/*
 * Shows featured categories as wide banner images and passes a tap on a banner to a registered
 * listener together with its CategoryBean. onCreateViewHolder makes the adapter each row's click
 * listener once, onBindViewHolder loads the image and tags the row with the bean, and onClick
 * reads that tag back. setData swaps the list without notifying the RecyclerView, so the caller
 * has to trigger the refresh.
 */
package com.peldato.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.peldato.app.R;
import com.peldato.app.VanApplication;
import com.peldato.bean.CategoryBean;
import com.peldato.view.SmartImageView;

import java.util.List;

public class HotCategoryAdapter extends RecyclerView.Adapter<HotCategoryAdapter.ItemViewHolder>
        implements View.OnClickListener {

    private OnRecyclerViewItemClickListener mOnItemClickListener = null;
    private LayoutInflater mInflater;
    private List<CategoryBean> data;

    public HotCategoryAdapter(Context mContext, List<CategoryBean> data) {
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

    public void setData(List<CategoryBean> data) {
        this.data = data;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.hotcategory_item, parent, false);

        ItemViewHolder vh = new ItemViewHolder(view);
        vh.item.setOnClickListener(this);
        return vh;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        CategoryBean cb = data.get(position);
        // Glide is tied to the application context rather than to a screen, so loads follow the
        // application's lifecycle. The override asks for a 518 by 216 bitmap, the same shape as
        // the 2.398 ratio set on the view (518 / 216 ≈ 2.398).
        Glide.with(VanApplication.getApplication().getApplicationContext()).load(cb.getImgUrl()).override(518, 216).placeholder(R.mipmap.multi_img_ph).into(holder.image);
        // The tag is rewritten on each bind so that a recycled row reports the item it currently
        // shows.
        holder.item.setTag(cb);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        LinearLayout item;
        SmartImageView image;

        public ItemViewHolder(View itemView) {
            super(itemView);
            item = (LinearLayout) itemView.findViewById(R.id.item);
            image = (SmartImageView) itemView.findViewById(R.id.image);
            image.setRatio(2.398f);
        }
    }
}
