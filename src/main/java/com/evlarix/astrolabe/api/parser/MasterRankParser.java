package com.evlarix.astrolabe.api.parser;

import com.evlarix.astrolabe.api.ChartData;

import j.b.a_2;
import j.b.b_2;
import j.b.c_2;

import java.util.ArrayList;
import java.util.List;

/**
 * Fills the chart model with a ranking: "current" becomes the houses and "last_week" becomes the
 * stars.
 */
public class MasterRankParser extends ResponseParser<ChartData> {

    public MasterRankParser() {
    }

    /**
     * Maps tab_name to name, uri to description, is_follow to index and is_living to degree. The
     * user's rank and change go to level and score.
     */
    private List<ChartData.Star> parseLastWeek(a_2 array) {
        List<ChartData.Star> list = new ArrayList<>();
        // A missing array gives an empty list, never null.
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.j(); i++) {
            c_2 json = array.q(i);
            // A Star is added even for a null element, so list positions match the array's.
            ChartData.Star item = new ChartData.Star();
            if (json != null) {
                item.setName(json.A("tab_name"));
                item.setDescription(json.A("uri"));
                item.setIndex(json.u("is_follow"));
                item.setDegree(json.u("is_living"));
                c_2 planetJson = json.x("user");
                // The planet is always attached, and stays empty when "user" is missing.
                ChartData.House.Aspect.Planet planet = new ChartData.House.Aspect.Planet();
                if (planetJson != null) {
                    planet.setAvatar(planetJson.A("avatar"));
                    planet.setName(planetJson.A("nickname"));
                    planet.setSignature(planetJson.A("signature"));
                    planet.setId(planetJson.u("user_id"));
                    planet.setLevel(planetJson.u("rank"));
                    planet.setScore(planetJson.u("change"));
                }
                item.setPlanet(planet);
            }
            list.add(item);
        }
        return list;
    }

    /**
     * Builds one house per tab. The tab's "items" become aspects, with is_follow as angle,
     * is_living as orb and uri as type.
     */
    public List<ChartData.House> parseCurrent(a_2 array) {
        List<ChartData.House> houses = new ArrayList<>();
        if (array == null) {
            return houses;
        }
        for (int i = 0; i < array.j(); i++) {
            c_2 json = array.q(i);
            ChartData.House item = new ChartData.House();
            if (json != null) {
                item.setName(json.A("tab_name"));
                item.setNumber(json.u("is_default"));
                a_2 array1 = json.w("items");
                List<ChartData.House.Aspect> aspects = new ArrayList<>();
                if (array1 != null) {
                    for (int j = 0; j < array1.j(); j++) {
                        c_2 json1 = array1.q(j);
                        ChartData.House.Aspect aspect = new ChartData.House.Aspect();
                        if (json1 != null) {
                            aspect.setAngle(json1.u("is_follow"));
                            aspect.setOrb(json1.u("is_living"));
                            aspect.setType(json1.A("uri"));
                            c_2 planetJson = json1.x("user");
                            ChartData.House.Aspect.Planet planet = new ChartData.House.Aspect.Planet();
                            if (planetJson != null) {
                                planet.setAvatar(planetJson.A("avatar"));
                                planet.setName(planetJson.A("nickname"));
                                planet.setSignature(planetJson.A("signature"));
                                planet.setId(planetJson.u("user_id"));
                                planet.setLevel(planetJson.u("rank"));
                                planet.setScore(planetJson.u("change"));
                            }
                            aspect.setPlanet(planet);
                        }
                        // Null entries still add an empty aspect, keeping positions aligned with
                        // the array.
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
    public ChartData parse(String response) throws b_2 {
        ChartData data = new ChartData();
        c_2 json = new c_2(response);
        data.setHouses(parseCurrent(json.w("current")));
        data.setStars(parseLastWeek(json.w("last_week")));
        return data;
    }
}
