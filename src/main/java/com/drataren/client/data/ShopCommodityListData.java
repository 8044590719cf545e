/*
 * Holds one page of commodities and a last-page flag. The list is created empty and its setter is
 * private, so callers fill that same list through getCommoditys.
 */
package com.drataren.client.data;

import java.util.ArrayList;
import java.util.List;

public class ShopCommodityListData {
	
	private List<ShopCommodityData> commoditys;
	
	private boolean isLastPage;

	public ShopCommodityListData(){
		setCommoditys(new ArrayList<ShopCommodityData>());
	}
	
	public List<ShopCommodityData> getCommoditys() {
		return commoditys;
	}

	private void setCommoditys(List<ShopCommodityData> commoditys) {
		this.commoditys = commoditys;
	}

	public boolean isLastPage() {
		return isLastPage;
	}

	public void setLastPage(int isLastPage) {
		// Only 1 sets the flag; 0, 2 or any other value leaves it false.
		this.isLastPage = isLastPage==1;
	}
	
}
