/*
 * Holds one day's forecast, with its timestamp, weather and nested temperature readings, and
 * formats that timestamp as a day/month/year string.
 */
package com.garlelin.model;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DayForecast {
    public long timestamp;
    public Weather weather = new Weather();
    public ForecastTemp forecastTemp = new ForecastTemp();

    public class ForecastTemp {
        public float morning;
        public float day;
        public float eve;
        public float night;
        public float min;
        public float max;
    }

    private static SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");

    public String getStringDate() {
        // Date reads timestamp as milliseconds since the epoch, and the formatter uses the default
        // time zone.
        return sdf.format(new Date(this.timestamp));
    }
}
