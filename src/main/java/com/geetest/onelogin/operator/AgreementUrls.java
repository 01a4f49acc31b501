/*
 * Supplies the carrier agreement page addresses, either all three as an array or one carrier's
 * address paired with that carrier's app id and key from the shared SDK config.
 */
package com.geetest.onelogin.operator;

import com.geetest.onelogin.bean.ConfigData;
import com.geetest.onelogin.core.SdkConfig;

/**
 * 运营商授权服务条款地址
 */
public class AgreementUrls {

    public static String[] getAgreementUrls() {
        // Index order matches the cases in getProtocol: 0 is CM, 1 is CU and 2 is CT.
        String[] res = new String[3];
        String url = "https://wap.cmpassport.com/resources/html/contract.html";
        res[0] = url;

        url = "https://opencloud.wostore.cn/authz/resource/html/disclaimer.html?fromsdk=true";
        res[1] = url;

        url = "https://e.189.cn/sdk/agreement/detail.do?hidetop=true";
        res[2] = url;
        return res;
    }

    public static ProtocolInfo getProtocol(String operatorType) {
        ProtocolInfo p = null;
        ConfigData config = SdkConfig.getInstance().getConfig();
        // Any code other than CM, CU or CT returns null, and a null operatorType makes the String
        // switch throw NullPointerException.
        switch (operatorType) {
            case "CM":
                p = new ProtocolInfo(config.cmAppId, config.cmAppKey,
                        "https://wap.cmpassport.com/resources/html/contract.html");
                break;

            case "CU":
                p = new ProtocolInfo(config.cuAppId, config.cuAppKey,
                        "https://opencloud.wostore.cn/authz/resource/html/disclaimer.html?fromsdk=true");
                break;

            case "CT":
                p = new ProtocolInfo(config.ctAppId, config.ctAppKey,
                        "https://e.189.cn/sdk/agreement/detail.do?hidetop=true");
                break;
            default:
                break;
        }

        return p;
    }
}
