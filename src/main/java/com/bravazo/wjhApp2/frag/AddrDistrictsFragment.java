/*
 * Lists the districts of one city for an area picker and reports a tapped district to a
 * SelectAreaListener. update(cityId) stores the id and loads districts through AddressDao on a new
 * thread. The result comes back as a DISTRICT_DATA message tagged with a sequence number, so
 * MyHanlder applies only the newest load and drops replies to older city ids. The adapter wraps
 * districtLists itself, which is refilled in place. onCreateView must run before update, since the
 * load posts to the handler created there.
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

public class AddrDistrictsFragment extends BaseFragment{

    //控件
    private ListView listView;

    /**
     * Public and built once in initView over districtLists; the handler recreates it only when it
     * is null.
     */
    public AreaAdapter adapter;

    //切换区域监听器
    private SelectAreaListener selectAreaListener;

    public void setSelectAreaListener(SelectAreaListener selectAreaListener) {
        this.selectAreaListener = selectAreaListener;
    }

    public List<AreaData> districtLists = new ArrayList<>();

    private static final int DISTRICT_DATA = 300;


    private MyHanlder myHanlder;

    /**
     * Incremented per load. If a reply for city A (seq 3) arrives after a load for city B (seq 4)
     * began, 3 differs from 4 and the reply is ignored.
     */
    private int loadSeq;

    /**
     * The city id from the last update(String), reused by update().
     */
    private String cityId = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_dialog_area,container,false);


        // Bound to the Looper of the thread running onCreateView, so handleMessage can update the
        // list view.
        myHanlder = new MyHanlder(this);

        initView(view);
        return view;
    }

    private void initView( View view ) {

        //查找控件
        listView = (ListView) view.findViewById(R.id.area_lv);
        //初始化适配器
        adapter = new AreaAdapter(getContext(),districtLists);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //获取点击位置的实体
                AreaData areaData = districtLists.get(position);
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

    @Override
    public void update() {
        super.update();
        // Reloads districts for the stored city id under a new sequence number.
        initDistrictData(cityId);
    }

    public void update(String cityId) {
        this.cityId = cityId;
        initDistrictData(cityId);
    }

    private void initDistrictData(final String cityId){
        // Taken before the worker starts, so the number travels with this load's reply.
        final int seq = ++loadSeq;
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message message = myHanlder.obtainMessage();

                // Remains null when getDistricts throws IOException; the handler then empties the
                // list.
                List<AreaData> districtLists = null;
                try {
                    districtLists = AddressDao.getInstance().getDistricts(cityId);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                message.what = DISTRICT_DATA;
                message.arg1 = seq;
                message.obj = districtLists;

                myHanlder.sendMessage(message);
            }
        }).start();
    }

    private static class MyHanlder extends Handler{

        AddrDistrictsFragment fragment;

        public MyHanlder( AddrDistrictsFragment fragment ) {
            this.fragment = fragment;
        }

        @Override
        public void handleMessage( Message msg ) {
            // Replies with another code or an old sequence number fall through without touching
            // the list.
            if(msg.what == DISTRICT_DATA && msg.arg1 == fragment.loadSeq){
                List<AreaData> districtLists = (List<AreaData>) msg.obj;

                // A null result clears the previous districts, as an empty list does.
                // The list instance that the adapter holds is refilled in place, so
                // notifyDataSetChanged picks up the new entries.
                fragment.districtLists.clear();
                if(districtLists != null){
                    fragment.districtLists.addAll(districtLists);
                }

                // initView has already created adapter, so normally only notifyDataSetChanged
                // runs; the first branch covers a public field that was reset to null.
                if(fragment.adapter == null){
                    fragment.adapter = new AreaAdapter(fragment.getContext(),fragment.districtLists);
                    fragment.listView.setAdapter(fragment.adapter);
                }else {
                    fragment.adapter.notifyDataSetChanged();
                }

            }
        }
    }
    /**
     * The fragment calls setTabTilte, setAreaId and changeFrag in that order for a tapped
     * district.
     */
    public interface SelectAreaListener{
        void changeFrag();

        void setTabTilte(AreaData areaData);

        void setAreaId(String id);
    }
}
