package com.example.guoguowangguo.model;

/**
 * 待发货订单
 */
public class OrderStaySendVo {
}
