/*
 * Holds the JSON key strings that the response handlers pass to JSONObject getters, grouped
 * loosely by the response they belong to. Values must match the server's keys exactly, since
 * org.json lookups are case-sensitive. Several constants share one value, so either name reads the
 * same key, but changing one of a pair does not change the other.
 */
package com.drataren.client.http.json;

/**
 * Final, so it cannot be subclassed; it holds only static constants and no state.
 */
public final class NodeName {

    /**
     * ImpBaseHandler reads this key to set the BaseResponse code.
     */
    public static final String N_RETURN_VALUE = "returnValue";
    /**
     * Same value as the literal ImpBaseHandler reads for the error message.
     */
    public static final String N_ERRMSG = "errMsg";



    /**
     * The array key and per-entry keys read by NavigationHandler.
     */
    public static final String N_NAVIGATION = "navigation";
    public static final String N_NAVIGATION_ID = "navigationId";
    public static final String N_ICON = "icon";
    public static final String N_TITLE = "title";
    public static final String N_ICONHOVER = "iconHover";


    public static final String N_SHOP = "shop";
    /**
     * Top-level array of a shop-list response; N_ISLASTPAGE beside it is read with getInt, not as
     * a boolean.
     */
    public static final String N_SHOPS = "shops";
    public static final String N_ISLASTPAGE = "isLastPage";
    /**
     * Shared key: both shop entries and commodity-type entries read it.
     */
    public static final String N_NAME = "name";
    public static final String N_ADDRESS = "address";
    public static final String N_CONDITON_PRICE = "conditionPrice";
    public static final String N_CONTENT = "content";
    public static final String N_TYPE = "type";
    public static final String N_COMMODITYCOUNTINFO = "commodityCountInfo";
    /**
     * Also read at the top level of user-info and login responses.
     */
    public static final String N_HEADPICTURE = "headPicture";
    /**
     * The user handlers read the all-lowercase literal "mobilephone" instead, which is a different
     * key from this one.
     */
    public static final String N_MOBILE_PHONE = "mobilePhone";
    public static final String N_REALNAME = "realName";
    public static final String N_SHOP_ID = "shopId";
    /**
     * Discount array inside each shop; its entries use N_DISCOUNT_CONTENT and N_DISCOUNT_TYPE.
     */
    public static final String N_DISCOUNT = "discount";
    public static final String N_DISCOUNT_CONTENT = "discountContent";
    public static final String N_DISCOUNT_TYPE = "discountType";

    public static final String N_COMMODITY_NAME = "commodityName";
    public static final String N_COMMODITY_PRICE = "commodityPrice";
    public static final String N_COMMODITY_COUNT = "commodityCount";
    public static final String N_COMMODITY_ID = "commodityId";
    public static final String N_TOTAL = "total";

    public static final String N_SHOPNAME = "shopName";
    public static final String N_SHOPPHONE = "shopPhone";
    public static final String N_SHOPADDRESS = "shopAddress";
    public static final String N_SHOPREALNAME = "shopRealName";
    public static final String N_STATUS = "status";
    /**
     * Same value as N_STATUS.
     */
    public static final String N_STATUE = "status";
    /**
     * UserLoginHandler requires this key; GetUserInfoHandler reads the same literal only when it
     * is present.
     */
    public static final String N_USERID = "userId";
    public static final String N_CREATETIME = "createTime";
    public static final String N_ENDTIME = "endTime";
    public static final String N_COUPONS = "coupons";
    public static final String N_COUPONID = "couponId";
    public static final String N_MONEY = "money";
    public static final String N_COUPONPRICE = "couponPrice";
    public static final String N_ISUSECOUP = "isUseCoupon";

    public static final String N_ACTIVITYINFOS = "activityInfos";
    public static final String N_ACTIVITYINFOID = "activityInfoId";
    public static final String N_ACTIVITYS = "activitys";
    public static final String N_ACTIVITYID = "activityId";
    /**
     * Optional per-shop array; the shop handlers skip it when it is absent or null.
     */
    public static final String N_DISCOUNTINFOS = "discountInfos";
    public static final String N_ACTIVITYTYPE = "activityType";
    public static final String N_ACTIVITYCONCONDITIONTYP = "activityConditionType";
    public static final String N_ACTIVITYCONDITIONNUMBER = "activityConditionNumber";
    public static final String N_ACTIVITYCONTENT = "activityContent";
    /**
     * Same value as N_BIGPICTURE.
     */
    public static final String N_BIG_PICTRUE = "bigPicture";
    public static final String N_ACTIVITYINFOINFO = "activityInfo";
    public static final String N_ACTIVITYPRICE = "activityPrice";
    public static final String N_FULLPRICE = "fullPrice";
    public static final String N_ORGINALPRICE = "originalPrice";
    public static final String N_COUNT = "count";

    public static final String N_INCIDENTALLYS = "incidentallys";
    public static final String N_INCDENTALLYIMAGE = "incdentallyImage";
    public static final String N_INCDENTALLYCONTENT = "incdentallyContent";
    public static final String N_UPDATETIME = "updateTime";


    /**
     * Same value as N_COMMODITY_BRANDS.
     */
    public static final String N_COMMONDITY_BANDS = "commodityBrands";


    public static final String N_LETTERS = "letters";
    public static final String N_LETTER = "letter";
    public static final String N_BRANDS = "brands";


    public static final String N_BRAND_ID = "brandId";
    /**
     * Same value as N_DISCOUNTID; the shop handlers use this name inside discountInfos entries.
     */
    public static final String N_DISCOUNT_ID = "discountId";

    /**
     * Per-shop array; each entry holds N_NAME, N_TYPE_ID and an N_SUB_TYPES array of objects with
     * N_SUB_TYPEID and N_SUB_TYPENAME.
     */
    public static final String N_COMMODITY_TYPES = "commodityTypes";
    public static final String N_TYPE_ID = "typeId";
    public static final String N_SUB_TYPES = "subTypes";
    public static final String N_SUB_TYPEID = "subTypeId";
    public static final String N_SUB_TYPENAME = "subTypeName";
    public static final String N_TIME = "time";
    public static final String N_COMMODITYS = "commoditys";
    public static final String N_BIGPICTURE = "bigPicture";
    public static final String N_SMALLPICTURE = "smallPicture";
    /**
     * Read by IncidentallyHandler as an int.
     */
    public static final String N_INCIDENTALLYID = "incidentallyId";

    public static final String N_ADDRESSSTATUS = "addressStatus";
    /**
     * Optional array in user responses; each element is an object carrying an N_PHONE string.
     */
    public static final String N_PHONES = "phones";
    public static final String N_PHONE = "phone";
    /**
     * The user handlers read latitude and longitude with getString, not as numbers.
     */
    public static final String N_LNG = "lng";
    public static final String N_LAT = "lat";
    public static final String N_CONSUMPTION = "consumption";
    public static final String N_COMMODITY_BRANDS = "commodityBrands";
    public static final String N_DISCOUNT_FULL_PRICE = "discountFullPrice";
    public static final String N_DISCOUNTS = "discounts";
    public static final String N_DISCOUNT_COUNT = "discountCount";

    public static final String N_DISCOUNTID = "discountId";
    public static final String N_DISCOUNTCOMMODITY = "discountCommodity";
    /**
     * Optional inside discountInfos entries; read with getInt only when it is present and
     * non-null.
     */
    public static final String N_DISCOUNT_PRICE = "discountPrice";
    /**
     * Same value as N_DISCOUNTCOMMODITY.
     */
    public static final String N_DISCOUNT_COMMODITY = "discountCommodity";
    public static final String N_DISCOUNT_FULLPRICE_TYPE = "discountFullPriceType";
    /**
     * Differs in case from the literal "discountfullNumberType" that the shop handlers read, so
     * the two address different keys.
     */
    public static final String N_DISCOUNT_FULLNUMBER_TYPE = "discountFullNumberType";

    public static final String N_IMAGES = "images";
    public static final String N_PICTURE = "picture";
    public static final String N_ORDERS = "orders";
    public static final String N_ORDER_NUMBER = "orderNumber";
    public static final String N_CART = "cart";
    /**
     * These three keys begin with a capital letter, unlike most others here, and must be matched
     * as written.
     */
    public static final String N_RECEIVEADDRESS = "ReceiveAddress";
    public static final String N_RECEIVENAME = "ReceiveName";
    public static final String N_RECEIVEMOBILEPHONE = "ReceiveMobilePhone";

    public static final String N_SHOPINFO = "shopInfo";

    public static final String N_PRICE = "price";
    public static final String N_URL = "url";




}
