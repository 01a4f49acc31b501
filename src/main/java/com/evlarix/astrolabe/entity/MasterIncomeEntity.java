/*
 * Income summary holding a total amount, a time string and the list of MasterIncomeDetailEntity
 * rows, kept as plain properties for serialization and ApiModel use.
 */
package com.evlarix.astrolabe.entity;

import com.evlarix.astrolabe.api.ApiModel;

import java.io.Serializable;
import java.util.ArrayList;

public class MasterIncomeEntity implements Serializable, ApiModel {

    //总收益
    private int amount;
    private String time;
    //收益明细
    private ArrayList<MasterIncomeDetailEntity> list;

    public int getAmount() {
        return amount;
    }

    public ArrayList<MasterIncomeDetailEntity> getList() {
        return list;
    }

    public String getTime() {
        return time;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setList(ArrayList<MasterIncomeDetailEntity> list) {
        this.list = list;
    }

    public void setTime(String time) {
        this.time = time;
    }

}
