/*
 * Builds a form-encoded body from a map, posts it with HttpURLConnection and reads the whole reply
 * back as one string, blocking until done.
 */
package com.home.apps4dev.utils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends form-encoded POST requests outside Volley; call it off the main thread.
 */
public class RequestHandler {

    /**
     * Posts the params to the url and returns the reply body, or an empty string when the request
     * fails.
     */
    public String sendPostRequest(String requestURL, HashMap<String, String> postDataParams) {
        StringBuilder sb = new StringBuilder();
        try {
            StringBuilder form = new StringBuilder();
            // Pairs are joined with & in the map's iteration order, each key and value URL-encoded
            // as UTF-8; user_id=u1 and offer_id=2 give user_id=u1&offer_id=2 or the reverse.
            for (Map.Entry<String, String> entry : postDataParams.entrySet()) {
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(requestURL).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream os = conn.getOutputStream();
            os.write(form.toString().getBytes("UTF-8"));
            os.close();
            // For an HTTP error status getInputStream throws, so the catch below gets it and no
            // body is read.
            BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
            String line;
            while ((line = br.readLine()) != null) {
                // readLine drops line ends, so a reply of two lines "a" and "b" comes back as
                // "ab".
                sb.append(line);
            }
            br.close();
        } catch (Exception e) {
            // Any failure is printed and swallowed; the method returns whatever was appended
            // before it.
            e.printStackTrace();
        }
        return sb.toString();
    }
}
