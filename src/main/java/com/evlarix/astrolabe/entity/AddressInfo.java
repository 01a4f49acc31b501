/*
 * Holds one snapshot of region lookup data: a province list and name array, provinces keyed by
 * name, cities and counties each keyed both by name and by numeric id, plus a timestamp string and
 * JSON text. An instance is filled either through the six-map constructor or through the setters.
 * Nothing here builds the maps or checks that the name and id maps agree, so keeping them
 * consistent is the caller's job. Each getter returns the stored collection itself, so a caller
 * that changes the returned map changes this object's lookups too.
 */
package com.evlarix.astrolabe.entity;

import com.evlarix.astrolabe.api.ApiModel;
import com.evlarix.astrolabe.entity.WorldRegionEntity.ProvinceEntity.CityEntity.DistrictEntity.CountyEntity;

import java.util.ArrayList;
import java.util.HashMap;

public class AddressInfo implements ApiModel {

    /**
     * Kept as an opaque string; nothing in this class parses or compares it.
     */
    private String timeStamp;
    private ArrayList<Province> provinceList;
    private String[] provinceNames;
    private HashMap<String, Province> provinceMap;//key provinceName  value Province object

    private HashMap<String, City> totalCityNameMap;//key cityName,value City object
    private HashMap<Integer, City> totalCityIdMap;//key cityId,value City object

    private HashMap<String, CountyEntity> totalCountyNameMap;//key countyName,value CountyEntity object
    private HashMap<Integer, CountyEntity> totalCountyIdMap;//key countyId,value CountyEntity object
    private String jsonString;

    /**
     * Looks up the city by id in totalCityIdMap only; the int is autoboxed to an Integer key.
     * Returns "" when the map is null or empty, or when the id has no entry (for example id 5
     * missing gives ""). Otherwise it returns the city's name as stored.
     */
    public String getCityNameById(int cityId) {
          if (totalCityIdMap == null || totalCityIdMap.size() == 0)
            return "";
        City cityBean = totalCityIdMap.get(cityId);
          if (cityBean == null)
            return "";
        String cityName = cityBean.getCityName();
        return cityName;
    }


    public String getJsonString() {
        return jsonString;
    }

    public ArrayList<Province> getProvinceList() {
        return provinceList;
    }

    public HashMap<String, Province> getProvinceMap() {
        return provinceMap;
    }

      public String[] getProvinceNames() {
        return provinceNames;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public HashMap<Integer, City> getTotalCityIdMap() {
        return totalCityIdMap;
    }

    public HashMap<String, City> getTotalCityNameMap() {
        return totalCityNameMap;
    }


    public HashMap<Integer, CountyEntity> getTotalCountyIdMap() {
        return totalCountyIdMap;
    }


    public HashMap<String, CountyEntity> getTotalCountyNameMap() {
        return totalCountyNameMap;
    }

    public void setJsonString(String jsonString) {
        this.jsonString = jsonString;
    }

    public void setProvinceList(ArrayList<Province> provinceList) {
        this.provinceList = provinceList;
    }

    public void setProvinceMap(HashMap<String, Province> provinceMap) {
        this.provinceMap = provinceMap;
    }

    public void setProvinceNames(String[] provinceNames) {
        this.provinceNames = provinceNames;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setTotalCityIdMap(HashMap<Integer, City> totalCityIdMap) {
        this.totalCityIdMap = totalCityIdMap;
    }

    public void setTotalCityNameMap(HashMap<String, City> totalCityNameMap) {
        this.totalCityNameMap = totalCityNameMap;
    }

    public void setTotalCountyIdMap(HashMap<Integer, CountyEntity> totalCountyIdMap) {
        this.totalCountyIdMap = totalCountyIdMap;
    }

    public void setTotalCountyNameMap(HashMap<String, CountyEntity> totalCountyNameMap) {
        this.totalCountyNameMap = totalCountyNameMap;
    }

    /**
     * Leaves provinceList, timeStamp and jsonString null, so callers that need them must set them
     * afterwards. The maps are stored by reference, so later changes to them show through this
     * object.
     */
    public AddressInfo(String[] provinceNames, HashMap<String, Province> provinceMap,
                       HashMap<String, City> totalCityNameMap,
                       HashMap<Integer, City> totalCityIdMap,
                       HashMap<String, CountyEntity> totalCountyNameMap,
                       HashMap<Integer, CountyEntity> totalCountyIdMap) {
        super();
        this.provinceNames = provinceNames;
        this.provinceMap = provinceMap;
        this.totalCityNameMap = totalCityNameMap;
        this.totalCityIdMap = totalCityIdMap;
        this.totalCountyNameMap = totalCountyNameMap;
        this.totalCountyIdMap = totalCountyIdMap;
    }

    /**
     * Leaves every field null, so getCityNameById returns "" until setTotalCityIdMap supplies a
     * non-empty map.
     */
    public AddressInfo() {
        super();
    }
}
