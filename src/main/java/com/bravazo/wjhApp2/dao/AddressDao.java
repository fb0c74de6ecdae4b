/*
 * Wraps the server's receiver-address and area endpoints. Each call builds a URL from
 * HttpRequestURL.URL, sends it with HttpRequest.sendGet or sendPost, and turns the JSON reply into
 * beans. Every method returns null when the reply is exactly "" or when a JSONException is thrown
 * while reading it. A JSON array with no elements gives an empty list, and an IOException from the
 * request reaches the caller. One shared instance comes from getInstance; it holds no state, so
 * the methods can be called in any order.
 */
package com.bravazo.wjhApp2.dao;

import com.branoto.net.HttpRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bravazo.connections.HttpRequestURL;
import com.bravazo.wjhApp2.bean.AreaData;
import com.bravazo.wjhApp2.bean.ReceiverAddress;
import com.bravazo.wjhApp2.bean.VerificationModel;
import com.bravazo.wjhApp2.util.LogUtil;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressDao {

    private AddressDao() {
    }

    /**
     * The holder class is initialised, and the single instance created, the first time getInstance
     * touches it, and the JVM runs that initialisation once.
     */
    public static class AddressDaoHolder {
        public static AddressDao addressDao = new AddressDao();
    }

    public static AddressDao getInstance() {
        return AddressDaoHolder.addressDao;
    }

    /**
     * Returns the user's saved addresses. The reply is first parsed as a JSONArray, so text that
     * is not an array throws JSONException and the method returns null. The array is then
     * re-serialised, and Gson maps each element onto ReceiverAddress fields by name.
     */
    public List<ReceiverAddress> getReceiverAddressByUser(String uid) throws IOException {
        String url = HttpRequestURL.URL + "/Mall/Task.ashx?action=GetReceiverByUserid&uid=" + uid;
        String result = HttpRequest.sendGet(url);
        LogUtil.e("task123", "getReceiverAddressByUser.url = " + url);
        // A reply of exactly "" skips parsing, and the method falls through to null.
        if (!"".equals(result)) {
            try {
                List<ReceiverAddress> datas = new ArrayList<>();
                JSONArray jsonArray = new JSONArray(result);
                Gson gson = new Gson();
                Type type = new TypeToken<List<ReceiverAddress>>() {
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
     * Marks address receiver as the user's default. The reply must be a JSON object with both
     * "ret" and "msg"; if either key is missing, getString throws JSONException and the method
     * returns null instead of a model.
     */
    public VerificationModel setDefaultAddressById(String uid, String receiver) throws IOException {


        String url = HttpRequestURL.URL + "/Mall/Task.ashx?action=SetDefaultReceiver&uid=" + uid + "&rid=" + receiver;
        String jsonStr = HttpRequest.sendGet(url);
        if (!"".equals(jsonStr)) {
            try {
                VerificationModel verificationModel = new VerificationModel();
                JSONObject jsonObject = new JSONObject(jsonStr);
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
     * Deletes address rid for user uid and reports the server's ret and msg the same way
     * setDefaultAddressById does.
     */
    public VerificationModel delReceiverAddr(String uid, String rid) throws IOException {
        String url = HttpRequestURL.URL + "/Mall/Task.ashx?action=delReceiver&uid=" + uid + "&rid=" + rid;
        LogUtil.e("task123", "delReceiverAddr.url = " + url);

        String jsonStr = HttpRequest.sendGet(url);
        if (!"".equals(jsonStr)) {
            try {
                VerificationModel verificationModel = new VerificationModel();
                JSONObject jsonObject = new JSONObject(jsonStr);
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
     * Builds each AreaData by hand from the short keys "c" (id) and "n" (name). An element missing
     * either key throws JSONException, which discards the whole list and returns null rather than
     * a partial list.
     */
    public List<AreaData> getProvince() throws IOException {
        String url = HttpRequestURL.URL + "/Common.ashx?action=getprovince";
        String jsonStr = HttpRequest.sendGet(url);
        if (!"".equals(jsonStr)) {
            try {
                List<AreaData> models = new ArrayList<>();
                JSONArray jsonArray = new JSONArray(jsonStr);
                // For the reply [{"c":"11","n":"A"}] the loop yields one AreaData with id "11" and
                // name "A".
                for (int i = 0; i < jsonArray.length(); i++) {
                    AreaData data = new AreaData();
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String code = jsonObject.getString("c");
                    String n = jsonObject.getString("n");


                    data.setId(code);
                    data.setName(n);
                    models.add(data);
                }
                return models;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Parses the reply the same way as getProvince, for the cities under parent code pid.
     */
    public List<AreaData> getCity(String pid) throws IOException {
        String url = HttpRequestURL.URL + "/Common.ashx?action=getcity&parent=" + pid;

        LogUtil.e("task123", "getCity.url = " + url);
        String jsonStr = HttpRequest.sendGet(url);
        if (!"".equals(jsonStr)) {
            try {
                List<AreaData> models = new ArrayList<>();
                JSONArray jsonArray = new JSONArray(jsonStr);
                for (int i = 0; i < jsonArray.length(); i++) {
                    AreaData data = new AreaData();

                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String code = jsonObject.getString("c");
                    String n = jsonObject.getString("n");


                    data.setId(code);
                    data.setName(n);
                    models.add(data);
                }
                return models;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Parses the reply the same way as getProvince, for the districts under parent code pid.
     */
    public List<AreaData> getDistricts(String pid) throws IOException {
        String url = HttpRequestURL.URL + "/Common.ashx?action=getdistricts&parent=" + pid;

        LogUtil.e("task123", "getDistricts.url = " + url);
        String jsonStr = HttpRequest.sendGet(url);
        if (!"".equals(jsonStr)) {
            try {
                List<AreaData> models = new ArrayList<>();
                JSONArray jsonArray = new JSONArray(jsonStr);
                for (int i = 0; i < jsonArray.length(); i++) {
                    AreaData data = new AreaData();
                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    String code = jsonObject.getString("c");
                    String n = jsonObject.getString("n");


                    data.setId(code);
                    data.setName(n);
                    models.add(data);
                }
                return models;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Parses the reply exactly as getProvince does, with pid as the parent code.
     */
    public List<AreaData> getTown(String pid) throws IOException {
        String url = HttpRequestURL.URL + "/Common.ashx?action=getdistricts&parent=" + pid;

        String jsonStr = HttpRequest.sendGet(url);
        if (!"".equals(jsonStr)) {
            try {
                List<AreaData> models = new ArrayList<>();
                JSONArray jsonArray = new JSONArray(jsonStr);
                for (int i = 0; i < jsonArray.length(); i++) {
                    AreaData data = new AreaData();
                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    String code = jsonObject.getString("c");
                    String n = jsonObject.getString("n");


                    data.setId(code);
                    data.setName(n);
                    models.add(data);
                }
                return models;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Posts params as the request body to the EditReceiver action. The map is logged first through
     * toString, so a null map throws NullPointerException there before any request is sent.
     */
    public VerificationModel editReceiverAddr(Map<String, Object> params) throws IOException {


        String url = HttpRequestURL.URL + "/Mall/Task.ashx?action=EditReceiver";
        LogUtil.e("task123", "EditReceiver.url= " + url);
        LogUtil.e("task123", "EditReceiver.param= " + params.toString());
        String jsonStr = HttpRequest.sendPost(url, params);
        if (!"".equals(jsonStr)) {
            try {
                VerificationModel model = new VerificationModel();
                JSONObject jsonObject = new JSONObject(jsonStr);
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
     * Follows the same flow as editReceiverAddr against the AddReceiver action; only the URL and
     * the log text differ.
     */
    public VerificationModel AddReceiverAddr(Map<String, Object> params) throws IOException {
        String url = HttpRequestURL.URL + "/Mall/Task.ashx?action=AddReceiver";
        LogUtil.e("task123", "AddReceiverAddr.url= " + url);
        LogUtil.e("task123", "AddReceiverAddr.param= " + params.toString());
        String jsonStr = HttpRequest.sendPost(url, params);
        if (!"".equals(jsonStr)) {
            try {
                VerificationModel model = new VerificationModel();
                JSONObject jsonObject = new JSONObject(jsonStr);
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
