/*
 * Binds ShareBean items to grid cells, with a ViewHolder kept in each view's tag. Icons are local
 * resources set directly, with no image loading, so a recycled cell is fully rebound on every
 * call.
 */
package com.peldato.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldato.app.R;
import com.peldato.bean.ShareBean;

import java.util.List;

/**
 * The share targets of the share popup: icon over name, one cell each.
 */
public class ShareAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<ShareBean> data;

    /**
     * Keeps only the inflater and not the context, since these cells need no image loader.
     */
    public ShareAdapter(Context context, List<ShareBean> data) {
        this.mInflater = LayoutInflater.from(context);
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids stay stable only while the list is unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.grid_share_item, parent, false);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.share_item_icon);
            holder.name = (TextView) convertView.findViewById(R.id.share_item_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ShareBean sb = data.get(position);
        // getIcon must return a drawable resource id, and setImageResource decodes it on the
        // calling thread.
        holder.icon.setImageResource(sb.getIcon());
        holder.name.setText(sb.getName());
        return convertView;
    }

    static class ViewHolder {
        ImageView icon;
        TextView name;
    }
}
