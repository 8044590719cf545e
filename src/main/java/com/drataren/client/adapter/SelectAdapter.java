package com.drataren.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drataren.client.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows or cells of one text each; the one at setSelectP is highlighted, none until it is called.
 */
public abstract class SelectAdapter<T> extends BaseAdapter {
	private List<T> mList;
	private int mLayoutId;
	private LayoutInflater mLayoutInflater;
	private Context mContext;

	/**
	 * -1 means no cell is highlighted, because positions start at 0.
	 */
	private int mSelectP = -1;

	public SelectAdapter(Context context, int layoutId) {
		mContext = context;
		mLayoutId = layoutId;
		mLayoutInflater = LayoutInflater.from(context);
		mList = new ArrayList<T>();
	}

	/** The text a cell shows for its item. */
	abstract String getText(T item);

	/**
	 * Replaces the whole list rather than appending to it, then redraws.
	 */
	public void add(List<T> list) {
		mList.clear();
		mList.addAll(list);
		notifyDataSetChanged();
	}

	public void setSelectP(int selectP) {
		mSelectP = selectP;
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
			convertView = mLayoutInflater.inflate(mLayoutId, null);
			holder.mTitleTV = (TextView) convertView.findViewById(R.id.title_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.mTitleTV.setText(getText(mList.get(position)));
		// Both branches set the same properties, because recycled cells keep their old state.
		if (position == mSelectP) {
			holder.mTitleTV.setSelected(true);
			holder.mTitleTV.setTextColor(mContext.getResources().getColor(R.color.com_red));
		} else {
			holder.mTitleTV.setSelected(false);
			holder.mTitleTV.setTextColor(mContext.getResources().getColor(R.color.black));
		}
		return convertView;
	}

	static class ViewHolder {
		public TextView mTitleTV;
	}
}
