package com.drataren.client.data;

/**
 * The shop notice. Status 1 means it is shown; content is HTML.
 */
public class GetShopCallData {

	private int status;

	private String title;

	private String content;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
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
