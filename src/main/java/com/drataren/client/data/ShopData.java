/*
 * Holds one shop as a serializable bean: plain fields for its identity, contact and display data,
 * plus three lists of nested beans, two of Discount and one of ShopCommodityTypeData. The lists
 * are created once in the constructor and have private setters, so parsers fill them through the
 * getters. Serializing a ShopData writes the whole graph, which works because ArrayList and both
 * element types are Serializable.
 */
package com.drataren.client.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A shop. Prices are in fen. The three lists start empty so the parsers can add to them.
 */
public class ShopData implements Serializable {

	/**
	 * Changing this value makes instances serialized with the old one fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 5723164417802390541L;

	private int shopId;

	private String name;

	private String address;

	private int conditionPrice;

	private String content;

	//1 经, 2 直
	private int type;

	private String commodityCountInfo;

	private String headPicture;

	private String mobilePhone;

	private String realName;

	//display lines (content and type only)
	private List<Discount> discount;

	//full shop-level discount rules
	private List<Discount> discountInfos;

	/**
	 * Any field added here, or to the nested types, must itself be Serializable, or writing a
	 * ShopData throws NotSerializableException.
	 */
	private List<ShopCommodityTypeData> commodityTypes;

	/**
	 * Creating all three lists here keeps getDiscount(), getDiscountInfos() and
	 * getCommodityTypes() from ever returning null, since nothing else can replace them.
	 */
	public ShopData(){
		setDiscount(new ArrayList<ShopData.Discount>());
		setDiscountInfos(new ArrayList<ShopData.Discount>());
		setCommodityTypes(new ArrayList<ShopCommodityTypeData>());
	}

	public int getShopId() {
		return shopId;
	}

	public void setShopId(int shopId) {
		this.shopId = shopId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getConditionPrice() {
		return conditionPrice;
	}

	public void setConditionPrice(int conditionPrice) {
		this.conditionPrice = conditionPrice;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getCommodityCountInfo() {
		return commodityCountInfo;
	}

	public void setCommodityCountInfo(String commodityCountInfo) {
		this.commodityCountInfo = commodityCountInfo;
	}

	public String getHeadPicture() {
		return headPicture;
	}

	public void setHeadPicture(String headPicture) {
		this.headPicture = headPicture;
	}

	public String getMobilePhone() {
		return mobilePhone;
	}

	public void setMobilePhone(String mobilePhone) {
		this.mobilePhone = mobilePhone;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public List<Discount> getDiscount() {
		return discount;
	}

	private void setDiscount(List<Discount> discount) {
		this.discount = discount;
	}

	public List<Discount> getDiscountInfos() {
		return discountInfos;
	}

	private void setDiscountInfos(List<Discount> discountInfos) {
		this.discountInfos = discountInfos;
	}

	public List<ShopCommodityTypeData> getCommodityTypes() {
		return commodityTypes;
	}

	private void setCommodityTypes(List<ShopCommodityTypeData> commodityTypes) {
		this.commodityTypes = commodityTypes;
	}

	//优惠
	public static class Discount implements Serializable{

		/**
		 * Discount is serialized inside the shop's lists, so it carries its own version id, and
		 * changing it breaks old serialized shops the same way.
		 */
		private static final long serialVersionUID = -2650861870370513329L;

		/**
		 * One class serves both lists, so in entries that fill only some fields the rest keep
		 * Java's defaults of 0 and null.
		 */
		private int discountId;

		//1 减 (carries price), otherwise 赠
		private int type;

		private String content;

		private int price;

		//0 compares a price total, 1 a unit count
		private int genre;

		//threshold of a shop rule
		private int count;

		//threshold of a commodity rule
		private int fullPrice;

		/**
		 * Its getter and setter use this same spelling, so renaming it means changing both and
		 * every caller.
		 */
		private String discountCommodiyt;

		public int getDiscountId() {
			return discountId;
		}

		public void setDiscountId(int discountId) {
			this.discountId = discountId;
		}

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public int getPrice() {
			return price;
		}

		public void setPrice(int price) {
			this.price = price;
		}

		public int getGenre() {
			return genre;
		}

		public void setGenre(int genre) {
			this.genre = genre;
		}

		public int getCount() {
			return count;
		}

		public void setCount(int count) {
			this.count = count;
		}

		public int getFullPrice() {
			return fullPrice;
		}

		public void setFullPrice(int fullPrice) {
			this.fullPrice = fullPrice;
		}

		public String getDiscountCommodiyt() {
			return discountCommodiyt;
		}

		public void setDiscountCommodiyt(String discountCommodiyt) {
			this.discountCommodiyt = discountCommodiyt;
		}
	}
}
