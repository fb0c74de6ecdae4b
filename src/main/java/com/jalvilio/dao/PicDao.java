/*
 * Gets the home carousel list through HttpRequest and parses it with Gson. It also downloads
 * single images over HttpURLConnection and passes uploads to DeclarationDao with extra query
 * parameters. One shared instance is created when the class loads and is reached through
 * getInstance; it keeps no state between calls. Each method blocks on the network, so Android
 * requires callers to run it off the main thread.
 */
package com.jalvilio.dao;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.jalvilio.beans.ViewPagerLink;
import com.jalvilio.connections.HttpRequest;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * 图片模型：首页轮播图和图片上传
 */
public class PicDao {

	private static PicDao INSTANCE = new PicDao();

	protected PicDao() {
	}

	public static PicDao getInstance() {
		return INSTANCE;
	}

	/**
	 * 首页轮播图列表，服务器返回 [{"Path","Link","Name"}]
	 * 
	 * @return 空响应或解析失败时为 null
	 */
	public ArrayList<ViewPagerLink> downViewPagerUrls() {
		String url = HttpRequest.URL + "/Common.ashx?action=getviewpager";
		String result = new HttpRequest().sendGet(url);
		ArrayList<ViewPagerLink> list = null;
		// sendGet returns "" after any IOException, so this one check handles both a failed
		// request and an empty body, and either ends in null.
		if (result != null && !result.equals("")) {
			try {
				list = new Gson().fromJson(result,
						new TypeToken<ArrayList<ViewPagerLink>>() {
						}.getType());
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
				list = null;
			}
		}
		return list;
	}

	/**
	 * 下载网络图片
	 * 
	 * @param url
	 *            图片地址
	 * @return 下载或解码失败时为 null
	 */
	public Bitmap getHttpBitmap(String url) {
		Bitmap bitmap = null;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url)
					.openConnection();
			// The 5000 ms limit applies only to opening the connection.
			conn.setConnectTimeout(5000);
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			// decodeStream returns null for data it cannot decode, so a null result can mean
			// either a network failure or an unreadable image.
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * 上传图片，type 和 userid 加在请求地址后面
	 * 
	 * @param type
	 *            图片类型
	 * @param file
	 *            图片文件
	 * @param userid
	 *            用户ID
	 * @param requestURL
	 *            上传地址（已带查询串）
	 * @return 服务器返回的图片名，失败时为 null
	 */
	public String uploadFile(int type, File file, int userid, String requestURL) {
		// The extra parameters are joined with "&" because requestURL already has a query string.
		// For example, "x.ashx?a=up" with type 2 and userid 15 becomes
		// "x.ashx?a=up&type=2&userid=15", and the file's own name is sent as the upload name.
		return new DeclarationDao().uploadFile(file, requestURL + "&type="
				+ type + "&userid=" + userid, file.getName());
	}
}
