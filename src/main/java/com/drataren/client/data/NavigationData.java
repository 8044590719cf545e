package com.drataren.client.data;

/**
 * One shop category of the navigation bar, with its normal and pressed icon URLs.
 */
public class NavigationData {

	private int navigationId;

	private String title;

	private String icon;

	private String iconHover;

	public int getNavigationId() {
		return navigationId;
	}

	public void setNavigationId(int navigationId) {
		this.navigationId = navigationId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getIconHover() {
		return iconHover;
	}

	public void setIconHover(String iconHover) {
		this.iconHover = iconHover;
	}
}
