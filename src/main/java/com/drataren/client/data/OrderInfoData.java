/*
 * Extends the order row with what the order detail needs: prices, coupon fields and three lists.
 * The constructor creates the lists, and the getters hand out those same list objects, so callers
 * fill them in place; the lists have no setters. CommodityData is one commodity line of the order,
 * which OrderGoodsAdapter displays.
 */
package com.drataren.client.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Order detail: the order row's fields (here address, mobilePhone and realName are the shop's),
 * plus the original price, the coupon, the commodity lines, the discounts and the incidentals.
 * The three lists start empty.
 */
public class OrderInfoData extends OrderData {

	private static final long serialVersionUID = -3182739402127756113L;

	//原金额
	private int originalPrice;

	//1 if a coupon was used
	private int isUseCoupon;

	private int couponPrice;

	private List<CommodityData> commoditys;

	private List<ShopData.Discount> mDiscounts;

	private List<AddOtherData> mIncidentallys;

	/**
	 * Creating the lists here means the three list getters never return null for an object built
	 * with this constructor.
	 */
	public OrderInfoData(){
		commoditys = new ArrayList<OrderInfoData.CommodityData>();
		mDiscounts = new ArrayList<ShopData.Discount>();
		mIncidentallys = new ArrayList<AddOtherData>();
	}

	public int getOriginalPrice() {
		return originalPrice;
	}

	public void setOriginalPrice(int originalPrice) {
		this.originalPrice = originalPrice;
	}

	public int getIsUseCoupon() {
		return isUseCoupon;
	}

	public void setIsUseCoupon(int isUseCoupon) {
		this.isUseCoupon = isUseCoupon;
	}

	public int getCouponPrice() {
		return couponPrice;
	}

	public void setCouponPrice(int couponPrice) {
		this.couponPrice = couponPrice;
	}

	public List<CommodityData> getCommoditys() {
		return commoditys;
	}

	/**
	 * Returns the live list, not a copy, so adding to it changes this order.
	 */
	public List<ShopData.Discount> getmDiscounts() {
		return mDiscounts;
	}

	public List<AddOtherData> getmIncidentallys() {
		return mIncidentallys;
	}

	//订单商品
	public static class CommodityData{

		private int commodityId;

		private String commodityName;

		/**
		 * Unit price of one piece, which OrderGoodsAdapter formats with CommUtil.getPrice and
		 * shows next to the "x" count.
		 */
		private int commodityPrice;

		private int commodityCount;

		public int getCommodityId() {
			return commodityId;
		}

		public void setCommodityId(int commodityId) {
			this.commodityId = commodityId;
		}

		public String getCommodityName() {
			return commodityName;
		}

		public void setCommodityName(String commodityName) {
			this.commodityName = commodityName;
		}

		public int getCommodityPrice() {
			return commodityPrice;
		}

		public void setCommodityPrice(int commodityPrice) {
			this.commodityPrice = commodityPrice;
		}

		public int getCommodityCount() {
			return commodityCount;
		}

		public void setCommodityCount(int commodityCount) {
			this.commodityCount = commodityCount;
		}
	}
}
