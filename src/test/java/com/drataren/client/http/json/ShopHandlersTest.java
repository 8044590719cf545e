/*
 * Parses shop and commodity reply bodies through their handlers and checks which keys may be
 * missing and what defaults then appear. Each test passes a request id and a body to handle, casts
 * the result to BaseResponse and reads the typed data from it. CACHED_SHOP from ShoppingTest is
 * the base shop body, and String.replace adds a discount to it. The no-goods case checks that
 * returnValue 5 is kept as the code, together with its errMsg and no data.
 */
package com.drataren.client.http.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.drataren.client.ShoppingTest;
import com.drataren.client.data.AllBrandList;
import com.drataren.client.data.ShopCommodityData;
import com.drataren.client.data.ShopCommodityInfoData;
import com.drataren.client.data.ShopCommodityListData;
import com.drataren.client.data.ShopData;
import com.drataren.client.data.ShopListData;

import org.junit.Test;

/** Keys the shop and commodity replies may leave out, and the no-goods reply. */
public class ShopHandlersTest extends ShoppingTest {

	@Test
	public void shopDiscountInfosAndTheirPriceMayBeLeftOut() {
		ShopData plain = ((ShopListData) ((BaseResponse) new GetShopListHandler().handle(7, CACHED_SHOP)).getData()).getShops().get(0);
		assertTrue(plain.getDiscountInfos().isEmpty());
		// Inserting discountInfos right after the empty commodityTypes leaves the rest of the
		// cached shop unchanged. The added discount has no price key.
		String body = CACHED_SHOP.replace("commodityTypes:[]", "commodityTypes:[],discountInfos:[{discountType:2,discountInfo:"
				+ "'满2件赠1',discountId:8,discountfullNumber:2,discountfullNumberType:1,discountCommodity:'袋'}]");
		ShopData.Discount info = ((ShopListData) ((BaseResponse) new GetShopListHandler().handle(7, body)).getData())
				.getShops().get(0).getDiscountInfos().get(0);
		// With no price key the price defaults to 0. Genre 1 matches discountfullNumberType, the
		// only key in the discount set to 1.
		assertEquals(0, info.getPrice());
		assertEquals(1, info.getGenre());
	}

	@Test
	public void commodityDiscountAndActivitiesMayBeLeftOutAndReturnValue5MeansNoGoods() {
		// Fields that both commodities need.
		String goods = "price:300,smallPicture:'',bigPicture:''";
		String body = "{returnValue:1,isLastPage:0,commoditys:[{name:'plain',commodityId:1," + goods + "},{name:'offer',"
				+ "commodityId:2," + goods + ",discountType:2,discountContent:'买2赠1',discountFullPriceType:1,discountId:9,"
				+ "discountCommodity:'赠品',discountFullPrice:2}]}";
		ShopCommodityListData data = (ShopCommodityListData) ((BaseResponse) new GetShopCommodityHandler().handle(17, body)).getData();
		ShopCommodityData plain = data.getCommoditys().get(0), offer = data.getCommoditys().get(1);
		// The plain commodity has no discount keys, so discount is null and its activities list is
		// empty rather than null.
		assertNull(plain.getDiscount());
		assertTrue(plain.getActivitys().isEmpty());
		// discountFullPrice (2) is not taken as the discount price, which stays 0.
		assertEquals(0, offer.getDiscount().getPrice());

		BaseResponse none = (BaseResponse) new GetShopCommodityHandler().handle(17, "{returnValue:5,errMsg:'暂无商品'}");
		assertEquals(5, none.getCode());
		assertEquals("暂无商品", none.getMessage());
		assertNull(none.getData());
	}

	@Test
	public void commodityInfoKeepsTheBigPictureForACommodityWithoutImages() {
		String body = "{returnValue:1,name:'n',price:1,commodityId:3,bigPicture:'http://x/big.png',content:'',images:[]}";
		ShopCommodityInfoData info = (ShopCommodityInfoData) ((BaseResponse) new GetCommodityInfoHandler().handle(18, body)).getData();
		// An empty images array must not drop the big picture.
		assertEquals("http://x/big.png", info.getBigPicture());
		assertTrue(info.getImages().isEmpty());
	}

	@Test
	public void allOfAShopsBrandsAreKept() {
		String body = "{returnValue:1,commodityBrands:[{name:'a',brandId:4},{name:'b',brandId:5}]}";
		AllBrandList brands = (AllBrandList) ((BaseResponse) new GetShopCommodityAllBandsHandler().handle(9, body)).getData();
		// The second brand's id (5) is found under the first list entry, so all brands from the
		// reply sit in one group.
		assertEquals(5, brands.getList().get(0).getCommodityBands().get(1).getBrandId());
	}
}
