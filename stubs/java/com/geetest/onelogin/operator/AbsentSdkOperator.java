// Stand-in for Geetest OneLogin (not served here): only the members this app calls.
package com.geetest.onelogin.operator;

import com.geetest.onelogin.core.OperatorInfo;

/** A carrier whose SDK is absent here, so every request reports no token. */
public abstract class AbsentSdkOperator extends BaseOperator {

    protected AbsentSdkOperator(OperatorInfo info, String name) {
        super(info);
        operatorName = name;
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
