package com.drataren.client.data;

import java.io.Serializable;

/**
 * A user coupon. money and consumption (the minimum spend) are in fen, endTime in milliseconds.
 * status: 0 usable, 1 used, 2 frozen, anything else expired.
 */
public class CouponData implements Serializable, Comparable<CouponData> {

	private static final long serialVersionUID = 4178340563625190318L;

	private String title;

	private String couponId;

	private int money;

	private int consumption;

	private int status;

	private long endTime;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCouponId() {
		return couponId;
	}

	public void setCouponId(String couponId) {
		this.couponId = couponId;
	}

	public int getMoney() {
		return money;
	}

	public void setMoney(int money) {
		this.money = money;
	}

	public int getConsumption() {
		return consumption;
	}

	public void setConsumption(int consumption) {
		this.consumption = consumption;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	/**
	 * Larger money first, so the most valuable coupon is handed out first.
	 */
	@Override
	public int compareTo(CouponData another) {
		if (money == another.money) {
			return 0;
		}
		return money > another.money ? -1 : 1;
	}
}
