package com.drataren.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drataren.client.R;
import com.drataren.client.data.MessageData;

import java.util.ArrayList;
import java.util.List;

/**
 * Message rows, each showing the message title. A tap is handled by the list's owner.
 */
public class MessageAdapter extends BaseAdapter {
	private List<MessageData> mList;
	private LayoutInflater mLayoutInflater;

	public MessageAdapter(Context context) {
		mLayoutInflater = LayoutInflater.from(context);
		mList = new ArrayList<MessageData>();
	}

	/**
	 * Replaces the whole list rather than appending to it, then redraws.
	 */
	public void add(List<MessageData> list) {
		mList.clear();
		mList.addAll(list);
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
			convertView = mLayoutInflater.inflate(R.layout.adapter_item_message, null);
			holder.mTitleTV = (TextView) convertView.findViewById(R.id.title_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MessageData data = mList.get(position);
		holder.mTitleTV.setText(data.getTitle());
		return convertView;
	}

	static class ViewHolder {
		public TextView mTitleTV;
	}
}
