/*
 * Holds the one status code that OrderStatusParser reads from a pay result; it stays 0 when the
 * key is missing.
 */
package com.evlarix.astrolabe.api;

/**
 * The pay state of a divination order; MasterOrderActivity counts a status above 4 as paid.
 */
public class OrderStatusResult implements ApiModel {
    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
