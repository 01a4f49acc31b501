// Stand-in for Geetest OneLogin (not served here): only the members this app calls.
package com.geetest.onelogin.operator.ct;

import com.geetest.onelogin.core.OperatorInfo;
import com.geetest.onelogin.operator.BaseOperator;

/** The CT carrier. Its SDK is absent here, so every request reports no token. */
public class CtOperator extends BaseOperator {

    public CtOperator(OperatorInfo info) {
        super(info);
        operatorName = "CT";
    }

    @Override
    public void doPreLogin() {
        notifyResult(info);
    }

    @Override
    public void doFetchToken() {
        notifyResult(info);
    }
}
