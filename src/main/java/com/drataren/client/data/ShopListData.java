/*
 * Serializable page of shops with a last-page flag. The list starts empty, and unlike the
 * commodity list its setter is public, so it can be replaced.
 */
package com.drataren.client.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ShopListData  implements Serializable{

	private static final long serialVersionUID = 5727455517762300489L;

	private List<ShopData> shops;
	
	private boolean isLastPage;

	public ShopListData(){
		setShops(new ArrayList<ShopData>());
	}

	public List<ShopData> getShops() {
		return shops;
	}

	public void setShops(List<ShopData> shops) {
		this.shops = shops;
	}

	public boolean isLastPage() {
		return isLastPage;
	}

	public void setLastPage(int isLastPage) {
		// An int becomes the boolean: 1 means last page, any other value means more pages follow.
		this.isLastPage = isLastPage==1;
	}
	
}
