/*
 * Serializable wrapper for a list of ShopCommodityBandData that the constructor creates empty.
 */
package com.drataren.client.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ShopCommodityBandListData implements Serializable{
	/**
	 * 品牌集合
	 */
	private static final long serialVersionUID = -5545488213881189882L;
	private List<ShopCommodityBandData> commodityBands;
	
	public ShopCommodityBandListData(){
		setCommodityBands(new ArrayList<ShopCommodityBandData>());
	}
	public List<ShopCommodityBandData> getCommodityBands() {
		return commodityBands;
	}
	/**
	 * Private, so the constructor's list is never replaced and entries are added through
	 * getCommodityBands.
	 */
	private void setCommodityBands(List<ShopCommodityBandData> commodityBands) {
		this.commodityBands = commodityBands;
	}	
}
