/*
 * Gathers the three declaration pages into one request map, uploads the chosen photos, and then
 * saves the declaration. Both network steps run on new threads and report back as Handler
 * messages. uploadAndPrepare builds the map and passes it to uploadPhoto, which posts what 500 or
 * 501 with the map, now holding attachFile, as obj. The caller then hands that map to
 * saveDeclaration, which posts what 502 with the returned Task or null. The constructor sets up
 * the view in order: head, views, then listeners.
 */
package com.bravazo.wjhApp2.presenter;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.image.util.CompressImageUtils;
import com.nui.multiphotopicker.model.ImageItem;
import com.bravazo.connections.HttpRequestURL;
import com.bravazo.wjhApp2.bean.DataClass;
import com.bravazo.wjhApp2.bean.DeclarePage1Data;
import com.bravazo.wjhApp2.bean.DeclarePage2Data;
import com.bravazo.wjhApp2.bean.DeclarePage3Data;
import com.bravazo.wjhApp2.bean.PageDatas;
import com.bravazo.wjhApp2.bean.Task;
import com.bravazo.wjhApp2.dao.DeclareDao;
import com.bravazo.wjhApp2.inter.IDeclareView;
import com.bravazo.wjhApp2.util.LogUtil;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeclarePresenter {

    private IDeclareView view;
    /**
     * Held weakly so a worker thread does not keep a finished Activity alive; wact.get() returns
     * null once it has been collected.
     */
    private WeakReference<Activity> wact;
    private DeclareDao dao;

    public DeclarePresenter(IDeclareView view, Activity act) {
        this.view = view;
        this.wact = new WeakReference<Activity>(act);
        // Shared DeclareDao from getInstance, used by both worker threads.
        dao=DeclareDao.getInstance();
        view.initHead();
        view.initView();
        view.addListener();
    }

    public void uploadAndPrepare(PageDatas page1PD,
                        PageDatas page2PD,
                        PageDatas page3PD, Handler handler){
        // The casts assume the caller passes the matching page types; any other PageDatas subtype
        // throws ClassCastException here.
        DeclarePage1Data page1Data= (DeclarePage1Data) page1PD;
        DeclarePage2Data page2Data= (DeclarePage2Data) page2PD;
        DeclarePage3Data page3Data= (DeclarePage3Data) page3PD;
        // Optional text fields are stored as empty strings rather than null, so every key is
        // present with a value.
        Map<String,Object> payload= new HashMap<>();
        //第一页
        payload.put("userid", DataClass.getUser(wact.get()).getID());
        payload.put("userName",
                page1Data.getUserName()==null?"":page1Data.getUserName());
        payload.put("mobile",
                page1Data.getMobile()==null?"":page1Data.getMobile());
        payload.put("tel", "");
        // Province, city, district and street selections are read without null checks, so all four
        // must be chosen on page 1; each supplies its value as the ID and its text as the name.
        payload.put("provinceID", page1Data.getSelectedProvince().getValue());
        payload.put("provinceName", page1Data.getSelectedProvince().getText());
        payload.put("cityID", page1Data.getSelectedCity().getValue());
        payload.put("cityName", page1Data.getSelectedCity().getText());
        payload.put("districtID", page1Data.getSelectedDistrict().getValue());
        payload.put("districtName", page1Data.getSelectedDistrict().getText());
        payload.put("townID", page1Data.getSelectedStreet().getValue());
        payload.put("townName", page1Data.getSelectedStreet().getText());
        payload.put("address",
                page1Data.getDetailAddr()==null?
                        "":page1Data.getDetailAddr());
        //第二页
        payload.put("productClassify1Id",
                page2Data.getSelectedBigClassfy().getValue());
        // The category, sub-category and breed selections on page 2 are likewise required to be
        // set.
        payload.put("productClassify2Id",
                page2Data.getSelectedSmallClassfy().getValue());
        payload.put("productBreedId",
                page2Data.getSelectedProperty().getValue());
        payload.put("productType",
                page2Data.getProType()==null?
                        "":page2Data.getProType());
        payload.put("productCount",
                page2Data.getProCount()==null?
                        "":page2Data.getProCount());
        payload.put("buyTime",
                page2Data.getBuyTime()==null?
                        "":page2Data.getBuyTime());
        //第三页
        payload.put("serviceClassifyId",
                page3Data.getSelectedService().getValue());
        // isFree takes the value of the warranty selection, not its text.
        payload.put("isFree",
                page3Data.getSelectedBaoxiu().getValue());
        payload.put("expectantTime",
                page3Data.getAppointTime()==null?
                        "":page3Data.getAppointTime());
        payload.put("brokenDescription",
                page3Data.getBroken()==null?
                        "":page3Data.getBroken());
        payload.put("postscript",
                page3Data.getRemark()==null?
                        "":page3Data.getRemark());

        // The network selection is optional; without one, toid is sent as an empty string.
        if(page3Data.getSelectedNetInfo()!=null) {
            payload.put("toid",
                    page3Data.getSelectedNetInfo().getValue());
        }else{
            payload.put("toid", "");
        }

        // Nothing is saved here. The filled payload reaches the handler after the photos finish,
        // and saveDeclaration takes that map.
        uploadPhoto(page3Data.getImageLists(), payload, handler);
    }

    /**
     * Each image is compressed to fit 800 by 800 and uploaded under its original file name.
     * Non-empty replies are joined in list order with no separator added. One empty or null reply
     * marks the whole batch as failed, but the remaining images are still uploaded.
     */
    public void uploadPhoto(final List<ImageItem> mDataList,
                            final Map<String,Object> payload, final Handler handler){
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean isSuccess=true;
                StringBuilder formString=new StringBuilder("");
                if(mDataList!=null) {
                    for (ImageItem item : mDataList) {
                        File source=new File(item.sourcePath);
                        File file = CompressImageUtils.compressImageToFile(item.sourcePath, 800, 800,
                                CompressImageUtils.ZoomType.FixAll);
                        String result = dao.uploadFile(file, HttpRequestURL.URL+"/Task.ashx?action=uploadPhoto",
                                source.getName());
                        // Only a non-null, non-empty reply counts as an uploaded photo.
                        if (result != null && result.length() > 0) {
                            LogUtil.e(getClass().getName(),"上传成功");
                            formString.append(result);
                        }else{
                            LogUtil.e(getClass().getName(),"上传失败");
                            isSuccess = false;
                        }
                        LogUtil.e(item.sourcePath);
                    }
                }
                // Obtained from the caller's handler, so the message is delivered on that
                // handler's thread.
                Message msg=handler.obtainMessage();
                // No photos or a null list gives 500 with an empty attachFile. All uploads
                // replying gives 500 with the joined replies. Any empty reply gives 501 with an
                // empty attachFile. Example: with three images where the second reply is empty,
                // the result is 501 and attachFile "".
                if(mDataList!=null && mDataList.size()!=0) {
                    if (isSuccess && mDataList.size()>0) {
                        payload.put("attachFile", formString.toString());
                        msg.what = 500;
                        msg.obj=payload;
                        handler.sendMessage(msg);
                    } else {
                        if(mDataList.size()>0){
                            payload.put("attachFile", "");
                            msg.obj = payload;
                            msg.what = 501;
                            handler.sendMessage(msg);
                        }
                    }
                }else {
                    payload.put("attachFile", "");
                    msg.what = 500;
                    msg.obj = payload;
                    handler.sendMessage(msg);
                }
            }
        }).start();
    }

    /**
     * Sends the map from the 500/501 message on a new thread and always posts what 502; obj is the
     * DAO's Task, or null when the call throws IOException.
     */
    public void saveDeclaration(final Map<String, Object> payload, final Handler handler) {
        new Thread(new Runnable() {

            // Obtained when the Runnable is built, on the calling thread, before the worker
            // starts.
            Message msg = handler.obtainMessage();
            Task task=null;
            @Override
            public void run() {

                try {
                    task=dao.saveDeclaration(payload);

                } catch (IOException e) {
                    e.printStackTrace();
                    task=null;
                }
                msg.what=502;
                msg.obj = task;
                handler.sendMessage(msg);
            }
        }).start();

    }

}
