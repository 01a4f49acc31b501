/*
 * Holds an order confirmation response and regroups its items and gifts into goodsList. setItems
 * walks the items in order and files each one into a GoodsInfo group chosen by its root category;
 * setGifts appends one extra group holding every gift; setPdTypes attaches a ShopPdType to each
 * stored item by brand. Both setItems and setGifts append to goodsList and never clear it, so each
 * should run once, and setPdTypes only reaches items already stored by setItems. The find methods
 * scan goodsList in insertion order and return the first match or null.
 */
package com.evlarix.astrolabe.entity;

import com.evlarix.astrolabe.api.ApiModel;

import java.io.Serializable;
import java.util.ArrayList;

public class ShopOrderResp implements ApiModel, Serializable {
    private ArrayList<ShopEntity> items = new ArrayList<>();
    private ArrayList<ShopEntity> gifts = new ArrayList<>();
    private ContactEntity contactEntity;
    private ConsigneeEntity consigneeEntity;
    private ArrayList<ShopPdType> pdTypes = new ArrayList<>();
    private String remark;
    private ShopHintEntity hintEntity;
    //下单特权服务
    private OrderPrivilegeEntity privilegeEntity;
    //处理后商品列表
    private ArrayList<GoodsInfo> goodsList = new ArrayList<>();

    /**
     * Returns the first group whose brandId matches, whatever its category; the gift group from
     * setGifts keeps brandId 0, so a lookup of 0 can return it if it was added first.
     */
    public GoodsInfo findBrandFormGoods(int brandId) {
        for (GoodsInfo goodsInfo : goodsList) {
            if (brandId == goodsInfo.getBrandId()) {
                return goodsInfo;
            }
        }
        return null;
    }

    /**
     * This matches on root category, not on an item id; setItems uses it so every category 3 item
     * lands in the first group with rootCateId 3.
     */
    public GoodsInfo findGoodsById(int rootId) {
        for (GoodsInfo goods : goodsList) {
            if (goods.getRootCateId() == rootId) {
                return goods;
            }
        }
        return null;
    }

    /**
     * Matches on both brand and root category, so a category 1 item never joins a group of another
     * category that shares its brand id.
     */
    private GoodsInfo findBrandGroup(int brandId, int rootId) {
        for (GoodsInfo goodsInfo : goodsList) {
            if (brandId == goodsInfo.getBrandId() && rootId == goodsInfo.getRootCateId()) {
                return goodsInfo;
            }
        }
        return null;
    }

    public OrderPrivilegeEntity getPrivilegeEntity() {
        return privilegeEntity;
    }

    public void setPrivilegeEntity(final OrderPrivilegeEntity privilegeEntity) {
        this.privilegeEntity = privilegeEntity;
    }

    public ArrayList<GoodsInfo> getGoodsList() {
        return goodsList;
    }

    public ArrayList<ShopEntity> getGifts() {
        return gifts;
    }

    public boolean isCanUseCoupon() {
        return canUseCoupon;
    }

    public void setCanUseCoupon(final boolean canUseCoupon) {
        this.canUseCoupon = canUseCoupon;
    }

    public void setGifts(final ArrayList<ShopEntity> gifts) {
        // gifts must be non-null because the loop below iterates it; an empty list still adds one
        // empty gift group.
        this.gifts = gifts;
        GoodsInfo goodsInfo = new GoodsInfo();
        // Root category -1 marks the gift group, so the category 1 and 3 lookups in setItems never
        // pick it up; findGoodsById(-1) returns it.
        goodsInfo.setRootCateId(-1);
        for(ShopEntity gift : gifts) {
            goodsInfo.appendInfo(gift);
        }
        this.goodsList.add(goodsInfo);
    }

    public ContactEntity getContactEntity() {
        return contactEntity;
    }

    public void setContactEntity(ContactEntity contactEntity) {
        this.contactEntity = contactEntity;
    }

    public ConsigneeEntity getConsigneeEntity() {
        return consigneeEntity;
    }

    public void setConsigneeEntity(ConsigneeEntity consigneeEntity) {
        this.consigneeEntity = consigneeEntity;
    }

    public ArrayList<ShopEntity> getItems() {
        return items;
    }

    public void setItems(ArrayList<ShopEntity> items) {
        // items must be non-null because its size is read; the list is stored before grouping, so
        // getItems also returns items whose category joins no group.
        this.items = items;
        GoodsInfo groupInfo = null;
        for (int i = 0; i < items.size(); i++) {
            ShopEntity entity = items.get(i);
            switch (entity.getRootCateId()) {
                // Category 1 items share one group per brand id, reusing any existing category 1
                // group with that brand id.
                case 1:
                    groupInfo = findBrandGroup(entity.getBrandId(), entity.getRootCateId());
                    if (groupInfo == null) {
                        groupInfo = new GoodsInfo();
                        groupInfo.setBrand(entity.getBrand());
                        groupInfo.setBrandId(entity.getBrandId());
                        groupInfo.setRootCateId(entity.getRootCateId());
                        groupInfo.appendInfo(entity);
                        // groupId is the brand id when that differs from the item's own id, else
                        // the item's index in the list; for example, an item at index 2 with
                        // brandId 7 and id 9 gets "7", while brandId 9 and id 9 gets "2".
                        if (entity.getBrandId() != entity.getId()) {
                            groupInfo.setGroupId(String.valueOf(entity.getBrandId()));
                        } else {
                            groupInfo.setGroupId(String.valueOf(i));
                        }
                        goodsList.add(groupInfo);
                    } else {
                        groupInfo.appendInfo(entity);
                    }
                    break;
                case 2:
                case 4:
                    // Categories 2 and 4 get a new group for each item, keyed by the item's id, so
                    // two such items of the same brand stay separate.
                    groupInfo = new GoodsInfo();
                    groupInfo.setBrand(entity.getBrand());
                    groupInfo.setBrandId(entity.getBrandId());
                    groupInfo.setRootCateId(entity.getRootCateId());
                    groupInfo.appendInfo(entity);
                    groupInfo.setGroupId(String.valueOf(entity.getId()));
                    goodsList.add(groupInfo);
                    break;
                case 3:
                    groupInfo = findGoodsById(entity.getRootCateId());
                    // Each category 3 item has its pdTypeId reset to 0, whether it starts a group
                    // or joins one.
                    entity.setPdTypeId(0);
                    if (groupInfo == null) {
                        groupInfo = new GoodsInfo();
                        groupInfo.setBrand(entity.getBrand());
                        groupInfo.setBrandId(entity.getBrandId());
                        groupInfo.setRootCateId(entity.getRootCateId());
                        groupInfo.appendInfo(entity);
                        // The group id is the category itself, "3", since all category 3 items
                        // share this one group.
                        groupInfo.setGroupId(String.valueOf(entity.getRootCateId()));
                        goodsList.add(groupInfo);
                    } else {
                        groupInfo.appendInfo(entity);
                    }
                    break;
                // Any other root category, including the gift marker -1, gets no group here.
                default:
                    break;
            }
        }

    }

    public void setPdTypes(ArrayList<ShopPdType> pdTypes) {
        this.pdTypes = pdTypes;
        // Iterates the items field, so items passed to setItems later get no pdType; an item keeps
        // the first ShopPdType whose brandId matches, since the null check skips later matches and
        // keeps any type the item already had.
        for (ShopEntity entity : items) {
            for (ShopPdType shopPdType : pdTypes) {
                if (entity.getShopPdType() == null && entity.getBrandId() == shopPdType.getBrandId()) {
                    entity.setShopPdType(shopPdType);
                }
            }
        }
    }

    public ArrayList<ShopPdType> getPdTypes() {
        return pdTypes;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(final String remark) {
        this.remark = remark;
    }

    public ShopHintEntity getHintEntity() {
        return hintEntity;
    }

    public void setHintEntity(final ShopHintEntity hintEntity) {
        this.hintEntity = hintEntity;
    }

    public String getCouponTips() {
        return couponTips;
    }

    public void setCouponTips(final String couponTips) {
        this.couponTips = couponTips;
    }

    private String couponTips;
    //是否可以使用优惠券
    private boolean canUseCoupon;

    public boolean isEnableCompleteInfo() {
        return enableCompleteInfo;
    }

    public void setEnableCompleteInfo(final boolean enableCompleteInfo) {
        this.enableCompleteInfo = enableCompleteInfo;
    }

    private boolean enableCompleteInfo = false;

    /**
     * A group of items kept together; as an inner class, each instance holds a reference to the
     * ShopOrderResp that created it, which Java serialization also writes out.
     */
    public class GoodsInfo implements ApiModel, Serializable {
        private String groupId;
        private ArrayList<ShopEntity> shopList = new ArrayList<>();
        private int brandId;
        private String brand;
        private int rootCateId;
        private ShippingDate shippingDate;
        private ShippingTime shippingTime;
        private ZTEntity ztEntity;
        /**
         * pdType starts at -1, and setItems never sets it, so it stays -1 until setPdType is
         * called.
         */
        private int pdType = -1;

        public void appendInfo(ShopEntity info) {
            shopList.add(info);
        }

        public String getGroupId() {
            return groupId;
        }

        public void setGroupId(final String groupId) {
            this.groupId = groupId;
        }

        public int getRootCateId() {
            return rootCateId;
        }

        public void setRootCateId(final int rootCateId) {
            this.rootCateId = rootCateId;
        }

        public int getPdType() {
            return pdType;
        }

        public void setPdType(int pdType) {
            this.pdType = pdType;
        }

        public ShippingDate getShippingDate() {
            return shippingDate;
        }

        public void setShippingDate(final ShippingDate shippingDate) {
            this.shippingDate = shippingDate;
        }

        public ShippingTime getShippingTime() {
            return shippingTime;
        }

        public void setShippingTime(final ShippingTime shippingTime) {
            this.shippingTime = shippingTime;
        }

        public ZTEntity getZtEntity() {
            return ztEntity;
        }

        public void setZtEntity(ZTEntity ztEntity) {
            this.ztEntity = ztEntity;
        }

        public ArrayList<ShopEntity> getShopList() {
            return shopList;
        }

        public int getBrandId() {
            return brandId;
        }

        public void setBrandId(int brandId) {
            this.brandId = brandId;
        }

        public String getBrand() {
            return brand;
        }

        public void setBrand(String brand) {
            this.brand = brand;
        }
    }

}
