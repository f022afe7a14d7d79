/*
 * Sends one url-encoded form by POST over HttpURLConnection and reads the whole reply as UTF-8
 * text; encode builds the body before any connection is opened.
 */
package com.lorritro.icescream7.Engines.Engine.VOS.Post.modules;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class PostAPI {

    /**
     * POSTs params as an url-encoded form to url and returns the response body. A failed request
     * (unreachable or malformed url, error status, I/O error) is printed and gives "" instead of
     * throwing. A null params map sends an empty form.
     */
    public static String makeServiceCall(String url, Map<String, String> params) {
        HttpURLConnection connection = null;
        try {
            byte[] form = encode(params).getBytes(StandardCharsets.UTF_8);
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            // form.length counts the UTF-8 bytes, which is what Content-Length needs; fixed-length
            // streaming sends the body without the connection buffering it first.
            connection.setFixedLengthStreamingMode(form.length);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form);
            }
            // For an error status such as 404, getInputStream throws IOException, which lands in
            // the catch below.
            try (InputStream body = connection.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int count;
                while ((count = body.read(buffer)) != -1) {
                    bytes.write(buffer, 0, count);
                }
                // Decoding once after all reads keeps a multi-byte character that is split across
                // two buffers intact.
                return bytes.toString("UTF-8");
            }
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            if (connection != null) {
                // Runs on success and on failure alike, after any stream that was opened has been
                // closed by its try block.
                connection.disconnect();
            }
        }
    }

    private static String encode(Map<String, String> params) throws UnsupportedEncodingException {
        StringBuilder form = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // The separator goes before every pair but the first. Example, in the map's
                // iteration order: {"a b"="x&y", "n"=null} gives a+b=x%26y&n=
                if (form.length() > 0) form.append('&');
                form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue() != null ? entry.getValue() : "", "UTF-8"));
            }
        }
        return form.toString();
    }
}
