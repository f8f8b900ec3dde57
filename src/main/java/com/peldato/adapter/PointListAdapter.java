/*
 * Binds a list of PointBean records to rows of the point_list_item layout, one row per list
 * element. Each row shows the add time, the score name and content, and the score with a sign
 * chosen by the record's status. The adapter holds the caller's list by reference, so setData and
 * addData change what later binds and getItemCount see.
 */
package com.peldato.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peldato.app.R;
import com.peldato.bean.PointBean;
import com.peldato.utils.DateUtil;

import java.util.List;

public class PointListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private LayoutInflater mInflater;
    private List<PointBean> data;

    public PointListAdapter(Context context, List<PointBean> data) {
        mContext = context;
        this.data = data;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Replaces only the held list reference; rows already on screen keep their old content until
     * they are bound again.
     */
    public void setData(List<PointBean> data){
        this.data = data;
    }

    /**
     * Appends into the list object currently held, which is the same object the caller passed in,
     * so that list grows as well.
     */
    public void addData(List<PointBean> data){
        this.data.addAll(data);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater
                .inflate(R.layout.point_list_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        PointBean pb = data.get(position);
        // The raw add time is parsed and then rendered again with the pattern yyyy-MM-dd HH:mm.
        String time = DateUtil.formatDateTime(DateUtil.parseDate(pb.getAddtime()), "yyyy-MM-dd HH:mm");
                ((ViewHolder) holder).addtime.setText(time);
                ((ViewHolder) holder).score_name.setText(pb.getScorename());
                ((ViewHolder) holder).score_content.setText(pb.getScorecontent());
        // Status 0 prefixes the score with a plus sign and status 1 with a minus sign, so a score
        // of 20 shows as +20 or -20.
        switch (pb.getStatus()){
            case 0:
                ((ViewHolder) holder).score.setText("+"+pb.getScore());
                break;
            case 1:
                ((ViewHolder) holder).score.setText("-"+pb.getScore());
                break;
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Looks up the four text views once per inflated row, so binding does not search the view tree
     * again.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        TextView addtime;
        TextView score;
        TextView score_name;
        TextView score_content;

        public ViewHolder(View itemView) {
            super(itemView);
            addtime = (TextView) itemView.findViewById(R.id.addtime);
            score = (TextView) itemView.findViewById(R.id.score);
            score_name = (TextView)itemView.findViewById(R.id.score_name);
            score_content = (TextView)itemView.findViewById(R.id.score_content);
        }
    }

}
