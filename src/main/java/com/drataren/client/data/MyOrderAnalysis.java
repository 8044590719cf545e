/*
 * Converts the cart's shops into a JSON order payload, and persists or reloads the whole
 * MyOrderData cart through Java serialization to a private app file. toJsonString writes one entry
 * per shop with its total, coupon, incidental items, commodities, discounts and activities. save
 * and get share the file name, so get returns what the last successful save stored. Every method
 * catches its checked exceptions and prints them; toJsonString and get then return null.
 */
package com.drataren.client.data;

import android.content.Context;

import com.alex.log.ALog;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyOrderAnalysis {
	public static String toJsonString(List<MyOrderData.CarShop> mListData) {
		try {
			JSONObject json = new JSONObject();
			JSONArray cart = new JSONArray();
			// Attached before filling; the array is held by reference, so shops added later still
			// appear in the output.
			json.put("cart", cart);
			
			for(MyOrderData.CarShop carShop : mListData) {
				JSONObject shop = new JSONObject();
				shop.put("shopId", carShop.getShopData().getShopId());
				shop.put("total", carShop.getShopAllPrice());
				if (carShop.getCoupData()!=null){
					shop.put("couponId", carShop.getCoupData().getCouponId());
				}else{
					shop.put("couponId", 0);
				}
				

				// Both branches add an Incidentallys array, empty when nothing is attached, so the
				// key is always present and isIncidentally is 1 only when at least one item
				// exists.
				if (carShop.getmIncidentallyDatas().size()<=0){
					shop.put("isIncidentally", 0);
					JSONArray Incidentallys = new JSONArray();
					shop.put("Incidentallys", Incidentallys);
				}else{
					shop.put("isIncidentally", carShop.getmIncidentallyDatas().size()>0?1:0);
					JSONArray Incidentallys = new JSONArray();
					shop.put("Incidentallys", Incidentallys);
					for (AddOtherData incidentally : carShop.getmIncidentallyDatas()){
						JSONObject j = new JSONObject();
						j.put("Incidentally", incidentally.getId());
						Incidentallys.put(j);
					}
				}
				
				// Mixes per-commodity discounts, added when a CarGoods has its discount flag set,
				// with the single shop-level discount.
				JSONArray dicount = new JSONArray();
				shop.put("discount", dicount);
				
				JSONArray commoditys = new JSONArray();
				shop.put("commoditys", commoditys);
				for(MyOrderData.CarGoods carGoods: carShop.getMyGoods().values()){
					JSONObject car = new JSONObject();
					car.put("commodityId", carGoods.getShopCommodityData().getCommodityId());
					car.put("commodityCount", carGoods.getNum());
					if ( carGoods.isDiscountFlag() ){
						JSONObject jo = new JSONObject();
						jo.put("discountId", carGoods.getShopCommodityData().getDiscount().getDiscountId());
						dicount.put(jo);
					}
					commoditys.put(car);
				}
				
				if ( carShop.getmShopDiscout() !=null){
					JSONObject jo = new JSONObject();
					jo.put("discountId", carShop.getmShopDiscout().getDiscountId());
					dicount.put(jo);
				}
				
				// The activitys key is written only when tiers were chosen, and the values reflect
				// the last calculateActivity run.
				if ( carShop.getActivityInfos() != null && carShop.getActivityInfos().size() > 0) {
					JSONArray activitys = new JSONArray();
					for (ShopCommodityData.ActivityInfoZ ai : carShop.getActivityInfos() ) {
						JSONObject j = new JSONObject();
						j.put("acitivtyInfoId", ai.getActivityInfoId());
						activitys.put(j);
					}
					shop.put("activitys", activitys);
				}
				
				cart.put(shop);
			}
			ALog.e(json.toString());
			return json.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static void save(Context context,MyOrderData mod) {
		ALog.e("system start:"+System.currentTimeMillis());
		// MODE_PRIVATE replaces any earlier data.s; try-with-resources closes both streams even
		// when writeObject throws.
		try (FileOutputStream stream = context.openFileOutput("data.s", Context.MODE_PRIVATE);
				ObjectOutputStream oos = new ObjectOutputStream(stream)) {
			oos.writeObject(mod);
			
        } catch (FileNotFoundException e) { 
            e.printStackTrace(); 
        } catch (IOException e) { 
            e.printStackTrace(); 
        } 
		ALog.e("system end:"+System.currentTimeMillis());
	}
	
	public static MyOrderData get(Context context) {
		MyOrderData mod = null;
		
		// Before any save the file is absent, so FileNotFoundException leaves mod null.
		try (FileInputStream stream = context.openFileInput("data.s");
				ObjectInputStream ois = new ObjectInputStream(stream)) {
			mod = (MyOrderData) ois.readObject();
		} catch (FileNotFoundException e) { 
            e.printStackTrace(); 
        } catch (StreamCorruptedException e) { 
            e.printStackTrace(); 
        } catch (IOException e) { 
            e.printStackTrace(); 
        } catch (ClassNotFoundException e) { 
            e.printStackTrace(); 
        } 
		
		return mod;
	}
}
