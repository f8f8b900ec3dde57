package com.billing.http;

import android.util.Base64;

import com.billing.main.Logs;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class HttpUtils {

	private HttpUtils() {
	}

	/** 请求超时时间 */
	private static final int REQUEST_CONNECTION_TIMEOUT = 7;

	/**
	 * 计费数据发送和返回解析
	 */
	public static String post(String posturl, String params) throws BillingException {
		String resultString;
		try {
			resultString = post(posturl, params, REQUEST_CONNECTION_TIMEOUT);
		} catch (BillingException e) {
			e.printStackTrace();
			throw new BillingException(e.getMessage(), e.getCode());
		}
		return resultString;
	}

	/**
	 * http支付数据发送和返回解析
	 */
	public static String post(String url, String params, int timeout) throws BillingException {
		String resultString;
		ArrayList<NameValuePair> postdata = new ArrayList<NameValuePair>();
		postdata.add(new BasicNameValuePair("requestParams", params));
		Logs.logE("requestParams", postdata.toString());
		HttpPost httpPost = new HttpPost(url);
		try {
			httpPost.setEntity(new UrlEncodedFormEntity(postdata, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			throw new BillingException("httppost error", 9003);
		}
		try {
			HttpClient defaultHttpClient = new DefaultHttpClient();
			defaultHttpClient.getParams().setParameter("http.socket.timeout", timeout * 1000);
			defaultHttpClient.getParams().setParameter("http.connection.timeout", timeout * 1000);
			// 情况1：SocketTimeoutException: socket连接超时(即链接正常，读取数据超时) 情况2：超过连接超时（即网络异常）
			HttpResponse httpResponse = defaultHttpClient.execute(httpPost);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {

				resultString = EntityUtils.toString(httpResponse.getEntity(), "utf-8");
				Logs.logE("resultString", resultString);
				httpPost.abort();
				defaultHttpClient.getConnectionManager().shutdown();
			} else {
				throw new BillingException("http error", 9003);
			}
		} catch (SocketTimeoutException e) {
			throw new BillingException("SocketTimeoutException error", 9003);
		} catch (ConnectTimeoutException e) {
			throw new BillingException("ConnectTimeoutException error", 9003);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			throw new BillingException("protocol error", 9003);
		} catch (IOException e) {
			e.printStackTrace();
			throw new BillingException("io error", 9003);
		}
		try {
			resultString = new String(b64Decode(resultString), "GBK");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		Logs.logE("返回结果：", resultString);
		return resultString;

	}

	public static byte[] b64Decode(String str) {
		byte[] b64DecodeValue = null;
		try {
			b64DecodeValue = Base64.decode(str, Base64.DEFAULT);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return b64DecodeValue;
	}
}
