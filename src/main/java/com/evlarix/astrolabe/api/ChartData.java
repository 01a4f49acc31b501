/*
 * Models a chart as two lists, houses and stars, both starting empty. Each House has a number, a
 * name and a list of Aspect entries, and each Aspect points at a Planet. Star reuses that same
 * nested Planet type rather than defining its own. Every type here implements Serializable, so a
 * whole chart graph can be written with Java serialization as long as the list implementations it
 * holds are serializable too.
 */
package com.evlarix.astrolabe.api;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ChartData implements ApiModel, Serializable {
    /**
     * Thanks to the empty defaults, a freshly built ChartData can be iterated without null checks.
     * The setters replace the list object itself and keep whatever reference is passed, null
     * included.
     */
    private List<House> houses = new ArrayList<>();
    private List<Star> stars = new ArrayList<>();

    public List<House> getHouses() {
        return houses;
    }

    public List<Star> getStars() {
        return stars;
    }

    public void setHouses(List<House> houses) {
        this.houses = houses;
    }

    public void setStars(List<Star> stars) {
        this.stars = stars;
    }

    public static class Star implements ApiModel, Serializable {

        private int index;
        private int degree;
        private String name;
        private String description;
        /**
         * Starts as a fresh empty Planet, so getPlanet returns null only after setPlanet(null).
         * Aspect.planet, by contrast, starts null.
         */
        private House.Aspect.Planet planet = new House.Aspect.Planet();

        public String getName() {
            return name;
        }

        public String getDescription() {
            return description;
        }


        public House.Aspect.Planet getPlanet() {
            return planet;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public void setDegree(int degree) {
            this.degree = degree;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setPlanet(House.Aspect.Planet planet) {
            this.planet = planet;
        }
    }

    /**
     * A numbered, named house. The aspects field has no default, so getAspects returns null until
     * setAspects is called, unlike the chart-level lists.
     */
    public static class House implements ApiModel, Serializable {
        private int number;
        private List<Aspect> aspects;
        private String name;

        public int getNumber() {
            return number;
        }

        public List<Aspect> getAspects() {
            return aspects;
        }

        public String getName() {
            return name;
        }

        public void setNumber(int number) {
            this.number = number;
        }

        public void setAspects(List<Aspect> aspects) {
            this.aspects = aspects;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * One aspect inside a house: a type string, an angle and an orb as whole numbers, and the
         * Planet it involves, which is null until setPlanet runs.
         */
        public static class Aspect implements ApiModel, Serializable {

            private String type;
            private int angle;
            private int orb;
            private Planet planet;

            public int getAngle() {
                return angle;
            }

            public int getOrb() {
                return orb;
            }

            public String getType() {
                return type;
            }

            public Planet getPlanet() {
                return planet;
            }

            public void setAngle(int angle) {
                this.angle = angle;
            }

            public void setOrb(int orb) {
                this.orb = orb;
            }

            public void setType(String type) {
                this.type = type;
            }

            public void setPlanet(Planet planet) {
                this.planet = planet;
            }

            /**
             * Planet record shared by Aspect and Star, holding an id, name, score, rank, avatar
             * and signature.
             */
            public static class Planet implements ApiModel, Serializable {

                private int id;
                private String name;
                private int score;
                private int rank;
                private String avatar;
                private String signature;

                public int getRank() {
                    return rank;
                }

                public String getName() {
                    return name;
                }

                public int getId() {
                    return id;
                }

                public void setAvatar(String avatar) {
                    this.avatar = avatar;
                }

                public void setScore(int rank) {
                    this.rank = rank;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public void setLevel(int score) {
                    this.score = score;
                }

                public String getAvatar() {
                    return avatar;
                }

                public String getSignature() {
                    return signature;
                }

                public void setSignature(String signature) {
                    this.signature = signature;
                }

                public void setId(int id) {
                    this.id = id;
                }
            }
        }

    }
}
