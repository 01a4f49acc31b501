/*
 * Static app settings; the image directory path is computed once, when this class first loads.
 */
package com.evlarix.astrolabe.utils;

import com.evlarix.astrolabe.MyApplication;

public class AppConfig {
    public static String appCode = "1002";
    //应用存储图片的位置
    public static final String imageDir = MyApplication.getInstance().getFilesDir().getPath() + "/astrolabe/images/";
}
