/*
 * Records the add-on counts, card and chocolate brand texts, note and price chosen for one
 * accessory order, plus two lists of digit values for free and charged digital candles. An
 * instance initializer creates both lists, so the add, query and remove methods work on a fresh
 * object; setFreeNum and setChargeNum replace the lists outright. getValidDigitalNum merges both
 * lists into one JSONArray of single digits. clone copies the lists so the copy's digits change
 * apart from the original's. CakeAccessoryEntity reads the counts and list sizes to build its
 * description.
 */
package com.evlarix.astrolabe.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;

public class CakeAccessoryResult implements Serializable, Cloneable {

    private static final long serialVersionUID = 3022429261165113214L;
    private int diswareCnt;
    private int candleCnt;
    private int chocolateBrandCnt;
    private int cardCnt;
    private int digitalCandleCnt;
    private String cardWords;
    private String cardSignature;
    private String chocolateBrandWords;
    private String note;
    private double price;
    private int currentType;
    private int digitalNum = 0;
    private ArrayList<Integer> freeNum;
    private ArrayList<Integer> chargeNum;

    {
        chargeNum = new ArrayList<Integer>();
        freeNum = new ArrayList<Integer>();
    }

    public void addChargeNum(int num) {
        chargeNum.add(num);
    }

    public void addFreeNum(int num) {
        freeNum.add(num);
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        CakeAccessoryResult result = null;
        try {
            result = (CakeAccessoryResult) super.clone();
            result.chargeNum = (ArrayList<Integer>) chargeNum.clone();
            result.freeNum = (ArrayList<Integer>) freeNum.clone();
        } catch (Exception e) {
        }

        return result;
    }

    public int getCandleCnt() {
        return candleCnt;
    }

    public int getCardCnt() {
        return cardCnt;
    }

    public String getCardSignature() {
        return cardSignature;
    }

    public String getCardWords() {
        return cardWords;
    }

    public ArrayList<Integer> getChargeNum() {
        return chargeNum;
    }

    public int getChocolateBrandCnt() {
        return chocolateBrandCnt;
    }

    public String getChocolateBrandWords() {
        return chocolateBrandWords;
    }

    public int getCurrentType() {
        return currentType;
    }

    public int getDigitalCandleCnt() {
        return digitalCandleCnt;
    }

    public int getDigitalNum() {
        return digitalNum;
    }

    public int getDiswareCnt() {
        return diswareCnt;
    }

    public ArrayList<Integer> getFreeNum() {
        return freeNum;
    }

    public String getNote() {
        return note;
    }

    public double getPrice() {
        return price;
    }

    /**
     * Free digits come first, then charged ones, keeping list order and duplicates; values outside
     * 0 to 9 are dropped. Example: free [3, 12] and charge [5, 5] give [3, 5, 5].
     */
    public JSONArray getValidDigitalNum() {
        JSONArray array = new JSONArray();
        for (int i : freeNum) {
            if (isValidNum(i)) {
                array.put(i);
            }

        }

        for (int i : chargeNum) {
            if (isValidNum(i)) {
                array.put(i);
            }

        }

        return array;
    }

    /**
     * Accepts exactly the single decimal digits 0 through 9, bounds included.
     */
    private boolean isValidNum(int i) {
        return i <= 9 && i >= 0;
    }

    /**
     * Counts how often the value appears in chargeNum: [2, 5, 2] with 2 gives 2, and an empty list
     * gives 0.
     */
    public int queryChargeNumCnt(int charge) {
        int cnt = 0;
        for (int i : chargeNum) {
            if (i == charge) {
                ++cnt;
            }

        }
        return cnt;
    }

    public int queryFreeNumCnt(int charge) {
        int cnt = 0;
        for (int i : freeNum) {
            if (i == charge) {
                ++cnt;
            }
        }
        return cnt;
    }

    /**
     * Removes through the iterator so that deleting while walking the list does not throw
     * ConcurrentModificationException. [2, 5, 2] with 2 becomes [5].
     */
    public void removeAllChargeNumByValue(int num) {
        Iterator<Integer> it = chargeNum.iterator();
        while (it.hasNext()) {
            int value = it.next();
            if (value == num) {
                it.remove();
            }
        }
    }

    public void removeAllFreeNumByValue(int num) {
        Iterator<Integer> it = freeNum.iterator();
        while (it.hasNext()) {
            int value = it.next();
            if (value == num) {
                it.remove();
            }
        }
    }

    /**
     * Stops after the first match, so [2, 5, 2] with 2 becomes [5, 2]. A value that is not present
     * leaves the list unchanged.
     */
    public void removeChargeNumOnce(int num) {
        Iterator<Integer> it = chargeNum.iterator();
        while (it.hasNext()) {
            int value = it.next();
            if (value == num) {
                it.remove();
                break;
            }
        }
    }

    public void removeFreeNumOnce(int num) {
        Iterator<Integer> it = freeNum.iterator();
        while (it.hasNext()) {
            int value = it.next();
            if (value == num) {
                it.remove();
                break;
            }
        }
    }

    public void setCandleCnt(int candleCnt) {
        this.candleCnt = candleCnt;
    }

    public void setCardCnt(int cardCnt) {
        this.cardCnt = cardCnt;
    }

    public void setCardSignature(String cardSignature) {
        this.cardSignature = cardSignature;
    }

    public void setCardWords(String cardWords) {
        this.cardWords = cardWords;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show up here and the other
     * way round.
     */
    public void setChargeNum(ArrayList<Integer> chargeNum) {
        this.chargeNum = chargeNum;
    }

    public void setChocolateBrandCnt(int chocolateBrandCnt) {
        this.chocolateBrandCnt = chocolateBrandCnt;
    }

    public void setChocolateBrandWords(String chocolateBrandWords) {
        this.chocolateBrandWords = chocolateBrandWords;
    }

    public void setCurrentType(int currentType) {
        this.currentType = currentType;
    }

    public void setDigitalCandleCnt(int digitalCandleCnt) {
        this.digitalCandleCnt = digitalCandleCnt;
    }

    public void setDigitalNum(int digitalNum) {
        this.digitalNum = digitalNum;
    }

    public void setDiswareCnt(int diswareCnt) {
        this.diswareCnt = diswareCnt;
    }

    public void setFreeNum(ArrayList<Integer> freeNum) {
        this.freeNum = freeNum;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setPrice(double price) {
        this.price = price;
    }
}
