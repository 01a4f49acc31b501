/*
 * Stateless string helpers: date and money formatting, blank and digit checks, pulling an 11-digit
 * mobile number out of loosely written input, and a hashed signing token for a user id.
 */
package com.evlarix.astrolabe.utils;

import android.text.TextUtils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import stat.util.Md5Utils;

public class StringUtil {

    public static String formatDate(Date date) {
        // A new SimpleDateFormat is created on every call because instances are not thread-safe.
        // It uses the default locale and time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(date);
    }

    public static String extractPhoneNumber(String mobile) {
        String phone = "";
        if (TextUtils.isEmpty(mobile)){
            return "";
        }
        // Example: "+86 (138) 0000-0000" becomes "+8613800000000", which matches the pattern and
        // returns "13800000000". Input that does not end in an 11-digit number starting with 1
        // returns "".
        mobile = mobile.replaceAll("-", "").replace(" ", "").replace("(", "").replace(")", "");
        // 匹配可带+86/86/086及17951前缀的11位手机号
        String regex = "^(?:\\+?0?86)?(?:17951)?(1\\d{10})$";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(mobile);
        if (matcher.find()) {
            phone = matcher.group(1);
        }
        return phone;
    }

    public static String buildSignToken(int userId) {
        // Hashes the combined string twice with MD5, so the result depends only on userId.
        String pre = Md5Utils.md5("SIGN_PREFIX_PLACEHOLDER" + userId + "SIGN_SECRET_PLACEHOLDER");
        return Md5Utils.md5(pre);
    }

    public static String formatMoney(double money){
        if (money==0) {
            return "0.00";
        }
        // "#0.00" always keeps at least one integer digit and exactly two decimals. For example, 5
        // gives "5.00" and 0.5 gives "0.50". DecimalFormat rounds half-even by default.
        DecimalFormat df = new DecimalFormat("#0.00");
        return df.format(money);
    }

    public static boolean isBlank(String str) {
        return str == null || str.trim().equals("");
    }

    public static boolean isNotBlank(String str) {
        return !isBlank(str);
    }

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }
    public static boolean isDigitsOnly(String str) {
        if (isBlank(str)) {
            return false;
        }
        // str is not trimmed here, so leading or trailing spaces fail the match. Only ASCII 0–9
        // count as digits.
        return Pattern.compile("^[0-9]*$").matcher(str).matches();

    }
}
