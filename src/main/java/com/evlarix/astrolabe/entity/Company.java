/*
 * Holds a company name and a job title through setters only; nothing in this class reads either
 * value back.
 */
package com.evlarix.astrolabe.entity;

import java.io.Serializable;

/**
 * Where a person works: the company name and the job title.
 */
public class Company implements Serializable {
    private String companyName;
    private String job;

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setJob(String job) {
        this.job = job;
    }
}
