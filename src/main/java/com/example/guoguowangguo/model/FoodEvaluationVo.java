package com.example.guoguowangguo.model;

/**
 * 美食评论
 */
public class FoodEvaluationVo {
}
