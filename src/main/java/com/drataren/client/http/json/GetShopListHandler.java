/*
 * Parses a shop-list page into a ShopListData holding the last-page flag and one ShopData per
 * shop, then hands it to the response through setData. For each shop, scalar fields are read
 * first, then the required discount and commodityTypes arrays (commodity types carry nested
 * sub-types), then the optional discountInfos array. Every read sits in one try block, so the
 * first JSONException ends parsing and the partly filled list is still stored.
 */
package com.drataren.client.http.json;

import com.drataren.client.data.ShopCommodityTypeData;
import com.drataren.client.data.ShopData;
import com.drataren.client.data.ShopListData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetShopListHandler extends BaseHandler {

	@Override
	public void handle(int requestId, BaseResponse obj, JSONObject json) {
		
		// Built outside the try so the response gets a ShopListData even if nothing parses.
		ShopListData sld = new ShopListData();
		try {
			// The shops array is fetched before isLastPage, so when it is missing the last-page
			// flag is left unset.
			JSONArray ja = json.getJSONArray(NodeName.N_SHOPS);
			sld.setLastPage(json.getInt(NodeName.N_ISLASTPAGE));
			for(int i = 0;i<ja.length();i++){
				JSONObject jo = ja.getJSONObject(i);
				ShopData sD = new ShopData();
				sD.setName(jo.getString(NodeName.N_NAME));
				sD.setAddress(jo.getString(NodeName.N_ADDRESS));
				sD.setConditionPrice(jo.getInt(NodeName.N_CONDITON_PRICE));
				sD.setContent(jo.getString(NodeName.N_CONTENT));
				sD.setType(jo.getInt(NodeName.N_TYPE));
				sD.setCommodityCountInfo(jo.getString(NodeName.N_COMMODITYCOUNTINFO));
				sD.setHeadPicture(jo.getString(NodeName.N_HEADPICTURE));
				sD.setMobilePhone(jo.getString(NodeName.N_MOBILE_PHONE));
				sD.setRealName(jo.getString(NodeName.N_REALNAME));
				sD.setShopId(jo.getInt(NodeName.N_SHOP_ID));
				// A shop without a discount or commodityTypes array throws here; that shop and
				// every shop after it are dropped.
				JSONArray ja2 = jo.getJSONArray(NodeName.N_DISCOUNT);
				for(int j=0;j<ja2.length();j++){
					JSONObject jo2 = ja2.getJSONObject(j);
					ShopData.Discount dD = new ShopData.Discount();
					dD.setContent(jo2.getString(NodeName.N_DISCOUNT_CONTENT));
					dD.setType(jo2.getInt(NodeName.N_DISCOUNT_TYPE));
					sD.getDiscount().add(dD);
				}

				JSONArray ja3 = jo.getJSONArray(NodeName.N_COMMODITY_TYPES);
				for(int j =0;j<ja3.length();j++){
					ShopCommodityTypeData stD = new ShopCommodityTypeData();
					JSONObject jo3 = ja3.getJSONObject(j);
					stD.setName(jo3.getString(NodeName.N_NAME));
					stD.setTypeId(jo3.getInt(NodeName.N_TYPE_ID));

					// stD receives all its sub-types before it joins the shop, so a failure
					// part-way leaves it out.
					JSONArray ja4 = jo3.getJSONArray(NodeName.N_SUB_TYPES);
					for(int k = 0;k<ja4.length();k++){
						JSONObject jo4 = ja4.getJSONObject(k);
						ShopCommodityTypeData.SubShopCommodityType ssctD = new ShopCommodityTypeData.SubShopCommodityType();
						ssctD.setSubTypeId(jo4.getInt(NodeName.N_SUB_TYPEID));
						ssctD.setSubTypeName(jo4.getString(NodeName.N_SUB_TYPENAME));
						stD.getSubShopCommodityType().add(ssctD);
					}
					sD.getCommodityTypes().add(stD);
				}
				// Covers both a missing key and an explicit JSON null, leaving the shop's
				// discount-info list untouched.
				if(!jo.isNull(NodeName.N_DISCOUNTINFOS)){
					JSONArray ja4 = jo.getJSONArray(NodeName.N_DISCOUNTINFOS);
					for(int j=0;j<ja4.length();j++){
						JSONObject jo1 = ja4.getJSONObject(j);
						ShopData.Discount discount = new ShopData.Discount();
						discount.setType(jo1.getInt(NodeName.N_DISCOUNT_TYPE));
						// These keys are literals rather than NodeName constants, and lookups are
						// case-sensitive.
						discount.setContent(jo1.getString("discountInfo"));
						discount.setDiscountId(jo1.getInt(NodeName.N_DISCOUNT_ID));
						discount.setCount(jo1.getInt("discountfullNumber"));
						discount.setGenre(jo1.getInt("discountfullNumberType"));
						discount.setDiscountCommodiyt(jo1.getString(NodeName.N_DISCOUNT_COMMODITY));
						// setPrice runs only when discountPrice is present and non-null.
						if (!jo1.isNull(NodeName.N_DISCOUNT_PRICE)) {
							discount.setPrice(jo1.getInt(NodeName.N_DISCOUNT_PRICE));
						}


						sD.getDiscountInfos().add(discount);
					}
				}
				// Appending happens last, so only fully parsed shops reach the list; for example,
				// a bad second shop leaves just one shop stored.
				sld.getShops().add(sD);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		obj.setData(sld);
	}

}
