/*
 * Loads a shop's profile, its hot and recommended products, its product categories, and its
 * products filtered by category or keyword from Product.ashx. Each method builds a GET URL from
 * HttpRequestURL.URL, adding paging arguments where present, sends it through HttpRequest and maps
 * the JSON reply with Gson. Failure handling differs by method. The hot, recommended, product-list
 * and category calls return an empty list on an empty reply or JSONException, while getShopById
 * and the category and keyword product searches return null. Callers share the instance returned
 * by getInstance.
 */
package com.bravazo.wjhApp2.dao;

import com.branoto.net.HttpRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bravazo.connections.HttpRequestURL;
import com.bravazo.wjhApp2.bean.Product;
import com.bravazo.wjhApp2.bean.Shop;
import com.bravazo.wjhApp2.bean.ShopCategory;
import com.bravazo.wjhApp2.util.LogUtil;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopDao {

    private ShopDao(){
    }

    /**
     * The JVM initializes this holder once, on first use, so all callers get the same ShopDao.
     */
    private static class ShopDaoHolder{
        private static ShopDao shopDao = new ShopDao();
    }

    public static ShopDao getInstance(){
        return ShopDaoHolder.shopDao;
    }
    /**
     * 根据商店ID获取商店基本信息
     * @param id
     * @return
     * @throws IOException
     */
    public Shop getShopById(String id,String uid)throws IOException{
        // id and uid are appended unencoded. The reply must be a JSON object, which Gson maps onto
        // Shop fields by name.
        String url = HttpRequestURL.URL+"/Mall/Product.ashx?action=getShop&id="+id+"&uid="+uid;
        LogUtil.e("task123","getShopById.url = "+url);
        String result = HttpRequest.sendGet(url);
        if(!"".equals(result)){
            try {
                Shop shop = new Shop();
                JSONObject jsonObject = new JSONObject(result);
                Type type = new TypeToken<Shop>(){}.getType();
                shop = new Gson().fromJson(jsonObject.toString(),type);
                return shop;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 获取店铺热销产品
     * @param shopid
     * @param pageindex
     * @param pagesize
     * @return
     * @throws IOException
     */
    public List<Product> getHotSellByShop(String shopid,int pageindex,int pagesize)throws IOException{
        String url;
        url = HttpRequestURL.URL+"/Mall/Product.ashx?action=GetHotByShop&id="+shopid+"&pageindex="+pageindex+"&pagesize="+pagesize;
        LogUtil.e("task123","getHotSellByShop.url = "+url);
        String result = HttpRequest.sendGet(url);
        // The list starts empty, so the method returns an empty list rather than null when the
        // reply is empty or is not a JSON array.
        List<Product> products = new ArrayList<>();
        if(!"".equals(result)){
            try {
                // Parsing into a JSONArray first rejects a reply that is not an array by throwing
                // JSONException. The array is then written back to text for Gson to map into
                // Product objects.
                JSONArray jsonArray = new JSONArray(result);
                Type type = new TypeToken<List<Product>>(){}.getType();
                products = new Gson().fromJson(jsonArray.toString(),type);
                return products;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return products;
    }

    /**
     * 获取店铺推荐商品
     * @param shopid
     * @param pageindex
     * @param pagesize
     * @return
     * @throws IOException
     */
    public List<Product> getRecommendByShop(String shopid,int pageindex,int pagesize)throws IOException{
        String url;
        // Same steps as getHotSellByShop with the GetRecommendShop action, including the empty
        // list returned on failure.
        url = HttpRequestURL.URL+"/Mall/Product.ashx?action=GetRecommendShop&id="+shopid+"&pageindex="+pageindex+"&pagesize="+pagesize;
        LogUtil.e("task123","getRecommendByShop.url = "+url);
        String result = HttpRequest.sendGet(url);
        List<Product> products = new ArrayList<>();
        if(!"".equals(result)){
            try {
                JSONArray jsonArray = new JSONArray(result);
                Type type = new TypeToken<List<Product>>(){}.getType();
                products = new Gson().fromJson(jsonArray.toString(),type);
                return products;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return products;
    }

    /**
     * 店铺主页获取商品信息
     * @param shopid
     * @param classifyid
     * @param pageindex
     * @param pagesize
     * @return
     * @throws IOException
     */
    public List<Product> getProductList(String shopid,String classifyid,int pageindex,int pagesize)throws IOException{
        String url;
        // Filters by both shopid and classifyid through the getProductByClassify2 action. Unlike
        // getProByShopCategory, which returns null on failure, this method returns an empty list.
        url = HttpRequestURL.URL+"Mall/Product.ashx?action=getProductByClassify2&shopid="+shopid+"&classifyid="+classifyid+
                "&pageindex="+pageindex+"&pagesize="+pagesize;
        LogUtil.e("task123","getProductList.url = "+url);
        String result = HttpRequest.sendGet(url);
        List<Product> products = new ArrayList<>();
        if(!"".equals(result)){
            try {
                JSONArray jsonArray = new JSONArray(result);
                Type type = new TypeToken<List<Product>>(){}.getType();
                products = new Gson().fromJson(jsonArray.toString(),type);
                return products;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return products;
    }
    /**
     * 店铺主页获取商品分类信息
     * @param shopid
     * @return
     * @throws IOException
     */
    public List<ShopCategory> getShopCategory(String shopid)throws IOException{
        String url;
        // Gson maps each element of the reply array to a ShopCategory. An empty reply or a
        // JSONException leaves the empty list created above.
        url = HttpRequestURL.URL+"/Mall/Product.ashx?action=ShopProductClassify&shopid="+shopid;
        LogUtil.e("task123","getShopCategory.url = "+url);
        String result = HttpRequest.sendGet(url);
        List<ShopCategory> shopCategories = new ArrayList<>();
        if(!"".equals(result)){
            try {
                JSONArray jsonArray = new JSONArray(result);
                Type type = new TypeToken<List<ShopCategory>>(){}.getType();
                shopCategories = new Gson().fromJson(jsonArray.toString(),type);
                return shopCategories;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return shopCategories;
    }

    /**
     * 店铺分类商品获取
     * @param shopid
     * @param pageindex
     * @param pagesize
     * @return
     * @throws IOException
     */
    public List<Product> getProByShopCategory(String shopid,String  classifyId,int pageindex,int pagesize)throws IOException{
        String url;
        // This action takes a camel-case classifyId parameter, unlike the classifyid used in
        // getProductList.
        url = HttpRequestURL.URL+"/Mall/Product.ashx?action=getclassifyByShop&shopid="+shopid+"&classifyId="+classifyId+"&pageindex="+pageindex+"&pagesize="+pagesize;
        LogUtil.e("task123","getProByShopCategory.url = "+url);
        String result = HttpRequest.sendGet(url);
        // An empty reply or a JSONException here returns null, not the empty list that the other
        // shop list calls return.
        if(!"".equals(result)){
            try {
                List<Product> shopProducts = new ArrayList<>();
                JSONArray array = new JSONArray(result);
                Type type = new TypeToken<List<Product>>(){}.getType();
                shopProducts=new Gson().fromJson(array.toString(),type);
                return shopProducts;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 店铺商品关键字搜索
     * @param shopid
     * @param keyword
     * @param pageindex
     * @param pagesize
     * @return
     */
    public List<Product> getProByShopKeywordSearch(String shopid,String keyword,int pageindex,int pagesize)throws IOException{
        String url;
        // Only keyword is URL-encoded as UTF-8, and it must be non-null. The shop is passed in the
        // id parameter rather than shopid.
        url  = HttpRequestURL.URL+"/Mall/Product.ashx?action=SearchBykeywordByshopid&id="+shopid+"&keyword="+URLEncoder.encode(keyword,"UTF-8")+"&pageindex="+pageindex+"&pagesize="+pagesize;
        LogUtil.e("task123","getProByShopKeywordSearch.url = "+url);
        String result  = HttpRequest.sendGet(url);
        if(!"".equals(result)){
            try {
                List<Product>shopProducts = new ArrayList<>();
                JSONArray array = new JSONArray(result);
                Type type = new TypeToken<List<Product>>(){}.getType();
                shopProducts=new Gson().fromJson(array.toString(),type);
                return shopProducts;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
