/*
 * Robolectric tests cover MainActivity's weather tab and the WeatherSettings screen. The weather
 * tests grant or withhold fine location, feed fixes to the shadow LocationManager through locate,
 * start StubServer to answer the request, then open tab 2 with weatherTab, which polls the looper
 * until the loading text gives way to a result. The last test walks the failures in order: no
 * permission, no fix, then a known fix with the server already stopped. setWeatherInfo opens the
 * settings screen with a fresh activity each time, so each run checks the value the previous save
 * left.
 */
package com.garlelin;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WeatherTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void weatherTabShowsTheServedWeatherOfTheLastKnownPlace() throws Exception {
        // Granted before any activity starts, so the tab can read last-known fixes at once.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        StubServer server = StubServer.start();
        try {
            locate(LocationManager.GPS_PROVIDER, 51.5, -0.12, 50); // London
            locate(LocationManager.NETWORK_PROVIDER, 30.0, 31.2, 500); // Cairo
            // The GPS fix (accuracy 50 m) beats the network fix (500 m), so the London weather and
            // an icon are shown.
            MainActivity london = weatherTab();
            assertEquals("11°C (light rain)", text(london, R.id.weathertext));
            assertNotNull(((ImageView) london.findViewById(R.id.weathericon)).getDrawable());
            // At 900 m the GPS fix is now the less accurate one, so a new tab chooses the network
            // fix instead.
            locate(LocationManager.GPS_PROVIDER, 51.5, -0.12, 900); // now the network fix is the more accurate
            assertEquals("30°C (clear sky)", text(weatherTab(), R.id.weathertext));
        } finally {
            server.stop();
        }
    }

    @Test
    public void weatherSettingsSaveOrDropTheBox() {
        SettingsMenu menu = Robolectric.buildActivity(SettingsMenu.class).setup().get();
        menu.findViewById(R.id.weatherinfo).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(WeatherSettings.class.getName(), open.getComponent().getClassName());
        SharedPreferences prefs = app.getSharedPreferences(Setting.filename, 0);

        // With no saved value the box starts checked; unchecking and cancelling must finish
        // without writing anything.
        WeatherSettings settings = setWeatherInfo(open, false, R.id.cancel);
        assertTrue(settings.isFinishing());
        assertFalse(prefs.contains("weatherinfo"));
        // Saving the unchecked box writes false.
        setWeatherInfo(open, false, R.id.save);
        assertFalse(prefs.getBoolean("weatherinfo", true));

        // The box now starts unchecked from the saved false; checking and saving writes true and
        // finishes.
        settings = setWeatherInfo(open, true, R.id.save);
        assertTrue(settings.isFinishing());
        // The saved message uses a custom toast view, so its text is read from R.id.text inside
        // that view.
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.text);
        assertEquals(app.getString(R.string.Settings_saved), toast.getText().toString());
        assertTrue(prefs.getBoolean("weatherinfo", false));
    }

    @Test
    public void weatherTabSaysSoWithoutPermissionLocationOrAnswer() throws Exception {
        // Without the location permission the tab shows weather_no_location and asks for the
        // permission with request code 100.
        MainActivity denied = weatherTab();
        assertEquals(app.getString(R.string.weather_no_location), text(denied, R.id.weathertext));
        ShadowActivity.PermissionsRequest asked = shadowOf(denied).getLastRequestedPermission();
        assertEquals(100, asked.requestCode);
        denied.onRequestPermissionsResult(100, asked.requestedPermissions, new int[] { PackageManager.PERMISSION_DENIED });
        assertEquals(app.getString(R.string.deny_weather), ShadowToast.getTextOfLatestToast());

        // Permission alone is not enough: with no fix known the same message stays.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        assertEquals(app.getString(R.string.weather_no_location), text(weatherTab(), R.id.weathertext));

        locate(LocationManager.GPS_PROVIDER, 51.5, -0.12, 50);
        StubServer server = StubServer.start();
        // The port StubServer.start put into http.proxyPort is read before stop, then set again
        // with the host so that requests go to a port nothing listens on any more.
        String port = System.getProperty("http.proxyPort");
        server.stop();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", port);
        try {
            // A known fix with no server reply must end in weather_no_answer.
            assertEquals(app.getString(R.string.weather_no_answer), text(weatherTab(), R.id.weathertext));
        } finally {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }

    private void locate(String provider, double lat, double lon, float accuracy) {
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(provider);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        fix.setAccuracy(accuracy);
        // Enabling the provider first lets the simulated fix become that provider's last known
        // location.
        shadowOf(manager).setProviderEnabled(provider, true);
        shadowOf(manager).simulateLocation(fix);
    }

    private MainActivity weatherTab() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(2).select();
        // The tab shows "Loading weather..." until its request finishes, so the test waits for
        // that text to change.
        settle(main, R.id.weathertext, "Loading weather...");
        return main;
    }

    private WeatherSettings setWeatherInfo(Intent open, boolean on, int button) {
        WeatherSettings settings = Robolectric.buildActivity(WeatherSettings.class, open).setup().get();
        CheckBox box = settings.findViewById(R.id.weatherinfo);
        // The box must start in the opposite state, so the click always leaves it at the value on.
        assertEquals(!on, box.isChecked());
        box.performClick();
        settings.findViewById(button).performClick();
        return settings;
    }

    /** Runs the main looper until the view's text is no longer the given one (10 s at most). */
    private static void settle(Activity activity, int id, String before) throws InterruptedException {
        // Each round idles before sleeping, so work posted by a finished request is delivered;
        // after 200 rounds of 50 ms the caller reads whatever text is there.
        for (int i = 0; i < 200 && before.equals(text(activity, id)); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
