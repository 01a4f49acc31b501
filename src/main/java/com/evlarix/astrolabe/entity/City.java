/*
 * Holds one location's names, coordinate, province and county lookup data as a serializable bean,
 * and joins the present name parts into one display address. Every field is read and written
 * through plain accessors; getAddress is the only method that derives a value.
 */
package com.evlarix.astrolabe.entity;

import android.text.TextUtils;

import java.io.Serializable;
import com.evlarix.astrolabe.entity.WorldRegionEntity.ProvinceEntity.CityEntity.DistrictEntity.CountyEntity;
import java.util.HashMap;

public class City implements Serializable {

    private String city;
    private int cityId;
    private String cityName;
    private String coordinate;
    private String districtName;
    private String placeName;
    private Province province;
    /**
     * Maps String keys to CountyEntity values; countryNames is a separate array with its own
     * setter, and nothing here keeps the two in step.
     */
    private HashMap<String, CountyEntity> countryMap;
    private String[] countryNames;

    /**
     * Appends cityName, districtName and placeName in that order, skipping each one that
     * TextUtils.isEmpty reports as null or empty; the first two carry a trailing space as
     * separator. Example: city "A", empty district, place "P" gives "A P"; city "A" alone gives "A
     * " with the space kept; all three empty gives "".
     */
    public String getAddress() {
        StringBuilder addressBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(cityName)) {
            addressBuilder.append(cityName + " ");
        }
        if (!TextUtils.isEmpty(districtName)) {
            addressBuilder.append(districtName + " ");
        }
        if (!TextUtils.isEmpty(placeName)) {
            addressBuilder.append(placeName);

        }
        return addressBuilder.toString();
    }

    public String getCity() {
        return city;
    }

    public int getCityId() {
        return cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public String getCoordinate() {
        return coordinate;
    }

    public HashMap<String, CountyEntity> getCountryMap() {
        return countryMap;
    }

    public String[] getCountryNames() {
        return countryNames;
    }

    public String getDistrictName() {
        return districtName;
    }

    public String getPlaceName() {
        return placeName;
    }

    public Province getProvince() {
        return province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setCoordinate(String coordinate) {
        this.coordinate = coordinate;
    }

    public void setCountryMap(HashMap<String, CountyEntity> countryMap) {
        this.countryMap = countryMap;
    }

    public void setCountryNames(String[] countryNames) {
        this.countryNames = countryNames;
    }

    public void setDistrictName(String districtName) {
        this.districtName = districtName;
    }

    public void setPlaceName(String placeName) {
        this.placeName = placeName;
    }

    public void setProvince(Province province) {
        this.province = province;
    }
}
