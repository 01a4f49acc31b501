// Stand-in for Geetest OneLogin (not served here): only the members this app calls.
package com.geetest.onelogin.core;

/** The carrier of the SIM in use ("CM", "CU" or "CT") and whether one-login is available. */
public class OperatorInfo {
    private final String operatorType;
    private final boolean available;
    private final SimInfo simInfo;

    public OperatorInfo(String operatorType, boolean available) {
        this.operatorType = operatorType;
        this.available = available;
        this.simInfo = new SimInfo(OperatorType.valueOf(operatorType));
    }

    public String getOperatorType() {
        return operatorType;
    }

    public boolean isAvailable() {
        return available;
    }

    public SimInfo getSimInfo() {
        return simInfo;
    }

    public enum OperatorType {
        CM, CU, CT;

        public String getValue() {
            return name();
        }
    }

    public static class SimInfo {
        private final OperatorType operatorType;

        SimInfo(OperatorType operatorType) {
            this.operatorType = operatorType;
        }

        public OperatorType getOperatorType() {
            return operatorType;
        }
    }
}
