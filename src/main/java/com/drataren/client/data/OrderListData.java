/*
 * Serializable page of OrderData, with a flag telling whether it is the last page.
 */
package com.drataren.client.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrderListData implements Serializable {

	private static final long serialVersionUID = 3738192102182871012L;
	private List<OrderData> orders;
	private boolean isLastPage;

	public OrderListData() {
		setOrders(new ArrayList<OrderData>());
	}

	public List<OrderData> getOrders() {
		return orders;
	}

	private void setOrders(List<OrderData> orders) {
		this.orders = orders;
	}

	public boolean isLastPage() {
		return isLastPage;
	}

	/**
	 * Only 1 sets the flag; 0, 2 or -1 all give false.
	 */
	public void setLastPage(int isLastPage) {
		this.isLastPage = isLastPage == 1;
	}
}
