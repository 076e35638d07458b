package com.example.guoguowangguo.entity;

/**
 * 登录用户：登录接口返回的 JSON 由 Gson 直接转成本类（字段名即 JSON 的键），
 * 登录成功后由 UserService 保存在本机。注册接口的返回也用本类读 result。
 */
public class UserMessage {

    // 接口结果，1 为成功
    private int result;
    // 用户 id
    private int uid;
    // 推广码
    private String mycode;

    public UserMessage() {
    }

    public int getResult() {
        return result;
    }

    public int getUid() {
        return uid;
    }

    public String getMycode() {
        return mycode;
    }
}
