/*
 * Builds and sends the client's server calls through one shared HttpEngine. Each public method
 * forms a URL from HTTP_ROOT plus an endpoint name and wraps the caller's ResponseDataListeners in
 * a new ResponseHandler. It then picks a parser handler and an integer request id, and passes the
 * request to mHttpEngine.doRequest. Callers get the object through getInstance, and init
 * configures the engine that every request method uses. Requests take three shapes: GET with URL
 * parameters, POST with form content parameters, and multipart POST for calls that may carry an
 * image file. Apart from checkList, every call adds a hash parameter built by MD5Util.MD5 from a
 * fixed string, which in most methods is the endpoint name.
 */
package com.drataren.client.http;

import android.content.Context;

import com.drataren.client.YunTaoApp;
import com.drataren.client.data.MyOrderAnalysis;
import com.drataren.client.data.MyOrderData;
import com.drataren.client.http.json.AllBrandListHandler;
import com.drataren.client.http.json.AskClassHandler;
import com.drataren.client.http.json.GetCommodityInfoHandler;
import com.drataren.client.http.json.GetCouponListHandler;
import com.drataren.client.http.json.GetMessageListHandler;
import com.drataren.client.http.json.GetOrderInfoHandler;
import com.drataren.client.http.json.GetOrderListHandler;
import com.drataren.client.http.json.GetShop2Handler;
import com.drataren.client.http.json.GetShopCallHandler;
import com.drataren.client.http.json.GetShopCommodityBandsHandler;
import com.drataren.client.http.json.GetShopCommodityHandler;
import com.drataren.client.http.json.GetShopCommodityTypeHandler;
import com.drataren.client.http.json.GetShopListHandler;
import com.drataren.client.http.json.GetUserInfoHandler;
import com.drataren.client.http.json.ImpBaseHandler;
import com.drataren.client.http.json.IncidentallyHandler;
import com.drataren.client.http.json.NavigationHandler;
import com.drataren.client.http.json.UserLoginHandler;
import com.drataren.client.util.MD5Util;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.List;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

/**
 * Stateless apart from the engine and context fields, so each call builds its own request and
 * ResponseHandler, and no per-request data is kept between calls.
 */
public class WebHttpEngine {
    /**
     * Created with the object and shared by every request method, so the configuration init passes
     * to it applies to all calls made through this instance.
     */
    private HttpEngine mHttpEngine = new HttpEngine();
    /** The server root, unless the yuntao.api setting points the app at another server */
    public static final String HTTP_ROOT = System.getProperty("yuntao.api", "http://203.0.113.10/api/");
    private Context mContext;
    /**
     * Holds the one instance that getInstance creates lazily and then returns on every later call.
     */
    private static WebHttpEngine mWebHttpEngine;

    /**
     * The first call constructs the instance and later calls return that same object, so init only
     * needs to run on it once for all callers to share the configured engine.
     */
    public static WebHttpEngine getInstance() {
        if (mWebHttpEngine == null) {
            mWebHttpEngine = new WebHttpEngine();
        }
        return mWebHttpEngine;
    }

    /**
     * Request ids passed as the first argument of each request so the response can be tagged. Note
     * that R_NEWSLIST and LOGIN have the same value 0x01, and REGISTER is 0x00.
     */
    public static final int R_NEWSLIST = 0x01;
    public static final int HTTP_DE = 0x501;
    public static final int REGISTER = 0x00;
    public static final int LOGIN = 0x01;
    public static final int GETUSERINFO = 0x02;
    /**
     * MODIFYHEADPICTURE (0x04) and MODIFYPASSWORD (0x03) are declared out of numeric order; their
     * values are still distinct.
     */
    public static final int MODIFYHEADPICTURE = 0X04;
    public static final int MODIFYPASSWORD = 0X03;
    public static final int MODIFYREALNAME = 0X05;
    public static final int GETNAVIGATION = 0X06;
    public static final int GETSHOPLIST = 0x07;
    public static final int GETSHOPCOMMODITYTYPE = 0x08;
    public static final int GETSHOPCOMMODITYBRAND = 0x09;
    /**
     * The values are hexadecimal, so GETSHOPCOMMODITYBYBRAND is 17 and GETSHOPCOMMODITYBYSUBTYPE
     * below it is 16.
     */
    public static final int GETSHOPCOMMODITYBYBRAND = 0x11;
    public static final int GETSHOPCOMMODITYBYSUBTYPE = 0x10;

    public static final int GETCOMMODITYINFO = 0x12;
    public static final int SUBMITORDER = 0x13;
    public static final int GETORDERLIST = 0x14;
    public static final int GETOREDINFO = 0x15;
    public static final int GETCOUPONLIST = 0x16;

    public static final int GETARTICLE = 0x17;
    public static final int CANCELORDER = 0x18;
    public static final int INCIDENTALLY = 0x19;
    /**
     * After INCIDENTALLY at 0x19 (25), the ids jump to 0x20 (32), so decimal 26 to 31 are not used
     * by any constant here.
     */
    public static final int APPLAYMODIFYPASSWORD = 0x20;
    public static final int ADD_PHONE = 0x21;
    public static final int DEL_PHONE = 0x22;
    public static final int APPLAYADDRESS = 0x23;
    public static final int CONFIRMORDER = 0x24;


    /**
     * 初始化
     *
     * @param context
     */
    public void init(Context context) {
        // Stores the context and configures the shared engine; both branches build an
        // HttpConfiguration, and they differ only in whether enLog is applied.
        this.mContext = context;
        HttpConfiguration configuration = null;
        // With YunTaoApp.debug set, the builder's enLog step is added before build; otherwise the
        // default configuration is used.
        if (YunTaoApp.debug) {
            configuration = new HttpConfiguration.Builder().enLog().build();
            mHttpEngine.init(configuration);

        } else {
            configuration = new HttpConfiguration.Builder().build();
            mHttpEngine.init(configuration);
        }


    }

    /**
     * 复查预约列表
     *
     * @param reponseDataListeners
     * @param page
     * @param limit
     * @param type
     * @param id
     */
    public void checkList(ResponseDataListeners reponseDataListeners, int page, int limit, int type, int id) {
        // A fresh ResponseHandler per call keeps each request's listeners separate from those of
        // any other request in flight.
        ResponseHandler responseHandler = new ResponseHandler();
        responseHandler.setReponseDataListeners(reponseDataListeners);
        // Unlike the other methods, the query string is concatenated by hand and no hash is sent.
        // For example, page=1, limit=10, type=2, id=5 gives HTTP_ROOT +
        // "check/list?page=1&limit=10&type=2&id=5", tagged with R_NEWSLIST and parsed by
        // AskClassHandler.
        GetHttpRequest httpRequest = new GetHttpRequest(R_NEWSLIST,
                new AskClassHandler(), responseHandler, HTTP_ROOT
                + "check/list" + "?page=" + page + "&limit=" + limit + "&type=" + type + "&id=" + id);
        mHttpEngine.doRequest(httpRequest);
    }

    /**
     * 注册
     *
     * @param reponseDataListeners
     * @param mobilephone
     * @param password
     * @param address
     * @param image
     * @param shopName
     * @param realName
     * @param lng
     * @param lat
     */
    public void register(ResponseDataListeners reponseDataListeners, String mobilephone, String password, String address, String image, String shopName, String realName, String lng, String lat) {
        // Sent as multipart so the optional shop image can travel with the text fields, under the
        // v2/register path rather than the unprefixed paths most other calls use.
        StringBuffer url = new StringBuffer(HTTP_ROOT);
        url.append("v2/register");
        ResponseHandler responseHandler = new ResponseHandler();
        responseHandler.setReponseDataListeners(reponseDataListeners);
        MultipartPostHttpRequest postHttpRequest = new MultipartPostHttpRequest(REGISTER, new ImpBaseHandler(), responseHandler,
                url.toString());
        MultipartEntity entity = postHttpRequest.getMultipartEntity();
        try {
            // The hash, mobilephone, password and address parts are always added; lng, lat, image,
            // shopName and realName are added only when they are present.
            entity.addPart("hash", new StringBody(MD5Util.MD5("register")));
            entity.addPart("mobilephone", new StringBody(mobilephone));
            // Location is optional: a null lng or lat omits that part entirely rather than sending
            // an empty value.
            if (lng != null) {
                entity.addPart("lng", new StringBody(lng));
            }
            if (lat != null) {
                entity.addPart("lat", new StringBody(lat));
            }
            entity.addPart("password", new StringBody(password));
            // Address, shop name and real name are encoded as UTF-8 so non-ASCII text survives,
            // while mobilephone and password use StringBody's default charset.
            entity.addPart("address", new StringBody(address, Charset.forName("utf-8")));
            // The image part is added only when a path is given and a file exists there, so a
            // stale path silently registers without a picture.
            if (image != null) {
                File img = new File(image);
                if (img.exists()) {
                    final FileBody imageBody = new FileBody(img, "image/jpeg");
                    entity.addPart("image", imageBody);
                }
            }
            if (shopName != null) {
                entity.addPart("shopName", new StringBody(shopName, Charset.forName("utf-8")));
            }
            if (realName != null) {
                entity.addPart("realName", new StringBody(realName, Charset.forName("utf-8")));
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        mHttpEngine.doRequest(postHttpRequest);

    }

    /**
     * 登录
     */
    public void login(ResponseDataListeners reponseDataListeners, String mobilephone, String password) {
        // Plain form POST: mobilephone, password and the login hash go in the body, and the
        // response is parsed by UserLoginHandler.
        StringBuffer url = new StringBuffer(HTTP_ROOT);
        url.append("login");
        ResponseHandler responseHandler = new ResponseHandler();
        responseHandler.setReponseDataListeners(reponseDataListeners);
        PostHttpRequest postHttpRequest = new PostHttpRequest(LOGIN, new UserLoginHandler(), responseHandler,
                url.toString());
        postHttpRequest.putPostContentParam("mobilephone", mobilephone);
        postHttpRequest.putPostContentParam("password", password);
        postHttpRequest.putPostContentParam("hash", MD5Util.MD5("login"));
        mHttpEngine.doRequest(postHttpRequest);
    }

    public void getUserInfo(ResponseDataListeners reponseDataListeners, int userId) {
        StringBuffer url = new StringBuffer(HTTP_ROOT);
        url.append("getUserInfo");
        ResponseHandler responseHandler = new ResponseHandler();
        responseHandler.setReponseDataListeners(reponseDataListeners);
        // GET whose userId and hash are attached through putUrlParam, parsed by
        // GetUserInfoHandler.
        GetHttpRequest httpRequest = new GetHttpRequest(GETUSERINFO,
                new GetUserInfoHandler(), responseHandler, url.toString());
        httpRequest.putUrlParam("userId", userId);
        httpRequest.putUrlParam("hash", MD5Util.MD5("getUserInfo"));
        mHttpEngine.doRequest(httpRequest);
    }

    public void modifyPassword(ResponseDataListeners reponseDataListeners, int userId, String oldPassword, String newPassword) {
        StringBuffer url = new StringBuffer(HTTP_ROOT);
        url.append("modifyPassword");
        ResponseHandler responseHandler = new ResponseHandler();
        responseHandler.setReponseDataListeners(reponseDataListeners);
        // Form POST carrying the old and new password together with userId. ImpBaseHandler parses
        // the reply, which is the handler most write-style calls here share.
        PostHttpRequest postHttpRequest = new PostHttpRequest(MODIFYPASSWORD, new ImpBaseHandler(), responseHandler,
                url.toString());
        postHttpRequest.putPostContentParam("userId", userId);
        postHttpRequest.putPostContentParam("oldPassword", oldPassword);
        postHttpRequest.putPostContentParam("newPassword", newPassword);
        postHttpRequest.putPostContentParam("hash", MD5Util.MD5("modifyPassword"));
        mHttpEngine.doRequest(postHttpRequest);
    }

    public void modifyHeadPicture(ResponseDataListeners reponseDataListeners, int userId, String head) {
        StringBuffer url = new StringBuffer(HTTP_ROOT);
        url.append("modifyHeadPicture");
        ResponseHandler responseHandler = new ResponseHandler();
        responseHandler.setReponseDataListeners(reponseDataListeners);
        // Multipart so the picture file can be uploaded under the part name headPicture alongside
        // userId and the hash.
        MultipartPostHttpRequest postHttpRequest = new MultipartPostHttpRequest(MODIFYHEADPICTURE, new ImpBaseHandler(), responseHandler,
                url.toString());
        MultipartEntity entity = postHttpRequest.getMultipartEntity();
        try {
            entity.addPart("hash", new StringBody(MD5Util.MD5("modifyHeadPicture")));
            entity.addPart("userId", new StringBody(String.valueOf(userId)));
            // The head path is not checked for null or existence here, unlike the image handling
            // in register.
            FileBody fileBody = new FileBody(new File(head), "image/jpeg");
            entity.addPart("headPicture", fileBody);
            // doRequest sits inside the try, so if building a part throws
            // UnsupportedEncodingException the request is never sent, whereas register and
            // Incidentally send it anyway.
            mHttpEngine.doRequest(postHttpRequest);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public void modifyRealName(ResponseDataListeners reponseDataListeners, int userId, String realName) {
        StringBuffer url = new StringBuffer(HTTP_ROOT);
        url.append("modifyRealName");
        ResponseHandler responseHandler = new ResponseHandler();
        responseHandler.setReponseDataListeners(reponseDataListeners);
        // Form POST; realName is passed as a content parameter as given, with no charset chosen
        // here.
        PostHttpRequest postHttpRequest = new PostHttpRequest(MODIFYREALNAME, new ImpBaseHandler(), responseHandler,
                url.toString());
        postHttpRequest.putPostContentParam("userId", userId);
        postHttpRequest.putPostContentParam("realName", realName);
        postHttpRequest.putPostContentParam("hash", MD5Util.MD5("modifyRealName"));
        mHttpEngine.doRequest(postHttpRequest);
    }

    public void getNavigation(ResponseDataListeners reponseDataListeners) {
        StringBuffer url = new StringBuffer(HTTP_ROOT);
        url.append("getNavigation");
        ResponseHandler responseHandler = new ResponseHandler();
        responseHandler.setReponseDataListeners(reponseDataListeners);
        // Takes no arguments beyond the listeners; the hash is its only URL parameter, and
        // NavigationHandler parses the result.
        GetHttpRequest httpRequest = new GetHttpRequest(GETNAVIGATION,
                new NavigationHandler(), responseHandler, url.toString());
        httpRequest.putUrlParam("hash", MD5Util.MD5("getNavigation"));
        mHttpEngine.doRequest(httpRequest);

    }

    /**
     * 获取商店列表
     *
     * @param reponseDataListeners
     */
    public void getShopList(ResponseDataListeners reponseDataListeners, int navigationId, int pageIndex, int countPerPage, int userId) {
        StringBuffer url = new StringBuffer(HTTP_ROOT);
        url.append("getShopList");
        ResponseHandler responseHandler = new ResponseHandler();
        responseHandler.setReponseDataListeners(reponseDataListeners);
        // Paged GET: pageIndex and countPerPage select the page within the list for navigationId,
        // and userId is sent as well.
        GetHttpRequest httpRequest = new GetHttpRequest(GETSHOPLIST,
                new GetShopListHandler(), responseHandler, url.toString());
        httpRequest.putUrlParam("navigationId", navigationId);
        httpRequest.putUrlParam("pageIndex", pageIndex);
        httpRequest.putUrlParam("countPerPage", countPerPage);
        httpRequest.putUrlParam("hash", MD5Util.MD5("getShopList"));
        httpRequest.putUrlParam("userId", userId);
        mHttpEngine.doRequest(httpRequest);
    }

    /**
     * 获取商品分类
     *
     * @param reponseDataListeners
     * @param shopId               商店id
     */
    public void getShopCommodityType(ResponseDataListeners reponseDataListeners, int shopId) {
        StringBuffer url = new StringBuffer(HTTP_ROOT);
        url.append("getShopCommodityType");
        ResponseHandler responseHandler = new ResponseHandler();
        responseHandler.setReponseDataListeners(reponseDataListeners);
        // Returns the commodity categories for one shop, parsed by GetShopCommodityTypeHandler.
        GetHttpRequest httpRequest = new GetHttpRequest(GETSHOPCOMMODITYTYPE,
                new GetShopCommodityTypeHandler(), responseHandler, url.toString());
        httpRequest.putUrlParam("shopId", shopId);
        httpRequest.putUrlParam("hash", MD5Util.MD5("getShopCommodityType"));

        mHttpEngine.doRequest(httpRequest);
    }

    /**
     * @param reponseDataListeners
     * @param shopId               商店id
     * @param typeId               商品分类id
     * @param subTypeId            子品分类id
     */
    public void getShopCommodityBrand(ResponseDataListeners reponseDataListeners, int shopId, int typeId, int subTypeId) {
        StringBuffer url = new StringBuffer(HTTP_ROOT);
        url.append("getShopCommodityBrand");
        ResponseHandler responseHandler = new ResponseHandler();
        responseHandler.setReponseDataListeners(reponseDataListeners);
        // Narrows brands by shop, type and sub-type together, and GetShopCommodityBandsHandler
        // parses the reply.
        GetHttpRequest httpRequest = new GetHttpRequest(GETSHOPCOMMODITYBRAND,
                new GetShopCommodityBandsHandler(), responseHandler, url.toString());
        httpRequest.putUrlParam("shopId", shopId);
        httpRequest.putUrlParam("typeId", typeId);
        httpRequest.putUrlParam("subTypeId", subTypeId);
        httpRequest.putUrlParam("hash", MD5Util.MD5("getShopCommodityBrand"));

        mHttpEngine.doRequest(httpRequest);

    }

    /**
     * 获取子品分类商品
     *
     * @param reponseDataListeners
     * @param shopId
     * @param subTypeId
     * @param pageIndex
     * @param countPerPage
     */
    public void getShopCommodityBySubType(ResponseDataListeners reponseDataListeners, int shopId, int subTypeId, int pageIndex, int countPerPage) {
        StringBuffer url = new StringBuffer(HTTP_ROOT);
        url.append("getShopCommodityBySubType");
        ResponseHandler responseHandler = new ResponseHandler();
        responseHandler.setReponseDataListeners(reponseDataListeners);
        // Same parser as the brand and search listings (GetShopCommodityHandler), so all three
        // produce the same result shape for listeners.
        GetHttpRequest httpRequest = new GetHttpRequest(GETSHOPCOMMODITYBYSUBTYPE,
                new GetShopCommodityHandler(), responseHandler, url.toString());
        httpRequest.putUrlParam("subTypeId", subTypeId);
        httpRequest.putUrlParam("pageIndex", pageIndex);
        httpRequest.putUrlParam("countPerPage", countPerPage);
        httpRequest.putUrlParam("shopId", shopId);
        httpRequest.putUrlParam("hash", MD5Util.MD5("getShopCommodityBySubType"));

        mHttpEngine.doRequest(httpRequest);
    }

    /**
     * @param reponseDataListeners
     * @param shopId               商店id
     * @param brandId              品牌id
     * @param typeId               父品分类id
     * @param subTypeId            子品分类id
     * @param pageIndex
     * @param countPerPage
     */
    public void getShopCommodityByBrand(ResponseDataListeners reponseDataListeners, int shopId, int brandId, int pageIndex, int countPerPage, int typeId, int subTypeId, int userId) {
        StringBuffer url = new StringBuffer(HTTP_ROOT);
        url.append("getShopCommodityByBrand");
        ResponseHandler responseHandler = new ResponseHandler();
        responseHandler.setReponseDataListeners(reponseDataListeners);
        // Filters by brand plus type and sub-type within a shop and also passes userId, with the
        // same paging parameters as the sub-type listing.
        GetHttpRequest httpRequest = new GetHttpRequest(GETSHOPCOMMODITYBYBRAND,
                new GetShopCommodityHandler(), responseHandler, url.toString());
        httpRequest.putUrlParam("brandId", brandId);
        httpRequest.putUrlParam("typeId", typeId);
        httpRequest.putUrlParam("subTypeId", subTypeId);
        httpRequest.putUrlParam("pageIndex", pageIndex);
        httpRequest.putUrlParam("countPerPage", countPerPage);
        httpRequest.putUrlParam("shopId", shopId);
        httpRequest.putUrlParam("userId", userId);
        httpRequest.putUrlParam("hash", MD5Util.MD5("getShopCommodityByBrand"));

        mHttpEngine.doRequest(httpRequest);
    }

    /**
     * 搜索
     *
     * @param reponseDataListeners
     * @param shopId
     * @param key
     * @param pageIndex
     * @param countPerPage
     */
    public void getSearch(ResponseDataListeners reponseDataListeners, int shopId, String key, int pageIndex, int countPerPage) {
        StringBuffer url = new StringBuffer(HTTP_ROOT);
        url.append("getSearch");
        ResponseHandler responseHandler = new ResponseHandler();
        responseHandler.setReponseDataListeners(reponseDataListeners);
        // Reuses the GETSHOPCOMMODITYBYSUBTYPE id and GetShopCommodityHandler, so search results
        // reach listeners tagged and shaped like a sub-type listing.
        GetHttpRequest httpRequest = new GetHttpRequest(GETSHOPCOMMODITYBYSUBTYPE,
                new GetShopCommodityHandler(), responseHandler, url.toString());
        // The search text goes out as the keyword URL parameter; any encoding of it is left to
        // putUrlParam.
        httpRequest.putUrlParam("keyword", key);
        httpRequest.putUrlParam("pageIndex", pageIndex);
        httpRequest.putUrlParam("countPerPage", countPerPage);
        httpRequest.putUrlParam("shopId", shopId);
        httpRequest.putUrlParam("hash", MD5Util.MD5("getSearch"));

        mHttpEngine.doRequest(httpRequest);

    }

    /**
     * 获取商品详情
     *
     * @param reponseDataListeners
     * @param commodityId
     */
    public void getCommodityInfo(ResponseDataListeners reponseDataListeners, int commodityId) {
        StringBuffer url = new StringBuffer(HTTP_ROOT);
        url.append("getCommodityInfo");
        ResponseHandler responseHandler = new ResponseHandler();
        responseHandler.setReponseDataListeners(reponseDataListeners);
        // Single-item GET keyed by commodityId, parsed by GetCommodityInfoHandler.
        GetHttpRequest httpRequest = new GetHttpRequest(GETCOMMODITYINFO,
                new GetCommodityInfoHandler(), responseHandler, url.toString());
        httpRequest.putUrlParam("commodityId", commodityId);
        httpRequest.putUrlParam("hash", MD5Util.MD5("getCommodityInfo"));

        mHttpEngine.doRequest(httpRequest);
    }

    /**
     * 获取提交订单
     *
     * @param reponseDataListeners
     * @param userId
     * @param mListData
     */
    public void submitOrder(ResponseDataListeners reponseDataListeners, int userId, List<MyOrderData.CarShop> mListData) {
        // The cart list is turned into one string by MyOrderAnalysis.toJsonString before any
        // request object exists, and the whole order then travels in the single data field.
        String poststring = MyOrderAnalysis.toJsonString(mListData);
        StringBuffer url = new StringBuffer(HTTP_ROOT);
        url.append("submitOrder");
        ResponseHandler responseHandler = new ResponseHandler();
        responseHandler.setReponseDataListeners(reponseDataListeners);
        PostHttpRequest postHttpRequest = new PostHttpRequest(SUBMITORDER, new ImpBaseHandler(), responseHandler,
                url.toString());
        postHttpRequest.putPostContentParam("userId", userId);
        postHttpRequest.putPostContentParam("data", poststring);
        postHttpRequest.putPostContentParam("hash", MD5Util.MD5("submitOrder"));
        mHttpEngine.doRequest(postHttpRequest);
    }

    /**
     * 获取订单列表
     *
     * @param reponseDataListeners
     * @param userId
     * @param pageIndex            要显示的页数
     * @param countPerPage         每页显示条数
     * @param status
     */
    public void getOrderList(ResponseDataListeners reponseDataListeners, int userId, int pageIndex, int countPerPage, int status) {
        StringBuffer url = new StringBuffer(HTTP_ROOT);
        url.append("getOrderList");
        ResponseHandler responseHandler = new ResponseHandler();
        responseHandler.setReponseDataListeners(reponseDataListeners);
        // Paged order list filtered by status, with pageIndex and countPerPage choosing the page.
        GetHttpRequest httpRequest = new GetHttpRequest(GETORDERLIST,
                new GetOrderListHandler(), responseHandler, url.toString());
        httpRequest.putUrlParam("userId", userId);
        httpRequest.putUrlParam("pageIndex", pageIndex);
        httpRequest.putUrlParam("countPerPage", countPerPage);
        httpRequest.putUrlParam("status", status);
        httpRequest.putUrlParam("hash", MD5Util.MD5("getOrderList"));
        mHttpEngine.doRequest(httpRequest);
    }

    /**
     * 获取订单详情
     *
     * @param reponseDataListeners
     * @param orderId
     */
    public void getOrderInfo(ResponseDataListeners reponseDataListeners, String orderId) {
        StringBuffer url = new StringBuffer(HTTP_ROOT);
        url.append("getOrderInfo");
        ResponseHandler responseHandler = new ResponseHandler();
        responseHandler.setReponseDataListeners(reponseDataListeners);
        GetHttpRequest httpRequest = new GetHttpRequest(GETOREDINFO,
                new GetOrderInfoHandler(), responseHandler, url.toString());
        // orderId is a String here and in cancelOrder and confirmOrder, but an int in
        // getIncidentally.
        httpRequest.putUrlParam("orderId", orderId);
        httpRequest.putUrlParam("hash", MD5Util.MD5("getOrderInfo"));
        mHttpEngine.doRequest(httpRequest);

    }

    public void getCouponList(ResponseDataListeners reponseDataListeners, int userId) {
        StringBuffer url = new StringBuffer(HTTP_ROOT);
        url.append("getCouponList");
        ResponseHandler responseHandler = new ResponseHandler();
        responseHandler.setReponseDataListeners(reponseDataListeners);
        // Lists coupons for userId, parsed by GetCouponListHandler.
        GetHttpRequest httpRequest = new GetHttpRequest(GETCOUPONLIST,
                new GetCouponListHandler(), responseHandler, url.toString());
        httpRequest.putUrlParam("userId", userId);
        httpRequest.putUrlParam("hash", MD5Util.MD5("getShopCommodityType"));
        mHttpEngine.doRequest(httpRequest);
    }

    public void getAllBrandByShopId(ResponseDataListeners reponseDataListeners, int shopId, int typeId, int subTypeId) {
        StringBuffer url = new StringBuffer(HTTP_ROOT);
        url.append("getAllBrandByShopId");
        ResponseHandler responseHandler = new ResponseHandler();
        responseHandler.setReponseDataListeners(reponseDataListeners);
        // Tagged with GETCOUPONLIST, as getMessageList also is, so the request id alone does not
        // tell these responses apart; AllBrandListHandler parses this one.
        GetHttpRequest httpRequest = new GetHttpRequest(GETCOUPONLIST,
                new AllBrandListHandler(), responseHandler, url.toString());
        httpRequest.putUrlParam("shopId", shopId);
        httpRequest.putUrlParam("typeId", typeId);
        httpRequest.putUrlParam("subTypeId", subTypeId);
        httpRequest.putUrlParam("hash", MD5Util.MD5("getAllBrandByShopId"));
        mHttpEngine.doRequest(httpRequest);
    }

    //cancelOrder
    public void cancelOrder(ResponseDataListeners reponseDataListeners, String orderId, String remark) {
        StringBuffer url = new StringBuffer(HTTP_ROOT);
        url.append("cancelOrder");
        ResponseHandler responseHandler = new ResponseHandler();
        responseHandler.setReponseDataListeners(reponseDataListeners);
        // Cancellation is sent as a GET, with the remark as a URL parameter next to orderId.
        GetHttpRequest httpRequest = new GetHttpRequest(CANCELORDER,
                new ImpBaseHandler(), responseHandler, url.toString());
        httpRequest.putUrlParam("orderId", orderId);
        httpRequest.putUrlParam("remark", remark);
        httpRequest.putUrlParam("hash", MD5Util.MD5("cancelOrder"));
        mHttpEngine.doRequest(httpRequest);
    }

    public void confirmOrder(ResponseDataListeners reponseDataListeners, String orderId) {
        StringBuffer url = new StringBuffer(HTTP_ROOT);
        url.append("confirmOrder");
        ResponseHandler responseHandler = new ResponseHandler();
        responseHandler.setReponseDataListeners(reponseDataListeners);
        // GET tagged CONFIRMORDER with only orderId and the hash, parsed by ImpBaseHandler.
        GetHttpRequest httpRequest = new GetHttpRequest(CONFIRMORDER,
                new ImpBaseHandler(), responseHandler, url.toString());
        httpRequest.putUrlParam("orderId", orderId);
        httpRequest.putUrlParam("hash", MD5Util.MD5("confirmOrder"));
        mHttpEngine.doRequest(httpRequest);
    }

    /**
     * 忘记密码/申请改密码
     *
     * @param reponseDataListeners
     * @param mobilephone
     */
    public void applyModifyPassword(ResponseDataListeners reponseDataListeners, String mobilephone) {
        StringBuffer url = new StringBuffer(HTTP_ROOT);
        url.append("applyModifyPassword");
        ResponseHandler responseHandler = new ResponseHandler();
        responseHandler.setReponseDataListeners(reponseDataListeners);
        // Tagged APPLAYMODIFYPASSWORD; only the mobile number is sent, with no userId.
        PostHttpRequest postHttpRequest = new PostHttpRequest(APPLAYMODIFYPASSWORD, new ImpBaseHandler(), responseHandler,
                url.toString());
        postHttpRequest.putPostContentParam("mobilephone", mobilephone);
        // Here the hash goes through putUrlParam on the POST request, while mobilephone goes in
        // the body.
        postHttpRequest.putUrlParam("hash", MD5Util.MD5("applyModifyPassword"));
        mHttpEngine.doRequest(postHttpRequest);
    }

    /**
     * 新增非常用品
     *
     * @param reponseDataListeners
     * @param shopId
     * @param content
     * @param userId
     * @param image
     */
    public void Incidentally(ResponseDataListeners reponseDataListeners, int shopId, String content, int userId, String image) {
        StringBuffer url = new StringBuffer(HTTP_ROOT);
        url.append("Incidentally");
        ResponseHandler responseHandler = new ResponseHandler();
        responseHandler.setReponseDataListeners(reponseDataListeners);
        // Multipart upload tagged INCIDENTALLY and parsed by IncidentallyHandler, the same id and
        // parser that getIncidentally uses to read these items back.
        MultipartPostHttpRequest postHttpRequest = new MultipartPostHttpRequest(INCIDENTALLY, new IncidentallyHandler(), responseHandler,
                url.toString());
        MultipartEntity entity = postHttpRequest.getMultipartEntity();
        try {
            entity.addPart("userId", new StringBody(String.valueOf(userId)));
            entity.addPart("shopId", new StringBody(String.valueOf(shopId)));
            // The content text is UTF-8 encoded, while the ids are sent as their decimal strings,
            // e.g. shopId 12 becomes "12".
            entity.addPart("content", new StringBody(content, Charset.forName("utf-8")));
            entity.addPart("hash", new StringBody(MD5Util.MD5("Incidentally")));
            // A null or empty image path skips the image part. Any other path is attached without
            // checking that the file exists.
            if (!(image == null || "".equals(image))) {
                FileBody body = new FileBody(new File(image), "image/jpeg");
                entity.addPart("image", body);
            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        mHttpEngine.doRequest(postHttpRequest);
    }

    public void getIncidentally(ResponseDataListeners reponseDataListeners, int orderId) {
        StringBuffer url = new StringBuffer(HTTP_ROOT);
        url.append("getIncidentally");
        ResponseHandler responseHandler = new ResponseHandler();
        responseHandler.setReponseDataListeners(reponseDataListeners);
        // Reads items back by an int orderId, under the same INCIDENTALLY id and parser as the
        // upload call.
        GetHttpRequest httpRequest = new GetHttpRequest(INCIDENTALLY,
                new IncidentallyHandler(), responseHandler, url.toString());
        httpRequest.putUrlParam("orderId", orderId);
        httpRequest.putUrlParam("hash", MD5Util.MD5("getIncidentally"));
        mHttpEngine.doRequest(httpRequest);
    }

    /**
     * 新增电话
     *
     * @param reponseDataListeners
     * @param userId
     * @param phone
     */
    public void addUserPhone(ResponseDataListeners reponseDataListeners, int userId, String phone) {
        StringBuffer url = new StringBuffer(HTTP_ROOT);
        url.append("addUserPhone");
        ResponseHandler responseHandler = new ResponseHandler();
        responseHandler.setReponseDataListeners(reponseDataListeners);
        // Form POST tagged ADD_PHONE, sending the phone and userId; delUserPhone below sends the
        // same fields to a different endpoint.
        PostHttpRequest postHttpRequest = new PostHttpRequest(ADD_PHONE, new ImpBaseHandler(), responseHandler,
                url.toString());
        postHttpRequest.putPostContentParam("phone", phone);
        postHttpRequest.putPostContentParam("userId", userId);

        postHttpRequest.putPostContentParam("hash", MD5Util.MD5("addUserPhone"));
        mHttpEngine.doRequest(postHttpRequest);

    }

    /**
     * 删除
     *
     * @param reponseDataListeners
     * @param userId
     * @param phone
     */
    public void delUserPhone(ResponseDataListeners reponseDataListeners, int userId, String phone) {
        StringBuffer url = new StringBuffer(HTTP_ROOT);
        url.append("delUserPhone");
        ResponseHandler responseHandler = new ResponseHandler();
        responseHandler.setReponseDataListeners(reponseDataListeners);
        // Identical in shape to addUserPhone; only the endpoint, the request id and the hash
        // string differ.
        PostHttpRequest postHttpRequest = new PostHttpRequest(DEL_PHONE, new ImpBaseHandler(), responseHandler,
                url.toString());
        postHttpRequest.putPostContentParam("phone", phone);
        postHttpRequest.putPostContentParam("userId", userId);
        postHttpRequest.putPostContentParam("hash", MD5Util.MD5("delUserPhone"));
        mHttpEngine.doRequest(postHttpRequest);

    }

    /**
     * 申请改地址
     *
     * @param reponseDataListeners
     * @param userId
     * @param newAddress
     */
    public void applyModifyAddress(ResponseDataListeners reponseDataListeners, int userId, String newAddress, String lng, String lat) {
        StringBuffer url = new StringBuffer(HTTP_ROOT);
        url.append("applyModifyAddress");
        ResponseHandler responseHandler = new ResponseHandler();
        responseHandler.setReponseDataListeners(reponseDataListeners);
        // Sends the new address and userId, with lng and lat included only when non-null, as in
        // register.
        PostHttpRequest postHttpRequest = new PostHttpRequest(APPLAYADDRESS, new ImpBaseHandler(), responseHandler,
                url.toString());
        postHttpRequest.putPostContentParam("newAddress", newAddress);
        postHttpRequest.putPostContentParam("userId", userId);
        if (lng != null) {
            postHttpRequest.putPostContentParam("lng", lng);
        }
        if (lat != null) {
            postHttpRequest.putPostContentParam("lat", lat);
        }
        postHttpRequest.putPostContentParam("hash", MD5Util.MD5("applyModifyAddress"));
        mHttpEngine.doRequest(postHttpRequest);

    }

    /**
     * @param reponseDataListeners
     * @param incidentallyId
     */
    public void deleteIncidentally(ResponseDataListeners reponseDataListeners, int incidentallyId) {
        StringBuffer url = new StringBuffer(HTTP_ROOT);
        url.append("deleteIncidentally");
        ResponseHandler responseHandler = new ResponseHandler();
        responseHandler.setReponseDataListeners(reponseDataListeners);
        // Tagged GETOREDINFO and parsed with GetOrderInfoHandler, the same id and parser as
        // getOrderInfo.
        GetHttpRequest httpRequest = new GetHttpRequest(GETOREDINFO,
                new GetOrderInfoHandler(), responseHandler, url.toString());
        httpRequest.putUrlParam("incidentallyId", incidentallyId);
        httpRequest.putUrlParam("hash", MD5Util.MD5("deleteIncidentally"));
        mHttpEngine.doRequest(httpRequest);
    }

    /**
     * 获取商铺内容
     *
     * @param reponseDataListeners
     * @param shopId
     * @param userId
     */
    public void getShopInfo(ResponseDataListeners reponseDataListeners, int shopId, int userId) {
        StringBuffer url = new StringBuffer(HTTP_ROOT);
        url.append("getShopInfo");
        ResponseHandler responseHandler = new ResponseHandler();
        responseHandler.setReponseDataListeners(reponseDataListeners);
        // Also tagged GETOREDINFO, like getShopCall below, but parsed by GetShop2Handler, so
        // listeners see this id for several different result types.
        GetHttpRequest httpRequest = new GetHttpRequest(GETOREDINFO,
                new GetShop2Handler(), responseHandler, url.toString());
        httpRequest.putUrlParam("shopId", shopId);
        httpRequest.putUrlParam("userId", userId);
        httpRequest.putUrlParam("hash", MD5Util.MD5("getShopInfo"));
        mHttpEngine.doRequest(httpRequest);
    }

    /**
     * @param reponseDataListeners
     * @param shopId
     * @param userId
     */
    public void getShopCall(ResponseDataListeners reponseDataListeners, int shopId, int userId) {
        StringBuffer url = new StringBuffer(HTTP_ROOT);
        url.append("getShopCall");
        ResponseHandler responseHandler = new ResponseHandler();
        responseHandler.setReponseDataListeners(reponseDataListeners);
        // Shop and user ids are sent as URL parameters, and the reply is parsed by
        // GetShopCallHandler under the GETOREDINFO id.
        GetHttpRequest httpRequest = new GetHttpRequest(GETOREDINFO,
                new GetShopCallHandler(), responseHandler, url.toString());
        httpRequest.putUrlParam("shopId", shopId);
        httpRequest.putUrlParam("userId", userId);
        httpRequest.putUrlParam("hash", MD5Util.MD5("getShopCall"));
        mHttpEngine.doRequest(httpRequest);
    }

    /**
     * 获取 资讯列表
     *
     * @param reponseDataListeners
     * @param userId
     */
    public void getMessageList(ResponseDataListeners reponseDataListeners, int userId) {
        StringBuffer url = new StringBuffer(HTTP_ROOT);
        url.append("getMessageList");
        ResponseHandler responseHandler = new ResponseHandler();
        responseHandler.setReponseDataListeners(reponseDataListeners);
        // Sends userId and the hash and is parsed by GetMessageListHandler, while reusing the
        // GETCOUPONLIST id.
        GetHttpRequest httpRequest = new GetHttpRequest(GETCOUPONLIST,
                new GetMessageListHandler(), responseHandler, url.toString());
        httpRequest.putUrlParam("userId", userId);
        httpRequest.putUrlParam("hash", MD5Util.MD5("getMessageList"));
        mHttpEngine.doRequest(httpRequest);
    }

}
