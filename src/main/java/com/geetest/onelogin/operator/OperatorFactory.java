/*
 * Keeps a static registry of carrier SDK descriptors and checks once, at class load, whether each
 * SDK is usable. It builds the operator for an OperatorInfo's carrier type only when that SDK is
 * enabled. create returns null for an unknown type or a disabled SDK, so callers must handle null.
 */
package com.geetest.onelogin.operator;

import com.geetest.onelogin.core.OperatorInfo;
import com.geetest.onelogin.operator.cmcc.CmccOperator;
import com.geetest.onelogin.operator.cmcc.CmccSdk;
import com.geetest.onelogin.operator.ct.CtOperator;
import com.geetest.onelogin.operator.cu.CuOperator;
import com.geetest.onelogin.utils.DebugLog;
import com.geetest.onelogin.utils.ErrorReporter;

import java.util.HashMap;
import java.util.Map;

/**
 * 运营商 SDK 工厂
 */
public class OperatorFactory {

    private static final Map<String, OperatorSdk> operatorMap = new HashMap<>();

    static {
        // 中国移动
        operatorMap.put("", new CmccSdk("com.cmic.gen.sdk.auth.GenAuthnHelper"));

        // 中国联通
        operatorMap.put("", new OperatorSdk("com.unigeetest.xiaowo.account.shield.UniAccountHelper"));

        // 中国电信
        operatorMap.put("", new OperatorSdk("cn.com.chinatelecom.account.api.CtAuth"));
        // An exception from any check leaves the loop, so entries not yet visited keep the
        // disabled state the OperatorSdk constructor gives them. The error is reported instead of
        // failing class loading.
        try {
            for (Map.Entry<String, OperatorSdk> entry : operatorMap.entrySet()) {
                entry.getValue().setEnabled(entry.getValue().checkSdkPresent());
            }
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }

    /**
     * 获取运营商 SDK 的操作实例
     */
    public static BaseOperator create(OperatorInfo operatorInfo) {
        BaseOperator res = null;

        switch (operatorInfo.getOperatorType()) {
            case "CM":
                if (isSdkEnabled("")) {
                    res = new CmccOperator(operatorInfo);
                }
                break;
            case "CU":
                if (isSdkEnabled("")) {
                    // The CU operator comes from CuOperator's own factory method, not from a
                    // constructor.
                    res = CuOperator.create(operatorInfo);
                }
                break;
            case "CT":
                if (isSdkEnabled("")) {
                    res = new CtOperator(operatorInfo);
                }
                break;
            default:
                break;
        }

        DebugLog.debug("build operator: " + res);
        return res;
    }

    private static boolean isSdkEnabled(String carrierCode) {
        // containsKey guards the get, so a code with no registered SDK yields false instead of a
        // NullPointerException.
        return operatorMap.containsKey(carrierCode) && operatorMap.get(carrierCode).isEnabled();
    }

    public static boolean isOperatorAvailable(final String operatorType) {
        if (!"".equals(operatorType) && !"".equals(operatorType) && !"".equals(operatorType)) {
            return false;
        }
        return isSdkEnabled(operatorType);
    }
}
