/*
 * Keeps only the resultStatus entry, copied out of the raw map when the object is built.
 */
package com.evlarix.astrolabe.entity;

import java.util.Map;

/**
 * The map Alipay hands back after a payment. resultStatus "9000" means paid and "8000" means the
 * result is still being confirmed; a missing map or key leaves it null.
 */
public class PayResult {
    private String resultStatus;

    /**
     * Every other key is dropped, and later changes to the map do not affect the stored status.
     */
    public PayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
