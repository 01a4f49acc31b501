/*
 * Carries one shop product as shown and ordered: images, titles, prices, stock and quantity
 * limits, brand, shipping choice, product type, privileges and cake accessories. Identity is the
 * SKU id: equals and hashCode both go through getSkuId, which reports a blank id as "". clone
 * copies all fields by reference and then swaps in a clone of the accessory entity.
 * setPrivilegeList also derives privilegeId from the first checked privilege, so a later direct
 * setPrivilegeId call overrides that choice.
 */
package com.evlarix.astrolabe.entity;

import com.evlarix.astrolabe.api.ApiModel;
import com.evlarix.astrolabe.utils.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;

public class ShopEntity implements ApiModel, Serializable, Cloneable {
    /**
     * Returns the primitive field boxed as a Double.
     */
    public Double getPrice() {
        return price;
    }

    public Double getPriceOri() {
        return priceOri;
    }

    /**
     * setPrice has two overloads, one taking double and one taking Double; a primitive argument
     * picks this one. Both write the same primitive field, so a Double argument is unboxed.
     */
    public void setPrice(double price) {
        this.price = price;
    }

    public void setPriceOri(double priceOri) {
        this.priceOri = priceOri;
    }

    private String img;
    private String title;
    private String label;
    private int id;
    private double price;
    /**
     * Stays 0 until set, just like price.
     */
    private double priceOri = 0;

    private int imgWidth;
    private int imgHeight;
    private String imgCover;
    private String imgCoverLabel;
    private int imgCoverLabelColor;
    private String remark;
    private String brand;
    private int brandId;
    private String brandUri;

    private String info1;
    private String info2;
    private String info;
    private String uri;
    private int count;
    private boolean soldOut;
    private String actionLabel;
    private String actionUri;
    private int actionType;
    private int minCnt;

    private int maxCnt;

    private String r;
    private long addOnTime;
    private int favoCnt;
    private boolean isFavo;
    private String skuId;
    private int rootCateId;
    private String unitId;
    private int shipmentId;
    private ShippingDate shippingDate;
    private ShippingTime shippingTime;
    private int storeId;
    private String skuName;
    /**
     * Starts at -1 rather than 0 until setPdTypeId is called.
     */
    private int pdTypeId = -1;
    private int stockCnt;

    /**
     * Stored as an int rather than a boolean; it starts at 0, as hasMindService does.
     */
    private int supportVas = 0;
    private ShopPdType pdType;

    private int hasMindService = 0;

    private boolean enable;

    private boolean selected;

    /**
     * This is the only field that clone replaces with its own copy.
     */
    private CakeAccessoryEntity accessoryEntity;

    /**
     * Starts empty. setPrivilegeList replaces this list with the caller's list and updates
     * privilegeId.
     */
    private ArrayList<ShopPrivilegeInfo> privilegeList = new ArrayList<>();

    /**
     * Stays 0 until it is set directly or taken from the first checked entry in setPrivilegeList.
     */
    private int privilegeId;

    /**
     * Starts empty. setAccessoryList replaces it with the caller's list instead of copying its
     * entries.
     */
    private ArrayList<CakeAccessoryEntity> accessoryList = new ArrayList<>();


    /**
     * super.clone copies every field by reference, so the lists, shipping objects and pdType are
     * shared with the original. The accessory entity is then replaced with the result of its own
     * clone(). Any exception is caught. If super.clone fails, the method returns null. If only the
     * accessory step fails, for example when accessoryEntity is null, it returns the copy still
     * sharing the original accessory.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        ShopEntity entity = null;
        try {
            entity = (ShopEntity) super.clone();
            entity.setAccessoryEntity((CakeAccessoryEntity) accessoryEntity.clone());
        } catch (Exception e) {

        }
        return entity;
    }

    /**
     * Compares only SKU ids through getSkuId. Two entities with different prices but the same SKU
     * are equal, and two whose SKUs are both reported as "" are equal too.
     */
    @Override
    public boolean equals(Object object) {
        if (object == null) {
            return false;
        }
        if (!(object instanceof ShopEntity)) {
            return false;
        }
        ShopEntity shopEntity = (ShopEntity) object;

        return getSkuId().equals(shopEntity.getSkuId());
    }

    /**
     * Hashes the same value that equals compares, so equal entities share a hash code.
     */
    @Override
    public int hashCode() {
        return getSkuId().hashCode();
    }

    public CakeAccessoryEntity getAccessoryEntity() {
        return accessoryEntity;
    }

    public ArrayList<CakeAccessoryEntity> getAccessoryList() {
        return accessoryList;
    }

    public String getActionLabel() {
        return actionLabel;
    }

    public int getActionType() {
        return actionType;
    }

    public String getActionUri() {
        return actionUri;
    }

    public long getAddOnTime() {
        return addOnTime;
    }

    public String getBrand() {
        return brand;
    }

    public int getBrandId() {
        return brandId;
    }

    public String getBrandUri() {
        return brandUri;
    }

    public int getCount() {
        return count;
    }

    public int getFavoCnt() {
        return favoCnt;
    }

    public int getHasMindService() {
        return hasMindService;
    }

    public int getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public String getImgCover() {
        return imgCover;
    }

    public String getImgCoverLabel() {
        return imgCoverLabel;
    }

    public int getImgCoverLabelColor() {
        return imgCoverLabelColor;
    }

    public int getImgHeight() {
        return imgHeight;
    }

    public int getImgWidth() {
        return imgWidth;
    }

    public String getInfo() {
        return info;
    }

    public String getInfo1() {
        return info1;
    }

    public String getInfo2() {
        return info2;
    }

    public String getLabel() {
        return label;
    }

    public int getMaxCnt() {
        return maxCnt;
    }

    public int getMinCnt() {
        return minCnt;
    }

    public ShopPdType getPdType() {
        return pdType;
    }

    public int getPdTypeId() {
        return pdTypeId;
    }

    public int getPrivilegeId() {
        return privilegeId;
    }

    public ArrayList<ShopPrivilegeInfo> getPrivilegeList() {
        return privilegeList;
    }

    public String getR() {
        return r;
    }

    public String getRemark() {
        return remark;
    }

    public int getRootCateId() {
        return rootCateId;
    }

    public int getShipmentId() {
        return shipmentId;
    }

    public ShippingDate getShippingDate() {
        return shippingDate;
    }

    public ShippingTime getShippingTime() {
        return shippingTime;
    }

    /**
     * Reads the same field as getPdType, so the two getters are interchangeable.
     */
    public ShopPdType getShopPdType() {
        return pdType;
    }

    /**
     * Any id that StringUtil.isBlank treats as blank is reported as "", and equals and hashCode
     * depend on that.
     */
    public String getSkuId() {
        if (StringUtil.isBlank(skuId)) {
            return "";
        }
        return skuId;
    }

    public String getSkuName() {
        return skuName;
    }

    public int getStockCnt() {
        return stockCnt;
    }

    public int getStoreId() {
        return storeId;
    }

    public int getSupportVas() {
        return supportVas;
    }

    public String getTitle() {
        return title;
    }

    public String getUnitId() {
        return unitId;
    }

    public double getUnitPrice() {
        return unitPrice;
    }

    public String getUri() {
        return uri;
    }

    public boolean isEnable() {
        return enable;
    }

    public boolean isFavo() {
        return isFavo;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isSoldOut() {
        return soldOut;
    }

    public void setAccessoryEntity(CakeAccessoryEntity accessoryEntity) {
        this.accessoryEntity = accessoryEntity;
    }

    public void setAccessoryList(ArrayList<CakeAccessoryEntity> accessoryList) {
        this.accessoryList = accessoryList;
    }

    public void setActionLabel(String actionLabel) {
        this.actionLabel = actionLabel;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public void setActionUri(String actionUri) {
        this.actionUri = actionUri;
    }

    public void setAddOnTime(long addOnTime) {
        this.addOnTime = addOnTime;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setBrandId(int brandId) {
        this.brandId = brandId;
    }

    public void setBrandUri(String brandUri) {
        this.brandUri = brandUri;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    /**
     * Writes isFavo, which is read back through isFavo().
     */
    public void setFavo(boolean favo) {
        isFavo = favo;
    }

    public void setFavoCnt(int favoCnt) {
        this.favoCnt = favoCnt;
    }

    public void setHasMindService(int hasMindService) {
        this.hasMindService = hasMindService;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setImgCover(String imgCover) {
        this.imgCover = imgCover;
    }

    public void setImgCoverLabel(String imgCoverLabel) {
        this.imgCoverLabel = imgCoverLabel;
    }

    public void setImgCoverLabelColor(int imgCoverLabelColor) {
        this.imgCoverLabelColor = imgCoverLabelColor;
    }

    public void setImgHeight(int imgHeight) {
        this.imgHeight = imgHeight;
    }

    public void setImgWidth(int imgWidth) {
        this.imgWidth = imgWidth;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setInfo1(String info1) {
        this.info1 = info1;
    }

    public void setInfo2(String info2) {
        this.info2 = info2;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setMaxCnt(int maxCnt) {
        this.maxCnt = maxCnt;
    }

    public void setMinCnt(int minCnt) {
        this.minCnt = minCnt;
    }

    public void setPdType(ShopPdType pdType) {
        this.pdType = pdType;
    }

    public void setPdTypeId(int pdTypeId) {
        this.pdTypeId = pdTypeId;
    }

    /**
     * This is the boxed overload of setPrice. The value is unboxed into the primitive price field.
     */
    public void setPrice(Double p) {
        price = p;
    }

    public void setPrivilegeId(int privilegeId) {
        this.privilegeId = privilegeId;
    }

    /**
     * Scans the list in order and stops at the first checked privilege, taking its id. For
     * example, entries with ids 3 (unchecked), 5 (checked) and 7 (checked) give privilegeId 5. If
     * none is checked, privilegeId keeps its previous value. The list is stored as given, not
     * copied.
     */
    public void setPrivilegeList(ArrayList<ShopPrivilegeInfo> privilegeList) {
        this.privilegeList = privilegeList;
        for (ShopPrivilegeInfo info : privilegeList) {
            if (info.isChecked()) {
                setPrivilegeId(info.getId());
                break;
            }
        }
    }

    public void setR(String r) {
        this.r = r;
    }

    /**
     * This is the boxed overload of setPriceOri; the value is unboxed into the primitive field.
     */
    public void setPriceOri(Double p) {
        priceOri = p;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setRootCateId(int rootCateId) {
        this.rootCateId = rootCateId;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setShipmentId(int shipmentId) {
        this.shipmentId = shipmentId;
    }

    public void setShippingDate(ShippingDate shippingDate) {
        this.shippingDate = shippingDate;
    }

    public void setShippingTime(ShippingTime shippingTime) {
        this.shippingTime = shippingTime;
    }

    /**
     * Writes the same field as setPdType.
     */
    public void setShopPdType(ShopPdType shopPdType) {
        this.pdType = shopPdType;
    }

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }

    public void setSkuName(String skuName) {
        this.skuName = skuName;
    }

    public void setSoldOut(boolean soldOut) {
        this.soldOut = soldOut;
    }

    public void setStockCnt(int stockCnt) {
        this.stockCnt = stockCnt;
    }

    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }

    public void setSupportVas(int supportVas) {
        this.supportVas = supportVas;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public void setUnitPrice(double unitPrice) {
        this.unitPrice = unitPrice;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    /**
     * Stays 0 until setUnitPrice is called. It is independent of price and priceOri.
     */
    private double unitPrice = 0;

}
