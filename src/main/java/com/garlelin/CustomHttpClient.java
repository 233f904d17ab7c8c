/*
 * Encodes the pairs as an application/x-www-form-urlencoded body in UTF-8 and sends it as a POST
 * to the given URL. The reply is read with WeatherHttpClient.readAll and decoded as UTF-8.
 */
package com.garlelin;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.NameValuePair;

/**
 * Posts form fields and returns the response body; any failure is thrown to the caller.
 */
public class CustomHttpClient {

    public static String executeHttpPost(String url, ArrayList<NameValuePair> postParameters) throws IOException {
        StringBuilder form = new StringBuilder();
        for (NameValuePair pair : postParameters) {
            // An ampersand goes before every pair but the first, so name a with value "1 2" and
            // name b with value "x" give a=1+2&b=x.
            if (form.length() > 0)
                form.append('&');
            form.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(pair.getValue(), "UTF-8"));
        }
        HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
        try {
            con.setRequestMethod("POST");
            con.setDoOutput(true);
            con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = con.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            return new String(WeatherHttpClient.readAll(con.getInputStream()), "UTF-8");
        } finally {
            // The connection is released whether the call returns or throws.
            con.disconnect();
        }
    }
}
