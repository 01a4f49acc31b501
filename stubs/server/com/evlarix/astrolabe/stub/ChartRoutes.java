// Stand-in API server: routes of the birth charts (the chart library, chart editing, single and
// double charts, the ephemeris) that answer from what the app has sent.
package com.evlarix.astrolabe.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

final class ChartRoutes {
    private static final String LIBRARY = "GET /qiyi/astro/information";
    /** Aspects by the planets' distance in 30 degree steps. */
    private static final String[] ASPECTS = {"Conjunction", null, "Sextile", "Square", "Trine", null, "Opposition"};
    /** The aspects' short forms in the ephemeris ("Su sq Sa"). */
    private static final String[] ASPECT_SHORT = {"cnj", null, "sxt", "sq", "tri", null, "opp"};
    private static final String[] ELEMENTS = {"Fire", "Earth", "Air", "Water"};
    /** The Sun's daily motion; the planets that have a "speed" move at it from their offset at EPOCH. */
    private static final double SUN_SPEED = 360 / 365.25;
    private static final LocalDateTime EPOCH = LocalDateTime.of(2000, 1, 1, 0, 0);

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
            JsonObject chart = find(library, id(request, 3));
            if (chart.get("is_natal").getAsInt() == 1) return status("0", "This chart is already your own");
            for (JsonElement other : library) other.getAsJsonObject().addProperty("is_natal", 0);
            chart.addProperty("is_natal", 1);
            JsonObject home = data.getAsJsonObject("routes").getAsJsonObject("POST /qiyi/astro/homePage");
            if (home != null) {
                JsonObject shown = chart.deepCopy();
                shown.remove("is_natal");
                shown.addProperty("describe", "Sun " + sign(longitude(time(text(chart, "birthday")), null)));
                home.add("user_astro_info", shown);
            }
            return status("1", null);
        });

        server.route("DELETE /qiyi/astro/information/{}", (request, data) -> {
            JsonArray library = library(data);
            library.remove(find(library, id(request, 3)));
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

        // The double chart's score and analysis: the aspects between the two charts' planets (the
        // first person's or, with swap, the second's first), closest first, each with the data's
        // text for that pair and aspect or its aspect's text; the score is the data's base plus
        // each aspect's points.
        server.route("POST /qiyi/astro/swetest/combine/grade", (request, data) -> {
            JsonObject grade = record(data, request);
            JsonObject sent = request.json();
            boolean swap = "1".equals(request.params().get("swap"));
            String first = text(sent, swap ? "sec_date" : "main_date"), second = text(sent, swap ? "main_date" : "sec_date");
            if (first.isEmpty() || second.isEmpty()) throw new StubServer.Status(400, "two birth dates are required");
            Set<Integer> hidden = hiddenPlanets(text(sent, "setting"));
            List<double[]> mine = longitudes(data, time(first), hidden), theirs = longitudes(data, time(second), hidden);
            List<JsonObject> items = new ArrayList<>();
            int score = grade.get("base").getAsInt();
            for (double[] one : mine) {
                for (double[] other : theirs) {
                    int kind = aspect(one[1], other[1]);
                    if (kind < 0) continue;
                    JsonObject item = gradeText(grade, (int) one[0], (int) other[0], ASPECTS[kind],
                            body(data, (int) one[0]).get("name").getAsString(), body(data, (int) other[0]).get("name").getAsString());
                    item.addProperty("orb", orb(one[1], other[1]));
                    items.add(item);
                    if (grade.getAsJsonObject("points").has(ASPECTS[kind])) score += grade.getAsJsonObject("points").get(ASPECTS[kind]).getAsInt();
                }
            }
            items.sort((a, b) -> Double.compare(a.get("orb").getAsDouble(), b.get("orb").getAsDouble()));
            JsonArray list = new JsonArray();
            for (JsonObject item : items) {
                item.remove("orb");
                list.add(item);
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("total_grade", Math.max(0, Math.min(100, score)));
            answer.add("data", list);
            return answer;
        });

        // A chart's readings: one per planet (less those its setting hides), by the sign and house
        // it stands in on the chart drawn from the birth data sent; the data's text for that planet
        // in that sign, else the sign's.
        server.route("POST /qiyi/astro/articles", (request, data) -> {
            JsonObject texts = record(data, request);
            JsonObject sent = request.json();
            String born = text(sent, "main_date");
            if (born.isEmpty()) throw new StubServer.Status(400, "a birth date is required");
            double ascendant = ascendant(time(born));
            JsonArray answer = new JsonArray();
            for (double[] planet : longitudes(data, time(born), hiddenPlanets(text(sent, "setting")))) {
                int id = (int) planet[0], sign = (int) (planet[1] / 30) + 1;
                int house = (int) (((planet[1] - ascendant) % 360 + 360) % 360 / 30) + 1;
                String name = body(data, id).get("name").getAsString();
                String content = texts.getAsJsonArray("signs").get(sign - 1).getAsString();
                for (JsonElement each : texts.getAsJsonArray("texts")) {
                    JsonObject one = each.getAsJsonObject();
                    if (one.get("planets_id").getAsInt() == id && one.get("sign_id").getAsInt() == sign) content = text(one, "content");
                }
                JsonObject article = new JsonObject();
                article.addProperty("planets_id", id);
                article.addProperty("sign_id", sign);
                article.addProperty("name", name);
                article.addProperty("title", name + " in " + sign(sign - 1));
                article.addProperty("content", content);
                article.addProperty("explain", text(texts.getAsJsonObject("explain"), String.valueOf(id)) + ", house " + house);
                answer.add(article);
            }
            return answer;
        });

        // The ephemeris: the day asked ("date", else the server's day: the record's "today" where a
        // test sets one, else this day) with the days either side, each with the ingresses and exact
        // aspects of the planets on it (hour by hour), the month, and the day's advice by the element
        // of the sign the Moon is in at noon.
        server.route("GET /qiyi/astro/ephemeris", (request, data) -> {
            JsonObject ephemeris = record(data, request);
            String asked = request.params().getOrDefault("date", text(ephemeris, "today"));
            LocalDate today;
            try {
                today = asked.isEmpty() ? LocalDate.now() : LocalDate.parse(asked.trim().replace('.', '-'));
            } catch (java.time.format.DateTimeParseException e) {
                throw new StubServer.Status(400, "date must be yyyy-MM-dd");
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("month", today.format(DateTimeFormatter.ofPattern("MMMM yyyy", Locale.ENGLISH)));
            int moon = (int) (longitude(today.atTime(12, 0), body(data, 1)) / 30);
            JsonObject advice = ephemeris.getAsJsonObject("elements").getAsJsonObject(ELEMENTS[moon % 4]);
            for (String key : new String[]{"all_detail", "compatibility", "incompatibility"}) answer.add(key, advice.get(key));
            JsonArray week = new JsonArray(), days = new JsonArray(), events = new JsonArray();
            for (LocalDate day = today.minusDays(1); !day.isAfter(today.plusDays(1)); day = day.plusDays(1)) {
                JsonObject name = new JsonObject();
                name.addProperty("name", day.getDayOfWeek().getDisplayName(TextStyle.SHORT, Locale.ENGLISH));
                name.addProperty("name_cn", "一二三四五六日".substring(day.getDayOfWeek().getValue() - 1, day.getDayOfWeek().getValue()));
                week.add(name);
                JsonArray info = events(data, day);
                JsonObject entry = new JsonObject();
                entry.addProperty("complete_date", day.toString());
                entry.addProperty("date", day.getDayOfMonth());
                entry.addProperty("light", info.size() > 0 ? 1 : 0);
                entry.addProperty("brief", info.size() > 0 ? text(info.get(0).getAsJsonObject(), "content")
                        : "Moon in " + sign(longitude(day.atTime(12, 0), body(data, 1))));
                entry.addProperty("current", day.equals(today) ? 1 : 0);
                days.add(entry);
                JsonObject group = new JsonObject();
                group.addProperty("date", day.toString());
                group.add("info", info);
                events.add(group);
            }
            answer.add("week", week);
            answer.add("day", days);
            answer.add("ephemeris", events);
            return answer;
        });

        // The readers the ephemeris recommends; "following" one (a read of its id) is kept.
        server.route("GET /qiyi/astro/ephemeris/recommend", (request, data) -> recommended(data).deepCopy());
        server.route("GET /qiyi/astro/ephemeris/{}", (request, data) -> {
            int id = id(request, 3);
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

    /** The data's record under the request's route ("no such endpoint" when a test removed it). */
    private static JsonObject record(JsonObject data, StubServer.Request request) {
        JsonElement record = data.getAsJsonObject("routes").get(request.method + " " + request.path);
        if (record == null || !record.isJsonObject()) throw new StubServer.Status(404, "no such endpoint: " + request.method + " " + request.path);
        return record.getAsJsonObject();
    }

    /** An analysis item: the data's text for these two planets (either way round) in this aspect, else the aspect's. */
    private static JsonObject gradeText(JsonObject grade, int one, int other, String aspect, String oneName, String otherName) {
        JsonObject item = null;
        for (JsonElement each : grade.getAsJsonArray("texts")) {
            JsonObject text = each.getAsJsonObject();
            int a = text.get("planets_id").getAsInt(), b = text.get("planets_sec_id").getAsInt();
            if (aspect.equals(text(text, "aspects")) && (a == one && b == other || a == other && b == one)) item = text.deepCopy();
        }
        if (item == null) {
            JsonObject general = grade.getAsJsonObject("aspects").getAsJsonObject(aspect);
            item = new JsonObject();
            item.addProperty("title", text(general, "title"));
            item.addProperty("content", String.format(text(general, "content"), oneName, otherName));
            item.add("star_level", general.get("star_level"));
        }
        item.addProperty("planets_id", one);
        item.addProperty("planets_sec_id", other);
        item.addProperty("planets_name", oneName);
        item.addProperty("planets_sec_name", otherName);
        item.addProperty("aspects", aspect);
        return item;
    }

    /**
     * One day's events, by time: a planet entering a sign, and two planets' aspect becoming exact
     * (found hour by hour, the minute in between interpolated). The Moon's many aspects are left
     * out (a body faster than two degrees a day shows its ingresses only).
     */
    private static JsonArray events(JsonObject data, LocalDate day) {
        JsonArray bodies = template(data).getAsJsonArray("planets");
        List<JsonObject> found = new ArrayList<>();
        for (int hour = 0; hour < 24; hour++) {
            LocalDateTime from = day.atTime(hour, 0), to = from.plusHours(1);
            for (int a = 0; a < bodies.size(); a++) {
                JsonObject one = bodies.get(a).getAsJsonObject();
                double start = longitude(from, one), end = longitude(to, one);
                if ((int) (start / 30) != (int) (end / 30)) {
                    double cusp = (int) (end / 30) * 30;
                    found.add(event(from, turn(cusp - start) / turn(end - start), name(one) + " enters " + sign(end),
                            name(one).substring(0, 2) + " " + sign(end).substring(0, 3)));
                }
                for (int b = a + 1; b < bodies.size(); b++) {
                    JsonObject other = bodies.get(b).getAsJsonObject();
                    if (fast(one) || fast(other)) continue;
                    double apartFrom = longitude(from, one) - longitude(from, other), apartTo = longitude(to, one) - longitude(to, other);
                    for (int kind = 0; kind < ASPECTS.length; kind++) {
                        if (ASPECTS[kind] == null) continue;
                        for (double exact : kind == 0 || kind == 6 ? new double[]{kind * 30} : new double[]{kind * 30, -kind * 30}) {
                            double before = turn(apartFrom - exact), after = turn(apartTo - exact);
                            if (Math.abs(before) > 15 || Math.abs(after) > 15 || (before < 0) == (after < 0) || before == after) continue;
                            found.add(event(from, before / (before - after), name(one) + " " + ASPECTS[kind].toLowerCase(Locale.ENGLISH) + " " + name(other),
                                    name(one).substring(0, 2) + " " + ASPECT_SHORT[kind] + " " + name(other).substring(0, 2)));
                        }
                    }
                }
            }
        }
        found.sort((x, y) -> text(x, "time").compareTo(text(y, "time")));
        JsonArray out = new JsonArray();
        for (JsonObject event : found) out.add(event);
        return out;
    }

    /** An angle brought to -180..180. */
    private static double turn(double degrees) {
        return ((degrees % 360) + 540) % 360 - 180;
    }

    private static boolean fast(JsonObject body) {
        return body.has("speed") && body.get("speed").getAsDouble() > 2;
    }

    private static String name(JsonObject body) {
        return body.get("name").getAsString();
    }

    private static JsonObject event(LocalDateTime hour, double fraction, String content, String shortHand) {
        JsonObject event = new JsonObject();
        event.addProperty("time", hour.plusMinutes(Math.round(Math.max(0, Math.min(1, fraction)) * 59)).format(DateTimeFormatter.ofPattern("HH:mm")));
        event.addProperty("content", content);
        event.addProperty("short_hand", shortHand);
        return event;
    }

    private static JsonObject recommended(JsonObject data) {
        return data.getAsJsonObject("routes").getAsJsonObject("GET /qiyi/astro/ephemeris/recommend");
    }

    /** The numeric path segment at {@code index} ("/qiyi/astro/information/7/default", 3: 7); 404 when it is none. */
    private static int id(StubServer.Request request, int index) {
        try {
            return Integer.parseInt(request.segment(index));
        } catch (NumberFormatException e) {
            throw new StubServer.Status(404, "no such id: " + request.segment(index));
        }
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

    /** A time "yyyy-MM-dd HH:mm" (or with dots), as the app sends birth data; 400 for any other text. */
    private static LocalDateTime time(String time) {
        try {
            return LocalDateTime.parse(time.trim().replace('.', '-').replace(' ', 'T'));
        } catch (java.time.format.DateTimeParseException e) {
            throw new StubServer.Status(400, "not a time: " + time);
        }
    }

    /**
     * A planet's ecliptic longitude at a time: the Sun (body null) from the day of the year (0 at
     * the March equinox), the others at the data's offset from it; one with a "speed" (its degrees
     * a day) is at that offset on 2000-01-01 and then moves at its own pace (the Moon, Mars, Saturn).
     */
    private static double longitude(LocalDateTime at, JsonObject body) {
        double longitude = (at.getDayOfYear() - 80 + at.getHour() / 24.0) * SUN_SPEED;
        if (body != null) longitude += body.get("offset").getAsDouble();
        if (body != null && body.has("speed")) {
            longitude += (body.get("speed").getAsDouble() - SUN_SPEED) * Duration.between(EPOCH, at).toMinutes() / 1440.0;
        }
        return (longitude % 360 + 360) % 360;
    }

    /** The longitudes of the data's planets (less those hidden) at a time, in the data's order. */
    private static List<double[]> longitudes(JsonObject data, LocalDateTime at, Set<Integer> hidden) {
        List<double[]> out = new ArrayList<>();
        for (JsonElement each : template(data).getAsJsonArray("planets")) {
            int id = each.getAsJsonObject().get("id").getAsInt();
            if (!hidden.contains(id)) out.add(new double[]{id, longitude(at, each.getAsJsonObject())});
        }
        return out;
    }

    /** The data's planet with this id. */
    private static JsonObject body(JsonObject data, int id) {
        for (JsonElement each : template(data).getAsJsonArray("planets")) {
            if (each.getAsJsonObject().get("id").getAsInt() == id) return each.getAsJsonObject();
        }
        throw new StubServer.Status(404, "no planet " + id);
    }

    /** The ascendant: the Sun's place rises at six in the morning, the sky turns 15 degrees an hour. */
    private static double ascendant(LocalDateTime born) {
        return (longitude(born, null) + (born.getHour() + born.getMinute() / 60.0 - 6) * 15 + 360) % 360;
    }

    /** The aspect (its index in ASPECTS) of two longitudes within 8 degrees, or -1. */
    private static int aspect(double one, double other) {
        double apart = Math.abs(one - other) % 360;
        apart = Math.min(apart, 360 - apart);
        int kind = (int) Math.round(apart / 30);
        return ASPECTS[kind] == null || Math.abs(apart - kind * 30) > 8 ? -1 : kind;
    }

    /** How far two longitudes are from an exact aspect, in degrees. */
    private static double orb(double one, double other) {
        double apart = Math.abs(one - other) % 360;
        apart = Math.min(apart, 360 - apart);
        return Math.abs(apart - Math.round(apart / 30) * 30);
    }

    private static JsonObject chart(JsonObject data, JsonObject sent, String name, String first, String second) {
        JsonObject template = template(data);
        float radius = sent.has("radius") ? sent.get("radius").getAsFloat() : 540;
        if (first.isEmpty() || second.isEmpty()) throw new StubServer.Status(400, "a birth date is required");
        double ascendant = ascendant(time(first));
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
                int kind = aspect(one.get("angle").getAsDouble(), other.get("angle").getAsDouble());
                if (kind < 0) continue;
                String aspectName = ASPECTS[kind];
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
            double longitude = longitude(time(time), body);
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
