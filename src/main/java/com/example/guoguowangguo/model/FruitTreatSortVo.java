package com.example.guoguowangguo.model;

/**
 * 水果治疗分类
 */
public class FruitTreatSortVo {
}
