/*
 * Lists membership plans, each with image, title, subtitle, length in days, price and state, and
 * passes a tap on a plan's buy button to a ClickListener together with its MemberVipBean.
 * onBindViewHolder fills the texts from the bean and, by the state code, shows either a status
 * label or an end-date line. It also attaches a new click listener to the buy button, which reads
 * the bean back from the button's tag. setData replaces the list without notifying the
 * RecyclerView.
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
import com.peldato.bean.MemberVipBean;
import com.peldato.utils.DateUtil;
import com.peldato.utils.StringUtils;

import java.util.List;

public class MemberVipAdapter extends RecyclerView.Adapter<MemberVipAdapter.ItemViewHolder>{

    private Context mContext;
    private LayoutInflater mInflater = null;
    private ClickListener mClickListener = null;
    private List<MemberVipBean> data;

    public MemberVipAdapter(Context mContext, List<MemberVipBean> data) {
        this.mContext = mContext;
        mInflater=LayoutInflater.from(mContext);
        this.data = data;
    }

    public void setOnItemClickListener(ClickListener listener){
        this.mClickListener = listener;
    }

    public void setData(List<MemberVipBean> data) {
        this.data = data;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.member_vip, parent, false);

        ItemViewHolder vh = new ItemViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        MemberVipBean item = data.get(position);

        // The image is requested at 258 by 258 pixels whatever its source size.
        Glide.with(mContext).load(item.getImgUrl()).override(258, 258).into(holder.image);
        holder.title.setText(item.getTitle());
        holder.subTitle.setText(item.getSubTitle());
        // Both lines are built by string concatenation. A time of 30, for example, makes the first
        // line read 30天会员, and the second joins price and time around 元/ and 天.
        holder.vipTime.setText(item.getTime() + "天会员");
        holder.vipTimePrice.setText(item.getPrice() + "元/" + item.getTime() + "天");

        // 0: not opened, 1: expired, 2: active
        switch (item.getState()){
            case 0:
                holder.noVip.setText("未开通");
                holder.vipEndTime.setVisibility(View.GONE);
                holder.noVip.setVisibility(View.VISIBLE);
                break;
            case 1:
                holder.noVip.setText("会员过期");
                holder.vipEndTime.setVisibility(View.GONE);
                holder.noVip.setVisibility(View.VISIBLE);
                break;
            case 2:
                // With a blank end time the end-date line is still made visible, but it keeps
                // whatever text it had before.
                if(StringUtils.isNotBlank(item.getVipEndTime())) {
                    // The stored end time is parsed and formatted again with the pattern
                    // yyyy-MM-dd, so only the date part appears after the label.
                    holder.vipEndTime.setText("有效期至："+ DateUtil.formatDateTime(DateUtil.parseDate(item.getVipEndTime()), "yyyy-MM-dd"));
                }
                holder.vipEndTime.setVisibility(View.VISIBLE);
                holder.noVip.setVisibility(View.GONE);
                break;
        }

        // The bean rides in the button's tag so the listener reads the item bound at tap time.
        holder.buy.setTag(item);
        // A new listener is built on every bind and takes the bean from the tag rather than from
        // the captured item.
        holder.buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 将点击事件交给调用者
                MemberVipBean bean = (MemberVipBean) v.getTag();
                mClickListener.buy(v, bean);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder{
        RelativeLayout item;
        ImageView image;
        TextView title;
        TextView subTitle;
        TextView vipTime;
        TextView vipTimePrice;
        TextView vipEndTime;
        TextView noVip;
        TextView buy;

        public ItemViewHolder(View itemView) {
            super(itemView);
            item = (RelativeLayout) itemView.findViewById(R.id.item);
            image = (ImageView) itemView.findViewById(R.id.image);
            title = (TextView) itemView.findViewById(R.id.title);
            subTitle = (TextView) itemView.findViewById(R.id.sub_title);
            vipTime = (TextView) itemView.findViewById(R.id.vip_time);
            vipTimePrice = (TextView) itemView.findViewById(R.id.vip_time_price);
            vipEndTime = (TextView) itemView.findViewById(R.id.vip_end_time);
            noVip = (TextView) itemView.findViewById(R.id.no_vip);
            buy = (TextView) itemView.findViewById(R.id.buy);
        }
    }

    public interface ClickListener{
        void buy(View view, MemberVipBean data);
    }
}
