/*
 * Holds the chart settings as one object tree that Gson turns into JSON and back. Gson reads and
 * writes the fields directly, so the getters and setters matter only to Java callers, and a
 * field's name must not change without changing the stored key. The three planet lists share the
 * PlanetSettings shape and the aspect list uses AspectSettings. A list whose key is absent from
 * the JSON stays null, so callers must check for null before iterating.
 */
package com.evlarix.astrolabe.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The user's chart settings: house system, zodiac, school, which planets and points are drawn and
 * the orb of each aspect. It is stored and sent as JSON (Gson), so the field names are the keys.
 */
public class AstroSettingEntity implements Serializable {
    /**
     * The four ints start at 0 when the JSON lacks their key.
     */
    private int astro_type;
    private int house_system;
    private int ecliptic_system;
    /**
     * astro_school has a setter and no getter; Gson still writes it out because it works on
     * fields.
     */
    private int astro_school;
    /**
     * The getters hand back the stored list itself, so adding to or removing from it changes these
     * settings in place.
     */
    private ArrayList<PlanetSettings> main_planet_setting;
    private ArrayList<PlanetSettings> other_planet_setting;
    /**
     * Imaginary points reuse PlanetSettings, so they carry the same id, name, angle and show
     * values as real planets.
     */
    private ArrayList<PlanetSettings> imaginary_point_setting;
    private ArrayList<AspectSettings> aspect_setting;

    public int getAstro_type() {
        return astro_type;
    }

    public void setAstro_type(int astro_type) {
        this.astro_type = astro_type;
    }

    public int getHouse_system() {
        return house_system;
    }

    public void setHouse_system(int house_system) {
        this.house_system = house_system;
    }

    public int getEcliptic_system() {
        return ecliptic_system;
    }

    public void setEcliptic_system(int ecliptic_system) {
        this.ecliptic_system = ecliptic_system;
    }

    public void setAstro_school(int astro_school) {
        this.astro_school = astro_school;
    }

    public ArrayList<PlanetSettings> getMain_planet_setting() {
        return main_planet_setting;
    }

    public void setMain_planet_setting(ArrayList<PlanetSettings> main_planet_setting) {
        this.main_planet_setting = main_planet_setting;
    }

    public ArrayList<PlanetSettings> getOther_planet_setting() {
        return other_planet_setting;
    }

    public void setOther_planet_setting(ArrayList<PlanetSettings> other_planet_setting) {
        this.other_planet_setting = other_planet_setting;
    }

    public ArrayList<PlanetSettings> getImaginary_point_setting() {
        return imaginary_point_setting;
    }

    public void setImaginary_point_setting(ArrayList<PlanetSettings> imaginary_point_setting) {
        this.imaginary_point_setting = imaginary_point_setting;
    }

    public ArrayList<AspectSettings> getAspect_setting() {
        return aspect_setting;
    }

    public void setAspect_setting(ArrayList<AspectSettings> aspect_setting) {
        this.aspect_setting = aspect_setting;
    }

    /**
     * One drawable body: show is an int flag and angle a float, both 0 when missing from the JSON.
     */
    public static class PlanetSettings implements Serializable {
        private int id;
        private String name;
        private float angle;
        private int show;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public float getAngle() {
            return angle;
        }

        public void setAngle(float angle) {
            this.angle = angle;
        }

        public int getShow() {
            return show;
        }

        public void setShow(int show) {
            this.show = show;
        }
    }

    /**
     * Unlike PlanetSettings, an aspect is identified by its aspect string rather than a numeric
     * id; angle and show default to 0.
     */
    public static class AspectSettings implements Serializable {
        private String aspect;
        private float angle;
        private int show;

        public String getAspect() {
            return aspect;
        }

        public void setAspect(String aspect) {
            this.aspect = aspect;
        }

        public float getAngle() {
            return angle;
        }

        public void setAngle(float angle) {
            this.angle = angle;
        }

        public int getShow() {
            return show;
        }

        public void setShow(int show) {
            this.show = show;
        }
    }
}
