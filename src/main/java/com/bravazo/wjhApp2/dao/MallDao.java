/*
 * Fetches mall data from the HTTP backend and turns the JSON replies into beans or maps for the
 * app's screens. Every method builds a URL by appending a relative path and query to
 * HttpRequestURL.URL, sends it with HttpRequest.sendGet, and treats an empty reply as no data. It
 * parses the reply with org.json, often handing array text on to Gson for the mapping to beans. A
 * JSONException is printed and swallowed, so callers get an empty list, "" or null depending on
 * the method, while the declared IOException is passed on to the caller. The single instance has
 * no fields, so its methods can be called in any order.
 */
package com.bravazo.wjhApp2.dao;

import com.branoto.net.HttpRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bravazo.connections.HttpRequestURL;
import com.bravazo.wjhApp2.bean.CategoryAD;
import com.bravazo.wjhApp2.bean.CategoryBase;
import com.bravazo.wjhApp2.bean.CollectProduct;
import com.bravazo.wjhApp2.bean.CollectShop;
import com.bravazo.wjhApp2.bean.HomeBase;
import com.bravazo.wjhApp2.bean.KefuInfo;
import com.bravazo.wjhApp2.bean.VerificationModel;
import com.bravazo.wjhApp2.util.LogUtil;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商户界面的数据访问类，负责与siteinterface沟通传递数据
 */
public class MallDao {

	/**
	 * Private so that getInstance is the only way to obtain the object.
	 */
	private MallDao() {
	}

	/**
	 * Holder idiom: the JVM creates the instance once, the first time getInstance touches this
	 * class, and class initialization makes that thread-safe without locking.
	 */
	private static class MallDaoHolder {
		private static final MallDao dao = new MallDao();
	}

	public static MallDao getInstance() {
		return MallDaoHolder.dao;
	}

	/**
	 * 从由http服务器读取美居列表图片
	 * 
	 * @return 成功则为图片名，否则为""
	 * @throws java.io.IOException
	 */
	public String getAdPicPath() throws IOException {
		// 获取URL的Scheme://host:port部分
		String head = HttpRequestURL.URL;
		// 地址由（http:// + 域名 + 相对URL地址）组成
		String url = head + "/Mall/Ad.ashx?action=gethomepage";

		LogUtil.e("getAdPicPath: url=" + url);

		// 发送GET方式的Http请求，返回响应字符串
		String result = HttpRequest.sendGet(url);

		// An empty reply skips parsing and falls through to return "". A reply that is not a JSON
		// array throws JSONException on the next line, and that path also ends in "".
		if (!"".equals(result)) {
			try {
				// 将result字符串转换为JSONArray对象
				JSONArray jsonArray = new JSONArray(result);
				// 通过TypeToken的匿名子类获取泛型类型
				Type type = new TypeToken<List<HomeBase>>() {
				}.getType();

				// Gson maps each array element to a HomeBase. Because the reply is first parsed as
				// a JSONArray, a reply that is not an array fails as a JSONException before Gson
				// runs.
				List<HomeBase> homeBases = new Gson().fromJson(
						jsonArray.toString(), type);
				// An empty array gives ""; any elements after the first are ignored.
				if (homeBases == null || homeBases.isEmpty()) {
					return "";
				}
				HomeBase homeBase = homeBases.get(0);

				// The returned string is whatever getCode gives for the first element.
				return homeBase.getCode();

			} catch (JSONException e) {

				e.printStackTrace();
			}
		}
		return "";
	}

	/**
	 * 从http服务器获取商城列表数据
	 * 
	 * @return 结果list，失败时为空list
	 * @throws java.io.IOException
	 */
	public List<Map<String, Object>> getMall() throws IOException {
		// 获取URL的Scheme://host:port部分
		String head = HttpRequestURL.URL;
		// 地址由（http:// + 域名 + 相对URL地址）组成
		String url = head + "Mall/Ad.ashx?action=getAdalllistNew";
		LogUtil.e("getMall: url=" + url);
		// 发送GET方式的Http请求，返回响应字符串
		String result = HttpRequest.sendGet(url);

		// Created before the try, so entries built before a JSONException are still returned. For
		// example, a failure on the third element returns the maps built from the first two.
		List<Map<String, Object>> listValue = new ArrayList<>();
		if (!"".equals(result)) {
			try {
				JSONArray jsonArray = new JSONArray(result);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					// getString throws if an element has no type key, which ends the whole loop,
					// not just this element.
					String index = jsonObject.getString("type");
					// 未知类型保持为-1，不做处理
					int type = -1;
					// The type string is first mapped to a number. Any string other than the five
					// below leaves -1, and the second switch has no case for -1, so such an
					// element adds nothing.
					switch (index) {
					case "banner":
						type = 0;
						break;
					case "button":
						type = 1;
						break;
					case "activity":
						type = 2;
						break;
					case "adgroup":
						type = 3;
						break;
					case "productgroup":
						type = 4;
						break;
					}
					// Each case appends maps keyed by type and, except for button, by value. A
					// banner adds one map that holds its whole list, while every other case adds
					// one map per array element.
					switch (type) {
					case 0: {
						JSONArray imgs = jsonObject.getJSONArray("value");
						Type t = new TypeToken<List<HomeBase>>() {
						}.getType();
						// The banner's value array is kept as a single List<HomeBase> under one
						// map, not spread into separate entries.
						List<HomeBase> homeBases = new Gson().fromJson(
								imgs.toString(), t);

						Map<String, Object> map = new HashMap<>();
						map.put("type", "banner");
						map.put("value", homeBases);
						listValue.add(map);
						break;
					}
					// A button element adds a map with only its type set; no value is read from
					// it.
					case 1: {
						Map<String, Object> map = new HashMap<>();
						map.put("type", "button");
						listValue.add(map);
						break;
					}
					case 2: {
						JSONArray span = jsonObject.getJSONArray("value");
						// Each activity element is parsed on its own from its JSON text and
						// becomes a separate entry typed activity.
						for (int j = 0; j < span.length(); j++) {
							HomeBase homeBase = new Gson().fromJson(span.get(j)
									.toString(), HomeBase.class);
							Map<String, Object> map = new HashMap<>();
							map.put("type", "activity");
							map.put("value", homeBase);
							listValue.add(map);
						}
						break;
					}

					case 3: {

						// Each group expands into its head entries followed by its imgs entries,
						// in group order. For example, one group with one head and two imgs adds
						// three maps typed head, imgs, imgs. Every group must have both keys, or
						// getJSONArray throws and the loop stops.
						JSONArray adgroup = jsonObject.getJSONArray("value");
						for (int j = 0; j < adgroup.length(); j++) {
							JSONObject group = adgroup.getJSONObject(j);
							JSONArray head_value = group.getJSONArray("head");
							JSONArray imgs_value = group.getJSONArray("imgs");

							for (int a = 0; a < head_value.length(); a++) {
								HomeBase homeBase = new Gson().fromJson(
										head_value.get(a).toString(),
										HomeBase.class);
								Map<String, Object> map = new HashMap<>();
								map.put("type", "head");
								map.put("value", homeBase);
								listValue.add(map);
							}

							for (int b = 0; b < imgs_value.length(); b++) {
								HomeBase homeBase = new Gson().fromJson(
										imgs_value.get(b).toString(),
										HomeBase.class);
								Map<String, Object> map = new HashMap<>();
								map.put("type", "imgs");
								map.put("value", homeBase);
								listValue.add(map);
							}
						}
						break;
					}
					case 4: {
						JSONArray productgroup = jsonObject
								.getJSONArray("value");
						// Each product group element becomes its own entry typed productgroup, in
						// array order.
						for (int j = 0; j < productgroup.length(); j++) {
							HomeBase homeBase = new Gson()
									.fromJson(productgroup.get(j).toString(),
											HomeBase.class);
							Map<String, Object> map = new HashMap<>();
							map.put("type", "productgroup");
							map.put("value", homeBase);
							listValue.add(map);
						}
						break;
					}
					}

				}

			} catch (JSONException e) {
				// After a parse failure, the entries added so far are still returned at the end of
				// the method.
				e.printStackTrace();
			}
		}
		return listValue;
	}

	/**
	 * 从http服务器读取商品分类数据(1级)列表
	 * @return 成功则返回分类列表，否则为空列表
	 * @throws java.io.IOException
	 */
	public List<CategoryBase> getClass1List() throws IOException {
		// 获取URL的Scheme://host:port部分
		String head = HttpRequestURL.URL;
		// 地址由（http:// + 域名 + 相对URL地址）组成
		String url = head + "Mall/Product.ashx?action=getProductClass1ListNew";
		LogUtil.e("getClass1List: url:" + url);
		// 发送GET方式的Http请求，返回响应字符串
		String result = HttpRequest.sendGet(url);
		// The list is assigned again inside the try before it is filled. So the result is empty
		// for an empty reply, and it holds the items read so far if a later item throws.
		List<CategoryBase> categoryList = new ArrayList<>();
		if (!"".equals(result)) {
			try {
				categoryList = new ArrayList<>();
				JSONArray jsonArray = new JSONArray(result);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject item = jsonArray.getJSONObject(i);
					CategoryBase category = new CategoryBase();
					// Only id, read as an int, and Name are read. A missing key, or an id that
					// cannot be read as an int, throws and stops the loop.
					category.setId(item.getInt("id"));
					category.setName(item.getString("Name"));
					categoryList.add(category);
				}

			} catch (JSONException e) {
				LogUtil.e("getClass1List: JSONException:" + e.toString());
				e.printStackTrace();
			}
		}
		return categoryList;
	}

	/**
	 * 从http服务器读取商品(2级)分类列表
	 * @return 成功则返回分类列表，否则为空列表
	 * @throws java.io.IOException
	 */
	public List<CategoryBase> getClass2List(int itemId) throws IOException {
		// 获取URL的Scheme://host:port部分
		String head = HttpRequestURL.URL;
		// 地址由（http:// + 域名 + 相对URL地址）组成
		String url = head
				+ "/Mall/Product.ashx?action=getProductClass2ByClass1New&id="
				+ itemId;

		LogUtil.e("getClass2List:url:" + url);
		// 发送GET方式的Http请求，返回响应字符串
		String result = HttpRequest.sendGet(url);
		// Same contract as getClass1List: empty for an empty reply, and partly filled if an item
		// fails to parse.
		List<CategoryBase> categoryList = new ArrayList<>();
		if (!"".equals(result)) {
			try {
				JSONArray jsonArray = new JSONArray(result);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject item = jsonArray.getJSONObject(i);
					CategoryBase category = new CategoryBase();
					// Reads the same fields as the level-one list plus ImageUrl. An item missing
					// any of the three throws and stops the loop.
					category.setId(item.getInt("id"));
					category.setName(item.getString("Name"));
					category.setImageUrl(item.getString("ImageUrl"));
					categoryList.add(category);
				}
			} catch (JSONException e) {
				LogUtil.e("getClass2List: JSONException:" + e.toString());
				e.printStackTrace();
			}
		}
		return categoryList;
	}

	/**
	 * 收藏某条商品
	 * @param goodsIds 需要收藏商品的ids
	 * @param userId 用户id
	 * @return VerificationModel
	 * @throws java.io.IOException
	 */
	public VerificationModel collectProduct(String goodsIds, String userId)
			throws IOException {
		// 获取URL的Scheme://host:port部分
		String head = HttpRequestURL.URL;
		// 地址由（http:// + 域名 + 相对URL地址）组成
		String url = head + "/Mall/Task.ashx?action=collectshop" + "&sellerId="
				+ goodsIds + "&uid=" + userId + "&type=1";
		// collectProduct and collectShop send the same collectshop action. They differ only in
		// type, 1 here and 0 for a shop, and the id goes in the sellerId parameter either way.
		LogUtil.e("task123", "collectProduct.url = " + url);
		// 发送GET方式的Http请求，返回响应字符串
		String result = HttpRequest.sendGet(url);

		// Returns null for an empty reply or when ret or msg is missing, so callers must check for
		// null before reading the model.
		if (!"".equals(result)) {
			try {
				VerificationModel model = new VerificationModel();
				JSONObject jsonObject = new JSONObject(result);
				// ret and msg are copied as strings; deciding whether ret means success is left to
				// the caller.
				model.setRet(jsonObject.getString("ret"));
				model.setMsg(jsonObject.getString("msg"));
				return model;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * 取消收藏某条商品
	 * @param goodsIds 需要取消收藏商品的ids
	 * @param userId 用户id
	 * @return VerificationModel
	 * @throws java.io.IOException
	 */
	public VerificationModel cancelCollectProduct(String goodsIds, String userId)
			throws IOException {
		// 获取URL的Scheme://host:port部分
		String head = HttpRequestURL.URL;
		// 地址由（http:// + 域名 + 相对URL地址）组成
		String url = head + "/Mall/Task.ashx?action=delcollect" + "&sellerId="
				+ goodsIds + "&uid=" + userId + "&type=1";
		// Uses the delcollect action with type=1, the product counterpart of cancelCollectShop's
		// type=0.
		LogUtil.e("task123", "cancelCollectProduct.url = " + url);
		// 发送GET方式的Http请求，返回响应字符串
		String result = HttpRequest.sendGet(url);

		// As with collectProduct, null stands for both an empty reply and a reply without ret or
		// msg.
		if (!"".equals(result)) {
			try {
				VerificationModel model = new VerificationModel();
				JSONObject jsonObject = new JSONObject(result);
				model.setRet(jsonObject.getString("ret"));
				model.setMsg(jsonObject.getString("msg"));
				return model;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * 收藏某个店铺
	 * @param shopIds 需要收藏店铺的ids
	 * @param userId 用户id
	 * @return VerificationModel
	 * @throws java.io.IOException
	 */
	public VerificationModel collectShop(String shopIds, String userId)
			throws IOException {
		// 获取URL的Scheme://host:port部分
		String head = HttpRequestURL.URL;
		// 地址由（http:// + 域名 + 相对URL地址）组成
		String url = head + "/Mall/Task.ashx?action=collectshop" + "&sellerId="
				+ shopIds + "&uid=" + userId + "&type=0";
		// The same request as collectProduct except for type=0.
		LogUtil.e("task123", "collectShop.url = " + url);
		// 发送GET方式的Http请求，返回响应字符串
		String result = HttpRequest.sendGet(url);

		if (!"".equals(result)) {
			try {
				VerificationModel model = new VerificationModel();
				JSONObject jsonObject = new JSONObject(result);
				model.setRet(jsonObject.getString("ret"));
				model.setMsg(jsonObject.getString("msg"));
				return model;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * 取消收藏某个店铺
	 * @param shopIds 需要取消收藏店铺的ids
	 * @param userId 用户id
	 * @return VerificationModel
	 * @throws java.io.IOException
	 */
	public VerificationModel cancelCollectShop(String shopIds, String userId)
			throws IOException {
		// 获取URL的Scheme://host:port部分
		String head = HttpRequestURL.URL;
		// 地址由（http:// + 域名 + 相对URL地址）组成
		String url = head + "/Mall/Task.ashx?action=delcollect" + "&sellerId="
				+ shopIds + "&uid=" + userId + "&type=0";
		// The same request as cancelCollectProduct except for type=0.
		LogUtil.e("task123", "cancelCollectShop.url = " + url);
		// 发送GET方式的Http请求，返回响应字符串
		String result = HttpRequest.sendGet(url);

		if (!"".equals(result)) {
			try {
				VerificationModel model = new VerificationModel();
				JSONObject jsonObject = new JSONObject(result);
				model.setRet(jsonObject.getString("ret"));
				model.setMsg(jsonObject.getString("msg"));
				return model;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * 删除收藏的商品或者店铺
	 * @param userId 用户id
	 * @param goodsIds 收藏商品/店铺的ids
	 * @param type 0：店铺 1：商品
	 * @return VerificationModel
	 * @throws java.io.IOException
	 */
	public VerificationModel deleteCollects(String userId, String goodsIds,
			int type) throws IOException {
		// 获取URL的Scheme://host:port部分
		String head = HttpRequestURL.URL;
		// 地址由（http:// + 域名 + 相对URL地址）组成
		String url = head + "/Mall/Task.ashx?action=delcollects" + "&sellerIds="
				+ goodsIds + "&uid=" + userId + "&type=" + type;
		// Uses the plural delcollects action with a sellerIds parameter. type is appended as
		// given, and 0 and 1 are the values the single-item methods use for shop and product.
		LogUtil.e("task123", "deleteCollects.url = " + url);
		// 发送GET方式的Http请求，返回响应字符串
		String result = HttpRequest.sendGet(url);

		// Returns null for an empty reply or a parse failure, and otherwise the server's ret and
		// msg.
		if (!"".equals(result)) {
			try {
				VerificationModel model = new VerificationModel();
				JSONObject jsonObject = new JSONObject(result);
				model.setRet(jsonObject.getString("ret"));
				model.setMsg(jsonObject.getString("msg"));
				return model;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * 获取收藏商品的列表
	 * @param userId 用户id
	 * @param page 分页中的显示页
	 * @param pageSize 请求几条列表数据
	 * @return 收藏商品列表
	 * @throws java.io.IOException
	 */
	public List<CollectProduct> getCollectProductList(String userId, int page,
			int pageSize) throws IOException {
		// 获取URL的Scheme://host:port部分
		String head = HttpRequestURL.URL;
		// 地址由（http:// + 域名 + 相对URL地址）组成
		String url = head + "/Mall/Task.ashx?action=getcollectshoplist"
				+ "&uid=" + userId + "&type=1" + "&page=" + page + "&pageSize="
				+ pageSize;
		// Both collection lists use the getcollectshoplist action, split by type=1 here and type=0
		// in getCollectShopList. page and pageSize are passed on unchanged.
		LogUtil.e("task123", "getCollectProductList.url = " + url);

		// 发送GET方式的Http请求，返回响应字符串
		String result = HttpRequest.sendGet(url);

		if (!"".equals(result)) {
			try {
				// The empty list made here is replaced by Gson's result. The reply must be an
				// object with a list array; otherwise a JSONException leads to null.
				List<CollectProduct> collectProductList = new ArrayList<>();
				JSONObject jsonObject = new JSONObject(result);
				JSONArray collectProducts = jsonObject.getJSONArray("list");
				Type type = new TypeToken<List<CollectProduct>>() {
				}.getType();
				collectProductList = new Gson().fromJson(
						collectProducts.toString(), type);
				return collectProductList;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * 获取收藏店铺的列表
	 * @param userId 用户id
	 * @param page 分页中的显示页
	 * @param pageSize 请求几条列表数据
	 * @return 收藏店铺列表
	 * @throws java.io.IOException
	 */
	public List<CollectShop> getCollectShopList(String userId, int page,
			int pageSize) throws IOException {
		// 获取URL的Scheme://host:port部分
		String head = HttpRequestURL.URL;
		// 地址由（http:// + 域名 + 相对URL地址）组成
		String url = head + "/Mall/Task.ashx?action=getcollectshoplist"
				+ "&uid=" + userId + "&type=0" + "&page=" + page + "&pageSize="
				+ pageSize;
		// Same endpoint as the product list, with type=0.
		LogUtil.e("task123", "getCollectShopList.url = " + url);
		// 发送GET方式的Http请求，返回响应字符串
		String result = HttpRequest.sendGet(url);
		// An empty reply returns null, unlike the category methods, which return an empty list.
		if (!"".equals(result)) {
			try {
				List<CollectShop> collectShopList = new ArrayList<>();
				JSONObject jsonObject = new JSONObject(result);
				// A reply without a list key throws JSONException, which also ends in null.
				JSONArray collectShops = jsonObject.getJSONArray("list");
				Type type = new TypeToken<List<CollectShop>>() {
				}.getType();
				collectShopList = new Gson().fromJson(collectShops.toString(),
						type);
				return collectShopList;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * 获取客服信息
	 * @throws java.io.IOException
	 */
	public List<KefuInfo> getKefuInfo() throws IOException {
		// 获取URL的Scheme://host:port部分
		String head = HttpRequestURL.URL;
		// 地址由（http:// + 域名 + 相对URL地址）组成
		String url = head + "/Mall/Task.ashx?action=GetByServicePhone";
		// 发送GET方式的Http请求，返回响应字符串
		String result = HttpRequest.sendGet(url);
		// Expects a bare JSON array. The result is null for an empty reply or a parse failure.
		if (!"".equals(result)) {
			try {
				JSONArray jsonArray = new JSONArray(result);
				Type type = new TypeToken<List<KefuInfo>>() {
				}.getType();
				List<KefuInfo> kefuInfoList = new Gson().fromJson(
						jsonArray.toString(), type);
				return kefuInfoList;
			} catch (JSONException e) {

				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * 获取类别广告
	 * @param ClassifyName 类别名
	 * @throws java.io.IOException
	 */
	public List<CategoryAD> getCategoryAD(String ClassifyName)
			throws IOException {
		// 获取URL的Scheme://host:port部分
		String head = HttpRequestURL.URL;
		// 地址由（http:// + 域名 + 相对URL地址）组成
		String url = head
				+ "Mall/Ad.ashx?action=getclassifyad&classifyname="
				+ ClassifyName;
		// 发送GET方式的Http请求，返回响应字符串

		String result = HttpRequest.sendGet(url);
		// Unlike most list methods here, both an empty reply and a parse failure return an empty
		// list. ClassifyName is appended to the URL as given.
		List<CategoryAD> categoryADs = new ArrayList<>();
		if (!"".equals(result)) {
			try {
				JSONArray jsonArray = new JSONArray(result);
				Type type = new TypeToken<List<CategoryAD>>() {
				}.getType();
				categoryADs = new Gson().fromJson(jsonArray.toString(), type);
				return categoryADs;
			} catch (JSONException e) {

				e.printStackTrace();
			}
		}
		return categoryADs;
	}

}
