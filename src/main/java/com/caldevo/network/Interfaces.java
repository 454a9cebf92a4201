/*
 * Declares the backend's HTTP endpoints as a Retrofit service interface. Retrofit builds the
 * implementation, and each method returns a Call that sends nothing until it is executed or
 * enqueued. Paths are relative and resolve against the base URL of the Retrofit instance that
 * creates the service. GET methods put every argument in the query string, FormUrlEncoded POSTs
 * split arguments between query and form body, and Multipart POSTs send parts. Bodies become
 * BaseHeader, BaseObjectType with one api_data object, or BaseSequenceType with a list; for
 * example, productSpecifications feeds ProductSpecification.checkExist.
 */
package com.caldevo.network;

import com.caldevo.module.Banner;
import com.caldevo.module.Category;
import com.caldevo.module.ConditionModel;
import com.caldevo.module.Coupon;
import com.caldevo.module.MCode;
import com.caldevo.module.MStatus;
import com.caldevo.module.MUser;
import com.caldevo.module.MVersion;
import com.caldevo.module.Merchant;
import com.caldevo.module.Promotion;
import com.caldevo.module.RedPagerRecorder;
import com.caldevo.module.RedPaper;
import com.caldevo.module.ShareSetting;
import com.caldevo.module.SubCategory;
import com.caldevo.module.TradeCity;
import com.caldevo.module.cart.Cart;
import com.caldevo.module.cart.CartOrder;
import com.caldevo.module.cart.DeliveryDate;
import com.caldevo.module.cart.OrderPayData;
import com.caldevo.module.cart.ProviderAddress;
import com.caldevo.module.cart.ProviderDate;
import com.caldevo.module.home.HomeAdvert;
import com.caldevo.module.home.HomeZone;
import com.caldevo.module.me.Balance;
import com.caldevo.module.me.Card;
import com.caldevo.module.me.Integral;
import com.caldevo.module.me.IntegralDetail;
import com.caldevo.module.me.PaymentDetail;
import com.caldevo.module.me.ReceiverAddress;
import com.caldevo.module.me.RedPaperIndex;
import com.caldevo.module.product.Product;
import com.caldevo.module.product.ProductDetail;
import com.caldevo.module.product.ProductScan;
import com.caldevo.module.product.ProductSpecification;
import com.caldevo.module.product.Review;
import com.caldevo.ui.citypicker.Area;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * Methods returning a raw BaseObjectType give api_data no type, so callers can rely only on
 * api_code and api_message from them.
 */
public interface Interfaces {
    /**
     * itemIds travels as one string, and Retrofit writes isChecked as true or false in the query.
     */
    @GET("api/cart/check")
    Call<BaseObjectType> checkCart(@Query("memberId") String memberId, @Query("itemIds") String itemIds, @Query("isChecked") boolean isChecked);

    //地址管理
    @GET("api/member/receiver/add")
    Call<BaseObjectType> addAddress(@QueryMap Map<String, Object> fields);

    /**
     * Deletes by receiverId alone; this call sends no memberId.
     */
    @GET("api/member/receiver/delete")
    Call<BaseObjectType> deleteAddress(@Query("receiverId") String receiverId);

    /**
     * Retrofit adds each map entry as a query parameter using the value's toString, and throws
     * IllegalArgumentException if a key or value is null. The same holds for every QueryMap and
     * FieldMap method here.
     */
    @GET("api/member/receiver/edit")
    Call<BaseObjectType> editAddress(@QueryMap Map<String, Object> fields);

    /**
     * pageNumber selects the page. The result is a BaseSequenceType, whose getSize returns 0 when
     * the server sends no list.
     */
    @GET("api/member/receiver/list")
    Call<BaseSequenceType<ReceiverAddress>> listAddress(@Query("memberId") String memberId, @Query("pageNumber") int pageNumber);

    @GET("api/member/receiver/setDefault")
    Call<BaseObjectType> setDefaultAddress(@Query("memberId") String memberId, @Query("receiverId") String receiverId);

    //轮播
    @GET("api/banner/list")
    Call<BaseSequenceType<Banner>> bannerList(@Query("tradeCityId") String tradeCityId, @Query("type") int type);

    //车型身份
    @GET("api/car/categorys")
    Call<BaseSequenceType<SubCategory>> carCategory();

    //购物车
    @GET("api/cart/add")
    Call<BaseObjectType> addCart(@QueryMap Map<String,String> map);

    /**
     * Like addCart and editCart, this takes a free-form String map, so the caller decides every
     * parameter name.
     */
    @GET("api/cart/delete")
    Call<BaseObjectType> deleteCart(@QueryMap Map<String,String> map);

    @GET("api/cart/edit")
    Call<BaseObjectType> editCart(@QueryMap Map<String,String> map);

    /**
     * Returns one Cart.BaseCart object rather than a list, wrapped in BaseObjectType.
     */
    @GET("api/cart/list")
    Call<BaseObjectType<Cart.BaseCart>> cartList(@Query("memberId") String memberId);

    //二级分类
    @GET("api/category/children")
    Call<BaseSequenceType<SubCategory>> categoryChildren(@Query("categoryId") String categoryId);

    //分类导航
    @GET("api/category/roots?categoryId=1")
    Call<BaseSequenceType<Category>> categoryMenu();

    /**
     * type and pageNumber go out as decimal integers in the query string.
     */
    @GET("api/coupon/list")
    Call<BaseSequenceType<Coupon>> couponList(@Query("memberId") String memberId, @Query("type") int type, @Query("pageNumber") int pageNumber);

    //发现
    @GET("api/discount/categorys")
    Call<BaseSequenceType<Category>> discountCategory();

    /**
     * Yields the same ProductDetail as productDetail and limiteSales, but looks it up by
     * promotionProductId instead of productId.
     */
    @GET("api/discount/view")
    Call<BaseObjectType<ProductDetail>> discountDetail(@Query("memberId") String memberId, @Query("promotionProductId") String promotionProductId);

    //邮差到站
    @GET("api/deliveryCenter/deliveryDates")
    Call<BaseSequenceType<ProviderDate>> deliveryCenterDatesList(@Query("tradeCityId") String tradeCityId);

    @GET("api/deliveryCenter/list")
    Call<BaseSequenceType<ProviderAddress>> deliveryCenterList(@Query("tradeCityId") String tradeCityId);

    /**
     * Takes no parameters and returns one DeliveryDate object instead of a list.
     */
    @GET("api/deliveryCenter/shipDates")
    Call<BaseObjectType<DeliveryDate>> deliveryCenterShipDates();

    //家用电器
    @GET("api/house/categorys")
    Call<BaseSequenceType<SubCategory>> householdCategory();

    //本地优选
    @GET("api/hometown/categorys")
    Call<BaseSequenceType<SubCategory>> hometownCategory();

    //当前销售
    @GET("api/promotion/seckills")
    Call<BaseSequenceType<Promotion>> promotionSeckills(@Query("tradeCityId") String tradeCityId);

    //首页
    @GET("api/index/ad")
    Call<BaseObjectType<HomeAdvert>> indexAdvert(@Query("tradeCityId") String tradeCityId);

    /**
     * tradeCityId scopes each home-screen call: advert, banner, modular zone and recommendations.
     */
    @GET("api/index/banner")
    Call<BaseSequenceType<Banner>> indexBanner(@Query("tradeCityId") String tradeCityId);

    @GET("api/index/modular")
    Call<BaseObjectType<HomeZone>> indexModular(@Query("tradeCityId") String tradeCityId);

    /**
     * Returns ProductScan summaries, the same type as hotList, salesProduct and historyList.
     */
    @GET("api/index/recommends")
    Call<BaseSequenceType<ProductScan>> recommendsProducts(@Query("tradeCityId") String tradeCityId);

    //限时销售
    @GET("api/promotion/view")
    Call<BaseObjectType<ProductDetail>> limiteSales(@Query("memberId") String memberId, @Query("promotionProductId") String promotionProductId);

    //定位处理
    @GET("api/tradeCity/getByPosition")
    Call<BaseObjectType<TradeCity>> getTradeCity(@Query("longitude") double longitude, @Query("latitude") double latitude);

    /**
     * Overload of getTradeCity on the same path, sending one location string instead of separate
     * longitude and latitude doubles.
     */
    @GET("api/tradeCity/getByPosition")
    Call<BaseObjectType<TradeCity>> getTradeCity(@Query("location") String location);

    @GET("api/tradeCity/list")
    Call<BaseSequenceType<TradeCity>> tradeCityList();

    //新闻推荐
    @GET("api/news/categorys")
    Call<BaseSequenceType<Category>> newsCategory();

    //支付宝
    @POST("student/update")
    @FormUrlEncoded
    Call<BaseHeader> bindAlipay(@Field("id") int id, @Field("alipayAccount") String alipayAccount);

    @GET("api/point/categorys")
    Call<BaseSequenceType<Category>> pointCategory();

    //商品
    @GET("api/hot/list")
    Call<BaseSequenceType<ProductScan>> hotList(@QueryMap Map<String,String> map);

    /**
     * Reads api/discount/products with a caller-built String map of query parameters.
     */
    @GET("api/discount/products")
    Call<BaseSequenceType<ProductScan>> salesProduct(@QueryMap Map<String,String> map);

    /**
     * Two overloads share this path: this one fixes merchantIds and pageNumber, and the next takes
     * an arbitrary HashMap of parameters.
     */
    @GET("api/product/list")
    Call<BaseSequenceType<Product>> productList(@Query("merchantIds") String merchantIds, @Query("pageNumber") int pageNumber);

    @GET("api/product/list")
    Call<BaseSequenceType<Product>> productList(@QueryMap HashMap<String,String> map);

    /**
     * The ProductDetail result offers getPrice and getSpecificationItemByKey. memberId is sent as
     * well, and the record carries a productisFavorite field.
     */
    @GET("api/product/view")
    Call<BaseObjectType<ProductDetail>> productDetail(@Query("memberId") String memberId, @Query("productId") String productId);

    /**
     * Returns one ProductSpecification holding the keys and the Specification combinations that
     * checkExist searches.
     */
    @GET("api/product/specifications")
    Call<BaseObjectType<ProductSpecification>> productSpecifications(@Query("productId") String productId);

    /**
     * Searches by the barcode string, paged, and returns Product entries rather than ProductScan.
     */
    @GET("api/product/scan")
    Call<BaseSequenceType<Product>>scanList(@Query("barcode") String barcode, @Query("pageNumber") int pageNumber);

    //评价
    @GET("api/review/images")
    Call<BaseSequenceType<Review>>reviewImages(@Query("productId") String productId, @Query("pageNumber") int pageNumber);

    /**
     * Takes the same productId and pageNumber pair as reviewImages, on the review list path.
     */
    @GET("api/review/list")
    Call<BaseSequenceType<Review>>reviewList(@Query("productId") String productId, @Query("pageNumber") int pageNumber);

    //红包
    @GET("api/member/redpaper/index")
    Call<BaseObjectType<RedPaperIndex>>redPaperIndex(@Query("memberId") String memberId);

    /**
     * Returns a single RedPaper object even though the path ends in list.
     */
    @GET("api/redpaper/list")
    Call<BaseObjectType<RedPaper>>redPaperList(@Query("memberId") String memberId);

    /**
     * Returns records for the member, whereas redPaperRecords, the next method, pages through the
     * records of one red paper.
     */
    @GET("api/member/redpaper/records")
    Call<BaseSequenceType<RedPagerRecorder>>myRedPaperRecords(@Query("memberId") String memberId, @Query("pageNumber") int pageNumber);

    @GET("api/redpaper/records")
    Call<BaseSequenceType<RedPagerRecorder>>redPaperRecords(@Query("redPaperId") String redPaperId, @Query("pageNumber") int pageNumber);

    @GET("api/redpaper/grab")
    Call<BaseObjectType<RedPaper>>redPaperGrab(@Query("memberId") String memberId, @Query("redPaperId") String redPaperId);

    //订单
    @GET("api/member/order/confirmCart")
    Call<BaseObjectType<CartOrder>>confirmCart(@Query("memberId") String memberId);

    /**
     * Confirms a single product with a quantity, while confirmCart confirms the member's whole
     * cart; both return CartOrder.
     */
    @GET("api/member/order/confirmProduct")
    Call<BaseObjectType<CartOrder>>confirmProduct(@Query("memberId") String memberId, @Query("productId") String productId, @Query("quantity") int quantity);

    /**
     * Submits a caller-built Object map and returns an OrderPayData object.
     */
    @GET("api/member/order/submit")
    Call<BaseObjectType<OrderPayData>>orderSubmit(@QueryMap Map<String,Object> map);

    @GET("api/member/order/cutReceiver")
    Call<BaseObjectType>cutReceiver(@Query("receiverId") String receiverId);

    /**
     * content is one string sent in the query, so its whole value appears in the URL.
     */
    @GET("api/member/order/savePaymentShipMethods")
    Call<BaseObjectType>savePaymentShipMethods(@Query("memberId") String memberId, @Query("content") String content);

    //搜索
    @GET("api/searchCondition/index")
    Call<BaseObjectType<ConditionModel>>loadCondition();

    //用户基本操作
    @GET("api/common/checkVersion")
    Call<BaseObjectType<MVersion>>checkVersion(@Query("code") int code, @Query("type") int type);

    /**
     * The path already holds the fixed query type=0. Retrofit keeps it and appends memberId and
     * token after it.
     */
    @GET("api/common/device?type=0")
    Call<BaseObjectType>updateDeviceToken(@Query("memberId") String memberId, @Query("token") String token);

    /**
     * getAreas narrows by areaId, while getProvinces takes no argument; both return Area lists.
     */
    @GET("api/common/getAreas")
    Call<BaseSequenceType<Area>>getAreas(@Query("areaId") String areaId);

    /**
     * Sends the mobile number as a query parameter and returns an MCode object.
     */
    @GET("api/common/getCode")
    Call<BaseObjectType<MCode>>getCode(@Query("mobile") String mobile);

    @GET("api/common/getProvinces")
    Call<BaseSequenceType<Area>>getProvinces();

    @GET("api/common/mobileExists")
    Call<BaseObjectType<MStatus>>mobileExists(@Query("mobile") String mobile);

    /**
     * mobile goes in the query string and code in the form-encoded body. Retrofit rejects a
     * FormUrlEncoded method that has no Field parameter.
     */
    @FormUrlEncoded
    @POST("api/common/validateCode")
    Call<BaseObjectType<MStatus>>validateCode(@Query("mobile") String mobile, @Field("code") String code);

    @GET("api/achievement/shareInviteCode")
    Call<BaseObjectType>shareInviteCode(@Query("memberId") String memberId, @Query("method") int method);

    /**
     * method is an int passed through unchanged; shareInviteCode takes it as well.
     */
    @GET("api/achievement/shareProduct")
    Call<BaseObjectType>shareProduct(@Query("memberId") String memberId, @Query("productId") String productId, @Query("method") int method);

    @GET("api/index/shareSetting")
    Call<BaseObjectType<ShareSetting>>shareSetting();

    @GET("api/member/bank/add")
    Call<BaseObjectType>addBank(@QueryMap Map<String,Object> map);

    @GET("api/member/bank/delete")
    Call<BaseObjectType>deleteBank(@Query("bankId") String bankId);

    @GET("api/member/bank/list")
    Call<BaseSequenceType<Card>>listBank(@Query("memberId") String memberId);

    /**
     * Every map entry becomes a form field in the POST body, not a query parameter.
     */
    @FormUrlEncoded
    @POST("api/member/cashout/submit")
    Call<BaseObjectType>cashout(@FieldMap Map<String,Object> map);

    /**
     * Unlike couponList, all parameters come from a caller-built Object map.
     */
    @GET("api/member/coupon/list")
    Call<BaseSequenceType<Coupon>>myCouponList(@QueryMap Map<String,Object> map);

    @GET("api/coupon/receive")
    Call<BaseObjectType>receiveCoupon(@Query("memberId") String memberId, @Query("couponId") String couponId);

    /**
     * money is sent as a string exactly as given, and paymentMethod as an integer.
     */
    @GET("api/member/deposit/recharge")
    Call<BaseObjectType>recharge(@Query("memberId") String memberId, @Query("money") String money, @Query("paymentMethod") int paymentMethod);

    /**
     * Merchant and product favorites each have matching add and remove calls keyed by memberId.
     */
    @GET("api/member/favorite/addMerchant")
    Call<BaseObjectType>addMerchant(@Query("memberId") String memberId, @Query("merchantId") String merchantId);

    @GET("api/member/favorite/removeMerchant")
    Call<BaseObjectType>removeMerchant(@Query("memberId") String memberId, @Query("merchantId") String merchantId);

    @GET("api/member/favorite/addProduct")
    Call<BaseObjectType>addFavorite(@Query("memberId") String memberId, @Query("productId") String productId);

    @GET("api/member/favorite/removeProduct")
    Call<BaseObjectType>removeFavorite(@Query("memberId") String memberId, @Query("productId") String productId);

    @GET("api/member/favorite/merchants")
    Call<BaseSequenceType<Merchant>>favoriteMerchants(@Query("memberId") String memberId, @Query("pageNumber") int pageNumber);

    /**
     * Favorite products come back as Product entries, and favorite merchants as Merchant entries.
     */
    @GET("api/member/favorite/products")
    Call<BaseSequenceType<Product>>favoriteProducts(@Query("memberId") String memberId, @Query("pageNumber") int pageNumber);

    /**
     * username goes in the query string, while password and validateCode go in the form body.
     */
    @FormUrlEncoded
    @POST("api/member/password/submit")
    Call<BaseObjectType>forgetPassword(@Query("username") String username, @Field("password") String password, @Field("validateCode") String validateCode);

    /**
     * History entries come back as ProductScan summaries, paged by pageNumber.
     */
    @GET("api/member/history/list")
    Call<BaseSequenceType<ProductScan>>historyList(@Query("memberId") String memberId, @Query("pageNumber") int pageNumber);

    /**
     * point and mobile are both passed as query strings alongside memberId.
     */
    @GET("api/member/integral/donation")
    Call<BaseObjectType>shareIntegral(@Query("memberId") String memberId, @Query("point") String point, @Query("mobile") String mobile);

    @GET("api/member/integral/list")
    Call<BaseSequenceType<IntegralDetail>>listIntegral(@Query("memberId") String memberId, @Query("pageNumber") int pageNumber);

    /**
     * Only password is in the form body; username is in the URL query. The reply carries an MUser
     * object, the same type profileIndex returns.
     */
    @FormUrlEncoded
    @POST("api/member/login/submit")
    Call<BaseObjectType<MUser>>login(@Query("username") String username, @Field("password") String password);

    @GET("api/member/payment/list")
    Call<BaseSequenceType<PaymentDetail>>paymentList(@Query("memberId") String memberId, @Query("pageNumber") int pageNumber);

    /**
     * memberId and mobile go in the query, and validateCode in the form body.
     */
    @FormUrlEncoded
    @POST("api/member/profile/bindMobile")
    Call<BaseObjectType>bindMobile(@Query("memberId") String memberId, @Query("mobile") String mobile, @Field("validateCode") String validateCode);

    /**
     * Mixes encodings: memberId is a form field, while every map entry is a query parameter. A
     * Multipart overload with the same name and path follows later.
     */
    @FormUrlEncoded
    @POST("api/member/profile/edit")
    Call<BaseObjectType>profileEdit(@Field("memberId") String memberId, @QueryMap Map<String, Object> map);

    @GET("api/member/profile/index")
    Call<BaseObjectType<MUser>>profileIndex(@Query("memberId") String memberId);

    /**
     * The login and pay password resets share one shape: memberId in the query and password in the
     * form body.
     */
    @FormUrlEncoded
    @POST("api/member/profile/loginPassword")
    Call<BaseObjectType>resetLoginPassword(@Query("memberId") String memberId, @Field("password") String password);

    @FormUrlEncoded
    @POST("api/member/profile/payPassword")
    Call<BaseObjectType>resetPayPassword(@Query("memberId") String memberId, @Field("password") String password);

    @GET("api/member/profile/setInviteCode")
    Call<BaseObjectType>setInviteCode(@Query("memberId") String memberId, @Query("inviteCode") String inviteCode);

    /**
     * Returns an MStatus object, as validateCode and mobileExists do.
     */
    @FormUrlEncoded
    @POST("api/member/profile/validatePayPassword")
    Call<BaseObjectType<MStatus>>validatePayPassword(@Query("memberId") String memberId, @Field("password") String password);

    /**
     * The balance and point profile calls return single Balance and Integral objects.
     */
    @GET("api/member/profile/balance")
    Call<BaseObjectType<Balance>>profileBalance(@Query("memberId") String memberId);

    @GET("api/member/profile/point")
    Call<BaseObjectType<Integral>>profilePoint(@Query("memberId") String memberId);

    /**
     * Retrofit leaves out a Query parameter whose value is null, so a null inviteCode sends no
     * inviteCode at all. password and validateCode travel in the form body.
     */
    @FormUrlEncoded
    @POST("api/member/register/submit")
    Call<BaseObjectType<MUser>>register(@Query("username") String username, @Field("password") String password,
                                        @Field("validateCode") String validateCode, @Query("inviteCode") String inviteCode);

    /**
     * merchantId and memberId both go in the query, with pageNumber for paging.
     */
    @GET("api/merchant/coupons")
    Call<BaseSequenceType<Coupon>>merchantCoupons(@Query("merchantId") String merchantId, @Query("memberId") String memberId,
                                                  @Query("pageNumber") int pageNumber);
    /**
     * The argument order differs from merchantCoupons: memberId comes first, then merchantId.
     */
    @GET("api/merchant/index")
    Call<BaseObjectType<Merchant>>merchantIndex(@Query("memberId") String memberId, @Query("merchantId") String merchantId);

    @GET("api/promotion/products")
    Call<BaseSequenceType<Product>>promotionProducts(@Query("promotionId") String promotionId, @Query("pageNumber") int pageNumber);

    /**
     * Retrofit builds the part header as form-data; name="image"; filename="picture.jpg", because
     * the quotes inside the part name close and reopen the value, so requestBody arrives as a file
     * named picture.jpg. This call shares the student/update path with bindAlipay and returns only
     * BaseHeader.
     */
    @Multipart
    @POST("student/update")
    Call<BaseHeader> editPerson(@Part("id") int id, @Part("image\"; filename=\"picture.jpg") RequestBody requestBody);

    /**
     * Multipart overload of profileEdit on the same path. memberId is its own RequestBody part,
     * and the image goes as part img with filename picture.jpg through the same quoting.
     */
    @Multipart
    @POST("api/member/profile/edit")
    Call<BaseObjectType> profileEdit(@Part("memberId") RequestBody memberId, @Part("img\"; filename=\"picture.jpg") RequestBody requestBody);
}
