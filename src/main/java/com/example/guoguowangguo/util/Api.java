/*
 * Holds the server root and the endpoint paths as string constants. Callers build a request URL by
 * concatenating API with one path, for example Api.API + Api.ORDERLIST for the paged order list.
 * The paths have no leading slash, so whatever value API takes must end with one, or the two parts
 * run together.
 */
package com.example.guoguowangguo.util;

/**
 * 接口地址。API 是服务器的根地址，默认指向本机的服务（系统属性 guoguo.api 可改）；其余为接在 API 后的路径。
 */
public class Api {

    /**
     * Resolved once when the class loads, so changing the guoguo.api system property afterwards
     * does not change this value.
     */
    public static final String API = System.getProperty("guoguo.api", "http://127.0.0.1:8089/api/");

    // 登录、注册、短信验证码、修改密码
    public static final String LOGIN_URL = "login.html";
    public static final String SING_URL = "register.html";
    public static final String SEND_MESSAGE = "sendmessage.html";
    public static final String DETAIL_PASSWORD_URL = "password.html";
    // 个人资料
    public static final String INFORMATION_SET = "information.html";

    // 首页轮播
    public static final String HOME_URL = "home.html";
    // 店铺首页、店铺详情、取消收藏
    public static final String STORE_HOEM = "store.html";
    public static final String SJ_INFO = "shopinfo.html";
    public static final String CANCEL = "cancel.html";
    // 商品分类、子分类、店铺商品列表
    public static final String CLASSIFICATION = "classification.html";
    public static final String CHILD = "child.html";
    public static final String GOODS_LIST = "goodslist.html";
    // 商品详情、加入购物车、购物车、删除购物车
    public static final String GOODS_INFO = "goodsinfo.html";
    public static final String ADDCART = "addcart.html";
    public static final String CART = "cart.html";
    public static final String DELETECATR = "deletecart.html";
    // 拼团列表、拼团详情
    public static final String PURCHASE_LIST = "purchaselist.html";
    public static final String PURCHASE_CONTENT = "purchasecontent.html";

    // 收货地址
    public static final String MYADDRESS_LIST = "addresslist.html";
    public static final String SAVEADDRESS = "saveaddress.html";
    public static final String UPADDRESS = "upaddress.html";
    public static final String DELETEADDRESS = "deleteaddress.html";

    // 订单：列表、取消（已取消的订单为删除）、确认收货、退款原因、退款
    public static final String ORDERLIST = "orderlist.html";
    public static final String CANCRLLATION = "cancellation.html";
    public static final String RECEIPT = "receipt.html";
    public static final String REASON = "reason.html";
    public static final String REFUND = "refund.html";

    // 晒单、健康档案、我的评价、我的推广
    public static final String THESUN = "thesun.html";
    public static final String ARCHIVES = "archives.html";
    public static final String COMMENTLIST = "commentlist.html";
    public static final String EXTENSION_LIST = "extension.html";

    // 统计
    public static final String STATISTICS = "statistics.html";
}
