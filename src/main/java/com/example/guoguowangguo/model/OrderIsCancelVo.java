package com.example.guoguowangguo.model;

/**
 * 已取消订单
 */
public class OrderIsCancelVo {
}
