/*
 * Shows one check box loaded from the "weatherinfo" setting. Save writes its state back to
 * Setting.filename, shows a saved toast and closes. Cancel closes without writing, so unsaved
 * changes are lost.
 */
package com.garlelin;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

/**
 * Turns the weather line on the alarm screen on or off ("weatherinfo", default true). Like
 * FlashSettings, Save stores the box and Cancel drops the edit.
 */
public class WeatherSettings extends AppCompatActivity {

	CheckBox weatherinfo;
	Button cancel, save;
	SharedPreferences settings;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weather_settings);
		weatherinfo = (CheckBox) findViewById(R.id.weatherinfo);
		save = (Button) findViewById(R.id.save);
		cancel = (Button) findViewById(R.id.cancel);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		settings = getSharedPreferences(Setting.filename, MODE_PRIVATE);
		// A missing key reads as true, so the weather is shown until the user turns it off.
		weatherinfo.setChecked(settings.getBoolean("weatherinfo", true));

		save.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				SharedPreferences.Editor edit = settings.edit();
				edit.putBoolean("weatherinfo", weatherinfo.isChecked());
				// commit stores the value synchronously before the toast and finish, so the alarm
				// screen reads the new value the next time it checks.
				edit.commit();
				MainActivity.CreateToast(WeatherSettings.this, getResources().getString(R.string.Settings_saved), MainActivity.root);
				finish();
			}
		});

		cancel.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
}
