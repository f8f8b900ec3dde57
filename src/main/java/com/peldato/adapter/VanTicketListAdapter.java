/*
 * Shows a list of van ticket beans in a RecyclerView, one inflated row per entry, and copies each
 * bean's time, title and content into that row's text views. The adapter reads the list it holds
 * directly. Neither setData nor addData issues a notify call, so the caller must trigger the
 * refresh.
 */
package com.peldato.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldato.app.R;
import com.peldato.bean.VanTicketItemBean;

import java.util.List;

public class VanTicketListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private Context mContext;
    private LayoutInflater mInflater;
    private List<VanTicketItemBean> data;

    public VanTicketListAdapter(Context context, List<VanTicketItemBean> tickBeanList){
        mContext = context;
        data = tickBeanList;
        mInflater = LayoutInflater.from(mContext);
    }

    public void setData(List<VanTicketItemBean> data){
        this.data = data;
    }
    /**
     * Appends into whichever list is currently held, which may be the caller's own list from the
     * constructor or setData, so the caller sees the additions too. An unmodifiable list makes
     * addAll throw UnsupportedOperationException.
     */
    public void addData(List<VanTicketItemBean> data){
        this.data.addAll(data);
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the row its layout params from the
        // RecyclerView without attaching it, since the RecyclerView attaches rows itself.
        View view = mInflater.inflate(R.layout.van_ticket_list_item,parent,false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Position indexes straight into the held list, so getItemCount and the list must stay in
        // step, or get throws IndexOutOfBoundsException.
        VanTicketItemBean item = data.get(position);
        ((ViewHolder)holder).time.setText(item.getTime());
        ((ViewHolder)holder).title.setText(item.getTitle());
        ((ViewHolder)holder).content.setText(item.getContent());
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Looks up the row's views once per inflated row, so rebinding a recycled row only sets text.
     */
    class ViewHolder extends RecyclerView.ViewHolder{

        RelativeLayout item;
        TextView time;
        TextView title;
        TextView content;
        public ViewHolder(View itemView) {
            super(itemView);
            item = (RelativeLayout) itemView.findViewById(R.id.item);
            time = (TextView) itemView.findViewById(R.id.time);
            title = (TextView) itemView.findViewById(R.id.title);
            content = (TextView) itemView.findViewById(R.id.content);
        }
    }
}
