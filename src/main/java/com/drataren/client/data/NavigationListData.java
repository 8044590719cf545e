package com.drataren.client.data;

import java.util.ArrayList;
import java.util.List;

public class NavigationListData {

	private List<NavigationData> navigation;
	
	/**
	 * Starts empty; the setter is private, so callers fill the returned list.
	 */
	public NavigationListData(){
		setNavigation(new ArrayList<NavigationData>());
	}

	public List<NavigationData> getNavigation() {
		return navigation;
	}

	private void setNavigation(List<NavigationData> navigation) {
		this.navigation = navigation;
	}
}
