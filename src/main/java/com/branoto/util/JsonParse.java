/*
 * Converts JSON text into typed objects, typed lists, lists of maps, or a single string value. The
 * object case goes through JsonHelper, the list cases through Gson, and the key lookup through
 * org.json.
 */
package com.branoto.util;

import android.util.Log;

import com.branoto.tool.JsonHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json解析类，通过Gson解析，返回各种自己想要的数据
 * 
 * @title JsonParse.java
 * @package com.branoto.util
 */
public class JsonParse {
    private static final String TAG = "JsonParse";

    /**
     * Json字符串转化为class类
     * 
     * Class类解析
     * 
     * @param updateinfo
     *            需要解析的json字符串
     * @param classs
     *            需要解析到的json格式的Class
     *
     */
    public static <T> T JsonToClass(String updateinfo, Class<T> classs) {
        return JsonHelper.parseObject(updateinfo, classs);
    }


    /**
     * Json字符串转化为List<Class>链表，<T>范型传递的是需要转化为列表的类型
     * 
     * 链表解析
     * 
     * @param jsondata
     *            需要解析的json字符串
     * @param classs
     *            链表元素的Class，Gson据此解析出该类型而不是Map
     * @return
     */
    public static <T> List<T> JsonToListClass(String jsondata, Class<T> classs) {
        List<T> infos = null;
        try {
            Gson gs = new Gson();
            // TypeToken.getParameterized builds List<classs> at run time, so Gson creates elements
            // of that class; any parse failure is logged and null returned.
            infos = gs.fromJson(jsondata, TypeToken.getParameterized(List.class, classs).getType());
        } catch (Exception e) {
            Log.i(TAG, "JSon字符串转化为class链表失败");
        }
        return infos;
    }


    /**
     * 范型的Map解析
     * 
     * @param jsonString
     *            json字符串
     * @return List<Map<String, Object>>的链表对象
     */
    public static List<Map<String, Object>> listKeyMaps(String jsonString) {
        // Starts as an empty list, so a parse failure still returns an empty list rather than
        // null.
        List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
        try {
            Gson gson = new Gson();
            // Values keep Gson's default types, so JSON numbers come back as Double: 3 becomes
            // 3.0.
            dataList = gson.fromJson(jsonString,
                    new TypeToken<List<Map<String, Object>>>() {
                    }.getType());
        } catch (Exception e) {
            Log.i(TAG, "JSon字符串转化为List<Map>出错");
        }
        return dataList;
    }
    
    
    /**
     *  获取json字符串中key对应的值
     * @param data
     * @param key
     * @return
     * @throws JSONException
     */
    public static String getStringForJsonString(String data, String key) throws JSONException{
        JSONObject jsonObject2 = new JSONObject(data);
        // Throws JSONException when data is not a JSON object or the key is absent; a non-string
        // value is returned as its string form.
        String resultString = jsonObject2.getString(key);
        return resultString;
    }

}
