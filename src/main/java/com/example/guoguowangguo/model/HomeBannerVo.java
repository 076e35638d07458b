package com.example.guoguowangguo.model;

/**
 * 首页轮播图
 */
public class HomeBannerVo {
}
