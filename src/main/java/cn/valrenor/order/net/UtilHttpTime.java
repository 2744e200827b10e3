/*
 * Builds one static Apache HttpClient parameter set with connect and read timeouts of 10 * 1000
 * ms, which is 10 seconds; httpParameters stays null until httpouttime runs.
 */
package cn.valrenor.order.net;

import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

// http变量配置的类
public class UtilHttpTime {

	public static HttpParams httpParameters;

	public static void httpouttime() {
		httpParameters = new BasicHttpParams();
		// 设置打开连接的超时时间
		HttpConnectionParams.setConnectionTimeout(httpParameters, 10 * 1000);
		// 设置等待响应数据的超时时间
		HttpConnectionParams.setSoTimeout(httpParameters, 10 * 1000);
	}
}
