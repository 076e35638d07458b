package com.example.guoguowangguo.model;

/**
 * 美食成果
 */
public class FoodShowVo {
}
