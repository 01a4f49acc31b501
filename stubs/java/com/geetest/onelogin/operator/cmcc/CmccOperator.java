// Stand-in for Geetest OneLogin (not served here): only the members this app calls.
package com.geetest.onelogin.operator.cmcc;

import com.geetest.onelogin.core.OperatorInfo;
import com.geetest.onelogin.operator.BaseOperator;

/** The CM carrier. Its SDK is absent here, so every request reports no token. */
public class CmccOperator extends BaseOperator {

    public CmccOperator(OperatorInfo info) {
        super(info);
        operatorName = "CM";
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
