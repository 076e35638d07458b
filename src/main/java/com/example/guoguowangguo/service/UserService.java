/*
 * Persists the logged-in UserMessage as one Gson JSON string under a single key in a private
 * SharedPreferences file. saveUserLogin writes the string, getUserLogin and the static getuserInfo
 * parse it back, and deleteuserLogin removes the key so that later reads return null.
 */
package com.example.guoguowangguo.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.example.guoguowangguo.entity.UserMessage;
import com.google.gson.Gson;

/**
 * 登录用户的本地保存：登录成功时整个 UserMessage 以 JSON 存入 SharedPreferences，
 * 取出时没有保存（未登录）返回 null，退出登录时删除。
 */
public class UserService {

    private static final String PREFS_NAME = "user_login";
    private static final String KEY_USER = "user_message";

    private Context mContext;

    public UserService(Context context) {
        this.mContext = context;
    }

    /**
     * 保存登录用户
     */
    public void saveUserLogin(UserMessage userMessage) {
        SharedPreferences sp = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // commit() writes synchronously, so a read right after this sees the new user. Saving
        // again overwrites the earlier one.
        sp.edit().putString(KEY_USER, new Gson().toJson(userMessage)).commit();
    }

    /**
     * 取出登录用户，未登录时返回 null
     */
    public UserMessage getUserLogin() {
        // Delegates to the static reader with the context this instance was built with.
        return getuserInfo(mContext);
    }

    /**
     * 取出登录用户，未登录时返回 null
     */
    public static UserMessage getuserInfo(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String json = sp.getString(KEY_USER, null);
        // A missing key and an empty string both count as not logged in.
        if (json == null || json.length() == 0) {
            return null;
        }
        return new Gson().fromJson(json, UserMessage.class);
    }

    /**
     * 退出登录：删除保存的用户
     */
    public void deleteuserLogin() {
        SharedPreferences sp = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        sp.edit().remove(KEY_USER).commit();
    }
}
