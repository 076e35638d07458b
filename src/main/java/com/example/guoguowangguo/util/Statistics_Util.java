/*
 * Reports click events to the statistics endpoint by posting form fields with xUtils HttpUtils.
 * Each public method starts from createParams, which adds event and uid, then appends at most one
 * field of its own and passes the params to send. Requests run asynchronously and their callbacks
 * only log, so callers never learn whether a report succeeded.
 */
package com.example.guoguowangguo.util;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 后台统计：每个方法把一次点击事件发到统计接口（Api.API + Api.STATISTICS），
 * 表单带事件名 event、用户 uid 以及事件自己的值。只发送，不处理结果。
 */
public class Statistics_Util {

    /**
     * 首页功能入口（水果知识、水果食疗、水果养生、养生服务、体质自检）
     */
    public static void SendStatistics(String name, String uid) {
        RequestParams params = createParams("module", uid);
        params.addBodyParameter("name", name);
        send(params);
    }

    /**
     * 广告（轮播图）点击，place：1 首页、2 店铺、3 商品
     */
    public static void SendStatisticsforAdvertisement(String place, String uid) {
        // place is sent as text exactly as given; the codes 1 to 3 are not checked here.
        RequestParams params = createParams("advertisement", uid);
        params.addBodyParameter("place", place);
        send(params);
    }

    /**
     * 企业服务
     */
    public static void SendStatisticsforEnterprise(String uid) {
        send(createParams("enterprise", uid));
    }

    /**
     * 进入店铺
     */
    public static void SendStatisticsforShop(String shopId, String uid) {
        RequestParams params = createParams("shop", uid);
        params.addBodyParameter("shop_id", shopId);
        send(params);
    }

    /**
     * 拼团入口，type 为 1-4
     */
    public static void SendStatisticsforPurchase(String type, String uid) {
        // type is forwarded unchecked, so values outside 1 to 4 still go out.
        RequestParams params = createParams("purchase", uid);
        params.addBodyParameter("type", type);
        send(params);
    }

    /**
     * 晒单
     */
    public static void SendStatisticsforOpenorder(String uid) {
        send(createParams("openorder", uid));
    }

    /**
     * 每日一菜
     */
    public static void SendStatisticsforEveryday(String uid) {
        send(createParams("everyday", uid));
    }

    /**
     * 减肥食谱
     */
    public static void SendStatisticsforReduce(String uid) {
        send(createParams("reduce", uid));
    }

    /**
     * 幸运转盘
     */
    public static void SendStatisticsforTurntable(String uid) {
        send(createParams("turntable", uid));
    }

    /**
     * Every request starts with these two fields. Apart from the one extra field, the event string
     * is all that tells one kind of report from another.
     */
    private static RequestParams createParams(String event, String uid) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("event", event);
        params.addBodyParameter("uid", uid);
        return params;
    }

    private static void send(RequestParams params) {
        // A new HttpUtils is made per report, so no client state is shared between events.
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, Api.API + Api.STATISTICS, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // Results go through LogUtils.i and are dropped when LogUtils.isDebug is
                        // false.
                        LogUtils.i("Statistics", "sent: " + responseInfo.result);
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        LogUtils.i("Statistics", "failed: " + s);
                    }
                });
    }
}
