// Stand-in API server: routes of the birth charts (the chart library, chart editing, single and
// double charts, the ephemeris) that answer from what the app has sent.
package com.evlarix.astrolabe.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDateTime;
import java.util.HashSet;
import java.util.Set;

final class ChartRoutes {
    private static final String LIBRARY = "GET /qiyi/astro/information";
    /** Aspects by the planets' distance in 30 degree steps. */
    private static final String[] ASPECTS = {"Conjunction", null, "Sextile", "Square", "Trine", null, "Opposition"};

    private ChartRoutes() {
    }

    static void register(StubServer server) {
        // The chart library: the data's list under this route, the user's own (natal) chart first.
        server.route(LIBRARY, (request, data) -> {
            JsonArray answer = new JsonArray();
            for (JsonElement chart : library(data)) {
                if (chart.getAsJsonObject().get("is_natal").getAsInt() == 1) answer.add(chart.deepCopy());
            }
            for (JsonElement chart : library(data)) {
                if (chart.getAsJsonObject().get("is_natal").getAsInt() != 1) answer.add(chart.deepCopy());
            }
            return answer;
        });

        // Saving a chart: perfect_id 0 adds one to the library, any other id changes that chart.
        server.route("POST /qiyi/astro/information/perfect", (request, data) -> {
            JsonObject sent = request.json();
            if (text(sent, "name").isEmpty() || text(sent, "birthday").isEmpty()) {
                throw new StubServer.Status(400, "name and birthday are required");
            }
            JsonArray library = library(data);
            int id = sent.get("perfect_id").getAsInt();
            JsonObject chart = find(library, id);
            if (id == 0) {
                for (JsonElement other : library) id = Math.max(id, other.getAsJsonObject().get("pefect_id").getAsInt());
                chart = new JsonObject();
                chart.addProperty("pefect_id", ++id);
                chart.addProperty("is_natal", 0);
                library.add(chart);
            }
            for (String key : new String[]{"name", "sex", "birthday", "city", "now_city", "lng", "lat", "now_lng", "now_lat", "time_zone", "summer"}) {
                if (sent.has(key)) chart.add(key, sent.get(key));
            }
            JsonObject answer = status("1", null);
            answer.addProperty("perfect_id", id);
            return answer;
        });

        // Reading another chart as one's own: it becomes the natal chart, which the home page shows.
        server.route("PUT /qiyi/astro/information/{}/default", (request, data) -> {
            JsonArray library = library(data);
            JsonObject chart = find(library, id(request.path, 4));
            if (chart.get("is_natal").getAsInt() == 1) return status("0", "This chart is already your own");
            for (JsonElement other : library) other.getAsJsonObject().addProperty("is_natal", 0);
            chart.addProperty("is_natal", 1);
            JsonObject home = data.getAsJsonObject("routes").getAsJsonObject("POST /qiyi/astro/homePage");
            if (home != null) {
                JsonObject shown = chart.deepCopy();
                shown.remove("is_natal");
                shown.addProperty("describe", "Sun " + sign(longitude(text(chart, "birthday"), 0)));
                home.add("user_astro_info", shown);
            }
            return status("1", null);
        });

        server.route("DELETE /qiyi/astro/information/{}", (request, data) -> {
            JsonArray library = library(data);
            library.remove(find(library, id(request.path, 4)));
            return status("1", null);
        });

        // Chart types: tab 1 the single charts (with_house 1: those a forecast opens), tab 2 the double ones.
        server.route("GET /qiyi/astro/swetest/types", (request, data) -> {
            String tab = request.params().getOrDefault("tab", "");
            String set = "2".equals(tab) ? "double" : "1".equals(request.params().get("with_house")) ? "push" : "single";
            if (!"1".equals(tab) && !"2".equals(tab)) throw new StubServer.Status(400, "tab must be 1 or 2");
            return data.getAsJsonObject("routes").getAsJsonObject("GET /qiyi/astro/swetest/types").get(set).deepCopy();
        });

        // A chart drawn from the birth data sent (a forecast's second ring at the time sent), in the
        // radius asked for, with the planets its setting shows.
        server.route("POST /qiyi/astro/swetest/new", (request, data) -> {
            JsonObject sent = request.json();
            String second = text(sent, "date_param").isEmpty() ? text(sent, "birthday") : text(sent, "time");
            return chart(data, sent, text(sent, "name"), text(sent, "birthday"), second);
        });
        server.route("POST /qiyi/astro/swetest/combine", (request, data) -> {
            JsonObject sent = request.json();
            boolean swap = "1".equals(request.params().get("swap"));
            JsonObject chart = chart(data, sent, text(sent, "main_name"), text(sent, swap ? "sec_date" : "main_date"),
                    text(sent, swap ? "main_date" : "sec_date"));
            JsonObject params = chart.getAsJsonObject("params");
            params.remove("name");
            for (String key : new String[]{"main_name", "sec_name", "main_date", "sec_date"}) params.add(key, sent.get(key));
            return chart;
        });

        // The readers the ephemeris recommends; "following" one (a read of its id) is kept.
        server.route("GET /qiyi/astro/ephemeris/recommend", (request, data) -> recommended(data).deepCopy());
        server.route("GET /qiyi/astro/ephemeris/{}", (request, data) -> {
            int id = id(request.path, 4);
            for (JsonElement reader : recommended(data).getAsJsonArray("items")) {
                if (reader.getAsJsonObject().get("expert_id").getAsInt() == id) {
                    reader.getAsJsonObject().addProperty("is_follow", 1);
                    return status("1", null);
                }
            }
            throw new StubServer.Status(404, "no such reader");
        });
    }

    private static JsonArray library(JsonObject data) {
        JsonElement library = data.getAsJsonObject("routes").get(LIBRARY);
        if (library == null) throw new StubServer.Status(404, "no chart library");
        return library.getAsJsonArray();
    }

    private static JsonObject find(JsonArray library, int id) {
        for (JsonElement chart : library) {
            if (chart.getAsJsonObject().get("pefect_id").getAsInt() == id) return chart.getAsJsonObject();
        }
        if (id == 0) return null;
        throw new StubServer.Status(404, "no such chart");
    }

    private static JsonObject recommended(JsonObject data) {
        return data.getAsJsonObject("routes").getAsJsonObject("GET /qiyi/astro/ephemeris/recommend");
    }

    /** The numeric path segment at {@code index} ("/qiyi/astro/information/7/default", 4: 7). */
    private static int id(String path, int index) {
        return Integer.parseInt(path.split("/")[index]);
    }

    private static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static JsonObject status(String status, String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", status);
        if (msg != null) answer.addProperty("msg", msg);
        return answer;
    }

    /** What the charts are drawn with: the data's planets and wheel colours under this route. */
    private static JsonObject template(JsonObject data) {
        JsonObject template = data.getAsJsonObject("routes").getAsJsonObject("POST /qiyi/astro/swetest/new");
        if (template == null) throw new StubServer.Status(404, "no chart data");
        return template;
    }

    private static String sign(double longitude) {
        return sign((int) (longitude / 30));
    }

    private static String sign(int index) {
        return "Aries Taurus Gemini Cancer Leo Virgo Libra Scorpio Sagittarius Capricorn Aquarius Pisces".split(" ")[index];
    }

    /**
     * A planet's ecliptic longitude at a time "yyyy-MM-dd HH:mm" (or with dots): the Sun from the
     * day of the year (0 at the March equinox), the others at the data's offset from it.
     */
    private static double longitude(String time, int offset) {
        LocalDateTime at = LocalDateTime.parse(time.trim().replace('.', '-').replace(' ', 'T'));
        double sun = (at.getDayOfYear() - 80 + at.getHour() / 24.0) * 360 / 365.25;
        return ((sun + offset) % 360 + 360) % 360;
    }

    private static JsonObject chart(JsonObject data, JsonObject sent, String name, String first, String second) {
        JsonObject template = template(data);
        float radius = sent.has("radius") ? sent.get("radius").getAsFloat() : 540;
        if (first.isEmpty() || second.isEmpty()) throw new StubServer.Status(400, "a birth date is required");
        LocalDateTime born = LocalDateTime.parse(first.trim().replace('.', '-').replace(' ', 'T'));
        // The ascendant: the Sun's place rises at six in the morning, the sky turns 15 degrees an hour.
        double ascendant = (longitude(first, 0) + (born.getHour() + born.getMinute() / 60.0 - 6) * 15 + 360) % 360;
        Set<Integer> hidden = hiddenPlanets(text(sent, "setting"));

        JsonObject params = new JsonObject();
        params.addProperty("name", name);
        params.addProperty("date", first);
        params.addProperty("radius", radius);
        double[] rings = {0.96, 0.82, 0.74, 0.66, 0.42, 0.38, 0.52, 0.3};
        String[] keys = {"maxRadius", "signRadius", "houseOutRadius", "houseInRadius", "planetsRadius", "mainPlanetsRadius", "secPlanetsRadius", "cutPlanetRadius"};
        for (int i = 0; i < keys.length; i++) params.addProperty(keys[i], radius * rings[i]);
        JsonArray settings = new JsonArray();
        settings.add(template.get("setting").deepCopy());
        params.add("astroSetting", settings);

        JsonObject chart = new JsonObject();
        chart.add("params", params);
        JsonArray planets = planets(data, first, ascendant, radius, hidden);
        chart.add("planets", planets);
        chart.add("main_planets", planets.deepCopy());
        chart.add("sec_planets", planets(data, second, ascendant, radius, hidden));
        chart.add("houses", houses(ascendant, radius, planets));
        chart.add("sign", signs(ascendant, radius));
        JsonArray aspects = new JsonArray();
        JsonArray lines = new JsonArray();
        for (int a = 0; a < planets.size(); a++) {
            for (int b = a + 1; b < planets.size(); b++) {
                JsonObject one = planets.get(a).getAsJsonObject(), other = planets.get(b).getAsJsonObject();
                double apart = Math.abs(one.get("angle").getAsDouble() - other.get("angle").getAsDouble()) % 360;
                apart = Math.min(apart, 360 - apart);
                int kind = (int) Math.round(apart / 30);
                String aspectName = ASPECTS[kind];
                if (aspectName == null || Math.abs(apart - kind * 30) > 8) continue;
                aspects.add(JsonParser.parseString("{\"name\":\"" + aspectName + "\",\"planetA\":{\"id\":\"" + one.get("id")
                        + "\"},\"planetB\":{\"id\":\"" + other.get("id") + "\"}}"));
                JsonObject line = new JsonObject();
                line.addProperty("name", aspectName);
                line.addProperty("color", kind == 3 || kind == 6 ? "E74C3C" : "3498DB");
                line.addProperty("solid", kind == 0 ? 1 : 0);
                line.add("planetA", one.get("position"));
                line.add("planetB", other.get("position"));
                line.add("planets_ids", JsonParser.parseString("[" + one.get("id") + "," + other.get("id") + "]"));
                lines.add(line);
            }
        }
        chart.add("aspects", aspects);
        chart.add("planetsLine", lines);
        return chart;
    }

    private static Set<Integer> hiddenPlanets(String setting) {
        Set<Integer> hidden = new HashSet<>();
        if (setting.startsWith("{")) {
            JsonElement planets = JsonParser.parseString(setting).getAsJsonObject().get("main_planet_setting");
            if (planets != null && planets.isJsonArray()) {
                for (JsonElement planet : planets.getAsJsonArray()) {
                    if (planet.getAsJsonObject().get("show").getAsInt() == 0) hidden.add(planet.getAsJsonObject().get("id").getAsInt());
                }
            }
        }
        return hidden;
    }

    /** A point at a longitude on a ring of the wheel, the ascendant on the left. */
    private static JsonObject point(double longitude, double ring, float radius) {
        double theta = Math.toRadians(longitude + 180);
        JsonObject point = new JsonObject();
        point.addProperty("x", radius + ring * Math.cos(theta));
        point.addProperty("y", radius - ring * Math.sin(theta));
        return point;
    }

    private static JsonObject label(double longitude, double ring, float radius, String text, String color, String symbol) {
        JsonObject label = point(longitude, ring, radius);
        label.addProperty("text", text);
        label.addProperty("color", color);
        label.addProperty("symbol", symbol);
        return label;
    }

    private static String degrees(double longitude) {
        double inSign = longitude % 30;
        return (int) inSign + "°" + (int) ((inSign - (int) inSign) * 60) + "'";
    }

    private static JsonArray planets(JsonObject data, String time, double ascendant, float radius, Set<Integer> hidden) {
        JsonArray planets = new JsonArray();
        for (JsonElement each : template(data).getAsJsonArray("planets")) {
            JsonObject body = each.getAsJsonObject();
            int id = body.get("id").getAsInt();
            if (hidden.contains(id)) continue;
            double longitude = longitude(time, body.get("offset").getAsInt());
            double wheel = longitude - ascendant;
            JsonObject planet = new JsonObject();
            planet.addProperty("id", id);
            planet.addProperty("name", body.get("name").getAsString());
            planet.addProperty("name_cn", body.get("name").getAsString());
            planet.addProperty("sign", (int) (longitude / 30) + 1);
            planet.addProperty("sign_name", sign(longitude));
            planet.addProperty("sign_name_cn", sign(longitude));
            planet.addProperty("sign_degree", degrees(longitude));
            planet.addProperty("house", (int) (((wheel % 360) + 360) % 360 / 30) + 1);
            planet.addProperty("degree", (float) (longitude % 30));
            planet.addProperty("decimal", (float) (longitude % 1));
            planet.addProperty("guiding", "");
            planet.addProperty("angle", (float) longitude);
            String color = body.get("color").getAsString(), symbol = body.get("symbol").getAsString();
            planet.add("position", point(wheel, radius * 0.42, radius));
            planet.add("extend_position", point(wheel, radius * 0.5, radius));
            planet.add("show_position", label(wheel, radius * 0.56, radius, body.get("name").getAsString().substring(0, 2), color, symbol));
            JsonArray more = new JsonArray();
            more.add(label(wheel, radius * 0.56, radius, body.get("name").getAsString().substring(0, 2), color, symbol));
            planet.add("show_position_more", more);
            planets.add(planet);
        }
        return planets;
    }

    private static JsonArray houses(double ascendant, float radius, JsonArray planets) {
        JsonArray houses = new JsonArray();
        for (int i = 0; i < 12; i++) {
            double cusp = (ascendant + i * 30) % 360;
            // The stand-in names the chart's first planet as every house's ruler.
            JsonObject ruler = planets.size() == 0 ? new JsonObject() : planets.get(0).getAsJsonObject();
            JsonObject house = new JsonObject();
            house.addProperty("id", i + 1);
            house.addProperty("name", "House " + (i + 1));
            house.addProperty("sign_name", sign(cusp));
            house.addProperty("sign_name_cn", sign(cusp));
            house.addProperty("sign_degree", degrees(cusp));
            house.addProperty("master_plant", ruler.has("name") ? ruler.get("name").getAsString() : "");
            house.addProperty("master_plant_cn", ruler.has("name") ? ruler.get("name").getAsString() : "");
            house.addProperty("master_plant_house", ruler.has("house") ? ruler.get("house").getAsInt() : 1);
            house.addProperty("degree", (float) (cusp % 30));
            house.addProperty("decimal", (float) (cusp % 1));
            house.addProperty("angle", (float) cusp);
            house.add("houseIn_position", point(i * 30, radius * 0.66, radius));
            house.add("houseOut_position", point(i * 30, radius * 0.82, radius));
            house.add("show_position", label(i * 30 + 15, radius * 0.7, radius, String.valueOf(i + 1), "8E7CC3", ""));
            house.add("sign_position", point(i * 30, radius * 0.96, radius));
            JsonArray signText = new JsonArray();
            signText.add(label(i * 30 + 15, radius * 0.89, radius, sign(cusp).substring(0, 3), "6A55A8", ""));
            house.add("sign_text_position", signText);
            houses.add(house);
        }
        return houses;
    }

    private static JsonArray signs(double ascendant, float radius) {
        JsonArray signs = new JsonArray();
        for (int i = 0; i < 12; i++) {
            double start = i * 30 - ascendant;
            JsonObject from = point(start, radius * 0.82, radius), to = point(start, radius * 0.96, radius);
            JsonObject position = new JsonObject();
            position.add("x1", from.get("x"));
            position.add("y1", from.get("y"));
            position.add("x2", to.get("x"));
            position.add("y2", to.get("y"));
            position.addProperty("angle", (float) start);
            JsonObject sign = new JsonObject();
            sign.addProperty("id", i + 1);
            sign.addProperty("name", sign(i));
            sign.add("position", position);
            sign.add("position_sign", label(start + 15, radius * 0.89, radius, sign(i).substring(0, 3), "6A55A8", ""));
            sign.add("position_planet", label(start + 15, radius * 0.78, radius, "", "909399", ""));
            signs.add(sign);
        }
        return signs;
    }
}
