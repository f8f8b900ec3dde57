/*
 * Binds a list of VanBean items to grid cells, recycling each cell's views through a ViewHolder
 * kept in the view's tag. Each cell shows the item's name. An item with a blank image URL gets the
 * add icon; any other has its image loaded by Glide, with the default avatar shown while it loads.
 * The list is held by reference, so changes reach the grid only after the caller notifies the
 * adapter.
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
import com.peldato.bean.VanBean;
import com.peldato.utils.StringUtils;

import java.util.List;

/**
 * The subscribed van columns of the van centre grid: icon over name. The "更多" cell the centre
 * appends has no image and shows the add icon.
 */
public class GridViewAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private List<VanBean> data;

    public GridViewAdapter(Context context, List<VanBean> data) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.data = data;
    }

    /**
     * Only swaps the list; the caller notifies the adapter.
     */
    public void setData(List<VanBean> data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        // data must not be null, because neither the constructor nor setData checks it.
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
            convertView = mInflater.inflate(R.layout.grid_van_item, parent, false);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.van_grid_icon);
            holder.name = (TextView) convertView.findViewById(R.id.van_grid_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        VanBean vb = data.get(position);
        holder.name.setText(vb.getName());
        if (StringUtils.isBlank(vb.getImgurl())) {
            // Cancels any load still pending for a recycled cell, so an earlier item's image
            // cannot arrive later and replace the add icon.
            Glide.clear(holder.icon);
            holder.icon.setImageResource(R.mipmap.icon_add);
        } else {
            // No fade: the round view cannot draw Glide's cross-fade drawable.
            Glide.with(mContext).load(vb.getImgurl()).dontAnimate()
                    .placeholder(R.mipmap.avatar_default).into(holder.icon);
        }
        return convertView;
    }

    static class ViewHolder {
        ImageView icon;
        TextView name;
    }
}
