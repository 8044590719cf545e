/*
 * Serializable holder for commodity types. The list is made empty once, and because the setter is
 * private, callers add to it through getCommodityTypes.
 */
package com.drataren.client.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ShopCommodityTypeListData implements Serializable{

	private static final long serialVersionUID = -5545488213881189882L;
	
	private List<ShopCommodityTypeData> commodityTypes;
	
	public ShopCommodityTypeListData(){
		setCommodityTypes(new ArrayList<ShopCommodityTypeData>());
	}
	
	public List<ShopCommodityTypeData> getCommodityTypes() {
		return commodityTypes;
	}

	private void setCommodityTypes(List<ShopCommodityTypeData> commodityTypes) {
		this.commodityTypes = commodityTypes;
	}

}
