package com.example.guoguowangguo.model;

/**
 * 常见问题
 */
public class CommonQuestionVo {
}
