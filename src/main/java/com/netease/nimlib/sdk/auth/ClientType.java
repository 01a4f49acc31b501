package com.netease.nimlib.sdk.auth;

/**
 * 客户端类型
 */
public interface ClientType {

    /**
     * 未知类型
     */
    int UNKNOW = 0;

    /**
     * Android
     */
    int Android = 1;

    /**
     * iOS
     */
    int iOS = 2;

    /**
     * Windows
     */
    int Windows = 4;

    /**
     * WP
     */
    int WP = 8;

    /**
     * Web
     */
    int Web = 16;

    /**
     * REST
     */
    int REST = 32;

    /**
     * MacOS
     */
    int MAC = 64;
}
