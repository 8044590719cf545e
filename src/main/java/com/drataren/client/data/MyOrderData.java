/*
 * Holds the shopping cart as one lazily created instance: shops keyed by shop id, each a CarShop
 * holding CarGoods keyed by commodity id, plus a map of applied coupons keyed by coupon id.
 * Quantity changes made through CarShop recompute, in order, the line total, the item discount
 * flag, the shop totals, the best shop discount and the collected activities. Coupon changes on a
 * CarShop write through to this instance's coupon map, which keeps the two maps in step. init
 * merges a cart saved by MyOrderAnalysis into the instance and rebuilds the coupon map from the
 * merged shops.
 */
package com.drataren.client.data;

import android.content.Context;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

public class MyOrderData implements Serializable {
	/**
	 * Static, so it is not part of the serialized state; a deserialized MyOrderData is a separate
	 * object from this one.
	 */
	private static MyOrderData intance;
	
	public static MyOrderData getIntance(){
		if(intance == null){
			intance = new MyOrderData();
		}
		return intance;
	}
	
	/**
	 * Private so other classes obtain the cart through getIntance; Java deserialization creates
	 * its objects without calling this constructor.
	 */
	private MyOrderData(){
		
	}
	
	private static final long serialVersionUID = 413183162497447675L;
	
	/**
	 * Coupon id to the coupon applied to some shop, kept in step by setCoupData, removeCoupData,
	 * clearShop and init.
	 */
	private HashMap<String,CouponData> mCoupsHM = new HashMap<String,CouponData>();
	private HashMap<Integer,CarShop> mShopsHM = new HashMap<Integer,CarShop>();
	
	public HashMap<Integer,CarShop> getMyShops(){
		return mShopsHM;
	}
	
	//加载本地保存的购物车，并重建优惠券表
	public void init(Context context){
		MyOrderData myOrderData = MyOrderAnalysis.get(context);
		// putAll keeps in-memory shops whose ids are absent from the file and replaces those with
		// the same id.
		if(myOrderData!=null && myOrderData.mShopsHM != null) mShopsHM.putAll(myOrderData.mShopsHM);
		// Rebuilt from scratch so it holds exactly the coupons of the merged shops.
		mCoupsHM.clear();
		for(CarShop shop:  mShopsHM.values()){
			CouponData coup = shop.getCoupData();
			if(coup!=null) mCoupsHM.put(coup.getCouponId(), coup);
		}
	}
	
	/**
	 * A shop qualifies once its total reaches its condition price, so 3000 against 3000 passes and
	 * 2999 does not. The best activity tiers of each qualifying shop are recomputed here, from its
	 * mGoods snapshot.
	 */
	public List<CarShop> canSubmitList(){
		List<CarShop> list = new  ArrayList<CarShop>();
		Iterator<CarShop> it = mShopsHM.values().iterator();
		while (it.hasNext()) {
			CarShop carShop = it.next();
			if (carShop.getShopAllPrice() >= carShop.getShopData().getConditionPrice()) {
				carShop.calculateActivity();
				list.add(carShop);
			}
		}
		return list;
	}
	
	/**
	 * Uses the exact opposite comparison to canSubmitList, so the two split every shop between
	 * them; this one leaves activity state untouched.
	 */
	public List<CarShop> cantSubmitList(){
		List<CarShop> list = new ArrayList<CarShop>();
		Iterator<CarShop> it = mShopsHM.values().iterator();
		while (it.hasNext()) {
			CarShop carShop = it.next();
			if (carShop.getShopAllPrice() < carShop.getShopData().getConditionPrice()) {
				list.add(carShop);
			}
		}
		return list;
	}
	
	public int shopNum(){
		return mShopsHM.size();
	}
	
	/**
	 * Counts units across all shops, not distinct commodities.
	 */
	public int allGoodsNum(){
		int n = 0;
		
		for(CarShop car : mShopsHM.values()){
			for(CarGoods carGoods : car.getMyGoods().values()){
				n+=carGoods.getNum();
			}
		}
		return n;
	}
	
	/**
	 * Subtracts each shop's coupon money from its line totals, so lines of 1200 and 800 with a 300
	 * coupon give 1700. Shop discounts and activities are not deducted here.
	 */
	public int allShopGoodsPrice(){
		int n = 0;
		
		for(CarShop car : mShopsHM.values()){
			for(CarGoods carGoods : car.getMyGoods().values()){
				n += carGoods.getAllPrice();
			}
			if(car.getCoupData()!=null){
				n -= car.getCoupData().getMoney();
			}
		}
		return n;
	}
	
	/**
	 * An existing entry keeps the ShopData it was created with; the passed one is only stored for
	 * a new shop.
	 */
	public CarShop create(ShopData shopData){
		CarShop carShop = null;
		if(mShopsHM.containsKey(shopData.getShopId())){
			carShop = mShopsHM.get(shopData.getShopId());
		}else{
			carShop = new CarShop();
			carShop.setShopData(shopData);
			mShopsHM.put(shopData.getShopId(), carShop);
		}
		return carShop;
	}
	
	/**
	 * Expects the shop to be in the cart, because the looked-up CarShop is used without a null
	 * check.
	 */
	public void clearShop(ShopData shopData){
		CarShop carShop = mShopsHM.get(shopData.getShopId());
		carShop.calculateAll();
		if(carShop.getCoupData()!=null){
			MyOrderData.getIntance().getCoups().remove(carShop.getCoupData().getCouponId());
		}
		mShopsHM.remove(shopData.getShopId());
	}
	
	public void clearAll(){
		mCoupsHM.clear();
		mShopsHM.clear();
	}
	
	public HashMap<String,CouponData> getCoups(){
		return mCoupsHM;
	}
	
	public static class CarShop implements Serializable{
		private static final long serialVersionUID = -4009227480993940305L;
		/**
		 * Snapshot of myGoods read by calculateActivity; it changes only when refresh runs.
		 */
		public List<CarGoods> mGoods = new ArrayList<CarGoods>();
		private ShopData mShopData;
		private HashMap<Integer,CarGoods> myGoods;
		/**
		 * mShopAllPrice and mShopAllNum are the sums that calculateAll sets from myGoods.
		 */
		private int mShopAllPrice;
		private int mShopAllNum;
		private CouponData mCoupData;
		private int reduce;
		private HashSet<AddOtherData> mIncidentallyDatas = new HashSet<AddOtherData>();
		private HashMap<Integer, ShopData.Discount> mDiscounts;
		private ShopData.Discount mShopDiscout;
		/**
		 * Chosen activity tiers, replaced on each calculateActivity run.
		 */
		private HashSet<ShopCommodityData.ActivityInfoZ> activityInfos;
		/**
		 * Activity id to activity, gathered by getActivity from every commodity passed in. Entries
		 * are only ever added, so an activity stays after its goods are removed.
		 */
		private Hashtable<Integer, ShopCommodityData.ActivityZ> activitys;
		
		public CarShop(){
			setMyGoods(new HashMap<Integer,CarGoods>());
			mDiscounts = new HashMap<Integer, ShopData.Discount>();
			setActivityInfos(new HashSet<ShopCommodityData.ActivityInfoZ>());
			activitys = new Hashtable<Integer, ShopCommodityData.ActivityZ>();
		}
		
		/**
		 * Copies myGoods into mGoods in map iteration order; call this before calculateActivity so
		 * it sees current goods.
		 */
		public void refresh(){
			mGoods.clear();
			Iterator<CarGoods> it = myGoods.values().iterator();
			while (it.hasNext()){
				mGoods.add(it.next());
			}
		}
		
		public ShopData getShopData() {
			return mShopData;
		}

		public void setShopData(ShopData shopData) {
			this.mShopData = shopData;
		}

		public HashMap<Integer,CarGoods> getMyGoods(){
			return myGoods;
		}
		
		public CarGoods getCarGoods(int key){
			return myGoods.get(key);
		}
		
		/**
		 * Only the totals are recomputed here; the discount flags, shop discount and activities
		 * keep their earlier values.
		 */
		public void clear(int commodity){
			myGoods.remove(commodity);
			calculateAll();
		}
		
		/**
		 * Adds one unit and reprices the line from the passed price, so a third unit at 250 gives
		 * 750. Order matters: getShopDiscount reads the totals that calculateAll has just set.
		 */
		public void addCarGoods(ShopCommodityData goods){
			CarGoods carGoods = myGoods.get(goods.getCommodityId());
			if(carGoods == null){
				carGoods = new CarGoods();
				// Stored only on the first add; later calls keep this object but take the price
				// from their argument.
				carGoods.shopCommodityData = goods;
				myGoods.put(goods.getCommodityId(), carGoods);
				carGoods.num++;
				carGoods.setAllPrice(carGoods.num * goods.getPrice());
			}else{
				carGoods.num++;
				carGoods.setAllPrice(carGoods.num * goods.getPrice());
			}
			
			getDiscount(carGoods);
			calculateAll();
			getShopDiscount();
			getActivity(goods);
		}
		
		/**
		 * Keeps the first activity seen for each activity id.
		 */
		private void getActivity(ShopCommodityData goods){
			if ( goods.getActivitys() != null && goods.getActivitys().size() > 0 ){
				List<ShopCommodityData.ActivityZ> azs = goods.getActivitys();
				for (int i = 0; i< azs.size(); i++) {
					ShopCommodityData.ActivityZ az = azs.get(i);
					if (!activitys.containsKey(az.getActivityId())) {
						activitys.put(az.getActivityId(), az);
					}
				}
			}
		}
		/**
		 * Among the met discounts, picks the one with the highest count, and the <= lets a later
		 * entry win a tie. Genre 0 tests the shop total price, and any other genre tests the unit
		 * count. For example, a total of 5000 with genre-0 counts 2000 and 4000 picks 4000; if
		 * none is met, the discount is cleared.
		 */
		private void getShopDiscount(){
			List<ShopData.Discount> discouts = mShopData.getDiscountInfos();
			ShopData.Discount discoutTemp = null;
			boolean isDiscount = false;
			for(ShopData.Discount discount:discouts){
				if(discount.getGenre() == 0 ){
					if(mShopAllPrice >= discount.getCount()){
						if(discoutTemp==null){
							discoutTemp= discount;
						}else if(discoutTemp.getCount()<=(discount.getCount())){
							discoutTemp = discount;
						}
						isDiscount = true;
					}
				}else{
					if(mShopAllNum >= discount.getCount()){
						if(discoutTemp==null){
							discoutTemp= discount;
						}else if(discoutTemp.getCount()<=(discount.getCount())){
							discoutTemp = discount;
						}
						isDiscount = true;
					}
				}
			}
			if(!isDiscount){
				mShopDiscout = null;
			}else{
				setmShopDiscout(discoutTemp);
			}
		}
	
		/**
		 * Removes one unit and drops the entry at zero or below. Totals, shop discount and
		 * activities are recomputed even if the commodity was absent.
		 */
		public void minuCarGoods(ShopCommodityData goods){
			CarGoods carGoods = myGoods.get(goods.getCommodityId());
			if(carGoods!=null){
				carGoods.num--;
				carGoods.setAllPrice(carGoods.num * goods.getPrice());
				if(carGoods.num<=0){
					myGoods.remove(goods.getCommodityId());
				}
				getDiscount(carGoods);
			}
			calculateAll();
			getShopDiscount();
			getActivity(goods);
		}
		
		/**
		 * For each collected activity, gathers the mGoods entries listing it, then keeps its tier
		 * with the highest condition number that those goods meet. Type 0 sums line totals and
		 * type 1 sums units, so 3 units against tiers of 2 and 5 picks 2.
		 */
		public void calculateActivity() {
			
			if ( activitys == null )
				activitys = new Hashtable<Integer, ShopCommodityData.ActivityZ>();
			
			// Keyed by ActivityZ objects, so matching relies on ActivityZ equality and hash codes.
			Hashtable< ShopCommodityData.ActivityZ, HashSet<CarGoods> > activitysCarGoods = new Hashtable<ShopCommodityData.ActivityZ, HashSet<CarGoods>>();
			
			for (ShopCommodityData.ActivityZ az : activitys.values()) {
				activitysCarGoods.put(az, new HashSet<CarGoods>());
			}
			
			for ( CarGoods cg : mGoods ) {
				if ( cg.getShopCommodityData() != null ) {
					List<ShopCommodityData.ActivityZ> shopCommodityAZS = cg.getShopCommodityData().getActivitys();
					if ( shopCommodityAZS != null && shopCommodityAZS.size() > 0 ) {
						for (ShopCommodityData.ActivityZ  az : shopCommodityAZS) {
							HashSet<CarGoods> carGoods = activitysCarGoods.get(az);
							// Null when that activity was never collected through getActivity.
							if ( carGoods != null ) {
								carGoods.add(cg);
							}
						}
					}
				}
			}
			if ( activityInfos == null )
				activityInfos = new HashSet<ShopCommodityData.ActivityInfoZ>();
			activityInfos.clear();
			
			for ( ShopCommodityData.ActivityZ az : activitysCarGoods.keySet() ) {
				
				int allPrice = 0;
				int num = 0;
				
				ShopCommodityData.ActivityInfoZ  tempActivity = null;
				for (ShopCommodityData.ActivityInfoZ activityInfo : az.getActivityInfos()){
					if ( activityInfo.getActivityConditionType() == 0 ) {
						
						HashSet<CarGoods> carGoodsHS = activitysCarGoods.get(az);
						allPrice = 0;
						for (CarGoods carGoods : carGoodsHS) {
							allPrice += carGoods.allPrice;
						}
						
						if ( allPrice >= activityInfo.getActivityConditionNumber() ) {
							if ( tempActivity == null ) {
								tempActivity = activityInfo;
							} else {
								if ( tempActivity.getActivityConditionNumber() <= activityInfo.getActivityConditionNumber()) {
									tempActivity = activityInfo;
								}
							}
						}
						
					} else if ( activityInfo.getActivityConditionType() == 1 ) {
						
						HashSet<CarGoods> carGoodsHS = activitysCarGoods.get(az);
						num = 0;
						for (CarGoods carGoods : carGoodsHS) {
							num += carGoods.num;
						}
						
						if ( num >= activityInfo.getActivityConditionNumber() ) {
							if ( tempActivity == null ) {
								tempActivity = activityInfo;
							} else {
								if ( tempActivity.getActivityConditionNumber() <= activityInfo.getActivityConditionNumber()) {
									tempActivity = activityInfo;
								}
							}
						}
					}
				}
				
				if ( tempActivity != null ) {
					activityInfos.add(tempActivity);
				}
			}
		
			
		}
		
		/**
		 * Sets an absolute quantity; a quantity of zero or less removes the entry, and the
		 * discount check then runs on the removed object.
		 */
		public void setCarGoods(ShopCommodityData goods,int num){
			CarGoods carGoods = myGoods.get(goods.getCommodityId());
			if(carGoods == null){
				carGoods = new CarGoods();
				carGoods.shopCommodityData = goods;
				myGoods.put(goods.getCommodityId(), carGoods);
				carGoods.num = num;
				carGoods.setAllPrice(carGoods.num * goods.getPrice());
			}else{
				carGoods.num = num;
				carGoods.setAllPrice(carGoods.num * goods.getPrice());
			}
			
			if(num<=0){
				myGoods.remove(goods.getCommodityId());
			}
			getDiscount(carGoods);
			
			calculateAll();
			getShopDiscount();
			getActivity(goods);
		}
		
		/**
		 * Both genres compare against getFullPrice: genre 0 tests the line total and genre 1 tests
		 * the unit count. With no discount or another genre, the flag is unchanged.
		 */
		private void getDiscount(CarGoods carGoods){
			ShopData.Discount discount = carGoods.shopCommodityData.getDiscount();
			if(discount != null){
				if(discount.getGenre() == 0){
					if( carGoods.getAllPrice() >= discount.getFullPrice()){
						carGoods.discountFlag = true;
					}else{
						carGoods.discountFlag = false;
					}
				}else if (discount.getGenre() == 1){
					if( carGoods.getNum() >= discount.getFullPrice()){
						carGoods.discountFlag = true;
					}else{
						carGoods.discountFlag = false;
					}
				}
			}
		}

		public void calculateAll() {
			int totel = 0;
			int num = 0;
			for(CarGoods carGoods: myGoods.values()){
				totel += carGoods.allPrice;
				num += carGoods.num;
			}
			mShopAllNum = num;
			setShopAllPrice(totel);
		}


		private void setMyGoods(HashMap<Integer,CarGoods> myGoods) {
			this.myGoods = myGoods;
		}

		public int getShopAllPrice() {
			return mShopAllPrice;
		}

		public void setShopAllPrice(int price) {
			this.mShopAllPrice = price;
		}

		public CouponData getCoupData() {
			return mCoupData;
		}

		/**
		 * Removes the old coupon's id from the shared map before adding the new one. coupData must
		 * not be null, because its id is read.
		 */
		public void setCoupData(CouponData coupData) {
			if(mCoupData !=null){
				MyOrderData.getIntance().getCoups().remove(mCoupData.getCouponId());
			}
			mCoupData = coupData;
			MyOrderData.getIntance().getCoups().put(coupData.getCouponId(), coupData);
		}
		
		/**
		 * Does nothing when no coupon is set.
		 */
		public void removeCoupData(){
			
			if(mCoupData !=null){
				MyOrderData.getIntance().getCoups().remove(mCoupData.getCouponId());
				mCoupData = null;
			}
		}

		public int getShopAllNum() {
			return mShopAllNum;
		}

		public void setShopAllNum(int shopAllNum) {
			this.mShopAllNum = shopAllNum;
		}

		public HashMap<Integer, ShopData.Discount> getmDiscounts() {
			return mDiscounts;
		}

		public void setmDiscounts(HashMap<Integer, ShopData.Discount> mDiscounts) {
			this.mDiscounts = mDiscounts;
		}
		public HashSet<AddOtherData> getmIncidentallyDatas() {
			return mIncidentallyDatas;
		}

		public int getReduce() {
			return reduce;
		}

		public void setReduce(int reduce) {
			this.reduce = reduce;
		}

		public ShopData.Discount getmShopDiscout() {
			return mShopDiscout;
		}

		public void setmShopDiscout(ShopData.Discount mShopDiscout) {
			this.mShopDiscout = mShopDiscout;
		}

		public HashSet<ShopCommodityData.ActivityInfoZ> getActivityInfos() {
			return activityInfos;
		}

		public void setActivityInfos(HashSet<ShopCommodityData.ActivityInfoZ> activityInfos) {
			this.activityInfos = activityInfos;
		}
	}
	
	/**
	 * One commodity line: allPrice is num times the price at the last CarShop update, and setNum
	 * alone does not change it.
	 */
	public static class CarGoods implements Serializable{
		private static final long serialVersionUID = 3672272897422554883L;
		private int allPrice;
		private int num;
		private boolean discountFlag = false;
		private ShopCommodityData shopCommodityData;
		
		public int getAllPrice() {
			return allPrice;
		}
		public void setAllPrice(int allPrice) {
			this.allPrice = allPrice;
		}
		public int getNum() {
			return num;
		}
		public void setNum(int num) {
			this.num = num;
		}
		
		public ShopCommodityData getShopCommodityData() {
			return shopCommodityData;
		}

		public void setShopCommodityData(ShopCommodityData shopCommodityData) {
			this.shopCommodityData = shopCommodityData;
		}
		public boolean isDiscountFlag() {
			return discountFlag;
		}
		public void setDiscountFlag(boolean discountFlag) {
			this.discountFlag = discountFlag;
		}
		
		
	}
}
