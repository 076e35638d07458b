package com.example.guoguowangguo.model;

/**
 * 待收货订单
 */
public class OrderStayGetVo {
}
