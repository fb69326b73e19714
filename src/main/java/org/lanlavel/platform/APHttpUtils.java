/*
 * Sends blocking HTTP requests with HttpURLConnection and reads the whole response body into one
 * string. GET calls build a query string from name-value pairs and wrap the outcome in a
 * MessageJson, with status -1 and a message on each failure path. POST calls send the pairs as a
 * form body and return the raw text, or null on error. Each Map overload only turns its map into a
 * pair list and delegates to the list overload, and AsyncHttpTask runs the GET calls on a
 * background thread because they block until the body is read.
 */
package org.lanlavel.platform;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

public class APHttpUtils {

	private static final int HTTP_CONNECT_TIMEOUT = 20000;
	private static final int HTTP_SOCKET_TIMEOUT = 20000;

	public static MessageJson httpGet(String path, List<NameValuePair> params) {
		MessageJson mj = new MessageJson();
		HttpURLConnection urlConn = null;
		InputStreamReader isr = null;
		BufferedReader br = null;
		String httpUrl = null;
		String paramStr = "";

		try {
			if (params != null) {
				paramStr = URLEncodedUtils.format(params, "UTF-8");
			}

			httpUrl = path + "?" + paramStr;

			URL url = new URL(httpUrl);
			urlConn = (HttpURLConnection) url.openConnection();

			// getResponseCode sends the request, and any status other than 200, including other
			// 2xx codes, is reported as failure before the body is read.
			int code = urlConn.getResponseCode();
			if (code != 200) {
				mj = new MessageJson(-1, "请检查服务器是否开启！", null);
				return mj;
			}

			isr = new InputStreamReader(urlConn.getInputStream());
			br = new BufferedReader(isr);
			StringBuffer sbResult = new StringBuffer();
			String line = null;
			// readLine drops the line breaks, so a multi-line body comes back joined into one
			// line.
			while ((line = br.readLine()) != null) {
				sbResult.append(line);
			}
			String result = sbResult.toString();
			// An empty body is treated as failure, not as an empty success.
			if (!TextUtils.isEmpty(result)) {
				mj.root = result;
				return mj;
			} else {
				mj = new MessageJson(-1, "无法返回数据，请检查网络连接", null);
				return mj;
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
			mj = new MessageJson(-1, "联网参数错误", null);
			return mj;
		} catch (IOException e) {
			e.printStackTrace();
			mj.set(-1, "网络错误", null);
			return mj;
		} finally {
			if (urlConn != null) {
				urlConn.disconnect(); // 断开连接
			}

			// This finally block runs after the return value is chosen, so a close failure calls
			// set on the same object the caller receives.
			if (isr != null) {
				try {
					isr.close();
				} catch (IOException e) {
					e.printStackTrace();
					mj.set(-1, "网络错误", null);
				}
			}
		}
	}

	public static MessageJson httpGet(String path, Map<String, Object> paramMap) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		if (paramMap != null) {
			for (String s : paramMap.keySet()) {
				// Concatenating with "" goes through String.valueOf, so the value 2 is sent as "2"
				// and a null value as the text "null".
				String value = paramMap.get(s) + "";
				params.add(new BasicNameValuePair(s, value));
			}
		}

		return httpGet(path, params);
	}

	public static String httpPost(String url, List<NameValuePair> params) {
		String data = "";
		if (params != null) {
			data = URLEncodedUtils.format(params, "UTF-8");
		}
		String result = null;
		HttpURLConnection urlConn = null;
		InputStreamReader isr = null;
		BufferedReader br = null;
		// Any exception is only printed and leaves result null, including the IOException that
		// getInputStream throws for an error status, while an empty body yields "".
		try {
			try {
				URL u = new URL(url);
				urlConn = (HttpURLConnection) u.openConnection();
				urlConn.setDoInput(true);
				urlConn.setDoOutput(true);
				urlConn.setRequestMethod("POST");
				urlConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				urlConn.setRequestProperty("Charset", "utf-8");

				DataOutputStream output = new DataOutputStream(urlConn.getOutputStream());
				// writeBytes keeps only the low byte of each char, which loses nothing here
				// because the URL-encoded form text is pure ASCII.
				output.writeBytes(data);
				output.flush();
				output.close();

				isr = new InputStreamReader(urlConn.getInputStream());
				br = new BufferedReader(isr);
				StringBuffer sbResult = new StringBuffer();
				String line = null;
				while ((line = br.readLine()) != null) {
					sbResult.append(line);
				}
				result = sbResult.toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} finally {
			if (urlConn != null) {
				urlConn.disconnect(); // 断开连接
			}
			
			if (isr != null) {
				try {
					isr.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return result;
	}

	public static String httpPost(String url, Map<String, String> paramMap) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		if (paramMap != null) {
			for (String s : paramMap.keySet()) {
				// Values are passed through unchanged.
				params.add(new BasicNameValuePair(s, paramMap.get(s)));
			}
		}

		return httpPost(url, params);
	}
}
