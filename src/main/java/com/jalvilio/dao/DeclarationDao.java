/*
 * Fetches lookup lists and submits declaration records over HTTP: most methods build a URL on
 * HttpRequest.URL, call sendGet or sendPost, and turn the JSON reply into KeyValuePair arrays or
 * bean objects. Each non-null lookup array holds a placeholder pair with key "-1" and label "--"
 * in slot 0, then one pair per parsed item. The upload method builds a multipart/form-data POST by
 * hand on HttpURLConnection and reads the reply through readData. No state is kept between calls;
 * each method creates its own HttpRequest or connection.
 */
package com.jalvilio.dao;

import com.branoto.collection.KeyValuePair;
import com.bravazo.wjhApp2.bean.VerificationModel;
import com.branoto.util.CommonUtils;
import com.branoto.tool.JsonHelper;
import com.bravazo.wjhApp2.Beans.WhjNetworkInfo;
import com.jalvilio.beans.KeyValue;
import com.jalvilio.beans.Pic;
import com.jalvilio.beans.Task;
import com.jalvilio.connections.HttpRequest;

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

/**
 * Holds no instance fields; only the two constants are shared, and only by the upload code.
 */
public class DeclarationDao {

	/** 连接超时 */
	private static final int TIME_OUT = 100000000;
	/** 编码格式 */
	private static final String CHARSET = "utf-8";
	
	/** 根据地区获得指定条件人员 */
	public KeyValuePair[] getUsersByArea(String userid, String provinceID, String cityID, String districtID, String productBreedId, String serviceClassifyId) {
		// Stays null unless the reply parses, so callers must handle a null array as well as one
		// holding only the placeholder.
		KeyValuePair[] reKeyValuePair = null;
		// The six arguments become query parameters in this fixed order, each inserted exactly as
		// passed.
		String path = HttpRequest.URL + "/Task.ashx?action=getUsersByArea&userid=" + userid + "&provinceID=" + provinceID + "&cityID=" + cityID + "&districtID=" + districtID + "&productBreedId=" + productBreedId + "&serviceClassifyId=" + serviceClassifyId;
		HttpRequest http = new HttpRequest();
		String result = http.sendGet(path);
		List<WhjNetworkInfo> WNlist = null;
		// An empty reply skips parsing and leaves WNlist null, so the method returns null.
		if (!"".equals(result)) {
			try {
				WNlist = new ArrayList<WhjNetworkInfo>();
				// Expects a top-level JSON array of objects, each with CompanyName, ShowName and
				// ID; getString throws JSONException if any of these keys is missing.
				JSONArray array = new JSONArray(result);
				for (int i = 0; i < array.length(); i++) {
					JSONObject vObject = array.getJSONObject(i);
					WhjNetworkInfo WNInfo = new WhjNetworkInfo();
					WNInfo.setCompanyName(vObject.getString("CompanyName"));
					WNInfo.setShowName(vObject.getString("ShowName"));
					WNInfo.setID(vObject.getString("ID"));
					WNlist.add(WNInfo);
				}
			}
			catch (JSONException e) {
				e.printStackTrace();
				// A parse error part way through drops the items already collected, so a partial
				// list is never returned.
				WNlist = null;
			}
		}
		if(WNlist != null){
			// One extra slot for the placeholder; for example three users give length 4, with the
			// placeholder at 0 and the users at 1 to 3.
			reKeyValuePair = new KeyValuePair[WNlist.size() + 1];
			KeyValuePair keyValuePair0 = new KeyValuePair("-1", "--");
			reKeyValuePair[0] = keyValuePair0;
			for(int i=0;i<WNlist.size();i++){
				// The pair's key is the ID and its label is the ShowName.
				KeyValuePair keyValuePair = new KeyValuePair(WNlist.get(i).getID() , WNlist.get(i).getShowName());
				reKeyValuePair[i+1] = keyValuePair;
			}
		}
		return reKeyValuePair;
	}
	/** 获得省 */
	public KeyValuePair[] getProvince() {
		KeyValuePair[] reKeyValuePair = null;
		String path = HttpRequest.URL + "/Common.ashx?action=getprovince";
		HttpRequest http = new HttpRequest();
		String result = http.sendGet(path);
		// Only a reply that CommonUtils.isEmpty rejects as empty is skipped; otherwise the array
		// is built and returned.
		if(!CommonUtils.isEmpty(result)){
			// JsonHelper maps each array element to a KeyValue, whose c field becomes the pair key
			// and n field the label.
			List<KeyValue> provinceList = JsonHelper.parseArray(result,KeyValue.class);
			// For example 34 provinces give an array of 35, with the placeholder first.
			reKeyValuePair = new KeyValuePair[provinceList.size() + 1];
			KeyValuePair keyValuePair0 = new KeyValuePair("-1", "--");
			reKeyValuePair[0] = keyValuePair0;
			for(int i=0;i<provinceList.size();i++){
				KeyValuePair keyValuePair = new KeyValuePair(provinceList.get(i).c, provinceList.get(i).n);
				reKeyValuePair[i+1] = keyValuePair;
			}
		}
		return reKeyValuePair;
	}
	/** 获得市 */
	public KeyValuePair[] getCity(String parent) {
		KeyValuePair[] reKeyValuePair = null;
		// Same request-and-map pattern as getProvince, narrowed by the parent query parameter.
		String path = HttpRequest.URL + "/Common.ashx?action=getcity&parent=" + parent;
		HttpRequest http = new HttpRequest();
		String result = http.sendGet(path);
		if(!CommonUtils.isEmpty(result)){
			List<KeyValue> cityList = JsonHelper.parseArray(result,KeyValue.class);
			reKeyValuePair = new KeyValuePair[cityList.size() + 1];
			KeyValuePair keyValuePair0 = new KeyValuePair("-1", "--");
			reKeyValuePair[0] = keyValuePair0;
			for(int i=0;i<cityList.size();i++){
				KeyValuePair keyValuePair = new KeyValuePair(cityList.get(i).c, cityList.get(i).n);
				reKeyValuePair[i+1] = keyValuePair;
			}
		}
		return reKeyValuePair;
	}
	/** 获得区县 */
	public KeyValuePair[] getDistricts(String parent) {
		KeyValuePair[] reKeyValuePair = null;
		// Same pattern as getCity with action getdistricts; the parent value goes into the query
		// unchanged.
		String path = HttpRequest.URL + "/Common.ashx?action=getdistricts&parent=" + parent;
		HttpRequest http = new HttpRequest();
		String result = http.sendGet(path);
		if(!CommonUtils.isEmpty(result)){
			List<KeyValue> districtsList = JsonHelper.parseArray(result,KeyValue.class);
			reKeyValuePair = new KeyValuePair[districtsList.size() + 1];
			KeyValuePair keyValuePair0 = new KeyValuePair("-1", "--");
			reKeyValuePair[0] = keyValuePair0;
			for(int i=0;i<districtsList.size();i++){
				KeyValuePair keyValuePair = new KeyValuePair(districtsList.get(i).c, districtsList.get(i).n);
				reKeyValuePair[i+1] = keyValuePair;
			}
		}
		return reKeyValuePair;
	}
	/** 获得城镇 */
	public KeyValuePair[] getTown(String parent) {
		KeyValuePair[] reKeyValuePair = null;
		// Same pattern with action gettown, narrowed by parent.
		String path = HttpRequest.URL + "/Common.ashx?action=gettown&parent=" + parent;
		HttpRequest http = new HttpRequest();
		String result = http.sendGet(path);
		if(!CommonUtils.isEmpty(result)){
			List<KeyValue> districtsList = JsonHelper.parseArray(result,KeyValue.class);
			reKeyValuePair = new KeyValuePair[districtsList.size() + 1];
			KeyValuePair keyValuePair0 = new KeyValuePair("-1", "--");
			reKeyValuePair[0] = keyValuePair0;
			for(int i=0;i<districtsList.size();i++){
				KeyValuePair keyValuePair = new KeyValuePair(districtsList.get(i).c, districtsList.get(i).n);
				reKeyValuePair[i+1] = keyValuePair;
			}
		}
		return reKeyValuePair;
	}
	/** 获得产品品种 */
	public KeyValuePair[] getProductbree(int uid) {
		KeyValuePair[] reKeyValuePair = null;
		// The int uid is written into the query in decimal; the rest follows the getProvince
		// pattern.
		String path = HttpRequest.URL + "/Common.ashx?action=getproductbree&uid=" + uid;
		HttpRequest http = new HttpRequest();
		String result = http.sendGet(path);
		if(!CommonUtils.isEmpty(result)){
			List<KeyValue> districtsList = JsonHelper.parseArray(result,KeyValue.class);
			reKeyValuePair = new KeyValuePair[districtsList.size() + 1];
			KeyValuePair keyValuePair0 = new KeyValuePair("-1", "--");
			reKeyValuePair[0] = keyValuePair0;
			for(int i=0;i<districtsList.size();i++){
				KeyValuePair keyValuePair = new KeyValuePair(districtsList.get(i).c, districtsList.get(i).n);
				reKeyValuePair[i+1] = keyValuePair;
			}
		}
		return reKeyValuePair;
	}
	/** 获得商品分类 */
	public KeyValuePair[] getProductclassify(int uid,int breedid) {
		KeyValuePair[] reKeyValuePair = null;
		// Both uid and breedid narrow the classification list returned by the server.
		String path = HttpRequest.URL + "/Common.ashx?action=getproductclassify&uid=" + uid + "&breedid=" + breedid;
		HttpRequest http = new HttpRequest();
		String result = http.sendGet(path);
		if(!CommonUtils.isEmpty(result)){
			List<KeyValue> districtsList = JsonHelper.parseArray(result,KeyValue.class);
			reKeyValuePair = new KeyValuePair[districtsList.size() + 1];
			KeyValuePair keyValuePair0 = new KeyValuePair("-1", "--");
			reKeyValuePair[0] = keyValuePair0;
			for(int i=0;i<districtsList.size();i++){
				KeyValuePair keyValuePair = new KeyValuePair(districtsList.get(i).c, districtsList.get(i).n);
				reKeyValuePair[i+1] = keyValuePair;
			}
		}
		return reKeyValuePair;
	}
	/** 获得商品二级分类 */
	public KeyValuePair[] getProductclassify2(int uid,int parent) {
		KeyValuePair[] reKeyValuePair = null;
		// Second-level list, narrowed by uid and the parent classification key.
		String path = HttpRequest.URL + "/Common.ashx?action=getproductclassify2&uid=" + uid + "&parent=" + parent;
		HttpRequest http = new HttpRequest();
		String result = http.sendGet(path);
		if(!CommonUtils.isEmpty(result)){
			List<KeyValue> districtsList = JsonHelper.parseArray(result,KeyValue.class);
			reKeyValuePair = new KeyValuePair[districtsList.size() + 1];
			KeyValuePair keyValuePair0 = new KeyValuePair("-1", "--");
			reKeyValuePair[0] = keyValuePair0;
			for(int i=0;i<districtsList.size();i++){
				KeyValuePair keyValuePair = new KeyValuePair(districtsList.get(i).c, districtsList.get(i).n);
				reKeyValuePair[i+1] = keyValuePair;
			}
		}
		return reKeyValuePair;
	}
	/** 获得款式 */
	public KeyValuePair[] getProducttype(int comid,int uid,int parent) {
		KeyValuePair[] reKeyValuePair = null;
		// Three int filters, comid, uid and parent, are sent in that order.
		String path = HttpRequest.URL + "/Common.ashx?action=getproducttype&comid=" + comid + "&uid=" + uid + "&parent=" + parent;
		HttpRequest http = new HttpRequest();
		String result = http.sendGet(path);
		if(!CommonUtils.isEmpty(result)){
			List<KeyValue> districtsList = JsonHelper.parseArray(result,KeyValue.class);
			reKeyValuePair = new KeyValuePair[districtsList.size() + 1];
			KeyValuePair keyValuePair0 = new KeyValuePair("-1", "--");
			reKeyValuePair[0] = keyValuePair0;
			for(int i=0;i<districtsList.size();i++){
				KeyValuePair keyValuePair = new KeyValuePair(districtsList.get(i).c, districtsList.get(i).n);
				reKeyValuePair[i+1] = keyValuePair;
			}
		}
		return reKeyValuePair;
	}
	/** 获得服务分类 */
	public KeyValuePair[] getServicetype() {
		KeyValuePair[] reKeyValuePair = null;
		// Takes no arguments, so the same list is requested on every call.
		String path = HttpRequest.URL + "/Common.ashx?action=getservicetype";
		HttpRequest http = new HttpRequest();
		String result = http.sendGet(path);
		if(!CommonUtils.isEmpty(result)){
			List<KeyValue> districtsList = JsonHelper.parseArray(result,KeyValue.class);
			reKeyValuePair = new KeyValuePair[districtsList.size()+1];
			KeyValuePair keyValuePair0 = new KeyValuePair("-1", "--");
			reKeyValuePair[0] = keyValuePair0;
			for(int i=0;i<districtsList.size();i++){
				KeyValuePair keyValuePair = new KeyValuePair(districtsList.get(i).c, districtsList.get(i).n);
				reKeyValuePair[i+1] = keyValuePair;
			}
		}
		return reKeyValuePair;
	}
	/**
	 * android上传文件到服务器
	 * @param file  需要上传的文件
	 * @param RequestURL  请求的url
	 * @param fileName  表单中文件字段的名称
	 * @return  返回响应的内容
	 */
	public String uploadFile(File file,String RequestURL, String fileName) {
		// Stays null unless a file is given, the server answers 200 and its body is read without
		// error.
		String result = null;
		// A random UUID makes it unlikely that the boundary text occurs inside the file bytes; the
		// same string must appear in the header and in every delimiter.
		String BOUNDARY =  UUID.randomUUID().toString();  //边界标识   随机生成
		String PREFIX = "--" , LINE_END = "\r\n";
		String CONTENT_TYPE = "multipart/form-data";   //内容类型
		
		HttpURLConnection conn = null;
		try {
			URL url = new URL(RequestURL);
			conn = (HttpURLConnection) url.openConnection();
			conn.setReadTimeout(TIME_OUT);
			conn.setConnectTimeout(TIME_OUT);
			conn.setDoInput(true);  //允许输入流
			conn.setDoOutput(true); //允许输出流
			conn.setUseCaches(false);  //不允许使用缓存
			conn.setRequestMethod("POST");  //请求方式
			conn.setRequestProperty("Charset", CHARSET);  //设置编码
			conn.setRequestProperty("connection", "keep-alive");
			// The boundary travels in the Content-Type header so the server can split the body
			// into parts.
			conn.setRequestProperty("Content-Type", CONTENT_TYPE + ";boundary=" + BOUNDARY);
			
			// With a null file nothing is written and no response is read, so the method returns
			// null.
			if(file!=null) {
				/** * 当文件不为空，把文件包装并且上传 */
				OutputStream outputSteam=conn.getOutputStream();
				
				DataOutputStream dos = new DataOutputStream(outputSteam);
				StringBuffer sb = new StringBuffer();
				// Opening delimiter: "--", the boundary, then CRLF.
				sb.append(PREFIX);
				sb.append(BOUNDARY);
				sb.append(LINE_END);
				/**
				 * 这里重点注意： name里面的值为服务器端需要key 只有这个key 才可以得到对应的文件
				 * filename是文件的名字，包含后缀名的 比如:abc.png
				 */
				
				sb.append("Content-Disposition: form-data; name=\""+fileName+"\"; filename=\""+file.getName()+"\""+LINE_END);
				// Marks the part as raw bytes; the name attribute above carries the form field
				// name taken from fileName.
				sb.append("Content-Type: application/octet-stream; charset="+CHARSET+LINE_END);
				// The blank line ends the part headers; the file bytes follow right after it.
				sb.append(LINE_END);
				// The header text is encoded with the platform default charset by getBytes().
				dos.write(sb.toString().getBytes());
				InputStream is = new FileInputStream(file);
				// Copies the file in 1024-byte chunks, writing only len bytes of each read so a
				// short last chunk adds no padding.
				byte[] bytes = new byte[1024];
				int len = 0;
				try {
					while((len=is.read(bytes))!=-1) {
						dos.write(bytes, 0, len);
					}
				} finally {
					// Closing in finally releases the file even when writing to the connection
					// throws.
					is.close();
				}
				// CRLF ends the file content before the closing delimiter.
				dos.write(LINE_END.getBytes());
				// The closing delimiter carries a trailing "--" after the boundary, which marks
				// the end of the multipart body.
				byte[] end_data = (PREFIX + BOUNDARY + PREFIX + LINE_END).getBytes();
				dos.write(end_data);
				dos.flush();
				// Closing the stream completes the body before the response code is requested.
				dos.close();
				/**
				 * 获取响应码 200=成功 当响应成功，获取响应的流
				 */
				int res = conn.getResponseCode();
				// Any code other than 200 leaves result null and the response body unread.
				if (res == 200) {
					InputStream ins = conn.getInputStream();
					try {
						// readData decodes the whole body as UTF-8; a failure while reading is
						// printed and result stays null.
						result = readData(ins , "UTF-8");//流转字符串
				    } catch (Exception e) {
				    	e.printStackTrace();
				    }finally{
				    	ins.close();
				    }
				}
			}
			
		} catch (MalformedURLException e) {
			// Errors are printed and swallowed here and below, so callers only ever see a null
			// result.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				// Runs on both success and failure paths, releasing the connection whenever one
				// was opened.
				conn.disconnect();
			}
		}
		return result;
	}
	/**
	 * 读取服务器返回值
	 * @param inSream  服务器返回的输入流
	 * @param charsetName 字符类型
	 * @return 读取到的字符串
	 * @throws Exception
	 */
	private static String readData(InputStream inSream, String charsetName) throws Exception {
		// Gathers the whole stream in memory before decoding, so a multibyte character split
		// across two 1024-byte reads still decodes correctly.
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = -1;
		while ((len = inSream.read(buffer)) != -1) {
		    outStream.write(buffer, 0, len);
		}
		// An unknown charsetName throws UnsupportedEncodingException, which leaves through the
		// throws Exception clause.
		String data = outStream.toString(charsetName);
		outStream.close();
		// Closes the stream it was given, so a caller's own close afterwards is a second close.
		inSream.close();  
		return data;
	}
	
	/**
	 * Returns a raw List whose elements are Pic objects parsed from the reply.
	 */
	public static List getPicPaths(int comid , String userid){
		String path = HttpRequest.URL + "/Task.ashx?action=getuploadphoto&comid=" + comid + "&userid=" + userid;
		HttpRequest http = new HttpRequest();
		String result = http.sendGet(path);
		List<Pic> list = null;
		// Unlike the lookup methods, the reply goes to JsonHelper.parseArray whatever its content,
		// so the result for an empty or invalid reply is whatever parseArray gives.
		list = JsonHelper.parseArray(result,Pic.class);
		return list;
	}
	/** 新增报单 */
	public Task saveDeclaration(Map<String, Object> map) throws IOException {
		String path = HttpRequest.URL + "Task.ashx?action=taskAdd";
		HttpRequest http = new HttpRequest();
		// The map entries are passed to sendPost as the fields of the request.
		String result = http.sendPost(path, map);
		Task taskInfo = null;
		// An empty reply leaves taskInfo null.
		if(!result.equals("")){
			try {
				taskInfo = new Task();
				// The reply must be a JSON object holding a nested "Task" object; every key read
				// below must be present with a usable type, because the typed getters throw on
				// missing or unconvertible values.
				JSONObject jsonObject = new JSONObject(result);
				JSONObject vObject = jsonObject.getJSONObject("Task");
				// ID, the user IDs, FromUserType and State are read as ints, while the product and
				// buyer location IDs are read as strings.
				taskInfo.setID(vObject.getInt("ID"));
				taskInfo.setFromUserID(vObject.getInt("FromUserID"));
				taskInfo.setFromUserName(vObject.getString("FromUserName"));
				taskInfo.setFromUserPhone(vObject.getString("FromUserPhone"));
				taskInfo.setFromUserType(vObject.getInt("FromUserType"));
				taskInfo.setToUserID(vObject.getInt("ToUserID"));
				taskInfo.setToUserName(vObject.getString("ToUserName"));
				taskInfo.setTitle_Incept(vObject.getString("Title_Incept"));
				taskInfo.setBuyerPhone(vObject.getString("BuyerPhone"));
				taskInfo.setBuyerFullAddress_Incept(vObject.getString("BuyerFullAddress_Incept"));
				// IsFree and IsPayOnline must be JSON booleans or the strings "true"/"false", or
				// getBoolean throws.
				taskInfo.setIsFree(vObject.getBoolean("IsFree"));
				taskInfo.setBuyerName(vObject.getString("BuyerName"));
				taskInfo.setBuyerProvince(vObject.getString("BuyerProvince"));
				taskInfo.setBuyerCity(vObject.getString("BuyerCity"));
				taskInfo.setBuyerDistrict(vObject.getString("BuyerDistrict"));
				taskInfo.setBuyerTown(vObject.getString("BuyerTown"));
				taskInfo.setBuyerAddress(vObject.getString("BuyerAddress"));
				// The money fields are read as doubles, so integer JSON values are accepted and
				// widened.
				taskInfo.setPrice(vObject.getDouble("Price"));
				taskInfo.setPriceAdvice(vObject.getDouble("PriceAdvice"));
				taskInfo.setPayMoney(vObject.getDouble("PayMoney"));
				taskInfo.setPayMoneyIncept(vObject.getDouble("PayMoneyIncept"));
				taskInfo.setIsPayOnline(vObject.getBoolean("IsPayOnline"));
				taskInfo.setPostscript(vObject.getString("Postscript"));
				taskInfo.setWaiterName(vObject.getString("WaiterName"));
				taskInfo.setRefuseRemark(vObject.getString("RefuseRemark"));
				taskInfo.setFinishRemark(vObject.getString("FinishRemark"));
				taskInfo.setFinishVoucher(vObject.getString("FinishVoucher"));
				taskInfo.setBacktrackRemark(vObject.getString("BacktrackRemark"));
				taskInfo.setUnfinishedRemark(vObject.getString("UnfinishedRemark"));
				taskInfo.setBuyerCommentStr(vObject.getString("BuyerCommentStr"));
				taskInfo.setToTo(vObject.getString("ToTo"));
				taskInfo.setAddMoney(vObject.getDouble("AddMoney"));
				taskInfo.setAddMoneyReason(vObject.getString("AddMoneyReason"));
				taskInfo.setBuyTimeStr(vObject.getString("BuyTimeStr"));
				taskInfo.setExpectantTimeStr(vObject.getString("ExpectantTimeStr"));
				taskInfo.setServiceClassify(vObject.getString("ServiceClassify"));
				taskInfo.setProductBreed(vObject.getString("ProductBreed"));
				taskInfo.setProductClassify(vObject.getString("ProductClassify"));
				taskInfo.setProductType(vObject.getString("ProductType"));
				taskInfo.setPayment(vObject.getString("Payment"));
				taskInfo.setBarCode(vObject.getString("BarCode"));
				taskInfo.setState(vObject.getInt("State"));
				taskInfo.setStateStr(vObject.getString("StateStr"));
				taskInfo.setAddTime(vObject.getString("AddTime"));
				taskInfo.setProductBreedID(vObject.getString("ProductBreedID"));
				taskInfo.setProductClassify1ID(vObject.getString("ProductClassify1ID"));
				taskInfo.setProductClassify2ID(vObject.getString("ProductClassify2ID"));
				taskInfo.setOrderNumber(vObject.getString("OrderNumber"));
				taskInfo.setBrokenDescription(vObject.getString("BrokenDescription"));
				taskInfo.setBuyerProvinceID(vObject.getString("BuyerProvinceID"));
				taskInfo.setBuyerCityID(vObject.getString("BuyerCityID"));
				taskInfo.setBuyerDistrictID(vObject.getString("BuyerDistrictID"));
				taskInfo.setBuyerTownID(vObject.getString("BuyerTownID"));
			} catch (Exception e) {
				// Any failure drops the partly filled Task, so callers cannot tell an empty reply
				// from a malformed one; both give null.
				taskInfo = null;
			}
		}
		return taskInfo;
	}
	/** 更新报单 */
	public VerificationModel updateDeclaration(Map<String, Object> map) throws IOException {
		// Same shape as editDeclaration; only the action value updatetask differs.
		String path = HttpRequest.URL + "Task.ashx?action=updatetask";
		HttpRequest http = new HttpRequest();
		String result = http.sendPost(path, map);
		VerificationModel verificationModel = null;
		if(!result.equals("")){
			try {
				// JsonHelper maps the reply object onto VerificationModel; any exception from it
				// becomes null.
				verificationModel = JsonHelper.parseObject(result, VerificationModel.class);
			} catch (Exception e) {
				verificationModel = null;
			}
		}
		return verificationModel;
	}
	/** 修改报单 */
	public VerificationModel editDeclaration(Map<String, Object> map) throws IOException {
		// Posts the map with action editTask and parses the reply like updateDeclaration.
		String path = HttpRequest.URL + "Task.ashx?action=editTask";
		HttpRequest http = new HttpRequest();
		String result = http.sendPost(path, map);
		VerificationModel verificationModel = null;
		if(!result.equals("")){
			try {
				// A reply that is empty or fails to parse gives null rather than an exception.
				verificationModel = JsonHelper.parseObject(result, VerificationModel.class);
			} catch (Exception e) {
				verificationModel = null;
			}
		}
		return verificationModel;
	}
	
}
