package com.netease.nimlib.sdk.auth;

/**
 * Token提供者<br>
 */
public interface AuthProvider {
    /**
     * 获取对应account的token<br>
     * @param account 用户账号
     * @return 用户token
     */
    String getToken(String account);

}
