/*
 * Sends payment requests for a user's trades to the mall backend and turns each JSON reply into a
 * VerificationModel holding the server's ret and msg strings. Both payment methods build a GET URL
 * from HttpRequestURL.URL, log it, call HttpRequest.sendGet and parse the reply in the same way;
 * they differ only in the action name. Callers share the one instance returned by getInstance.
 */
package com.bravazo.wjhApp2.dao;

import com.branoto.net.HttpRequest;
import com.bravazo.connections.HttpRequestURL;
import com.bravazo.wjhApp2.bean.VerificationModel;
import com.bravazo.wjhApp2.util.LogUtil;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class PayDao {

    private PayDao(){
    }

    /**
     * The JVM initializes this holder class once, on the first getInstance call, so every caller
     * gets the same PayDao without locking.
     */
    private static class PayDaoHolder{
        private static PayDao payDao = new PayDao();
    }

    public static PayDao getInstance(){
        return PayDaoHolder.payDao;
    }

    /**
     * 余额支付
     * @param uid
     * @param tradeIDs
     * @return
     * @throws IOException
     */
    public VerificationModel payByYue(String uid,String tradeIDs)throws IOException{
        // tradeIDs and uid are appended as given, without URL encoding. The result is null when
        // the reply is empty or when reading it as a JSON object with ret and msg throws
        // JSONException.
        String url;
        url = HttpRequestURL.URL+"/Mall/Task.ashx?action=payTradeIdByBalance&tradeids="+tradeIDs+"&uid="+uid;
        LogUtil.e("task123","payByYue.url = "+url);
        String result = HttpRequest.sendGet(url);
        if(!"".equals(result)){
            VerificationModel model = new VerificationModel();
            try {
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
     * 转账支付
     * @param uid
     * @param tradeIDs
     * @return
     * @throws IOException
     */
    public  VerificationModel payByTransferAccounts(String uid,String tradeIDs)throws IOException{
        // Same flow as payByYue but with the payTradeIdByTransferAccounts action, so the same null
        // cases apply.
        String url;
        url = HttpRequestURL.URL+"/Mall/Task.ashx?action=payTradeIdByTransferAccounts&tradeids="+tradeIDs+"&uid="+uid;
        LogUtil.e("task123","payByTransferAccounts.url = "+url);
        String result = HttpRequest.sendGet(url);
        if(!"".equals(result)){
            VerificationModel model = new VerificationModel();
            try {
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
