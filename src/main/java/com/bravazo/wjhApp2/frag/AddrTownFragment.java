/*
 * Lists the towns of one district for an area picker and reports a tapped town to a
 * SelectAreaListener. update(districtId) stores the id and loads towns through AddressDao on a new
 * thread. The reply comes back as a TOWN_DATA message carrying a sequence number, and MyHanlder
 * applies it only when it matches the newest load. Unlike the other area fragments, a tap sets the
 * tab title and switches tabs but does not call setAreaId.
 */
package com.bravazo.wjhApp2.frag;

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
import java.util.ArrayList;
import java.util.List;

public class AddrTownFragment extends BaseFragment{

    //控件
    private ListView listView;

    //适配器
    public AreaAdapter adapter;

    //切换区域监听器
    private SelectAreaListener selectAreaListener;

    public void setSelectAreaListener(SelectAreaListener selectAreaListener) {
        this.selectAreaListener = selectAreaListener;
    }

    //数据集合
    public List<AreaData> townLists = new ArrayList<>();

    private static final int TOWN_DATA = 400;


    private MyHanlder myHanlder;

    /**
     * Incremented per load; with loads 5 and 6 started, a late reply tagged 5 no longer equals 6
     * and is dropped.
     */
    private int loadSeq;

    /**
     * The district id from the last update(String), reused when update() reloads.
     */
    private String districtId = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_dialog_area,container,false);
        // Bound to the UI thread's Looper when onCreateView runs there, so handleMessage may touch
        // views.
        myHanlder = new MyHanlder(this);
        initView(view);
        return view;
    }

    private void initView(View view){

        //查找控件
        listView = (ListView) view.findViewById(R.id.area_lv);
        //初始化适配器
        adapter = new AreaAdapter(getContext(),townLists);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //获取点击位置的实体
                AreaData areaData = townLists.get(position);
                //切换标题
                selectAreaListener.setTabTilte(areaData);
                //切换tab
                selectAreaListener.changeFrag();
            }
        });
    }

    @Override
    public void update() {
        super.update();
        // Reloads the towns of the stored district under a fresh sequence number.
        initTownData(districtId);
    }

    public void update(String districtId) {
        this.districtId = districtId;
        initTownData(districtId);
    }

    private void initTownData(final String districtId){
        // Fixed before the thread starts, so each reply carries the number of the load that
        // produced it.
        final int seq = ++loadSeq;
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message message = myHanlder.obtainMessage();

                // An IOException leaves this null, and the handler then clears the town list.
                List<AreaData> townLists = null;
                try {
                    townLists = AddressDao.getInstance().getTown(districtId);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                message.what = TOWN_DATA;
                message.arg1 = seq;
                message.obj = townLists;

                myHanlder.sendMessage(message);
            }
        }).start();
    }

    private static class MyHanlder extends Handler{

        AddrTownFragment fragment;

        public MyHanlder( AddrTownFragment fragment ) {
            this.fragment = fragment;
        }

        @Override
        public void handleMessage( Message msg ) {
            // Only the newest TOWN_DATA reply is applied; stale or foreign messages are ignored.
            if(msg.what == TOWN_DATA && msg.arg1 == fragment.loadSeq){

                List<AreaData> townLists = (List<AreaData>) msg.obj;

                // A null result clears the previous towns, as an empty list does.
                // The list instance that the adapter holds is refilled in place, so
                // notifyDataSetChanged picks up the new entries.
                fragment.townLists.clear();
                if(townLists != null){
                    fragment.townLists.addAll(townLists);
                }

                // adapter is set in initView, so notifyDataSetChanged is the usual path; the first
                // branch applies only if the public field became null.
                if(fragment.adapter == null){
                    fragment.adapter = new AreaAdapter(fragment.getContext(),fragment.townLists);
                    fragment.listView.setAdapter(fragment.adapter);
                }else {
                    fragment.adapter.notifyDataSetChanged();
                }

            }
        }
    }

    /**
     * setAreaId is declared here but this fragment's click handler never calls it.
     */
    public interface SelectAreaListener{
        void changeFrag();

        void setTabTilte(AreaData areaData);

        void setAreaId(String id);
    }


}
