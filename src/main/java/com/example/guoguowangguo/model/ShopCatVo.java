package com.example.guoguowangguo.model;

/**
 * 购物车
 */
public class ShopCatVo {
}
