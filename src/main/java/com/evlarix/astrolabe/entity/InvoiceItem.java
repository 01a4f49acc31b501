/*
 * Serializable, cloneable invoice settings: type, hint text, fare, delivery type, header and a
 * consignee. equals compares the fields by value through getters that turn a blank hint or header
 * into empty strings, then compares the consignees with null handling. clone makes a shallow copy
 * of the fields.
 */
package com.evlarix.astrolabe.entity;

import com.evlarix.astrolabe.utils.StringUtil;
import java.io.Serializable;

public class InvoiceItem implements Serializable, Cloneable {

    private int invoiceType;
    private String invoiceHint;
    private double fare;
    private int deliverType;
    private String header;
    private ConsigneeEntity consigneeEntity;

    public InvoiceItem() {
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // super.clone copies fields shallowly, so the clone shares the same ConsigneeEntity
        // object. Any exception is caught and null is returned.
        InvoiceItem invoiceItem = null;
        try {
            invoiceItem = (InvoiceItem) super.clone();
        } catch (Exception e) {
        }
        return invoiceItem;
    }

    @Override
    public boolean equals(Object o) {

        if (this == o) {
            return true;
        }
        if (o == null) {
            return false;
        }
        // Subclass instances also pass this instanceof test.
        if (o instanceof InvoiceItem) {
            InvoiceItem item = (InvoiceItem) o;
            // Going through the getters makes a null and a blank hint or header count as equal.
            // fare is compared with ==, so 0.0 and -0.0 match and NaN never does.
            if (this.getInvoiceType() == item.getInvoiceType() &&
                    this.getInvoiceHint().equals(item.getInvoiceHint()) &&
                    this.getFare() == item.getFare() &&
                    this.getDeliverType() == item.getDeliverType() &&
                    this.getHeader().equals(item.getHeader())) {

                ConsigneeEntity thisConsignee = this.getConsigneeEntity();
                ConsigneeEntity itemConsignee = item.getConsigneeEntity();
                // Same reference, including both null, is equal; exactly one null is unequal;
                // otherwise ConsigneeEntity.equals decides.
                if (thisConsignee == itemConsignee) {
                    return true;
                } else if (itemConsignee == null || thisConsignee == null) {
                    return false;
                } else {
                    return thisConsignee.equals(itemConsignee);
                }
            }
        }
        return false;
    }

    public ConsigneeEntity getConsigneeEntity() {
        return consigneeEntity;
    }

    public int getDeliverType() {
        return deliverType;
    }

    public double getFare() {
        return fare;
    }

    public String getHeader() {
        // A null or blank header reads as "", so equals can call equals on the result without a
        // null check.
        if (StringUtil.isBlank(header)) {
            return "";
        }
        return header;
    }

    public String getInvoiceHint() {
        // Same rule as the header: a null or blank hint reads as "".
        if (StringUtil.isBlank(invoiceHint)) {
            return "";
        }
        return invoiceHint;
    }

    public int getInvoiceType() {
        return invoiceType;
    }

    public void setConsigneeEntity(ConsigneeEntity consigneeEntity) {
        this.consigneeEntity = consigneeEntity;
    }

    public void setDeliverType(int deliverType) {
        this.deliverType = deliverType;
    }

    public void setFare(double fare) {
        this.fare = fare;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public void setInvoiceHint(String invoiceHint) {
        this.invoiceHint = invoiceHint;
    }

    public void setInvoiceType(int invoiceType) {
        this.invoiceType = invoiceType;
    }
}
