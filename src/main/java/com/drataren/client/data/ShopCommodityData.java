/*
 * Holds one shop commodity: a name, an integer price, an id, two picture strings, an optional
 * discount and a list of activity groups, each with its own info entries. All three classes
 * implement Serializable, so a commodity can be written and read together with its groups and
 * entries. The activity list starts empty, and the discount stays null until createDiscount is
 * called.
 */
package com.drataren.client.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ShopCommodityData implements Serializable {
	
	private static final long serialVersionUID = -4256796017233004376L;

	private String name;
	
	private int price;
	
	private int commodityId;
	
	private String smallPicture;
	
	private String bigPicture;
	
	/**
	 * Null until createDiscount runs, so getDiscount can return null and readers must check for
	 * it.
	 */
	private ShopData.Discount discount;
	
	private List<ActivityZ> activitys;
	
	public ShopCommodityData(){
		// The list is created here, so getActivitys is non-null unless setActivitys is later given
		// null.
		setActivitys(new ArrayList<ActivityZ>());
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public int getCommodityId() {
		return commodityId;
	}

	public void setCommodityId(int commodityId) {
		this.commodityId = commodityId;
	}

	public String getSmallPicture() {
		return smallPicture;
	}

	public void setSmallPicture(String smallPicture) {
		this.smallPicture = smallPicture;
	}

	public String getBigPicture() {
		return bigPicture;
	}

	public void setBigPicture(String bigPicture) {
		this.bigPicture = bigPicture;
	}

	/**
	 * Replaces any earlier discount with a new one and returns it, so the caller fills in the
	 * object this commodity now holds. A second call drops the first discount.
	 */
	public ShopData.Discount createDiscount() {
		discount = new ShopData.Discount();
		return discount;
	}

	public ShopData.Discount getDiscount() {
		return discount;
	}

	public List<ActivityZ> getActivitys() {
		return activitys;
	}

	/**
	 * Stores the given list itself, so later changes to that list show through getActivitys.
	 */
	public void setActivitys(List<ActivityZ> activitys) {
		this.activitys = activitys;
	}
	
	//组活动
	public static class ActivityZ implements Serializable{
		
		private static final long serialVersionUID = 3415893483144598038L;

		private int activityId;
		
		/**
		 * Set where it is declared, so a new group starts with an empty list that callers can add
		 * to.
		 */
		private List<ActivityInfoZ> activityInfos = new ArrayList<ShopCommodityData.ActivityInfoZ>();

		public int getActivityId() {
			return activityId;
		}

		public void setActivityId(int activityId) {
			this.activityId = activityId;
		}

		public List<ActivityInfoZ> getActivityInfos() {
			return activityInfos;
		}

		public void setActivityInfos(List<ActivityInfoZ> activityInfos) {
			this.activityInfos = activityInfos;
		}
		/**
		 * Equality and hash both use only activityId. Two groups with id 7 but different entry
		 * lists are therefore equal, and a HashSet keeps just the first.
		 */
		@Override
		public int hashCode() {
			return activityId;
		}
		@Override
		public boolean equals(Object o) {
			return o instanceof ActivityZ && activityId==((ActivityZ)o).activityId;
		}
	}
	
	//活动信息
	public static class ActivityInfoZ implements Serializable{
		
		/**
		 * Entries keep identity equality, unlike ActivityZ, so two entries with the same
		 * activityInfoId are still distinct in collections.
		 */
		private static final long serialVersionUID = -7248611812524932974L;

		private int activityInfoId;
		
		/**
		 * An entry carries its own activityId, and nothing here checks it against the id of the
		 * group whose list holds it.
		 */
		private int activityId;
		
		private String activityInfo;
		
		private String activityContent;
		
		private int activityConditionNumber;
		
		private int activityConditionType;
		
		private int activityType;
		
		private int activityPrice;

		public int getActivityInfoId() {
			return activityInfoId;
		}

		public void setActivityInfoId(int activityInfoId) {
			this.activityInfoId = activityInfoId;
		}

		public int getActivityId() {
			return activityId;
		}

		public void setActivityId(int activityId) {
			this.activityId = activityId;
		}

		public String getActivityInfo() {
			return activityInfo;
		}

		public void setActivityInfo(String activityInfo) {
			this.activityInfo = activityInfo;
		}

		public String getActivityContent() {
			return activityContent;
		}

		public void setActivityContent(String activityContent) {
			this.activityContent = activityContent;
		}

		public int getActivityConditionNumber() {
			return activityConditionNumber;
		}

		public void setActivityConditionNumber(int activityConditionNumber) {
			this.activityConditionNumber = activityConditionNumber;
		}

		public int getActivityConditionType() {
			return activityConditionType;
		}

		public void setActivityConditionType(int activityConditionType) {
			this.activityConditionType = activityConditionType;
		}

		public int getActivityType() {
			return activityType;
		}

		public void setActivityType(int activityType) {
			this.activityType = activityType;
		}

		public int getActivityPrice() {
			return activityPrice;
		}

		public void setActivityPrice(int activityPrice) {
			this.activityPrice = activityPrice;
		}

	}
}
