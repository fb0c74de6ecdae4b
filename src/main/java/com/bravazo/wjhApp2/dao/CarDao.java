/*
 * Wraps the server's shopping-cart endpoints: two reads that turn JSON arrays into CarBase or
 * CarBean lists, and several writes whose reply is reduced to a VerificationModel of ret and msg.
 * Each call builds its URL from HttpRequestURL.URL and sends it with HttpRequest.sendGet. It
 * returns null when the reply is exactly "" or when a JSONException is thrown while reading it,
 * and it lets IOException through. A single stateless instance is created by the holder class on
 * the first getInstance call.
 */
package com.bravazo.wjhApp2.dao;

import com.branoto.net.HttpRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bravazo.connections.HttpRequestURL;
import com.bravazo.wjhApp2.bean.CarBase;
import com.bravazo.wjhApp2.bean.CarBean;
import com.bravazo.wjhApp2.bean.CarShop;
import com.bravazo.wjhApp2.bean.VerificationModel;
import com.bravazo.wjhApp2.util.LogUtil;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarDao {

    private CarDao() {
    }

    public static CarDao getInstance() {
        return CarDaoHolder.carDao;
    }

    private static class CarDaoHolder {
        private static CarDao carDao = new CarDao();
    }

    /**
     * Parses the reply as a JSONArray first, so text that is not an array yields null. Gson then
     * maps each element onto CarBase by field name.
     */
    public List<CarBase> getCarByUserId(String userid) throws IOException {
        String url = HttpRequestURL.URL + "/Mall/Task.ashx?action=getcar&uid=" + userid;
        LogUtil.e("task123", "getCarByUserId.url=" + url);
        String result = HttpRequest.sendGet(url);
        if (!"".equals(result)) {
            try {
                List<CarBase> datas = new ArrayList<>();
                JSONArray jsonArray = new JSONArray(result);
                Gson gson = new Gson();
                Type type = new TypeToken<List<CarBase>>() {
                }.getType();
                datas = gson.fromJson(jsonArray.toString(), type);
                return datas;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Fetches one page of the cart grouped by shop. For uid "7", page 1 and pageSize 10, the URL
     * ends in action=getcar2&uid=7&page=1&pageSize=10.
     */
    public List<CarBean> getCar2ByUserId(String userid, int page, int pageSize) throws IOException {
        String url = HttpRequestURL.URL + "/Mall/Task.ashx?action=getcar2&uid=" + userid + "&page=" + page + "&pageSize=" + pageSize;
        LogUtil.e("task123", "getCar2ByUserId.url=" + url);

        String result = HttpRequest.sendGet(url);
        if (!"".equals(result)) {
            try {
                List<CarBean> datas = new ArrayList<>();
                JSONArray jsonArray = new JSONArray(result);
                // Each element must hold a ShopId convertible to int, a ShopName, a Shop object
                // and a List array. If any of these is missing or cannot be converted,
                // JSONException is thrown and the whole page comes back null rather than partly
                // filled.
                for (int i = 0; i < jsonArray.length(); i++) {
                    CarBean bean = new CarBean();
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    int ShopId = jsonObject.getInt("ShopId");
                    String ShopName = jsonObject.getString("ShopName");

                    bean.setShopId(ShopId);
                    bean.setShopName(ShopName);
                    CarShop shop = new CarShop();
                    // The Shop object and the List array are handed to Gson as text, so their
                    // inner fields map onto CarShop and CarBase by name.
                    JSONObject shopJson = jsonObject.getJSONObject("Shop");
                    Gson gson = new Gson();
                    shop = gson.fromJson(shopJson.toString(), new TypeToken<CarShop>() {
                    }.getType());
                    bean.setShop(shop);

                    JSONArray jsonArray1 = jsonObject.getJSONArray("List");
                    List<CarBase> baseList = new ArrayList<>();
                    baseList = gson.fromJson(jsonArray1.toString(), new TypeToken<List<CarBase>>() {
                    }.getType());
                    bean.setList(baseList);
                    datas.add(bean);
                }
                return datas;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Sets the count of cart entry cid for user uid. For count 3, cid 12 and uid "u1", the query
     * is action=updatecarcout&count=3&cid=12&uid=u1. The reply needs both ret and msg, or the
     * result is null.
     */
    public VerificationModel updateProCountByCarId(int count, int cid, String uid) throws IOException {
        String url = HttpRequestURL.URL + "/Mall/Task.ashx?action=updatecarcout&count=" + count + "&cid=" + cid + "&uid=" + uid;
        LogUtil.e("task123", "updateProCountByCarId.url=" + url);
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
     * Sends product pid with count to the producttocar action for uid and reports the server's ret
     * and msg.
     */
    public VerificationModel addProToCar(String uid, int count, String pid) throws IOException {
        String url = HttpRequestURL.URL + "/Mall/Task.ashx?action=producttocar&count=" + count + "&uid=" + uid + "&pid=" + pid;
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
     * Places cids into the query unchanged; this method does not split or check it.
     */
    public VerificationModel delCarBycids(String uid, String cids) throws IOException {
        String url = HttpRequestURL.URL + "/Mall/Task.ashx?action=delcarBycids&uid=" + uid + "&cids=" + cids;
        LogUtil.e("task123", "delCarBycids.url = " + url);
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
     * Sends the clearcar action for uid and returns the server's ret and msg.
     */
    public VerificationModel clearCar(String uid) throws IOException {
        String url = HttpRequestURL.URL + "/Mall/Task.ashx?action=clearcar&uid=" + uid;
        LogUtil.e("task123", "clearCar.url = " + url);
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
}
