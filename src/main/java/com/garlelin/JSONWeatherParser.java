/*
 * Builds a Weather from a JSON response string, filling its current condition and temperature. A
 * missing key or an empty "weather" array throws JSONException to the caller.
 */
package com.garlelin;

import com.garlelin.model.Weather;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the current-weather JSON: the first "weather" entry gives description and icon, "main"
 * the temperature in Kelvin.
 */
public class JSONWeatherParser {

    public static Weather getWeather(String data) throws JSONException {
        Weather weather = new Weather();
        JSONObject jObj = new JSONObject(data);

        JSONObject jWeather = jObj.getJSONArray("weather").getJSONObject(0);
        weather.currentCondition.setDescr(jWeather.getString("description"));
        weather.currentCondition.setIcon(jWeather.getString("icon"));

        // The temperature stays in Kelvin here; WeatherFrag subtracts 273.15 when it shows it.
        weather.temperature.setTemp((float) jObj.getJSONObject("main").getDouble("temp"));
        return weather;
    }
}
