/*
 * Returns an installed package's version code, or -1 when the lookup throws, such as for an absent
 * package.
 */
package com.evlarix.astrolabe.utils;

import android.content.Context;

public class PackageUtils {
    public static int getPackageVersionCode(Context ctx, String pkgName){
        try{
            return ctx.getPackageManager().getPackageInfo(pkgName, 0).versionCode;
        }catch(Exception e){
            return -1;
        }
    }
}
