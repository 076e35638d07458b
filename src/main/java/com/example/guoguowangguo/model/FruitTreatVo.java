package com.example.guoguowangguo.model;

/**
 * 水果治疗
 */
public class FruitTreatVo {
}
