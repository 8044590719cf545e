/*
 * Holds the logged-in user's profile as a plain bean, with coordinates kept as strings and a list
 * of phones that getPhonesString flattens into one string. Unlike the shop beans it is not
 * Serializable.
 */
package com.drataren.client.data;

import java.util.ArrayList;
import java.util.List;

/**
 * The logged-in user. addressStatus 1 means the address is under review. The phone list starts
 * empty.
 */
public class UserInfoData {

	private int id;

	private String name;

	private String head;

	private String phone;

	private String address;

	private int addressStatus;

	private String lat;

	private String lng;

	private List<String> phones;

	/**
	 * The list is made here and its setter is private, so getPhones() never returns null and
	 * callers add to it in place.
	 */
	public UserInfoData(){
		setPhones(new ArrayList<String>());
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getHead() {
		return head;
	}

	public void setHead(String head) {
		this.head = head;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getAddressStatus() {
		return addressStatus;
	}

	public void setAddressStatus(int addressStatus) {
		this.addressStatus = addressStatus;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLng() {
		return lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

	public List<String> getPhones() {
		return phones;
	}

	private void setPhones(List<String> phones) {
		this.phones = phones;
	}

	/**
	 * The phones joined with ",", or "" when there are none (ShareUserData splits on ",").
	 */
	public String getPhonesString() {
		StringBuilder sb = new StringBuilder();
		for (String p : phones) {
			// A comma goes before every entry but the first, so ["a", "b", "c"] gives "a,b,c" with
			// no trailing comma.
			if (sb.length() > 0) {
				sb.append(",");
			}
			sb.append(p);
		}
		return sb.toString();
	}
}
