package com.drataren.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.drataren.client.R;
import com.drataren.client.data.NavigationData;
import com.drataren.client.util.BitmapC;

import java.util.ArrayList;
import java.util.List;

/**
 * The category column of the shop tab: one row per navigation entry, showing its icon and title.
 * The row at setPos is drawn selected, with the entry's hover icon.
 */
public class ClassifyAdapter extends BaseAdapter {
	private List<NavigationData> mList;
	private LayoutInflater mLayoutInflater;
	private Context mContext;

	/**
	 * Defaults to 0, so the first row is selected until setPos is called.
	 */
	private int mPos;

	public ClassifyAdapter(Context context) {
		mContext = context;
		mLayoutInflater = LayoutInflater.from(context);
		mList = new ArrayList<NavigationData>();
	}

	/**
	 * Replaces the whole list rather than appending to it, then redraws.
	 */
	public void add(List<NavigationData> list) {
		mList.clear();
		mList.addAll(list);
		notifyDataSetChanged();
	}

	public void setPos(int pos) {
		mPos = pos;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.adapter_item_classify, null);
			holder.mTitleTV = (TextView) convertView.findViewById(R.id.title_tv);
			holder.mIconIV = (ImageView) convertView.findViewById(R.id.image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		NavigationData data = mList.get(position);
		holder.mTitleTV.setText(data.getTitle());
		// Both branches set every property, because recycled rows keep their old state.
		if (position == mPos) {
			holder.mTitleTV.setSelected(true);
			ImageLoader.getInstance().displayImage(data.getIconHover(), holder.mIconIV, BitmapC.tran);
			holder.mTitleTV.setTextColor(mContext.getResources().getColor(R.color.com_red));
			convertView.setBackgroundResource(R.color.white);
		} else {
			holder.mTitleTV.setSelected(false);
			ImageLoader.getInstance().displayImage(data.getIcon(), holder.mIconIV, BitmapC.tran);
			holder.mTitleTV.setTextColor(mContext.getResources().getColor(R.color.black));
			convertView.setBackgroundResource(R.color.transparent);
		}
		return convertView;
	}

	static class ViewHolder {
		public TextView mTitleTV;
		public ImageView mIconIV;
	}
}
