package com.example.guoguowangguo.model;

/**
 * 搜索
 */
public class SearchVo {
}
