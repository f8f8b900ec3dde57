/*
 * Shows a list of GoodsBean prices as tiles of the price_item layout and reports a tap on a tile
 * to a registered ItemClickListener, passing the tapped position. The adapter itself is the click
 * listener for every tile and recovers the position from the tile's tag. Each tile's background
 * comes from its bean's isSelect flag, so changing the selection means updating the beans and
 * binding the tiles again.
 */
package com.peldato.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peldato.app.R;
import com.peldato.bean.GoodsBean;
import com.peldato.view.SmartRelativeLayout;

import java.util.List;

public class PriceAdapter extends RecyclerView.Adapter<PriceAdapter.ItemViewHolder> implements View.OnClickListener {

    /**
     * Receives tile taps; it stays null until setOnItemClickListener is called.
     */
    private ItemClickListener icListener = null;

    private Context mContext;

    private List<GoodsBean> mDatas;
    private LayoutInflater inflater;

    public PriceAdapter(Context context, List<GoodsBean> datas) {
        mContext = context;
        mDatas = datas;
        inflater = LayoutInflater.from(context);
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.icListener = listener;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater
                .inflate(R.layout.price_item, parent, false);
        ItemViewHolder viewHolder = new ItemViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, final int position) {
        GoodsBean gb = mDatas.get(position);

        // The position is stored as the tile's tag at bind time, and onClick reads it back as an
        // int, so one shared listener serves all tiles.
        holder.item.setTag(position);
        holder.item.setOnClickListener(this);
        // Both branches set the background, so a recycled tile never keeps the previous item's
        // selection look.
        if(gb.isSelect()){
            holder.item.setBackgroundResource(R.drawable.price_item_bg_se);
        }else{
            holder.item.setBackgroundResource(R.drawable.price_item_bg);
        }

        holder.tv.setText(mDatas.get(position).getPrice());

    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }


    @Override
    public void onClick(View view) {
        // Only views with the id item are forwarded; any other view that uses this listener is
        // ignored.
        switch (view.getId()){
            case R.id.item:
                icListener.onItemClick(view,(int)view.getTag());
                break;
        }
    }

    //click事件接口
    public interface ItemClickListener {
        /**
         * Receives the tapped view and the position that was stored in its tag at bind time.
         */
        void onItemClick(View view, int position);
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {

        SmartRelativeLayout item;
        TextView tv;

        public ItemViewHolder(View itemView) {
            super(itemView);
           item =  (SmartRelativeLayout) itemView.findViewById(R.id.item);
            // The ratio is set once per holder, when the row view is inflated, not on each bind.
            item.setRatio(4.425f);
            tv = (TextView) itemView.findViewById(R.id.recycle_tv);
         }
    }

}
