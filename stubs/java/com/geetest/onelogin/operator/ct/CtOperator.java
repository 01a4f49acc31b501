// Stand-in for Geetest OneLogin (not served here): only the members this app calls.
package com.geetest.onelogin.operator.ct;

import com.geetest.onelogin.core.OperatorInfo;
import com.geetest.onelogin.operator.AbsentSdkOperator;

/** The CT carrier. Its SDK is absent here, so every request reports no token. */
public class CtOperator extends AbsentSdkOperator {

    public CtOperator(OperatorInfo info) {
        super(info, "CT");
    }
}
