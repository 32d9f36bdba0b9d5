/*
 * Blocking HTTP helpers built on HttpURLConnection. getResponse sends a GET, and executeHttpPost
 * sends a UTF-8 form body and parses the reply as JSON. Both read the body through readBody and
 * disconnect in a finally block, so the connection is released even when reading or parsing
 * throws.
 */
package tos.com.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtils {

	/**
	 * The body of a GET on url. An unreachable server or an error status throws.
	 */
	public static String getResponse(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			return readBody(connection);
		} finally {
			connection.disconnect();
		}
	}

	/**
	 * Posts the pairs form-encoded to url and returns the answer as JSON.
	 */
	public static JSONObject executeHttpPost(String url, ArrayList<NameValuePair> nameValuePairs)
			throws IOException, JSONException {
		// Pairs are joined as name=value with '&' between them. For example, ("a","x y") and
		// ("b","1") give "a=x+y&b=1".
		StringBuilder form = new StringBuilder();
		for (NameValuePair pair : nameValuePairs) {
			if (form.length() > 0)
				form.append('&');
			form.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
					.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			// The body is written and closed before the response is read, because reading the
			// input stream ends the request.
			OutputStream out = connection.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			// A body that is not a JSON object makes the constructor throw JSONException.
			return new JSONObject(readBody(connection));
		} finally {
			connection.disconnect();
		}
	}

	private static String readBody(HttpURLConnection connection) throws IOException {
		// For an error status, HttpURLConnection throws IOException here instead of returning a
		// stream.
		InputStream in = connection.getInputStream();
		try {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1)
				body.write(buffer, 0, n);
			// Bytes are gathered first and decoded once at the end, so a multi-byte character
			// split across two reads still decodes correctly.
			return body.toString("UTF-8");
		} finally {
			in.close();
		}
	}
}
