package com.branoto.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 发送 GET / POST 请求，返回响应内容（UTF-8），没有内容时返回 ""。
 * A failed connection or an error status throws IOException.
 */
public class HttpRequest {

	private static final String CHARSET = "UTF-8";
	private static final int CONNECT_TIMEOUT = 10 * 1000;
	private static final int READ_TIMEOUT = 30 * 1000;

	/**
	 * GET 请求，参数已拼在 url 中
	 */
	public static String sendGet(String url) throws IOException {
		HttpURLConnection conn = open(url);
		conn.setRequestMethod("GET");
		return read(conn);
	}

	/**
	 * POST 请求，param 为表单内容，如 "&name=a&psw=b"
	 */
	public static String sendPost(String url, String param) throws IOException {
		HttpURLConnection conn = open(url);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type",
				"application/x-www-form-urlencoded; charset=" + CHARSET);
		byte[] body = param.getBytes(CHARSET);
		conn.setFixedLengthStreamingMode(body.length);
		OutputStream out = conn.getOutputStream();
		try {
			out.write(body);
		} finally {
			out.close();
		}
		return read(conn);
	}

	/**
	 * POST 请求，参数表编码为 "&key=value&..."（键和值都按 UTF-8 做 URL 编码，值取 String.valueOf）
	 */
	public static String sendPost(String url, Map<String, Object> params) throws IOException {
		StringBuilder param = new StringBuilder();
		for (Map.Entry<String, Object> entry : params.entrySet()) {
			param.append("&").append(URLEncoder.encode(entry.getKey(), CHARSET))
					.append("=").append(URLEncoder.encode(String.valueOf(entry.getValue()), CHARSET));
		}
		return sendPost(url, param.toString());
	}

	private static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(escape(url)).openConnection();
		conn.setConnectTimeout(CONNECT_TIMEOUT);
		conn.setReadTimeout(READ_TIMEOUT);
		conn.setUseCaches(false);
		conn.setRequestProperty("Accept-Charset", CHARSET);
		return conn;
	}

	/**
	 * Some callers put text into the url as typed (Chinese names, keywords). Spaces, control
	 * characters and non-ASCII characters are percent-encoded as UTF-8, as Android's client does
	 * before sending; everything else is sent as written.
	 */
	private static String escape(String url) throws IOException {
		StringBuilder sb = new StringBuilder(url.length());
		for (int i = 0; i < url.length(); ) {
			int cp = url.codePointAt(i);
			i += Character.charCount(cp);
			if (cp > ' ' && cp < 0x7f) {
				sb.append((char) cp);
				continue;
			}
			for (byte b : new String(Character.toChars(cp)).getBytes(CHARSET)) {
				sb.append('%').append(String.format("%02X", b & 0xff));
			}
		}
		return sb.toString();
	}

	private static String read(HttpURLConnection conn) throws IOException {
		try {
			InputStream in = conn.getInputStream();
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
				return new String(out.toByteArray(), CHARSET);
			} finally {
				in.close();
			}
		} finally {
			conn.disconnect();
		}
	}
}
