/*
 * Plain holder with no logic. Both inner objects are created together with the Weather, so a
 * parser can call their setters at once. The inner classes are non-static, so each of their
 * instances belongs to an enclosing Weather.
 */
package com.garlelin.model;

/**
 * Current weather for one place, as JSONWeatherParser fills it; iconData holds the icon's bytes.
 */
public class Weather {
    public CurrentCondition currentCondition = new CurrentCondition();
    public Temperature temperature = new Temperature();
    /**
     * Null until something assigns it.
     */
    public byte[] iconData;

    public class CurrentCondition {
        private String descr;
        private String icon;

        public String getDescr() {
            return descr;
        }

        public void setDescr(String descr) {
            this.descr = descr;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }
    }

    public class Temperature {
        /**
         * In Kelvin, as the service sends it.
         */
        private float temp;

        public float getTemp() {
            return temp;
        }

        public void setTemp(float temp) {
            this.temp = temp;
        }
    }
}
