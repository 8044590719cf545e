/*
 * Holds one order row as plain getter and setter pairs. Nothing here checks or converts values, so
 * the status codes, millisecond time and fen total are left to the caller to interpret.
 * OrderInfoData extends it with the detail fields.
 */
package com.drataren.client.data;

import java.io.Serializable;

/**
 * One order row. status: 1 待确认, 2 待收货, 3 已取消, 4 已完成. time is in milliseconds, total
 * in fen. orderNumber doubles as the order id sent to the API.
 */
public class OrderData implements Serializable {

	private static final long serialVersionUID = 6610962278406352975L;

	/**
	 * Kept as a String, so the order number is passed on exactly as received, without numeric
	 * parsing.
	 */
	private String orderNumber;

	private int status;

	private String address;

	private String mobilePhone;

	private String realName;

	private String shopName;

	private long time;

	/**
	 * In fen, so a value of 1250 means 12.50 yuan.
	 */
	private int total;

	public String getOrderNumber() {
		return orderNumber;
	}

	public void setOrderNumber(String orderNumber) {
		this.orderNumber = orderNumber;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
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

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}
}
