/*
 * Manages job postings through the Task.ashx endpoint: it lists a company's postings, adds and
 * cancels a posting, and lists the applicants for one posting. Each method builds a URL from
 * HttpRequestURL.URL, sends it with HttpRequest and parses the JSON reply. The two list calls map
 * the List array with Gson only when ret is "1", and the two write calls return ret and msg in a
 * VerificationModel. Empty replies, other ret values and JSONExceptions all give null. Callers
 * share the instance from getInstance.
 */
package com.bravazo.wjhApp2.dao;

import com.branoto.net.HttpRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bravazo.connections.HttpRequestURL;
import com.bravazo.wjhApp2.bean.Recurit;
import com.bravazo.wjhApp2.bean.RecuritApplyMen;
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

public class RecuritDao {

    private RecuritDao(){
    }

    /**
     * The JVM initializes this holder once, on the first getInstance call, so every caller shares
     * one RecuritDao.
     */
    private static class RecuritDaoHolder{
        private static RecuritDao recuritDao = new RecuritDao();
    }

    public static RecuritDao getInstance(){
        return RecuritDaoHolder.recuritDao;
    }

    /**
     * 从服务器获取自己发布的招聘信息
     * @param comid
     * @return
     * @throws IOException
     */
    public List<Recurit> getRecuritOfMyself(String comid)throws IOException{
        String url;
        // comid is appended without URL encoding.
        url = HttpRequestURL.URL+"/Mall/Task.ashx?action=getOrderJobByUser"+"&comid="+comid;
        LogUtil.e("task123","getRecuritOfMyself.url="+url);
        String result = HttpRequest.sendGet(url);
        if(!"".equals(result)){
            try {
                JSONObject object = new JSONObject(result);
                // Any ret other than "1" returns the same null as an empty or unparseable reply,
                // so callers cannot tell these cases apart from the return value.
                if("1".equals(object.getString("ret"))){
                    JSONArray array = object.getJSONArray("List");
                    List<Recurit> recurits = new ArrayList<>();
                    Type type = new TypeToken<List<Recurit>>(){}.getType();
                    recurits=new Gson().fromJson(array.toString(),type);
                    return recurits;
                }else{
                    return null;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 发布招聘信息
     * @param title
     * @param title2
     * @param content
     * @param comid
     * @param uid
     * @return
     */
    public VerificationModel addJob(String title,String title2,String content,String comid,String uid)throws IOException{
        String url;
        url = HttpRequestURL.URL+"/Mall/Task.ashx?action=AddOrderJob";
        // The parameters go into the POST body as a form-style string that starts with an
        // ampersand. The three text fields are URL-encoded as UTF-8 so that spaces and non-ASCII
        // text survive, while comid and uid are sent as given. title, title2 and content must be
        // non-null, because URLEncoder.encode throws on null.
        String param="&comid="+comid+"&uid="+uid+"&Title="+URLEncoder.encode(title,"UTF-8")+"&Title2="+URLEncoder.encode(title2,"UTF-8")+"&content="+URLEncoder.encode(content,"UTF-8");
        LogUtil.e("task123","addJob.url="+url+param);
        String result = HttpRequest.sendPost(url,param);
        if(!"".equals(result)){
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
     * 取消招聘
     * @param id
     * @return
     * @throws IOException
     */
    public VerificationModel cancelJob(String id)throws IOException{
        String url;
        // Cancels a posting by its id through a GET request; the reply is mapped to ret and msg,
        // or to null on an empty reply or JSONException.
        url = HttpRequestURL.URL+"/Mall/Task.ashx?action=cancelOrderJob"+"&id="+id;
        LogUtil.e("task123","cancelJob.url="+url);
        String result = HttpRequest.sendGet(url);
        if(!"".equals(result)){
            try {
                VerificationModel model = new VerificationModel();
                JSONObject object = new JSONObject(result);
                model.setRet(object.getString("ret"));
                model.setMsg(object.getString("msg"));
                return model;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 获取招聘申请者列表
     * @param comid
     * @param orderId
     * @return
     * @throws IOException
     */
    public List<RecuritApplyMen> getRecuritApplyMen(String comid,String orderId)throws IOException{
        String url;
        // orderId selects the posting whose applicants are listed, and comid is sent alongside it.
        url = HttpRequestURL.URL+"/Mall/Task.ashx?action=GetApplyMan&comid="+comid+"&orderId="+orderId;
        LogUtil.e("task123","getRecuritApplyMen.url="+url);
        String result = HttpRequest.sendGet(url);
        if(!"".equals(result)){
            try {
                JSONObject object = new JSONObject(result);
                // As in getRecuritOfMyself, the List array is mapped only when ret is "1"; any
                // other value returns null.
                if("1".equals(object.getString("ret"))){
                    JSONArray array = object.getJSONArray("List");
                    List<RecuritApplyMen> recurits = new ArrayList<>();
                    Type type = new TypeToken<List<RecuritApplyMen>>(){}.getType();
                    recurits=new Gson().fromJson(array.toString(),type);
                    return recurits;
                }else{
                    return null;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
