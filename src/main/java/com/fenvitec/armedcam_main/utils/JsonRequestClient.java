/*
 * Encodes name-value pairs as a URL query, sends them in the URL for GET or as a form body for
 * POST, and parses the whole response as one JSON object. The connection is disconnected in every
 * case, even when a step throws.
 */
package com.fenvitec.armedcam_main.utils;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * Sends the pairs as the query string (GET) or as a form body (POST) and parses the answer as a
 * JSON object.
 */
public class JsonRequestClient {

    public JSONObject makeHttpRequest(String url, String method, List<NameValuePair> params) throws IOException, JSONException {
        StringBuilder query = new StringBuilder();
        for (NameValuePair pair : params) {
            if (query.length() > 0) query.append('&');
            // Names and values are encoded as UTF-8, so [("a","1"),("b","x y")] becomes a=1&b=x+y.
            query.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(pair.getValue(), "UTF-8"));
        }
        // Only the exact string POST posts; any other method, including lowercase post or null, is
        // sent as GET.
        boolean post = "POST".equals(method);
        if (!post && query.length() > 0) url += (url.contains("?") ? "&" : "?") + query;

        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestMethod(post ? "POST" : "GET");
            if (post) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = connection.getOutputStream();
                out.write(query.toString().getBytes("UTF-8"));
                out.close();
            }
            // For an HTTP error status, getInputStream throws IOException, which reaches the
            // caller.
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) body.write(buffer, 0, n);
            in.close();
            // Throws JSONException when the body is not a single JSON object.
            return new JSONObject(body.toString("UTF-8"));
        } finally {
            connection.disconnect();
        }
    }
}
