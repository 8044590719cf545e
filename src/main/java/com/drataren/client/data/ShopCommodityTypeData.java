/*
 * Holds one commodity type as a serializable bean: an id, a name and a nested list of sub-types,
 * each a small id-and-name bean. The list is created by the constructor and can only be filled
 * through the list the getter returns.
 */
package com.drataren.client.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A commodity type with its sub-types; the sub-type list starts empty.
 */
public class ShopCommodityTypeData implements Serializable {

	private static final long serialVersionUID = 8140328761270934817L;

	private int typeId;

	private String name;

	private List<SubShopCommodityType> subShopCommodityType;

	public ShopCommodityTypeData(){
		// The setter is private, so this is the only list the object ever has; callers add
		// sub-types to getSubShopCommodityType(), which is never null.
		setSubShopCommodityType(new ArrayList<ShopCommodityTypeData.SubShopCommodityType>());
	}

	public int getTypeId() {
		return typeId;
	}

	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<SubShopCommodityType> getSubShopCommodityType() {
		return subShopCommodityType;
	}

	private void setSubShopCommodityType(List<SubShopCommodityType> subShopCommodityType) {
		this.subShopCommodityType = subShopCommodityType;
	}

	//子类型
	public static class SubShopCommodityType implements Serializable{

		private static final long serialVersionUID = -3904458392154072963L;

		private int subTypeId;

		private String subTypeName;

		public int getSubTypeId() {
			return subTypeId;
		}

		public void setSubTypeId(int subTypeId) {
			this.subTypeId = subTypeId;
		}

		public String getSubTypeName() {
			return subTypeName;
		}

		public void setSubTypeName(String subTypeName) {
			this.subTypeName = subTypeName;
		}
	}
}
