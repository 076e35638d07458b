/*
 * Small replacement for the JPush SDK (cn.jpush.android.api), written for this project.
 * It is not the original library.
 *
 * Stand-in for an outside service: push registration needs the vendor SDK and its servers.
 */
package cn.jpush.android.api;

import java.util.Set;

/**
 * 设置别名和标签的结果回调。code 为 0 表示成功。
 */
public interface TagAliasCallback {

    void gotResult(int code, String alias, Set<String> tags);
}
