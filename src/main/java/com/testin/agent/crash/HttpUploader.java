/*
 * Sends one JSON body by POST, with the action as a query parameter, and returns the reply body as
 * UTF-8 text, or null for any status other than 200; IO failures reach the caller.
 */
package com.testin.agent.crash;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 上报：把 JSON 数据 POST 到收集服务器，action 随地址带上。
 */
class HttpUploader {

	/**
	 * @return 服务器的回复；不是 200 时为 null
	 */
	static String post(String url, String data, String action, int timeout) throws IOException {
		// The action is appended as it is, without URL encoding.
		HttpURLConnection connection = (HttpURLConnection) new URL(url + "?action=" + action)
				.openConnection();
		try {
			connection.setConnectTimeout(timeout);
			connection.setReadTimeout(timeout);
			// Must be set before getOutputStream, or the request body cannot be written.
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			OutputStream os = connection.getOutputStream();
			try {
				os.write(data.getBytes("UTF-8"));
			} finally {
				os.close();
			}
			// Any other code, other 2xx codes included, gives null and no body is read.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream is = connection.getInputStream();
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				int n;
				while ((n = is.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
				return out.toString("UTF-8");
			} finally {
				is.close();
			}
		} finally {
			// Runs on every path, including a thrown IOException.
			connection.disconnect();
		}
	}
}
