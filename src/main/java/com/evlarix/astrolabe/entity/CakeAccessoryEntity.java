/*
 * Holds the add-on options for a cake, flower or gift order (candle, chocolate brand, dishware,
 * card and digital candle items) and an optional CakeAccessoryResult of what was picked, and
 * builds a short summary text from them. getDesc chooses between two private builders. With no
 * result set, it describes what the items offer. Otherwise it describes what was picked, so
 * calling setResult changes which text comes back. clone deep-copies each item and the result so
 * that a copy can be edited apart from the original.
 */
package com.evlarix.astrolabe.entity;

import java.io.Serializable;

public class CakeAccessoryEntity implements Serializable, Cloneable {

    private static final long serialVersionUID = 1790053280467957708L;
    public static final int ACCESSORY_TYPE_CAKE = 1;
    public static final int ACCESSORY_TYPE_FLOWER = 2;
    public static final int ACCESSORY_TYPE_GIFT = 3;

    private String cakeAccessoryTip;
    private AdditionItem candleItem;
    private AdditionWithLengthItem chocolateBrandItem;
    private AdditionItem dishwareItem;
    private AdditionWithLengthItem cardItem;
    private AddtionDigitalCandleItem digitalCandleItem;
    private CakeAccessoryResult result;
    private String note;
    private String accessoryDesc;
    /**
     * currentType starts as cake. Only FLOWER and GIFT switch both description builders to their
     * fixed one-line text, so any other value, including an unknown one, takes the cake path.
     */
    private int currentType = ACCESSORY_TYPE_CAKE;



    /**
     * Describes what the option items offer. Each non-null item adds one phrase ending in the 、
     * separator, in a fixed order: dishware, candle, then card or chocolate brand. The last
     * character is then cut off. Example: dishware free count 2 and candle free count 0 give the
     * two-sets dishware phrase and the no-free-candle phrase, joined by one separator.
     */
    private String getDefultDesc() {
        if (currentType == ACCESSORY_TYPE_FLOWER || currentType == ACCESSORY_TYPE_GIFT) {
            return "可以留祝福语";
        }

        StringBuilder sb = new StringBuilder();
        if (dishwareItem != null) {
            // A free count of -1 gets its own phrase. It is checked before the non-zero test so it
            // is never printed as "-1" sets.
            if (dishwareItem.getFreeCnt() == -1) {
                sb.append("若干套赠送餐具、");
            } else if (dishwareItem.getFreeCnt() != 0) {
                sb.append("赠送餐具" + dishwareItem.getFreeCnt() + "套、");
            } else {
                sb.append("不提供餐具、");
            }
        }
        if (candleItem != null) {
            if (candleItem.getFreeCnt() != 0) {
                sb.append("有免费蜡烛、");
            } else {
                sb.append("无免费蜡烛、");
            }
        }
        // && binds tighter than ||, so this reads as (card offered) or (chocolate brand offered).
        // An item counts as offered when it has a non-zero free count or unit price, and only one
        // phrase is added even when both are.
        if (cardItem != null && (cardItem.getFreeCnt() != 0 || cardItem.getUnitPrice() != 0)
                || chocolateBrandItem != null
                && (chocolateBrandItem.getFreeCnt() != 0 || chocolateBrandItem.getUnitPrice() != 0)) {
            sb.append("可以写定制语、");
        }

        String returnString = sb.toString();

        // Drops the separator left after the last phrase. When no item is set, the builder is
        // empty and "" is returned.
        if (returnString.length() > 1) {
            returnString = returnString.substring(0, returnString.length() - 1);
        }
        return returnString;
    }

    /**
     * Describes the selection held in result. The dishware, candle and custom-words branches read
     * result without a null check, so this relies on getDesc calling it only when result is set.
     */
    private String getManualDesc() {
        if (currentType == ACCESSORY_TYPE_FLOWER || currentType == ACCESSORY_TYPE_GIFT) {
            return "有祝福语";
        }

        StringBuilder sb = new StringBuilder();
        if (dishwareItem != null) {
            if (dishwareItem.getFreeCnt() == -1) {
                sb.append("若干套餐具、");
            } else if (dishwareItem.getFreeCnt() == 0 && result.getDiswareCnt() == 0) {
                sb.append("无餐具、");
            } else {
                // Prints free plus chosen sets: free 2 and result diswareCnt 3 give 5 sets. The
                // case where both are zero takes the no-dishware phrase above instead.
                sb.append("餐具" + (dishwareItem.getFreeCnt() + result.getDiswareCnt()) + "套、");
            }
        }

        if (candleItem != null) {
            // Candles count as present when exactly one was picked in result or when the item
            // gives some for free.
            if (result.getCandleCnt() == 1 || candleItem.getFreeCnt() != 0) {
                sb.append("有蜡烛、");
            } else {
                sb.append("无蜡烛、");
            }
        }

        // Custom words are reported when a card or chocolate brand count was picked, or when
        // either item has free ones. If none of these holds, nothing is added rather than a "none"
        // phrase.
        if (cardItem != null || chocolateBrandItem != null) {
            if (result.getCardCnt() != 0 || result.getChocolateBrandCnt() != 0) {
                sb.append("有定制语、");
            } else if (cardItem != null && cardItem.getFreeCnt() != 0) {
                sb.append("有定制语、");
            } else if (chocolateBrandItem != null && chocolateBrandItem.getFreeCnt() != 0) {
                sb.append("有定制语、");
            }
        }

        // The digital candle phrases use the list sizes, so duplicates count: free numbers [1, 8,
        // 8] print 3.
        if (result != null && result.getFreeNum() != null && result.getFreeNum().size() != 0) {
            sb.append("有免费数字蜡烛" + result.getFreeNum().size() + "支、");
        }

        if (result != null && result.getChargeNum() != null && result.getChargeNum().size() != 0) {
            sb.append("收费数字蜡烛" + result.getChargeNum().size() + "支、");
        }

        String returnString = sb.toString();

        if (returnString.length() > 1) {
            returnString = returnString.substring(0, returnString.length() - 1);
        }

        return returnString;

    }

    /**
     * Replaces each item and the result with its own clone() so edits to the copy stay off the
     * original. A field that is null stays null in the copy.
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        CakeAccessoryEntity copy = null;
        // Any exception from super.clone or an item clone is caught below. So the return is null
        // when super.clone fails, and the fields copied before the failure stay set when a later
        // clone fails.
        try {
            copy = (CakeAccessoryEntity) super.clone();
            copy.dishwareItem = dishwareItem == null ? null : (AdditionItem) dishwareItem.clone();
            copy.candleItem = candleItem == null ? null : (AdditionItem) candleItem.clone();
            copy.chocolateBrandItem = chocolateBrandItem == null ? null
                    : (AdditionWithLengthItem) chocolateBrandItem.clone();
            copy.cardItem = cardItem == null ? null : (AdditionWithLengthItem) cardItem.clone();
            copy.digitalCandleItem = digitalCandleItem == null ? null
                    : (AddtionDigitalCandleItem) digitalCandleItem.clone();
            copy.result = result == null ? null : (CakeAccessoryResult) result.clone();
        } catch (Exception e) {
        }
        return copy;
    }

    public String getAccessoryDesc() {
        return accessoryDesc;
    }

    public String getCakeAccessoryTip() {
        return cakeAccessoryTip;
    }

    public AdditionItem getCandleItem() {
        return candleItem;
    }

    public AdditionWithLengthItem getCardItem() {
        return cardItem;
    }

    public AdditionWithLengthItem getChocolateBrandItem() {
        return chocolateBrandItem;
    }

    public int getCurrentType() {
        return currentType;
    }

    /**
     * Only whether result is null decides which text comes back; accessoryDesc is not consulted
     * here.
     */
    public String getDesc() {
        if (result == null) {
            return getDefultDesc();

        }
        return getManualDesc();
    }

    public AddtionDigitalCandleItem getDigitalCandleItem() {
        return digitalCandleItem;
    }

    public AdditionItem getDishwareItem() {
        return dishwareItem;
    }

    public String getNote() {
        return note;
    }

    public CakeAccessoryResult getResult() {
        return result;
    }

    public void setAccessoryDesc(String accessoryDesc) {
        this.accessoryDesc = accessoryDesc;
    }

    public void setCakeAccessoryTip(String cakeAccessoryTip) {
        this.cakeAccessoryTip = cakeAccessoryTip;
    }

    public void setCandleItem(AdditionItem candleItem) {
        this.candleItem = candleItem;
    }

    public void setCardItem(AdditionWithLengthItem cardItem) {
        this.cardItem = cardItem;
    }

    public void setChocolateBrandItem(AdditionWithLengthItem chocolateBrandItem) {
        this.chocolateBrandItem = chocolateBrandItem;
    }

    public void setCurrentType(int currentType) {
        this.currentType = currentType;
    }

    public void setDigitalCandleItem(AddtionDigitalCandleItem digitalCandleItem) {
        this.digitalCandleItem = digitalCandleItem;
    }

    public void setDishwareItem(AdditionItem dishwareItem) {
        this.dishwareItem = dishwareItem;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setResult(CakeAccessoryResult result) {
        this.result = result;
    }
}
