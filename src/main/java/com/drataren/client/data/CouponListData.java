/*
 * Serializable wrapper for a list of CouponData that starts empty; the setter is private, so
 * callers fill it through getCoupons.
 */
package com.drataren.client.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CouponListData implements Serializable {
	private static final long serialVersionUID = 3253124148841862987L;
	private List<CouponData> coupons;
	
	public CouponListData() {
		setCoupons(new ArrayList<CouponData>());
	}

	public List<CouponData> getCoupons() {
		return coupons;
	}

	private void setCoupons(List<CouponData> coupons) {
		this.coupons = coupons;
	}
}
