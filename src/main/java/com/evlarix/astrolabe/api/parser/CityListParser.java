/*
 * Turns a JSON response into a CityList: each object in the top-level "result" array becomes a
 * City with its city code, display name, numeric id and one combined coordinate string.
 */
package com.evlarix.astrolabe.api.parser;

import com.evlarix.astrolabe.api.CityList;
import com.evlarix.astrolabe.entity.City;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class CityListParser extends ResponseParser<CityList> {

    @Override
    public CityList parse(String json) throws JSONException {
        CityList cityList = new CityList();
        JSONObject data = new JSONObject(json);
        // optJSONArray gives null when "result" is absent or not an array, and the CityList is
        // then returned without setCities being called.
        JSONArray citiesObj = data.optJSONArray("result");
        if (citiesObj != null) {
            ArrayList<City> cities = new ArrayList<>();
            for (int i = 0; i < citiesObj.length(); i++) {
                JSONObject cityData = citiesObj.optJSONObject(i);
                City city = new City();
                city.setCity(cityData.optString("city"));
                city.setCityName(cityData.optString("name"));
                city.setCityId(cityData.optInt("cityid"));
                // Longitude comes first, so lng 116.4 and lat 39.9 give "116.4,39.9"; a missing
                // key contributes an empty string.
                String coordinate = cityData.optString("lng") + "," + cityData.optString("lat");
                city.setCoordinate(coordinate);
                cities.add(city);
            }
            cityList.setCities(cities);
        }
        return cityList;
    }
}
