// Stand-in for Geetest OneLogin (not served here): only the members this app calls.
package com.geetest.onelogin.operator.cmcc;

import com.geetest.onelogin.core.OperatorInfo;
import com.geetest.onelogin.operator.AbsentSdkOperator;

/** The CM carrier. Its SDK is absent here, so every request reports no token. */
public class CmccOperator extends AbsentSdkOperator {

    public CmccOperator(OperatorInfo info) {
        super(info, "CM");
    }
}
