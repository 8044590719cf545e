package com.drataren.client.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Commodity detail: the commodity's fields plus content, which is HTML, and images, which holds
 * picture URLs and starts empty.
 */
public class ShopCommodityInfoData extends ShopCommodityData {

	private static final long serialVersionUID = 2693087409711547326L;

	private String content;

	private List<String> images;

	public ShopCommodityInfoData(){
		setImages(new ArrayList<String>());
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
