/*
 * Binds VanBean entries to rows of the van_list layout, each showing an image, a name, a
 * description and an add or remove subscription icon. The adapter is the click listener for both
 * the row and its subscription icon. It tags each of them with the bound bean, so onClick can pick
 * one of two callbacks on the registered ItemClickListener by view id and hand it that bean. The
 * list is held by reference: setData swaps it, addData appends into it and getData returns that
 * same object.
 */
package com.peldato.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.peldato.app.R;
import com.peldato.bean.VanBean;

import java.util.List;

public class VanListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener{

    /**
     * Stays null until setOnItemClickListener is called.
     */
    private ItemClickListener icListener = null;

    private Context mContext;
    private LayoutInflater mInflater;
    private List<VanBean> data;

    public VanListAdapter(Context context, List<VanBean> data) {
        mContext = context;
        this.data = data;
        mInflater = LayoutInflater.from(context);
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.icListener = listener;
    }

    public void setData(List<VanBean> data){
        this.data = data;
    }

    /**
     * Returns the held list itself, not a copy, so changes the caller makes show up when rows are
     * bound again.
     */
    public List<VanBean> getData(){
        return this.data;
    }

    /**
     * Appends into the list object currently held, which is the caller's own list.
     */
    public void addData(List<VanBean> data){
        this.data.addAll(data);
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater
                .inflate(R.layout.van_list, parent, false);
        VanNameViewHolder viewHolder = new VanNameViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        VanBean vb = data.get(position);
        // The image load is bound to the context passed to the constructor, so Glide follows that
        // context's lifecycle.
        Glide.with(mContext)
                .load(vb.getImgurl())
                .into(((VanNameViewHolder)holder).img);

        ((VanNameViewHolder)holder).name.setText(vb.getName());
        ((VanNameViewHolder)holder).describe.setText(vb.getDescribe());
        // A subscribed bean shows the remove icon and an unsubscribed one the add icon. Both
        // branches set the icon, so a recycled row never keeps the previous bean's icon.
        if(vb.isSubscribe()){
            ((VanNameViewHolder)holder).subscribe.setImageResource(R.mipmap.icon_remove);
        }else{
            ((VanNameViewHolder)holder).subscribe.setImageResource(R.mipmap.icon_add);
        }
        ((VanNameViewHolder)holder).item.setTag(vb);
        ((VanNameViewHolder)holder).item.setOnClickListener(this);
        ((VanNameViewHolder)holder).subscribe.setTag(vb);
        ((VanNameViewHolder)holder).subscribe.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * The tag holds the bean from the last bind, so each callback receives the bean object rather
     * than a position. For example, tapping the icon on a subscribed row calls
     * onItemChildItemClick with that bean while its isSubscribe is still true; the icon changes
     * only after the row is bound again.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.item:
                icListener.onItemClick(v,(VanBean)v.getTag());
                break;
            case R.id.subscribe:
                icListener.onItemChildItemClick(v,(VanBean)v.getTag());
                break;
        }
    }

    //click事件接口
    public interface ItemClickListener {
        /**
         * Called for a tap on the row body, identified by the id item.
         */
        void onItemClick(View view, VanBean vb);
        /**
         * Called for a tap on the subscription icon, identified by the id subscribe.
         */
        void onItemChildItemClick(View view, VanBean vb);
    }

    /**
     * Finds the five views once per inflated row, so binding does not search the view tree again.
     */
    class VanNameViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout item;
        ImageView img;
        TextView name;
        TextView describe;
        ImageView subscribe;

        public VanNameViewHolder(View itemView) {
            super(itemView);
            item = (RelativeLayout) itemView.findViewById(R.id.item);
            img = (ImageView) itemView.findViewById(R.id.img);
            name = (TextView) itemView.findViewById(R.id.name);
            describe = (TextView) itemView.findViewById(R.id.describe);
            subscribe = (ImageView) itemView.findViewById(R.id.subscribe);
        }
    }
}
