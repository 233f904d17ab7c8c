/*
 * Both public calls go through get, which opens a connection, reads the whole body with readAll
 * and always disconnects. readAll is shared with CustomHttpClient. The weather query carries
 * latitude, longitude and language as given, without URL encoding.
 */
package com.garlelin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches the current weather and its icon over plain HTTP. Both return null on any failure.
 */
public class WeatherHttpClient {

    private static String BASE_URL = "http://api.openweathermap.org/data/2.5/weather?";
    private static String IMG_URL = "http://openweathermap.org/img/w/";

    public String getWeatherData(String lat, String lon, String lang) {
        byte[] data = get(BASE_URL + "lat=" + lat + "&lon=" + lon + "&lang=" + lang);
        // The bytes are decoded with the platform's default charset.
        return data == null ? null : new String(data);
    }

    public byte[] getImage(String icon) {
        return get(IMG_URL + icon + ".png");
    }

    private byte[] get(String url) {
        HttpURLConnection con = null;
        try {
            con = (HttpURLConnection) new URL(url).openConnection();
            return readAll(con.getInputStream());
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (con != null)
                con.disconnect();
        }
    }

    static byte[] readAll(InputStream is) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int n;
        // Copies up to 1024 bytes at a time until read returns -1 at end of stream, then closes
        // the stream; an empty body gives an empty array.
        while ((n = is.read(buffer)) != -1)
            out.write(buffer, 0, n);
        is.close();
        return out.toByteArray();
    }
}
