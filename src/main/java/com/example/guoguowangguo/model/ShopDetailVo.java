package com.example.guoguowangguo.model;

/**
 * 商品详情
 */
public class ShopDetailVo {
}
