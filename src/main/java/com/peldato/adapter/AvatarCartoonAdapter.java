/*
 * Shows a grid of cartoon avatar choices and reports which one is tapped. onCreateViewHolder makes
 * the adapter the click listener of each cell's square container. onBindViewHolder stores the
 * row's AvatarCartoonBean as that container's tag and loads its image resource, and onClick reads
 * the tag back and hands the bean to the listener given to setOnItemClickListener. The check mark
 * follows each bean's checked flag, so showing a new selection means changing the flags and
 * binding the affected rows again.
 */
package com.peldato.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.peldato.app.R;
import com.peldato.bean.AvatarCartoonBean;
import com.peldato.view.SquareLayout;

import java.util.List;

public class AvatarCartoonAdapter extends RecyclerView.Adapter<AvatarCartoonAdapter.ItemViewHolder>
        implements View.OnClickListener {

    private OnRecyclerViewItemClickListener mOnItemClickListener = null;
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * The caller's list itself is kept, so getItemCount and onBindViewHolder always read its
     * current contents.
     */
    private List<AvatarCartoonBean> data;

    public AvatarCartoonAdapter(Context mContext, List<AvatarCartoonBean> data) {
        this.mContext = mContext;
        this.data = data;
        mInflater = LayoutInflater.from(mContext);
    }

    //define interface
    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, AvatarCartoonBean data);
    }
    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        // The tag is the bean set in onBindViewHolder, so a recycled cell reports whichever item
        // it shows at the moment of the tap.
        mOnItemClickListener.onItemClick(v, (AvatarCartoonBean) v.getTag());
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.avatar_cartoon_item, parent, false);

        ItemViewHolder vh = new ItemViewHolder(view);
        // One listener per cell, set when the cell is created, is enough because the item's
        // identity travels in the tag that every bind rewrites.
        vh.avater.setOnClickListener(this);
        return vh;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        AvatarCartoonBean acb = data.get(position);
        holder.avater.setTag(acb);
        Glide.with(mContext).load(acb.getAvatarResourceId()).into(holder.image);
        // Both branches are needed because a recycled holder may still show the check mark of an
        // earlier item.
        if(acb.isChecked()){
            holder.check.setVisibility(View.VISIBLE);
        }else {
            holder.check.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        SquareLayout avater;
        ImageView image;
        ImageView check;

        public ItemViewHolder(View itemView) {
            super(itemView);
            avater = (SquareLayout) itemView.findViewById(R.id.avatar);
            image = (ImageView) itemView.findViewById(R.id.avatar_iv);
            check = (ImageView) itemView.findViewById(R.id.avatar_check_iv);
        }
    }
}
