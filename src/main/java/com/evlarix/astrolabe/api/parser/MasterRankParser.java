/*
 * Maps a ranking response onto ChartData. The root "current" array becomes a list of
 * ChartData.House, each holding ChartData.House.Aspect entries from its own "items" array. The
 * root "last_week" array becomes a list of ChartData.Star. Both paths copy a nested "user" object
 * into a ChartData.House.Aspect.Planet the same way. Missing arrays yield empty lists, and a
 * non-object element still yields an entry with default values, so list positions match the JSON.
 */
package com.evlarix.astrolabe.api.parser;

import com.evlarix.astrolabe.api.ChartData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class MasterRankParser extends ResponseParser<ChartData> {

    public MasterRankParser() {
    }

    /**
     * Builds one Star per "last_week" element. The keys tab_name, uri, is_follow and is_living go
     * into name, description, index and degree.
     */
    private List<ChartData.Star> parseLastWeek(JSONArray array) {
        List<ChartData.Star> list = new ArrayList<>();
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            ChartData.Star item = new ChartData.Star();
            // A non-object element still adds a blank Star, keeping the list the same length as
            // the array.
            if (json != null) {
                item.setName(json.optString("tab_name"));
                item.setDescription(json.optString("uri"));
                item.setIndex(json.optInt("is_follow"));
                item.setDegree(json.optInt("is_living"));
                JSONObject planetJson = json.optJSONObject("user");
                // The planet is set even when "user" is missing, leaving an empty Planet. The keys
                // user_id, rank and change fill id, level and score.
                ChartData.House.Aspect.Planet planet = new ChartData.House.Aspect.Planet();
                if (planetJson != null) {
                    planet.setAvatar(planetJson.optString("avatar"));
                    planet.setName(planetJson.optString("nickname"));
                    planet.setSignature(planetJson.optString("signature"));
                    planet.setId(planetJson.optInt("user_id"));
                    planet.setLevel(planetJson.optInt("rank"));
                    planet.setScore(planetJson.optInt("change"));
                }
                item.setPlanet(planet);
            }
            list.add(item);
        }
        return list;
    }

    /**
     * Builds one House per "current" element. tab_name and is_default fill name and number. Its
     * "items" array becomes the aspects, whose is_follow, is_living and uri fill angle, orb and
     * type.
     */
    public List<ChartData.House> parseCurrent(JSONArray array) {
        List<ChartData.House> houses = new ArrayList<>();
        if (array == null) {
            return houses;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            ChartData.House item = new ChartData.House();
            if (json != null) {
                item.setName(json.optString("tab_name"));
                item.setNumber(json.optInt("is_default"));
                JSONArray aspectArray = json.optJSONArray("items");
                List<ChartData.House.Aspect> aspects = new ArrayList<>();
                // A missing or non-array "items" leaves an empty aspect list rather than null.
                if (aspectArray != null) {
                    for (int j = 0; j < aspectArray.length(); j++) {
                        JSONObject aspectJson = aspectArray.optJSONObject(j);
                        ChartData.House.Aspect aspect = new ChartData.House.Aspect();
                        if (aspectJson != null) {
                            aspect.setAngle(aspectJson.optInt("is_follow"));
                            aspect.setOrb(aspectJson.optInt("is_living"));
                            aspect.setType(aspectJson.optString("uri"));
                            JSONObject planetJson = aspectJson.optJSONObject("user");
                            ChartData.House.Aspect.Planet planet = new ChartData.House.Aspect.Planet();
                            if (planetJson != null) {
                                planet.setAvatar(planetJson.optString("avatar"));
                                planet.setName(planetJson.optString("nickname"));
                                planet.setSignature(planetJson.optString("signature"));
                                planet.setId(planetJson.optInt("user_id"));
                                planet.setLevel(planetJson.optInt("rank"));
                                planet.setScore(planetJson.optInt("change"));
                            }
                            aspect.setPlanet(planet);
                        }
                        aspects.add(aspect);
                    }

                }
                item.setAspects(aspects);
            }
            houses.add(item);
        }
        return houses;
    }

    //对返回的数据做解析
    @Override
    public ChartData parse(String response) throws JSONException {
        ChartData data = new ChartData();
        JSONObject json = new JSONObject(response);
        // Both helpers accept the null that optJSONArray returns, so a response lacking either key
        // still yields ChartData with empty lists.
        data.setHouses(parseCurrent(json.optJSONArray("current")));
        data.setStars(parseLastWeek(json.optJSONArray("last_week")));
        return data;
    }
}
