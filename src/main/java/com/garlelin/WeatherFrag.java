/*
 * When the view is made, it asks AlarmHome for a cached location, stores the coordinates in the
 * static fields and starts JSONWeatherTask. The task fetches and parses the report in the
 * background and fills the text and icon on the main thread. Without a location the page shows a
 * no-location message and fetches nothing.
 */
package com.garlelin;

import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlelin.model.Weather;

import org.json.JSONException;

/**
 * Weather tab: the current weather for the device's last known location, fetched once when the
 * view is made. latitiude and longitude also hold the fix AlarmHome last found.
 */
public class WeatherFrag extends Fragment {
	static double latitiude, longitude;
	TextView weatherText;
	ImageView weatherIcon;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_weather, container, false);
		weatherText = (TextView) rootView.findViewById(R.id.weathertext);
		weatherIcon = (ImageView) rootView.findViewById(R.id.weathericon);

		// AlarmHome picks the best cached fix, or asks for location (code 100) and gives null.
		Location myLocation = new AlarmHome().getLastKnownLocation(getActivity());
		if (myLocation != null) {
			latitiude = myLocation.getLatitude();
			longitude = myLocation.getLongitude();
			// These arrive in doInBackground as params[0] to params[2]: latitude, longitude and
			// the language code.
			new JSONWeatherTask().execute(String.valueOf(latitiude), String.valueOf(longitude), "en");
		} else {
			weatherText.setText(R.string.weather_no_location);
		}
		return rootView;
	}

	/** Fetches and parses the weather off the main thread; null when there is no answer. */
	private class JSONWeatherTask extends AsyncTask<String, Void, Weather> {

		@Override
		protected Weather doInBackground(String... params) {
			WeatherHttpClient client = new WeatherHttpClient();
			String data = client.getWeatherData(params[0], params[1], params[2]);
			if (data != null) {
				try {
					Weather weather = JSONWeatherParser.getWeather(data);
					// The report's icon code names the image to download; a failed download leaves
					// iconData null, and only the icon is skipped.
					weather.iconData = client.getImage(weather.currentCondition.getIcon());
					return weather;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Weather weather) {
			if (weather == null) {
				weatherText.setText(R.string.weather_no_answer);
				return;
			}
			// Kelvin to Celsius, rounded: 293.65 K gives 20.5, which Math.round makes 21, shown as
			// "21°C (description)".
			weatherText.setText(Math.round(weather.temperature.getTemp() - 273.15) + "°C"
					+ " (" + weather.currentCondition.getDescr() + ")");
			if (weather.iconData != null)
				weatherIcon.setImageBitmap(BitmapFactory.decodeByteArray(weather.iconData, 0, weather.iconData.length));
		}
	}
}
