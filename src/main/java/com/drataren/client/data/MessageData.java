/*
 * Holds one info message, an int id plus title and content strings, through plain getters and
 * setters; it is Serializable, so it can go into an Intent as an extra.
 */
package com.drataren.client.data;

import java.io.Serializable;

/**
 * One info message.
 */
public class MessageData implements Serializable {

	private static final long serialVersionUID = -5529460181372945807L;

	private int id;

	private String title;

	private String content;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
