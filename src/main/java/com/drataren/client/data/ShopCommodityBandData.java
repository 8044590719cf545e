package com.drataren.client.data;

import java.io.Serializable;

/**
 * A brand. brandId 0 stands for all brands, -1 for the "more" entry.
 */
public class ShopCommodityBandData implements Serializable {

	private static final long serialVersionUID = -1180967742935520216L;

	private int brandId;

	private String name;

	public int getBrandId() {
		return brandId;
	}

	public void setBrandId(int brandId) {
		this.brandId = brandId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
