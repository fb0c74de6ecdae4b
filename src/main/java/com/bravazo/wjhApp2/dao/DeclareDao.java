/*
 * Wraps the HTTP calls behind filing a repair order: cascading lookup lists (service types,
 * product brands and classes, provinces, cities, districts, towns, and service outlets by area), a
 * multipart photo upload, and the order submission itself. Each lookup builds a GET URL on
 * HttpRequestURL.URL, sends it with HttpRequest.sendGet and maps a JSON array of objects to
 * DataList id/name pairs; getNetInfo reads the keys ID and ShowName while the others read c and n.
 * Callers share one stateless instance through getInstance. Lookups return null on an empty reply
 * or bad JSON and let IOException propagate, while uploadFile catches its own errors and returns
 * null.
 */
package com.bravazo.wjhApp2.dao;

import com.branoto.net.HttpRequest;
import com.bravazo.connections.HttpRequestURL;
import com.bravazo.wjhApp2.bean.DataList;
import com.bravazo.wjhApp2.bean.Task;
import com.bravazo.wjhApp2.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeclareDao {

	/**
	 * Used as both the connect and the read timeout in uploadFile; HttpURLConnection counts these
	 * in milliseconds, so 100,000,000 ms is about 27.8 hours and a slow upload is in effect never
	 * cut off by time.
	 */
	private static final int TIME_OUT = 100000000;
	/**
	 * Sent in the Charset request header and in the file part's Content-Type; the part header
	 * bytes themselves are encoded by getBytes() with the platform default charset.
	 */
	private static final String CHARSET = "utf-8";

	/**
	 * Private so the only instance comes from the holder below.
	 */
	private DeclareDao() {
		super();
	}

	public static DeclareDao getInstance() {
		return DeclareDaoHolder.dao;
	}

	/**
	 * Holder idiom: the JVM initializes this nested class on the first getInstance call, so the
	 * single instance is created lazily and exactly once, even with concurrent callers.
	 */
	private static class DeclareDaoHolder {
		private static DeclareDao dao = new DeclareDao();
	}

	/**
	 * 根据条件获取网点名称
	 * 参数依次对应请求参数 userid、provinceID、cityID、districtID、productBreedId、serviceClassifyId
	 */
	public List<DataList> getNetInfo(String userProvinceId,String userCityId,String userDistrictId,String districtID
			,String productBreedID,String productClassifyID) throws IOException{
		
		// Values are placed by position, not by the Java parameter names: the first argument
		// becomes userid, the second provinceID, the third cityID, and so on. None are
		// URL-encoded, so callers must pass ids that need no escaping.
		String url = HttpRequestURL.URL + "/Task.ashx?action=getUsersByArea&userid="+userProvinceId
				+"&provinceID="+userCityId+"&cityID="+userDistrictId+"&districtID="+districtID
				+"&productBreedId="+productBreedID+"&serviceClassifyId="+productClassifyID;
		LogUtil.e("task123", "getNetInfo.url = "+url);
		String resString = HttpRequest.sendGet(url);
		// An empty body skips parsing and returns null rather than an empty list; a body of []
		// yields an empty list.
		if (!"".equals(resString)) {
			try {
				List<DataList> declares = new ArrayList<DataList>();
				// The reply must be a top-level JSON array; malformed text or an element missing
				// ID or ShowName throws JSONException, which drops the partly filled list and
				// returns null.
				JSONArray jsonArray = new JSONArray(resString);
				for (int i = 0; i < jsonArray.length(); i++) {
					DataList declare = new DataList();
					JSONObject object = jsonArray.getJSONObject(i);
					String id = object.getString("ID");
					String name = object.getString("ShowName");
					declare.setId(id);
					declare.setName(name);
					declares.add(declare);
				}
				return declares;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	// 获取服务类型
	public List<DataList> getServiceType() throws IOException {
		String url = HttpRequestURL.URL + "/Common.ashx?action=getservicetype";
		LogUtil.e("task123", "getServiceType.url = "+url);
		String resString = HttpRequest.sendGet(url); // 发送请求
		if (!"".equals(resString)) {
			try {
				List<DataList> datalist = new ArrayList<DataList>();
				JSONArray jsonArray = new JSONArray(resString);
				for (int i = 0; i < jsonArray.length(); i++) {
					DataList daL = new DataList();
					JSONObject object = jsonArray.getJSONObject(i);
					// Common.ashx lookups use short keys: c holds the id and n the display name.
					String id = object.getString("c");
					String name = object.getString("n");
					daL.setId(id);
					daL.setName(name);
					datalist.add(daL);
				}
				return datalist;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	// 获取产品属性（品牌）
	public List<DataList> getProductproperty(String uid) throws IOException {
		String url = HttpRequestURL.URL + "/Common.ashx?action=getproductbree&uid="+uid;
		LogUtil.e("task123", "getProductproperty.url = "+url);
		String resString = HttpRequest.sendGet(url); // 发送请求
		if (!"".equals(resString)) {
			try {
				List<DataList> datalist = new ArrayList<DataList>();
				JSONArray jsonArray = new JSONArray(resString);
				for (int i = 0; i < jsonArray.length(); i++) {
					DataList dataList = new DataList();
					JSONObject object = jsonArray.getJSONObject(i);
					String id = object.getString("c");
					String name = object.getString("n");
					dataList.setId(id);
					dataList.setName(name);
					datalist.add(dataList);
				}
				return datalist;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	// 获取产品大类
	public List<DataList> getProductBigClassfy(String uid, String breedID) throws IOException {
		String url = HttpRequestURL.URL + "/Common.ashx?action=getproductclassify&uid="+uid+"&breedid=" + breedID;
		LogUtil.e("task123", "getProductBigClassfy.url = "+url);
		String resString = HttpRequest.sendGet(url); // 发送请求
		if (!"".equals(resString)) {
			try {
				List<DataList> datalist = new ArrayList<DataList>();
				JSONArray jsonArray = new JSONArray(resString);
				for (int i = 0; i < jsonArray.length(); i++) {
					DataList daL = new DataList();
					JSONObject object = jsonArray.getJSONObject(i);
					String id = object.getString("c");
					String name = object.getString("n");
					daL.setId(id);
					daL.setName(name);
					datalist.add(daL);
				}
				return datalist;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	// 获取产品小类
	public List<DataList> getProductSmallClassfy(String uid, String classfyID) throws IOException {
		String url = HttpRequestURL.URL + "/Common.ashx?action=getproductclassify2&uid="+uid+"&parent=" + classfyID;
		LogUtil.e("task123", "getProductSmallClassfy.url = "+url);
		String resString = HttpRequest.sendGet(url); // 发送请求
		if (!"".equals(resString)) {
			try {
				List<DataList> datalist = new ArrayList<DataList>();
				JSONArray jsonArray = new JSONArray(resString);
				for (int i = 0; i < jsonArray.length(); i++) {
					DataList daL = new DataList();
					JSONObject object = jsonArray.getJSONObject(i);
					String id = object.getString("c");
					String name = object.getString("n");
					daL.setId(id);
					daL.setName(name);
					datalist.add(daL);
				}
				return datalist;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	// 获取省份
	public List<DataList> getProvince() throws IOException {
		String url = HttpRequestURL.URL + "/Common.ashx?action=getprovince";
		LogUtil.e("task123", "getProvince.url = "+url);
		String resString = HttpRequest.sendGet(url); // 发送请求
		if (!"".equals(resString)) {
			try {
				List<DataList> datalist = new ArrayList<DataList>();
				JSONArray jsonArray = new JSONArray(resString);
				for (int i = 0; i < jsonArray.length(); i++) {
					DataList daL = new DataList();
					JSONObject object = jsonArray.getJSONObject(i);
					String id = object.getString("c");
					String name = object.getString("n");
					daL.setId(id);
					daL.setName(name);
					datalist.add(daL);
				}
				return datalist;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	// 获取城市
	public List<DataList> getCity(String provinces) throws IOException {
		// The area lookups below take the id of the level above as parent, while getProvince needs
		// none, so provinces are the starting point.
		String url = HttpRequestURL.URL + "/Common.ashx?action=getcity&parent=" + provinces;
		LogUtil.e("task123", "getCity.url = "+url);
		String resString = HttpRequest.sendGet(url); // 发送请求
		if (!"".equals(resString)) {
			try {
				List<DataList> datalist = new ArrayList<DataList>();
				JSONArray jsonArray = new JSONArray(resString);
				for (int i = 0; i < jsonArray.length(); i++) {
					DataList daL = new DataList();
					JSONObject object = jsonArray.getJSONObject(i);
					String id = object.getString("c");
					String name = object.getString("n");
					daL.setId(id);
					daL.setName(name);
					datalist.add(daL);
				}
				return datalist;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	// 获取区县
	public List<DataList> getDistricts(String city) throws IOException {
		String url = HttpRequestURL.URL + "/Common.ashx?action=getdistricts&parent=" + city;
		LogUtil.e("task123", "getDistricts.url = "+url);
		String resString = HttpRequest.sendGet(url); // 发送请求
		if (!"".equals(resString)) {
			try {
				List<DataList> datalist = new ArrayList<DataList>();
				JSONArray jsonArray = new JSONArray(resString);
				for (int i = 0; i < jsonArray.length(); i++) {
					DataList daL = new DataList();
					JSONObject object = jsonArray.getJSONObject(i);
					String id = object.getString("c");
					String name = object.getString("n");
					daL.setId(id);
					daL.setName(name);
					datalist.add(daL);
				}
				return datalist;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	// 获取乡镇
	public List<DataList> getTown(String tid) throws IOException {
		// Requests the same getdistricts action as getDistricts, only with tid as the parent
		// value; unlike the other lookups it logs no URL.
		String url = HttpRequestURL.URL + "/Common.ashx?action=getdistricts&parent=" + tid;
		String resString = HttpRequest.sendGet(url); // 发送请求
		if (!"".equals(resString)) {
			try {
				List<DataList> datalist = new ArrayList<DataList>();
				JSONArray jsonArray = new JSONArray(resString);
				for (int i = 0; i < jsonArray.length(); i++) {
					DataList daL = new DataList();
					JSONObject object = jsonArray.getJSONObject(i);
					String id = object.getString("c");
					String name = object.getString("n");
					daL.setId(id);
					daL.setName(name);
					datalist.add(daL);
				}
				return datalist;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/*
	 * function:上传故障拍照的图片 @params file 要上传的文件 RequestURL 请求URL Name
	 * 文件在表单中的字段名 @return 返回请求响应的内容
	 */
	public String uploadFile(File file, String RequestURL, String Name) {
		// A random UUID as boundary makes it very unlikely that the delimiter occurs inside the
		// file bytes, where it would end the part early.
		String BOUNDARY = UUID.randomUUID().toString(); // 边界标识 随机生成
		String PREFIX = "--", LINE_END = "\r\n";
		String CONTENT_TYPE = "multipart/form-data"; // 内容类型

		HttpURLConnection conn = null;
		try {
			URL url = new URL(RequestURL);
			conn = (HttpURLConnection) url.openConnection();
			conn.setReadTimeout(TIME_OUT);
			conn.setConnectTimeout(TIME_OUT);
			conn.setDoInput(true); // 允许输入流
			conn.setDoOutput(true); // 允许输出流
			conn.setUseCaches(false); // 不允许使用缓存
			conn.setRequestMethod("POST"); // 请求方式
			conn.setRequestProperty("Charset", CHARSET); // 设置编码
			conn.setRequestProperty("connection", "keep-alive");
			// The boundary declared here must match the one written in the body exactly, or the
			// server cannot find the part delimiters.
			conn.setRequestProperty("Content-Type", CONTENT_TYPE + ";boundary=" + BOUNDARY);
			// With a null file no body is written and getResponseCode is never called, so nothing
			// is sent and the method falls through to return null.
			if (file != null) {
				/**
				 * 当文件不为空，把文件包装并且上传
				 */
				OutputStream outputSteam = conn.getOutputStream();
				DataOutputStream dos = new DataOutputStream(outputSteam);
				StringBuffer sb = new StringBuffer();
				// Builds the part header: the delimiter line --BOUNDARY, Content-Disposition with
				// field Name and the file's name, Content-Type, then a blank line that separates
				// these headers from the file bytes.
				sb.append(PREFIX);
				sb.append(BOUNDARY);
				sb.append(LINE_END);
				/**
				 * 这里重点注意： name里面的值为服务器端需要key 只有这个key 才可以得到对应的文件 filename是文件的名字，包含后缀名的 比如:abc.png
				 */
				sb.append("Content-Disposition: form-data; name=\"" + Name
						+ "\"; filename=\"" + file.getName() + "\"" + LINE_END);
				sb.append("Content-Type: application/octet-stream; charset="
						+ CHARSET + LINE_END);
				sb.append(LINE_END);
				dos.write(sb.toString().getBytes());
				InputStream is = new FileInputStream(file);
				try {
					// Copies the file in 1 KB chunks so it is never held whole in memory; the
					// finally closes the file even if a write throws.
					byte[] bytes = new byte[1024];
					int len = 0;
					while ((len = is.read(bytes)) != -1) {
						dos.write(bytes, 0, len);
					}
				} finally {
					is.close();
				}
				// The CRLF ends the file bytes; the closing delimiter --BOUNDARY-- with trailing
				// dashes marks that no more parts follow.
				dos.write(LINE_END.getBytes());
				byte[] end_data = (PREFIX + BOUNDARY + PREFIX + LINE_END)
						.getBytes();
				dos.write(end_data);
				dos.flush();
				dos.close();
				/**
				 * 获取响应码 200=成功 当响应成功，获取响应的流
				 */
				int res = conn.getResponseCode();
				// Only 200 counts as success; any other status, including other 2xx codes, returns
				// null without reading the body.
				if (res == 200) {
					InputStream input = conn.getInputStream();
					try {
						// readData closes input itself; the second close in finally has no effect,
						// per the Closeable contract for an already closed stream.
						return readData(input, "UTF-8");
					} catch (Exception e) {
						e.printStackTrace();
					}finally{
						input.close();
					}
				}
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Runs on every path, including the null-file, non-200 and exception returns.
			if (conn != null) {
				conn.disconnect();
			}
		}
		return null;
	}
	/**
	 * Reads the stream to its end and closes it. The bytes are decoded with charsetName, which is
	 * then reused to hold the result.
	 */
	private static String readData(InputStream in, String charsetName)
			throws Exception {
		// The whole body is buffered before decoding, so a multi-byte character split across two 1
		// KB reads still decodes correctly.
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;
		while ((len = in.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		charsetName = outStream.toString(charsetName);
		outStream.close();
		in.close();
		return charsetName;
	}

	/**
	 * 提交报修单
	 */
	public Task saveDeclaration(Map<String, Object> params) throws IOException {
		String url = HttpRequestURL.URL + "Task.ashx?action=taskAdd";
		LogUtil.e("task123", "saveDeclaration.url = "+url);
		LogUtil.e("task123", "saveDeclaration.param = "+params.toString());
		// params is logged in full above, then handed to HttpRequest.sendPost as the form fields
		// of the new order.
		String resultString = HttpRequest.sendPost(url, params);
		// A non-empty reply must be a JSON object with a nested Task object, and every key read
		// below is required.
		if (!resultString.equals("")) {
			Task task = new Task();
			try {
				JSONObject object = new JSONObject(resultString);
				JSONObject result = object.getJSONObject("Task");
				task.setID(result.getInt("ID"));
				task.setFromUserID(result.getInt("FromUserID"));
				task.setFromUserName(result.getString("FromUserName"));
				task.setFromUserPhone(result.getString("FromUserPhone"));
				task.setFromUserType(result.getInt("FromUserType"));
				task.setToUserID(result.getInt("ToUserID"));
				task.setToUserName(result.getString("ToUserName"));
				task.setTitle_Incept(result.getString("Title_Incept"));
				task.setBuyerPhone(result.getString("BuyerPhone"));
				task.setBuyerFullAddress_Incept(result.getString("BuyerFullAddress_Incept"));
				task.setIsFree(result.getBoolean("IsFree"));
				task.setBuyerName(result.getString("BuyerName"));
				task.setBuyerProvince(result.getString("BuyerProvince"));
				task.setBuyerCity(result.getString("BuyerCity"));
				task.setBuyerDistrict(result.getString("BuyerDistrict"));
				task.setBuyerTown(result.getString("BuyerTown"));
				task.setBuyerAddress(result.getString("BuyerAddress"));
				task.setPrice(result.getDouble("Price"));
				task.setPriceAdvice(result.getDouble("PriceAdvice"));
				task.setPayMoney(result.getDouble("PayMoney"));
				task.setPayMoneyIncept(result.getDouble("PayMoneyIncept"));
				task.setIsPayOnline(result.getBoolean("IsPayOnline"));
				task.setPostscript(result.getString("Postscript"));
				task.setWaiterName(result.getString("WaiterName"));
				task.setRefuseRemark(result.getString("RefuseRemark"));
				task.setFinishRemark(result.getString("FinishRemark"));
				task.setFinishVoucher(result.getString("FinishVoucher"));
				task.setBacktrackRemark(result.getString("BacktrackRemark"));
				task.setUnfinishedRemark(result.getString("UnfinishedRemark"));
				task.setBuyerCommentStr(result.getString("BuyerCommentStr"));
				task.setToTo(result.getString("ToTo"));
				task.setAddMoney(result.getDouble("AddMoney"));
				task.setAddMoneyReason(result.getString("AddMoneyReason"));
				task.setBuyTimeStr(result.getString("BuyTimeStr"));
				task.setExpectantTimeStr(result.getString("ExpectantTimeStr"));
				task.setServiceClassify(result.getString("ServiceClassify"));
				task.setProductBreed(result.getString("ProductBreed"));
				task.setProductClassify(result.getString("ProductClassify"));
				task.setProductType(result.getString("ProductType"));
				task.setPayment(result.getString("Payment"));
				task.setBarCode(result.getString("BarCode"));
				task.setState(result.getInt("State"));
				task.setStateStr(result.getString("StateStr"));
				task.setAddTime(result.getString("AddTime"));
				task.setProductBreedID(result.getString("ProductBreedID"));
				task.setProductClassify1ID(result.getString("ProductClassify1ID"));
				task.setProductClassify2ID(result.getString("ProductClassify2ID"));
				task.setOrderNumber(result.getString("OrderNumber"));
				task.setBrokenDescription(result.getString("BrokenDescription"));
				task.setBuyerProvinceID(result.getString("BuyerProvinceID"));
				task.setBuyerCityID(result.getString("BuyerCityID"));
				task.setBuyerDistrictID(result.getString("BuyerDistrictID"));
				task.setBuyerTownID(result.getString("BuyerTownID"));
				// Any missing key or wrong type throws inside the try and the empty catch turns it
				// into a null return, so null covers both an empty reply and any parse failure.
				return task;
			} catch (Exception e) {
			}
		}
		return null;
	}
	
}
