package com.example.guoguowangguo.model;

/**
 * 待评价订单
 */
public class OrderStayEvaluationVo {
}
