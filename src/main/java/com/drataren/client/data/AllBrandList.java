/*
 * Holds a list of BrandSub groups, each pairing a string value with its own list of
 * ShopCommodityBandData. Both constructors start their lists empty, so callers can append without
 * null checks.
 */
package com.drataren.client.data;

import java.util.ArrayList;
import java.util.List;

public class AllBrandList {
	
	private List<BrandSub> list;
	
	public AllBrandList(){
		setList(new ArrayList<AllBrandList.BrandSub>());
	}

	public List<BrandSub> getList() {
		return list;
	}

	public void setList(List<BrandSub> list) {
		this.list = list;
	}
	
	public static class BrandSub{
		private String al;
		private List<ShopCommodityBandData> commodityBands;
		
		public BrandSub(){
			setCommodityBands(new ArrayList<ShopCommodityBandData>());
		}
		
		public String getAl() {
			return al;
		}
		public void setAl(String al) {
			this.al = al;
		}
		public List<ShopCommodityBandData> getCommodityBands() {
			return commodityBands;
		}
		/**
		 * Private, so a BrandSub's list is only filled through the reference getCommodityBands
		 * returns.
		 */
		private void setCommodityBands(List<ShopCommodityBandData> commodityBands) {
			this.commodityBands = commodityBands;
		}
	}
	
}
