/*
 * Backs a ListView of saved news items and, in edit mode, lets each row be ticked. getView reuses
 * rows through a ViewHolder kept in the view's tag, loads a thumbnail with Glide, rebuilds the
 * attribute tags, and fills in source, title and browse count. Tick state lives in a map from
 * position to Boolean that initData fills with false. Each checkbox change updates that map and
 * sends message 11, carrying the current tick count, to the handler given to the constructor.
 * setEdit only flips the flag that getView reads, so rows show or hide their checkbox area the
 * next time they are drawn.
 */
package com.peldato.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.peldato.app.R;
import com.peldato.bean.CollectionNewsBean;
import com.peldato.bean.NewsBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CollectionAdapter extends BaseAdapter {

	private Context mContext;
	private List<CollectionNewsBean> list;
	private LayoutInflater inflater = null;
	/**
	 * Keyed by list position. Because it is static, every CollectionAdapter instance reads and
	 * writes the same map, and initData clears whatever another instance stored.
	 */
	private static HashMap<Integer,Boolean> map = new HashMap<>();
	private boolean isEdit;
	/**
	 * Receives message 11, carrying the number of ticked rows, each time a checkbox changes.
	 */
	private Handler handler;

	public CollectionAdapter(Context mContext, List<CollectionNewsBean> infoList, Handler handler) {
		this.mContext=mContext;
		this.list=infoList;
		this.handler = handler;
		inflater = LayoutInflater.from(mContext);
        initData();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int i) {
		return list.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	/**
	 * 初始化map集合
	 *
	 */
	public void initData(){
		// Clearing first keeps keys from a longer earlier list from lingering. Afterwards the keys
		// run from 0 to list.size()-1, all false, and getView and getTotalNum unbox map.get(i) for
		// exactly those keys.
		map.clear();
		for (int i = 0; i < list.size(); i++) {
			map.put(i,false);
		}
	}

	/**
	 * 得到map集合
	 */
	public Map<Integer,Boolean> getChecked(){
		// The live map is returned, so changes the caller makes show up in the adapter, and the
		// reverse.
		return map;
	}

	@Override
	public View getView(final int i, View view, ViewGroup viewgroup) {
		ViewHolder mViewHolder;
		NewsBean item = list.get(i).getNews();
		if (view == null) {
			mViewHolder = new ViewHolder();
			view = inflater.inflate(R.layout.collection_news, viewgroup,false);
			mViewHolder.leftImage = (ImageView) view.findViewById(R.id.left_image);
			mViewHolder.leftArticleAttribute = (LinearLayout) view.findViewById(R.id.left_article_attribute);
			mViewHolder.leftSource = (TextView) view.findViewById(R.id.left_source);
			mViewHolder.leftTitle = (TextView) view.findViewById(R.id.left_title);
			mViewHolder.leftBrowseNumber = (TextView) view.findViewById(R.id.left_browse_number);
			mViewHolder.rlCheck = (RelativeLayout) view.findViewById(R.id.rl_check);
			mViewHolder.check = (CheckBox) view.findViewById(R.id.check);
			view.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) view.getTag();
		}

		// type 3 items carry a list of images; use the first one
		if(item.getType() == 3){
			Glide.with(mViewHolder.leftImage.getContext()).load(item.getImageUrlList().get(0)).asBitmap().placeholder(R.mipmap.left_img_ph).centerCrop().into(mViewHolder.leftImage);
		}else {
			Glide.with(mViewHolder.leftImage.getContext()).load(item.getImageUrl()).asBitmap().placeholder(R.mipmap.left_img_ph).centerCrop().into(mViewHolder.leftImage);
		}
		// Attribute tags are built as new TextViews on each bind, one per attribute code, after the
		// tags of the row's earlier item are cleared.
		mViewHolder.leftArticleAttribute.removeAllViews();
		if (item.getArticleAttribute() != null && item.getArticleAttribute().size() > 0) {
			for (int k = 0; k < item.getArticleAttribute().size(); k++) {
				TextView tv = new TextView(mContext);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				layoutParams.setMargins(0,0,6,0);
				tv.setIncludeFontPadding(false);
				tv.setGravity(Gravity.CENTER);
				tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,10);
				// Codes 0 to 4 each get a label, a background and a colour. Any other code adds a
				// blank, unstyled TextView to the row.
				switch (item.getArticleAttribute().get(k)) {
					case 0:
						tv.setText("视频");
						tv.setBackgroundResource(R.drawable.attribute_red);
						tv.setTextColor(Color.parseColor("#cc0047"));
						break;
					case 1:
						tv.setText("独家");
						tv.setBackgroundResource(R.drawable.attribute_blue);
						tv.setTextColor(Color.parseColor("#00a8ff"));
						break;
					case 2:
						tv.setText("专栏");
						tv.setBackgroundResource(R.drawable.attribute_orange);
						tv.setTextColor(Color.parseColor("#ff8100"));
						break;
					case 3:
						tv.setText("推荐");
						tv.setBackgroundResource(R.drawable.attribute_green);
						tv.setTextColor(Color.parseColor("#A0CC00"));
						break;
					case 4:
						tv.setText("活动");
						tv.setBackgroundResource(R.drawable.attribute_purple);
						tv.setTextColor(Color.parseColor("#8400cc"));
						break;
				}
				tv.setLayoutParams(layoutParams);
				mViewHolder.leftArticleAttribute.addView(tv);
			}
		}

		mViewHolder.leftBrowseNumber.setText(String.valueOf(item.getBrowseNum()));
		mViewHolder.leftSource.setText(item.getSource());
		mViewHolder.leftTitle.setText(item.getTitle());

		if(isEdit){
			mViewHolder.rlCheck.setVisibility(View.VISIBLE);
		}else {
			mViewHolder.rlCheck.setVisibility(View.GONE);
		}

		// The tag must be set before setChecked. A recycled row still carries the listener from
		// its earlier bind, and if setChecked changes the box, that listener fires and writes
		// under the tag's position. That position is already i and receives the value just read
		// for i, so the map stays unchanged, though a count message is still sent.
		mViewHolder.check.setTag(i);
		mViewHolder.check.setChecked(map.get(i));
		mViewHolder.check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				int postion = (int)buttonView.getTag();
				map.put(postion, isChecked);
				// getTotalNum counts the true entries. For example, with rows 0 and 2 of five
				// ticked, the message object is 2.
				handler.sendMessage(handler.obtainMessage(11, getTotalNum()));
			}
		});

		return view;
	}

	class ViewHolder {
		ImageView leftImage;
		LinearLayout leftArticleAttribute;
		TextView leftSource;
		TextView leftTitle;
		TextView leftBrowseNumber;
		RelativeLayout rlCheck;
		CheckBox check;
	}

	public boolean isEdit() {
		return isEdit;
	}

	public void setEdit(boolean isEdit) {
		this.isEdit = isEdit;
	}

	private int getTotalNum(){
		int num = 0;
		// Walks keys 0 to size-1, relying on initData having filled every position.
		for(int i=0; i<map.size(); i++){
			if(map.get(i)){
				num ++;
			}
		}

		return num;
	}

}
