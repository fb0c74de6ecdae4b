/*
 * Loads the province list once for an area picker and reports a tapped province to a
 * SelectAreaListener. initView starts the load through AddressDao on a new thread, and MyHanlder
 * receives the result on the UI thread as a PROVINCE_DATA message. Unlike the city, district and
 * town fragments, there is no sequence number or reload: update only calls the superclass. The
 * adapter is created when the first result arrives.
 */
package com.bravazo.wjhApp2.frag;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bravazo.wjhApp2.R;
import com.bravazo.wjhApp2.adapter.AreaAdapter;
import com.bravazo.wjhApp2.bean.AreaData;
import com.bravazo.wjhApp2.dao.AddressDao;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class AddrProvinceFragment extends BaseFragment{

    //控件
    private ListView listView;

    //适配器
    private AreaAdapter adapter;

    //切换区域监听器
    private SelectAreaListener selectAreaListener;

    public void setSelectAreaListener(SelectAreaListener selectAreaListener) {
        this.selectAreaListener = selectAreaListener;
    }

    private WeakReference<Activity> wact;

    //数据集合
    private List<AreaData> proviceLists = new ArrayList<>();

    /**
     * Message code checked in handleMessage; no sequence number accompanies it because only one
     * load is started per view.
     */
    private static final int PROVINCE_DATA = 100;

    private MyHanlder myHanlder;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_dialog_area,container,false);

        wact = new WeakReference<>(getActivity());

        // Must exist before initView, because initView starts the load that posts to it.
        myHanlder = new MyHanlder(this);

        initView(view);
        return view;
    }

    private void initView( View view ) {

        //查找控件
        listView = (ListView) view.findViewById(R.id.area_lv);
        //加载省份数据，适配器在数据返回后创建
        initProvinceData();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //获取点击位置的实体
                AreaData areaData = proviceLists.get(position);
                //获取id值
                String areaId = areaData.getId();
                //切换标题
                selectAreaListener.setTabTilte(areaData);
                //更新区域id
                selectAreaListener.setAreaId(areaId);
                //切换tab
                selectAreaListener.changeFrag();
            }
        });
    }

    private void initProvinceData(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message message = myHanlder.obtainMessage();

                // Stays null if getProvince throws IOException.
                List<AreaData> provinceList = null;
                try {
                    provinceList = AddressDao.getInstance().getProvince();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                message.what = PROVINCE_DATA;
                message.obj = provinceList;

                myHanlder.sendMessage(message);
            }
        }).start();
    }

    @Override
    public void update() {
        // No reload happens here; the provinces load only from initView.
        super.update();
    }

    private static class MyHanlder extends Handler{

        AddrProvinceFragment fragment;

        public MyHanlder(AddrProvinceFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void handleMessage(Message msg) {
            if(msg.what == PROVINCE_DATA){

                List<AreaData> proviceLists = (List<AreaData>) msg.obj;

                // A null result keeps the previous provinces, unlike the other area fragments,
                // which clear theirs.
                if(proviceLists != null){
                    fragment.proviceLists.clear();
                    fragment.proviceLists.addAll(proviceLists);
                }

                // The first result creates the adapter. A list view without it gets it attached; otherwise only notify.
                if(fragment.adapter == null){
                    fragment.adapter = new AreaAdapter(fragment.getContext(),fragment.proviceLists);
                }
                // On the first reply the list view has no adapter yet, so it is attached. Later
                // replies take the else branch and only notify.
                if(fragment.listView.getAdapter() != fragment.adapter){
                    fragment.listView.setAdapter(fragment.adapter);
                }else {
                    fragment.adapter.notifyDataSetChanged();
                }

            }
        }
    }

    /**
     * A tapped province triggers setTabTilte, then setAreaId, then changeFrag.
     */
    public interface SelectAreaListener{
        void changeFrag();

        void setTabTilte(AreaData areaData);

        void setAreaId(String id);
    }
}
