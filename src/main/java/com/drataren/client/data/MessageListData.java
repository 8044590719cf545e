/*
 * Serializable wrapper for a list of MessageData that starts empty; the setter is private, so
 * callers fill it through the list getMessageDatas returns.
 */
package com.drataren.client.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MessageListData implements Serializable {
	private static final long serialVersionUID = 3253124148841862987L;
	private List<MessageData> messageDatas;
	
	public MessageListData() {
		setMessageDatas(new ArrayList<MessageData>());
	}

	public List<MessageData> getMessageDatas() {
		return messageDatas;
	}

	private void setMessageDatas(List<MessageData> messageDatas) {
		this.messageDatas = messageDatas;
	}
}
