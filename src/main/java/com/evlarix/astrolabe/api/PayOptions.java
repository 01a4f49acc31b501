/*
 * Holds a titled set of pay options and recharge options and tracks which entry of each list is
 * selected through the entities' check flag.
 */
package com.evlarix.astrolabe.api;

import com.evlarix.astrolabe.entity.InterlocutionPayEntity;

import java.util.ArrayList;

public class PayOptions implements ApiModel {

    private String title;
    /**
     * Both lists start empty rather than null, so the check methods can loop before any setter
     * runs; the setters replace the list reference.
     */
    private ArrayList<InterlocutionPayEntity> payOptions = new ArrayList<>();
    private ArrayList<InterlocutionPayEntity> rechargeOptions = new ArrayList<>();

    public String getTitle() {
        return title;
    }

    public ArrayList<InterlocutionPayEntity> getPayOptions() {
        return payOptions;
    }

    public ArrayList<InterlocutionPayEntity> getRechargeOptions() {
        return rechargeOptions;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Sets check true on every pay option whose id equals the argument's and false on all others;
     * with ids 1, 2, 3 and an argument of id 2, only the second ends up checked.
     */
    public void checkPayOption(InterlocutionPayEntity payOption) {
        for (InterlocutionPayEntity _payOption : payOptions) {
            _payOption.setCheck(_payOption.getId() == payOption.getId());
        }
    }

    /**
     * Same selection rule on the recharge list; the pay list is left untouched.
     */
    public void checkRechargeOption(InterlocutionPayEntity rechargeOption) {
        for (InterlocutionPayEntity _rechargeOption : rechargeOptions) {
            _rechargeOption.setCheck(_rechargeOption.getId() == rechargeOption.getId());
        }
    }

    public void setPayOptions(ArrayList<InterlocutionPayEntity> payOptions) {
        this.payOptions = payOptions;
    }

    public void setRechargeOptions(ArrayList<InterlocutionPayEntity> rechargeOptions) {
        this.rechargeOptions = rechargeOptions;
    }
}
