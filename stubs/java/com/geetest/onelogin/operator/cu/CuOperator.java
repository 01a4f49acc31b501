// Stand-in for Geetest OneLogin (not served here): only the members this app calls.
package com.geetest.onelogin.operator.cu;

import com.geetest.onelogin.core.OperatorInfo;
import com.geetest.onelogin.operator.AbsentSdkOperator;
import com.geetest.onelogin.operator.BaseOperator;

/** The CU carrier. Its SDK is absent here, so every request reports no token. */
public class CuOperator extends AbsentSdkOperator {

    public CuOperator(OperatorInfo info) {
        super(info, "CU");
    }

    public static BaseOperator create(OperatorInfo info) {
        return new CuOperator(info);
    }
}
