package com.bravazo.wjhApp2.dao;

import com.branoto.net.HttpRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bravazo.connections.HttpRequestURL;
import com.bravazo.wjhApp2.bean.OrderBrief;
import com.bravazo.wjhApp2.bean.OrderDetail;
import com.bravazo.wjhApp2.bean.OrderInfo;
import com.bravazo.wjhApp2.bean.OrderSubmitResult;
import com.bravazo.wjhApp2.bean.OrderTrade;
import com.bravazo.wjhApp2.bean.OrderTradeInfo;
import com.bravazo.wjhApp2.bean.ReceiverAddress;
import com.bravazo.wjhApp2.bean.VerificationModel;
import com.bravazo.wjhApp2.util.LogUtil;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单界面的数据访问类，负责与siteinter处理传递数据
 */
public class OrderDao {

	private OrderDao() {
	}

	/**
	 * Holder class: the single OrderDao is created lazily on the first getInstance call, and the
	 * JVM's class initialisation keeps that thread-safe.
	 */
	private static class OrderDaoHolder {
		private static OrderDao orderDao = new OrderDao();
	}

	public static OrderDao getInstance() {
		return OrderDaoHolder.orderDao;
	}

	/**
	 * 获取某条订单信息
	 * @param userId 用户id
	 * @param actionName 订单状态
	 * @param currentPage 分页中的显示页
	 * @param pageSize 请求几条列表数据
	 * @return orderInfo
	 * @throws java.io.IOException
	 */
	public OrderInfo getOrderInfo(String userId, String actionName,
			int currentPage, int pageSize) throws IOException {
		// 获取URL的Scheme://host:port部分
		String head = HttpRequestURL.URL;
		// 地址由（http:// + 域名 + 相对URL地址）组成
		String url = head + "/Mall/Task.ashx?action=getTradeByUser" + "&uid="
				+ userId + "&state=" + actionName + "&page=" + currentPage
				+ "&pageSize=" + pageSize;
		// Keys in this response are capitalised ("Count", "List"). Count is stored as the server
		// reports it, not taken from the size of the returned list.
		LogUtil.e("task123", "getOrderInfo.url = " + url);
		// 发送GET方式的Http请求，返回响应字符串
		String result = HttpRequest.sendGet(url);
		// Returns null when the response is empty or when "Count" or "List" is missing.
		if (!"".equals(result)) {
			try {
				OrderInfo orderInfo = new OrderInfo();
				JSONObject jsonObject = new JSONObject(result);
				int count = jsonObject.getInt("Count");
				orderInfo.setCount(count);
				JSONArray jsonArray = jsonObject.getJSONArray("List");
				List<OrderBrief> briefList = new ArrayList<>();
				Type type = new TypeToken<List<OrderBrief>>() {
				}.getType();
				briefList = new Gson().fromJson(jsonArray.toString(), type);
				orderInfo.setList(briefList);
				return orderInfo;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return null;
	}

	/**
	 * 获取可以评价或者已经评论的订单信息
	 * @param userId 用户id
	 * @param actionName 评价状态
	 * @param currentPage 分页中的显示页
	 * @param pageSize 请求几条列表数据
	 * @return orderDetailList
	 * @throws java.io.IOException
	 */
	public List<OrderDetail> getCommentOrderInfo(String userId,
			String actionName, int currentPage, int pageSize)
			throws IOException {
		// 获取URL的Scheme://host:port部分
		String head = HttpRequestURL.URL;
		// 地址由（http:// + 域名 + 相对URL地址）组成
		String url = head + "/Mall/Task.ashx?action=getOrderComment" + "&uid="
				+ userId + "&IsBuyerComment=" + actionName + "&page="
				+ currentPage + "&pageSize=" + pageSize;
		// Only the "List" array is read; no total from this response is stored.
		LogUtil.e("task123", "getCommentOrderInfo.url = " + url);
		// 发送GET方式的Http请求，返回响应字符串
		String result = HttpRequest.sendGet(url);
		if (!"".equals(result)) {
			try {
				List<OrderDetail> orderDetailList = new ArrayList<>();
				JSONObject jsonObject = new JSONObject(result);
				JSONArray jsonArray = jsonObject.getJSONArray("List");
				Type type = new TypeToken<List<OrderDetail>>() {
				}.getType();
				orderDetailList = new Gson().fromJson(jsonArray.toString(),
						type);
				return orderDetailList;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * 根据订单id获取订单详细信息
	 * @param orderId 某笔订单的id
	 * @return orderDetail
	 * @throws java.io.IOException
	 */
	public OrderTradeInfo getOrderDetailByOrderID(String orderId)
			throws IOException {
		// 获取URL的Scheme://host:port部分
		String head = HttpRequestURL.URL;
		// 地址由（http:// + 域名 + 相对URL地址）组成
		String url = head
				+ "/Mall/Task.ashx?action=getOrderByTradeId&tradeid=" + orderId;
		LogUtil.e("task123", "getOrderDetailByOrderID.url = " + url);
		// 发送GET方式的Http请求，返回响应字符串
		String result = HttpRequest.sendGet(url);
		// The try also covers the empty check. As in the other methods, the result is null on an
		// empty or malformed response.
		try {
			if (!"".equals(result)) {
				OrderTradeInfo orderTradeInfo = new OrderTradeInfo();
				JSONObject jsonObject = new JSONObject(result);
				// Both the "trade" object and the "Order" array are required; if either is missing
				// the result is null, never a partial object.
				JSONObject tradeObject = jsonObject.getJSONObject("trade");
				OrderTrade orderTrade = new OrderTrade();
				Type type = new TypeToken<OrderTrade>() {
				}.getType();
				orderTrade = new Gson().fromJson(tradeObject.toString(), type);
				JSONArray orderArray = jsonObject.getJSONArray("Order");
				List<OrderDetail> orderDetails = new ArrayList<>();
				type = new TypeToken<List<OrderDetail>>() {
				}.getType();
				orderDetails = new Gson().fromJson(orderArray.toString(), type);
				orderTradeInfo.setTrade(orderTrade);
				orderTradeInfo.setOrder(orderDetails);
				return orderTradeInfo;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 获取默认的收货地址
	 * @param userId 用户id
	 * @return receiverAddress
	 * @throws java.io.IOException
	 */
	public ReceiverAddress getDefaultAddr(String userId) throws IOException {
		// 获取URL的Scheme://host:port部分
		String head = HttpRequestURL.URL;
		// 地址由（http:// + 域名 + 相对URL地址）组成
		String url = head + "/Mall/Task.ashx?action=GetDefaultAddress&uid="
				+ userId;
		// Null covers several cases: an empty response, ret other than "1", a null or absent
		// "list", and malformed JSON.
		LogUtil.e("task123", "getDefaultAddr.url=" + url);
		// 发送Get方式的Http请求，返回响应
		String result = HttpRequest.sendGet(url);
		ReceiverAddress addr;
		if (!"".equals(result)) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				final String retCode = jsonObject.getString("ret");
				// The value is discarded, but getString throws when "msg" is absent, so a reply
				// without "msg" yields null even when ret is "1".
				jsonObject.getString("msg");
				if ("1".equals(retCode)) {
					// 如果成功了，才解析list数据
					if (!jsonObject.isNull("list")) {
						// 解析核心list数据，并返回地址实体对象
						jsonObject = jsonObject.getJSONObject("list");
						// 用GSON映射JSON数据到ReceiverAddress对象
						Type type = new TypeToken<ReceiverAddress>() {
						}.getType();
						addr = new Gson().fromJson(jsonObject.toString(), type);
						return addr;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * 提交订单(购物车下单)
	 * @param receiverId 默认收货人的id
	 * @param userId 用户id
	 * @param commetValue messageList
	 * @param contentValue 内容value
	 * @return orderSubmitResult
	 * @throws java.io.IOException
	 */
	public OrderSubmitResult submitOrder(String receiverId, String userId,
			String commetValue, String contentValue) throws IOException {
		// 获取URL的Scheme://host:port部分
		String head = HttpRequestURL.URL;
		// 地址由（http:// + 域名 + 相对URL地址）组成
		String url = head + "/Mall/Task.ashx?action=addtask" + "&receiverid="
				+ receiverId + "&uid=" + userId + "&ids=" + commetValue + "&"
				+ contentValue;
		// commetValue is sent as ids, and contentValue is appended after "&" as a raw query
		// fragment. For example, "k=v" gives "...&ids=<commetValue>&k=v".
		LogUtil.e("task123", "submitOrder.url = " + url);
		// 发送GET方式的Http请求，返回响应字符串
		String result = HttpRequest.sendGet(url);
		LogUtil.e("task123", "submitOrder.result = " + result);
		// A success reply must carry "ret", "msg" and "ids"; if any is missing the result is null.
		if (!"".equals(result)) {
			try {
				OrderSubmitResult orderSubmitResult = new OrderSubmitResult();
				JSONObject jsonObject = new JSONObject(result);
				orderSubmitResult.setRet(jsonObject.getString("ret"));
				orderSubmitResult.setMsg(jsonObject.getString("msg"));
				orderSubmitResult.setIds(jsonObject.getString("ids"));
				return orderSubmitResult;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * 提交订单(直接下单)
	 * @param receiverId 默认收货人的id
	 * @param userId 用户id
	 * @param shopId 商品所属的店铺id
	 * @param pid 商品id
	 * @param count 商品数量
	 * @param contentValue 内容value
	 * @return orderSubmitResult
	 * @throws java.io.IOException
	 */
	public OrderSubmitResult submitOrder(String receiverId, String userId,
			int shopId, int pid, int count, String contentValue)
					throws IOException {
		// 获取URL的Scheme://host:port部分
		String head = HttpRequestURL.URL;
		// 地址由（http:// + 域名 + 相对URL地址）组成
		String url = head + "/Mall/Task.ashx?action=addtaskdirectly"
				+ "&receiverid=" + receiverId + "&uid=" + userId + "&shopid="
				+ shopId + "&pid=" + pid + "&count=" + count + "&" + contentValue;
		// contentValue is appended after "&", as in the cart variant: count 2 and "k=v" give
		// "...&count=2&k=v". The log tags match the cart variant.
		LogUtil.e("task123", "submitOrder.url = " + url);
		// 发送GET方式的Http请求，返回响应字符串
		String result = HttpRequest.sendGet(url);
		LogUtil.e("task123", "submitOrder.result = " + result);
		if (!"".equals(result)) {
			try {
				OrderSubmitResult orderSubmitResult = new OrderSubmitResult();
				JSONObject jsonObject = new JSONObject(result);
				orderSubmitResult.setRet(jsonObject.getString("ret"));
				orderSubmitResult.setMsg(jsonObject.getString("msg"));
				orderSubmitResult.setIds(jsonObject.getString("ids"));
				return orderSubmitResult;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * 取消订单
	 * @param userId 用户id
	 * @param orderId 取消订单的id
	 * @return verificationModel
	 * @throws java.io.IOException
	 */
	public VerificationModel cancelOrder(String userId, String orderId)
			throws IOException {
		// 获取URL的Scheme://host:port部分
		String head = HttpRequestURL.URL;
		// 地址由（http:// + 域名 + 相对URL地址）组成
		String url = head + "/Mall/Task.ashx?action=cancelTrade" + "&tradeid="
				+ orderId + "&uid=" + userId;
		// 发送GET方式的Http请求，返回响应字符串
		String result = HttpRequest.sendGet(url);
		// The order is identified by tradeid, as in confirmOrder. Null on an empty response, or
		// one without both "ret" and "msg".
		if (!"".equals(result)) {
			try {
				VerificationModel verificationModel = new VerificationModel();
				JSONObject jsonObject = new JSONObject(result);
				verificationModel.setRet(jsonObject.getString("ret"));
				verificationModel.setMsg(jsonObject.getString("msg"));
				return verificationModel;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * 确定收货
	 * @param userId 用户id
	 * @param orderId 确定某个订单
	 * @return verificationModel
	 * @throws java.io.IOException
	 */
	public VerificationModel confirmOrder(String userId, String orderId)
			throws IOException {
		// 获取URL的Scheme://host:port部分
		String head = HttpRequestURL.URL;
		// 地址由（http:// + 域名 + 相对URL地址）组成
		String url = head + "/Mall/Task.ashx?action=Confirm" + "&tradeid="
				+ orderId + "&uid=" + userId;
		// 发送GET方式的Http请求，返回响应字符串
		String result = HttpRequest.sendGet(url);
		if (!"".equals(result)) {
			try {
				VerificationModel verificationModel = new VerificationModel();
				JSONObject jsonObject = new JSONObject(result);
				verificationModel.setRet(jsonObject.getString("ret"));
				verificationModel.setMsg(jsonObject.getString("msg"));
				return verificationModel;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * 申请退货
	 * @param userId 用户id
	 * @param orderId 订单id
	 * @param isGot 是否已收货
	 * @param price 退货金额
	 * @param reason 退货原因
	 * @return verificationModel
	 * @throws java.io.IOException
	 */
	public VerificationModel appReturn(String userId, String orderId,
			int isGot, String price, String reason) throws IOException {
		// 获取URL的Scheme://host:port部分
		String head = HttpRequestURL.URL;
		// 地址由（http:// + 域名 + 相对URL地址）组成
		String url = head + "/Mall/Task.ashx?action=Return";
		// 参数
		String params = "&uid=" + userId + "&tradeid=" + orderId + "&isGot="
				+ isGot + "&backMoney=" + price + "&reason="
				+ URLEncoder.encode(reason, "UTF-8");
		// 发送POST方式的Http请求，返回响应字符串
		String result = HttpRequest.sendPost(url, params);
		// Unlike the other calls this one is sent as POST. The body is the params string above,
		// which starts with "&"; price is placed in it as given and reason is URL-encoded.
		if (!"".equals(result)) {
			try {
				VerificationModel verificationModel = new VerificationModel();
				JSONObject jsonObject = new JSONObject(result);
				verificationModel.setRet(jsonObject.getString("ret"));
				verificationModel.setMsg(jsonObject.getString("msg"));
				return verificationModel;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

}
