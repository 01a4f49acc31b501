/*
 * Pairs a product type with a brand id.
 */
package com.evlarix.astrolabe.entity;

import com.evlarix.astrolabe.api.ApiModel;

import java.io.Serializable;

public class ShopPdType implements ApiModel, Serializable {


    private PdType pdType;

    private int brandId;

    /**
     * Widens the stored int to long, while setBrandId still takes an int.
     */
    public long getBrandId() {
        return brandId;
    }

    public PdType getPdType() {
        return pdType;
    }

    public void setBrandId(int brandId) {
        this.brandId = brandId;
    }

    public void setPdType(PdType shopPdType) {
        this.pdType = shopPdType;
    }
}
