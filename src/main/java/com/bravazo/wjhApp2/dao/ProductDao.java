/*
 * Fetches product lists, product details, shop staff and order comments from the mall's
 * Product.ashx and Task.ashx endpoints, and posts new order comments. Each method builds a URL
 * from HttpRequestURL.URL and its arguments, sends it through HttpRequest, and maps the JSON reply
 * either with Gson or by reading named fields. An empty reply or a JSONException gives null in
 * most methods. The staff lookup instead returns a list, which may be empty. Callers share the
 * single instance returned by getInstance.
 */
package com.bravazo.wjhApp2.dao;

import com.branoto.net.HttpRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bravazo.connections.HttpRequestURL;
import com.bravazo.wjhApp2.bean.Comment;
import com.bravazo.wjhApp2.bean.EvaluateBean;
import com.bravazo.wjhApp2.bean.Product;
import com.bravazo.wjhApp2.bean.ProductDetailInfo;
import com.bravazo.wjhApp2.bean.ShopStaff;
import com.bravazo.wjhApp2.bean.VerificationModel;
import com.bravazo.wjhApp2.util.LogUtil;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductDao {

    private ProductDao(){
    }

    /**
     * The JVM initializes this holder once, on first use of getInstance, so all callers share one
     * ProductDao.
     */
    private static class ProductDaoHolder{
        private static final ProductDao dao = new ProductDao();
    }

    public static ProductDao getInstance(){
        return ProductDaoHolder.dao;
    }
    /**
     * 根据分类ID获取商品信息
     * @param id
     * @return
     * @throws IOException
     */
    public List<Product> getProductListByClass(String id,String uid,String query,int pageIndex,int pageSize)throws IOException{
        // String.valueOf turns a null query into the text "null" before encoding, so a null query
        // is sent as query=null instead of throwing. id and uid go in unencoded.
        String url = HttpRequestURL.URL+"/Mall/Product.ashx?action=getProductByClass2Id&id="+id+"&uid="+uid+"&query="+URLEncoder.encode(String.valueOf(query),"utf-8")+"&pageindex="+pageIndex+"&pagesize="+pageSize;
        LogUtil.e("task123","getProductListByClass: url = "+url);
        String result = HttpRequest.sendGet(url);
        if(!"".equals(result)){
            try {
                List<Product> products = new ArrayList<>();
                // Parsing into a JSONArray first means a reply that is not a JSON array throws
                // JSONException, and the method returns null. The array is then turned back into
                // text so that Gson can map each element to a Product.
                JSONArray array = new JSONArray(result);
                Type type = new TypeToken<List<Product>>(){}.getType();
                products=new Gson().fromJson(array.toString(),type);
                return products;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 根据关键字得到搜索结果
     * @param uid
     * @param keyword
     * @param pageIndex
     * @param pageSize
     * @return
     */
    public List<Product> getProductListByKeyword(String uid,String keyword,int pageIndex,int pageSize)throws IOException{
        // URLEncoder turns the space into a plus sign, so the sort clause is sent as Sales+DESC
        // and results always come in descending sales order.
        String orderby = URLEncoder.encode("Sales DESC","utf-8");
        // keyword must be non-null, because URLEncoder.encode throws NullPointerException on null.
        String keywords = URLEncoder.encode(keyword,"utf-8");
        String url = HttpRequestURL.URL+"/Mall/Product.ashx?action=SearchBykeyword&uid="+uid+"&keyword="+keywords+"&orderby="+orderby+"&pageindex="+pageIndex+"&pagesize="+pageSize;
        LogUtil.e("task123","getProductListByKeyword: url = "+url);
        String result = HttpRequest.sendGet(url);
        if(!"".equals(result)){
            try {
                List<Product> products = new ArrayList<>();
                JSONArray array = new JSONArray(result);
                Type type = new TypeToken<List<Product>>(){}.getType();
                products=new Gson().fromJson(array.toString(),type);
                return products;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
    /**
     * 根据商品ID获取商品信息(推荐服务员)
     * @param id
     * @return
     * @throws IOException
     */
    public ProductDetailInfo getProductByID(String id,String uid)throws IOException{
        // The reply must be a single JSON object; Gson maps its fields onto ProductDetailInfo by
        // name.
        String url = HttpRequestURL.URL+"/Mall/Product.ashx?action=getProductById2&id="+id+"&uid="+uid;
        LogUtil.e("task123","getProductByID.url="+url);
        String result = HttpRequest.sendGet(url);
        if(!"".equals(result)){
            try {
                JSONObject jsonObject = new JSONObject(result);
                Type type = new TypeToken<ProductDetailInfo>(){}.getType();
                ProductDetailInfo bean = new Gson().fromJson(jsonObject.toString(),type);
                return bean;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Expects a reply shaped as an object whose list member holds a ShopStaff array and a
     * WelcomeGuests string, and builds one ShopStaff per array element.
     */
    public List<ShopStaff> getShopStaffByProductId(String id)throws IOException{
        String url = HttpRequestURL.URL+"/Mall/Product.ashx?action=getProductById3&id="+id;
        LogUtil.e("task123","getProductByID3.url="+url);
        String result = HttpRequest.sendGet(url);
        LogUtil.e("task123","getProductByID3.result="+result);

        // The list is created before the request, so an empty reply or a parse failure still
        // returns a list rather than null.
        List<ShopStaff> staffsList = new ArrayList<>();
        if(!"".equals(result)){
            try {
                JSONObject object = new JSONObject(result);
                JSONObject listObject = object.getJSONObject("list");
                JSONArray array = listObject.getJSONArray("ShopStaff");
                // This single WelcomeGuests value is copied onto every ShopStaff built in the
                // loop.
                String welcome=listObject.getString("WelcomeGuests");
                // An empty JSON array prints as "[]", so a product with no staff skips the loop
                // and returns an empty list.
                if(!"[]".equals(array.toString())){
                    for(int i = 0;i<array.length();i++){
                        //部分商品会查出服务员
                        ShopStaff shopStaff = new ShopStaff();
                        shopStaff.setWelcomeGuests(welcome);
                        JSONObject object2=array.getJSONObject(i);
                        String name=object2.getString("Name");
                        String account=object2.getString("Account");
                        shopStaff.setName(name);
                        shopStaff.setAccount(account);
                        staffsList.add(shopStaff);
                    }
                }
                return staffsList;
            } catch (Exception e) {
                // Any exception is caught here, not only JSONException. Entries added before a
                // failure stay in the list: if the second of three staff lacks Account, the list
                // returned holds one entry.
                e.printStackTrace();
            }
        }
        return staffsList;
    }

    /**
     * 从服务器获取评价信息
     * @param pid
     * @param uid
     * @param pageIndex
     * @param pageSize
     * @return
     * @throws IOException
     */
    public EvaluateBean getEvaluate(String pid,String uid,int pageIndex,int pageSize)throws IOException{
        // This action takes camel-case pageIndex and pageSize parameters, unlike the lowercase
        // pageindex and pagesize of the product list queries.
        String url = HttpRequestURL.URL+"/Mall/Product.ashx?action=getOrderComment&pid="+pid+"&uid="+uid+"&pageIndex="+pageIndex+"&pageSize="+pageSize;
        LogUtil.e("task123","获取评价.url = "+url);
        String result  = HttpRequest.sendGet(url);
        if(!"".equals(result)){
            EvaluateBean bean = new EvaluateBean();
            try {
                JSONObject jsonObject = new JSONObject(result);
                // pid and count are read as ints and the comments come from the List key. A
                // missing key throws JSONException, so the method returns null rather than a
                // partly filled bean.
                bean.setPid(jsonObject.getInt("pid"));
                bean.setCount(jsonObject.getInt("count"));
                JSONArray array = jsonObject.getJSONArray("List");
                List<Comment> commentList = new ArrayList<>();
                Type type = new TypeToken<List<Comment>>(){}.getType();
                 commentList = new Gson().fromJson(array.toString(),type);
                bean.setComments(commentList);
                return bean;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 添加个人消费评价
     * @return
     */
    public VerificationModel addOrderComment(Map<String,Object> params)throws IOException{
        // Sends params as a POST body to the addOrderComment action with the keys exactly as
        // given. The reply is read into ret and msg, and null is returned on an empty reply or
        // JSONException.
        String url;
        url = HttpRequestURL.URL+"/Mall/Task.ashx?action=addOrderComment";
        String result = HttpRequest.sendPost(url,params);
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

}
