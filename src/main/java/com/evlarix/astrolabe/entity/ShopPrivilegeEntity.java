/*
 * Holds one privilege offer with its display texts, donation entries and the items it applies to.
 * Selection state lives on the ShopEntity items themselves: getChecked and getSelectSkus read each
 * item's selected flag, and setChecked writes the same flag to every item. The inner
 * ShopBrandEntity repeats this for one brand's items.
 */
package com.evlarix.astrolabe.entity;

import com.evlarix.astrolabe.api.ApiModel;

import java.util.ArrayList;

public class ShopPrivilegeEntity implements ApiModel {
    /**
     * All three lists start empty rather than null, so the loops below run zero times until a
     * setter replaces them; passing null to a setter makes those loops throw NullPointerException.
     */
    private ArrayList<TextStyle> privilegeInfos = new ArrayList<>();
    private ArrayList<ShopDonationInfo> donationInfos = new ArrayList<>();
    private ArrayList<ShopEntity> skuInfos = new ArrayList<>();
    private String actionLabel;
    private String actionUri;
    private String privilegeTips;
    private long validOn;
    private long expiredOn;
    private String privilegeLabel;
    private int privilegeId;
    private boolean checked;

    public long getValidOn() {
        return validOn;
    }

    public void setValidOn(long validOn) {
        this.validOn = validOn;
    }

    public long getExpiredOn() {
        return expiredOn;
    }

    public void setExpiredOn(long expiredOn) {
        this.expiredOn = expiredOn;
    }

    /**
     * Joins the text of every style entry in order, with no separator; for entries "A" and "B" it
     * returns "AB", and an empty list gives an empty string.
     */
    public String getPrivilegeStr() {
        StringBuilder sb = new StringBuilder();
        for (TextStyle textStyle : privilegeInfos) {
            sb.append(textStyle.getText());
        }
        return sb.toString();
    }

    /**
     * Builds a new list on each call, holding the same ShopEntity objects rather than copies, in
     * their skuInfos order.
     */
    public ArrayList<ShopEntity> getSelectSkus() {
        ArrayList<ShopEntity> skus = new ArrayList<>();
        for (ShopEntity shopEntity : skuInfos) {
            if (shopEntity.isSelected()) {
                skus.add(shopEntity);
            }
        }
        return skus;
    }

    public void setPrivilegeId(final int privilegeId) {
        this.privilegeId = privilegeId;
    }

    public String getActionUri() {
        return actionUri;
    }

    public void setActionUri(final String actionUri) {
        this.actionUri = actionUri;
    }

    /**
     * Derived from the items, not from the checked field: true as soon as one item is selected,
     * and false for an empty list even right after setChecked(true).
     */
    public boolean getChecked() {
        for (ShopEntity shopEntity : skuInfos) {
            if (shopEntity.isSelected()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Stores the flag and copies it onto every item, so a following getChecked reflects it only
     * when skuInfos is non-empty.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
        for (ShopEntity shopEntity : skuInfos) {
            shopEntity.setSelected(checked);
        }
    }

    public String getPrivilegeLabel() {
        return privilegeLabel;
    }

    public void setPrivilegeLabel(final String privilegeLabel) {
        this.privilegeLabel = privilegeLabel;
    }

    public String getActionLabel() {
        return actionLabel;
    }

    public void setActionLabel(final String actionLabel) {
        this.actionLabel = actionLabel;
    }

    public ArrayList<TextStyle> getPrivilegeInfos() {
        return privilegeInfos;
    }

    public void setPrivilegeInfos(final ArrayList<TextStyle> privilegeInfos) {
        this.privilegeInfos = privilegeInfos;
    }

    public ArrayList<ShopDonationInfo> getDonationInfos() {
        return donationInfos;
    }

    public void setDonationInfos(final ArrayList<ShopDonationInfo> donationInfos) {
        this.donationInfos = donationInfos;
    }

    public ArrayList<ShopEntity> getSkuInfos() {
        return skuInfos;
    }

    public void setSkuInfos(final ArrayList<ShopEntity> skuInfos) {
        this.skuInfos = skuInfos;
    }

    public String getPrivilegeTips() {
        return privilegeTips;
    }

    public void setPrivilegeTips(final String privilegeTips) {
        this.privilegeTips = privilegeTips;
    }

    public int getPrivilegeId() {
        return privilegeId;
    }

    /**
     * Groups one brand's items; as in the outer class, its checked state exists only as the items'
     * selected flags, and brandId is a long here.
     */
    public class ShopBrandEntity implements ApiModel{
        private int rootCateId;
        private long brandId;
        private String brand;
        private String brandUri;
        private ArrayList<ShopEntity> skuInfos = new ArrayList<>();

        public void appendSkuInfo(ShopEntity shopEntity) {
            skuInfos.add(shopEntity);
        }

        public boolean getChecked() {
            for (ShopEntity shopEntity : skuInfos) {
                if (shopEntity.isSelected()) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Sets every item's flag without keeping a copy; with no items this does nothing, and
         * getChecked stays false.
         */
        public void setChecked(boolean checked) {
                for (ShopEntity shopEntity : skuInfos) {
                    shopEntity.setSelected(checked);
                }
        }

        public int getRootCateId() {
            return rootCateId;
        }

        public void setRootCateId(final int rootCateId) {
            this.rootCateId = rootCateId;
        }

        public long getBrandId() {
            return brandId;
        }

        public void setBrandId(long brandId) {
            this.brandId = brandId;
        }

        public String getBrand() {
            return brand;
        }

        public void setBrand(String brand) {
            this.brand = brand;
        }

        public String getBrandUri() {
            return brandUri;
        }

        public void setBrandUri(final String brandUri) {
            this.brandUri = brandUri;
        }

        public ArrayList<ShopEntity> getSkuInfos() {
            return skuInfos;
        }
    }
}
