package com.drataren.client.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Commodity detail. content is HTML; images holds picture URLs and starts empty.
 */
public class ShopCommodityInfoData implements Serializable {

	private static final long serialVersionUID = 2693087409711547326L;

	private int commodityId;

	private String name;

	private int price;

	private String bigPicture;

	private String content;

	private List<String> images;

	public ShopCommodityInfoData(){
		setImages(new ArrayList<String>());
	}

	public int getCommodityId() {
		return commodityId;
	}

	public void setCommodityId(int commodityId) {
		this.commodityId = commodityId;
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

	public String getBigPicture() {
		return bigPicture;
	}

	public void setBigPicture(String bigPicture) {
		this.bigPicture = bigPicture;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public List<String> getImages() {
		return images;
	}

	private void setImages(List<String> images) {
		this.images = images;
	}
}
