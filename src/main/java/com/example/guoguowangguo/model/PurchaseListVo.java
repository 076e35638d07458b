package com.example.guoguowangguo.model;

/**
 * 采购清单
 */
public class PurchaseListVo {
}
