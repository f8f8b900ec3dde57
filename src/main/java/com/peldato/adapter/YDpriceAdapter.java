/*
 * Shows goods as icons, each with a selected or unselected marker, and reports taps back to a
 * registered listener by position. Each bound row stores its position as its view tag and sends
 * clicks to the adapter itself. onClick reads that tag and passes it to the listener, so
 * setOnItemClickListener has to be called before the first tap. Selection comes only from each
 * bean's isSelect flag, so moving the marker means changing the flags and rebinding.
 */
package com.peldato.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tencent.open.utils.Global;
import com.peldato.app.R;
import com.peldato.bean.YDGoodsBean;
import com.peldato.view.SmartRelativeLayout;

import java.util.List;

public class YDpriceAdapter extends RecyclerView.Adapter<YDpriceAdapter.ItemViewHolder> implements View.OnClickListener {

    private Context mContext = null;
    private LayoutInflater inflater;
    private List<YDGoodsBean> mDatas = null;
    private ItemClickListener icListener = null;

    public YDpriceAdapter(Context context, List<YDGoodsBean> datas){
        this.mContext = context;
        this.mDatas = datas;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.ydprice_item,parent,false);
        ItemViewHolder viewHolder = new ItemViewHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        YDGoodsBean gb = mDatas.get(position);
        // The tag and listener are set on every bind because holders are recycled. A tag left over
        // from an earlier bind would report another row's position.
        holder.item.setTag(position);
        holder.item.setOnClickListener(this);
        if(gb.isSelect()){
            holder.sel.setBackgroundResource(R.mipmap.seleted);
        }else{
            holder.sel.setBackgroundResource(R.mipmap.unselect);
        }
        String iconstr=mDatas.get(position).getIcon();
        // Resolves the bean's icon name to a mipmap resource id at runtime and logs the id.
        // getIdentifier returns 0 when no resource of that name exists.
        int resID=mContext.getResources().getIdentifier(iconstr,"mipmap", Global.getPackageName());
        Log.d("error", "resID: "+resID);
        holder.icon.setImageResource(resID);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * 设置item的点击监听器
     * @param listener
     */
    public void setOnItemClickListener(ItemClickListener listener){
        this.icListener = listener;
    }

    @Override
    public void onClick(View view) {
        // Only views with id R.id.item are forwarded. Their tag is the position stored in
        // onBindViewHolder, unboxed back to an int.
        switch (view.getId()){
            case R.id.item:
                icListener.onItemClick(view,(Integer)view.getTag());
                break;

        }
    }

    class ItemViewHolder extends RecyclerView.ViewHolder{

        SmartRelativeLayout item;
        ImageView icon;
        ImageView sel;

        public ItemViewHolder(View itemView) {
            super(itemView);
            item = (SmartRelativeLayout) itemView.findViewById(R.id.item);
            icon = (ImageView) itemView.findViewById(R.id.recycle_tv);
            sel = (ImageView)itemView.findViewById(R.id.yd_sel);
        }
    }

    public interface ItemClickListener{
        public void onItemClick(View view,int postion);
    }
}
