package com.drataren.client.adapter;

import android.content.Context;

import com.drataren.client.R;
import com.drataren.client.data.MessageData;

/**
 * Message rows, each showing the message title. A tap is handled by the list's owner.
 */
public class MessageAdapter extends SelectAdapter<MessageData> {

	public MessageAdapter(Context context) {
		super(context, R.layout.adapter_item_message);
	}

	@Override
	String getText(MessageData item) {
		return item.getTitle();
	}
}
