package com.interfaces;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

/**
 * Makes an HTTP request and parses the response as a JSON object.
 */
public class JSONParser {

	/**
	 * Sends params as a query string for GET and as a form body for POST; returns null when the
	 * request or the parse fails.
	 */
	public JSONObject makeHttpRequest(String url, String method, List<NameValuePair> params) {
		// Any failure ends in null. That includes a null params list, an HTTP error status that
		// makes getInputStream throw, and a body that is not a JSON object.
		try {
			StringBuilder query = new StringBuilder();
			for (NameValuePair p : params) {
				if (query.length() > 0)
					query.append('&');
				query.append(URLEncoder.encode(p.getName(), "UTF-8")).append('=')
						.append(URLEncoder.encode(p.getValue(), "UTF-8"));
			}
			// Only the exact string "POST" sends a body. Any other method, "post" included,
			// appends the query to the URL, which ends in a bare "?" when params is empty.
			boolean post = method.equals("POST");
			HttpURLConnection conn = (HttpURLConnection) new URL(post ? url : url + "?" + query).openConnection();
			if (post) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = conn.getOutputStream();
				out.write(query.toString().getBytes("UTF-8"));
				out.close();
			}
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			// read returns -1 at the end of the stream, and that ends the loop.
			byte[] buffer = new byte[4096];
			for (int n; (n = is.read(buffer)) > 0;)
				bytes.write(buffer, 0, n);
			is.close();
			return new JSONObject(bytes.toString("UTF-8"));
		} catch (Exception e) {
			return null;
		}
	}
}
