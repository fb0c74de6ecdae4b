/*
 * Bottom-sheet dialog that lets the user pick a province, city, district and town in four steps,
 * each a child fragment in one container, switched by hiding all four and showing one. A row of
 * four tabs mirrors the steps, and tapping a tab jumps back to that level. Each child reports its
 * picks through a listener set in fragmentListener, which stores the chosen AreaData, updates the
 * tab text, reveals the next tab and loads the next level by id. Picking a town hands all four
 * AreaData values to the host activity, if it implements SelecteAreaListener, then closes the
 * dialog after half a second. initFragment must run before selectFragment or fragmentListener,
 * because both use the four fragment fields it sets.
 */
package com.bravazo.wjhApp2.frag;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravazo.wjhApp2.R;
import com.bravazo.wjhApp2.bean.AreaData;

//添加收货地址省市区填写组件
public class AddressFragDialog extends DialogFragment implements View.OnClickListener{
    /**
     * Child fragment manager, assigned in initFragment; selectFragment depends on it, so it stays
     * null until initView has run.
     */
    private FragmentManager manager;
    private LinearLayout province_ll,city_ll,town_ll, district_ll;
    private TextView province_tv,city_tv,town_tv, district_tv;
    private View province_view,city_view,town_view, district_view;
    private ImageView frag_area_close;
    /**
     * Fragment now visible in the container; selectFragment falls back to the province fragment
     * when this is null.
     */
    private BaseFragment nowFragment;
    private  AddrProvinceFragment provinceFragment;
    private AddrCityFragment cityFragment;
    private AddrDistrictsFragment districtFragment;
    private AddrTownFragment townFragment;
    /**
     * Picking a different province clears city, district and town; picking a different city clears
     * district and town.
     */
    private AreaData provinceData = null;//选择的省份数据
    private AreaData cityData =null;//选择的城市数据
    private AreaData districtData =null;//选择的区域数据
    private AreaData townData =null;//选择的街道数据

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,@Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_dialog_select_area,container);
        FragmentActivity activity = getActivity();
        // The host activity becomes the result listener only if it implements SelecteAreaListener;
        // otherwise the final pick is not delivered, though the dialog still closes.
        if(activity instanceof SelecteAreaListener){
            this.selecteAreaListener=(SelecteAreaListener) activity;
        }
        initView(view);
        // Drops the dialog's title bar so the inflated layout takes the whole window.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        addListener();
        return view;
    }
    //返回所选地区的接口
    public interface SelecteAreaListener{
        void setArea(AreaData provinceData, AreaData cityData, AreaData districtData, AreaData townData);
    }
    /**
     * Filled from the host activity in onCreateView; while null, a town pick still closes the
     * dialog but reports nothing.
     */
    public SelecteAreaListener selecteAreaListener;
    private void addListener() {
        province_ll.setOnClickListener(this);
        city_ll.setOnClickListener(this);
        district_ll.setOnClickListener(this);
        town_ll.setOnClickListener(this);
        frag_area_close.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.frag_area_close:
                // Closing waits 500 ms; dismissAllowingStateLoss avoids the exception dismiss
                // would throw if the host saved its state during the delay.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismissAllowingStateLoss();
                    }
                },500);
                break;


            case R.id.province_ll://省级

                selectTabTitle(province_ll,province_view);
                nowFragment=provinceFragment;
                selectFragment();
                break;
            case R.id.city_ll:
                selectTabTitle(city_ll,city_view);
                nowFragment=cityFragment;
                selectFragment();
                break;
            case R.id.district_ll:
                selectTabTitle(district_ll,district_view);
                nowFragment=districtFragment;
                selectFragment();
                break;
            case R.id.town_ll:
                selectTabTitle(town_ll,town_view);
                nowFragment=townFragment;
                selectFragment();
                break;
        }
    }

    /**
     * Order matters: every tab view is bound before selectTabTitle, and initFragment creates the
     * children before selectFragment and fragmentListener use them.
     */
    private void initView(View view) {
        frag_area_close= (ImageView) view.findViewById(R.id.frag_area_close);
        province_ll = (LinearLayout) view.findViewById(R.id.province_ll);
        province_tv = (TextView) view.findViewById(R.id.province_tv);
        province_view = (View) view.findViewById(R.id.province_view);

        city_ll = (LinearLayout) view.findViewById(R.id.city_ll);
        city_tv = (TextView) view.findViewById(R.id.city_tv);
        city_view = (View) view.findViewById(R.id.city_view);


        district_ll = (LinearLayout) view.findViewById(R.id.district_ll);
        district_tv = (TextView) view.findViewById(R.id.district_tv);
        district_view = (View) view.findViewById(R.id.district_view);

        town_ll = (LinearLayout) view.findViewById(R.id.town_ll);
        town_tv = (TextView) view.findViewById(R.id.town_tv);
        town_view = (View) view.findViewById(R.id.town_view);

        selectTabTitle(province_ll,province_view);
        initFragment();
        selectFragment();
        fragmentListener();
    }
    //切换Tab状态
    private void selectTabTitle(LinearLayout ll, View view){
        province_ll.setSelected(false);
        province_view.setVisibility(View.INVISIBLE);

        city_ll.setSelected(false);
        city_view.setVisibility(View.INVISIBLE);

        district_ll.setSelected(false);
        district_view.setVisibility(View.INVISIBLE);

        town_ll.setSelected(false);
        town_view.setVisibility(View.INVISIBLE);

        ll.setSelected(true);
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Each child listener gets three callbacks: setTabTilte stores the picked AreaData and shows
     * its name, setAreaId resets lower levels if the id changed and moves the highlight on, and
     * changeFrag shows the next child and loads it with the stored id.
     */
    private void fragmentListener() {
        provinceFragment.setSelectAreaListener(new AddrProvinceFragment.SelectAreaListener() {
            // These fields live in the anonymous listener and keep their values across picks, so
            // beforeId holds the previous province id; because it starts empty, the first
            // non-empty id always counts as a change.
            String provinceId = "";
            String beforeId  ="";
            @Override
            public void setTabTilte(AreaData provinceData) {
                AddressFragDialog.this.provinceData =provinceData;//所选地区数据已经保存了
                province_tv.setText(provinceData.getName());
            }

            @Override
            public void setAreaId(String id) {
                // For example, picking province id "11" and then "11" again keeps the city pick,
                // while picking "12" puts the placeholder back on the city tab and hides the
                // district and town tabs.
                if(!beforeId.equals(id)){//选择不同地区时，tab中原来选中的就要重置
                    city_tv.setText("请选择");
                    cityData=null;
                    districtData=null;
                    townData=null;
                    district_ll.setVisibility(View.INVISIBLE);
                    town_ll.setVisibility(View.INVISIBLE);
                }
                selectTabTitle(city_ll,city_view);
                // The city tab becomes visible here, so the tab row grows by one tab for each
                // level reached.
                city_ll.setVisibility(View.VISIBLE);
                provinceId=id;
                beforeId=provinceId;
            }

            @Override
            public void changeFrag() {
                nowFragment=cityFragment;
                selectFragment();
                // Uses the provinceId saved by setAreaId, so setAreaId must run before changeFrag
                // for the city list to match the newly picked province.
                cityFragment.update(provinceId);
            }
        });
        cityFragment.setSelectAreaListener(new AddrCityFragment.SelectAreaListener() {
            String cityId = "";
            String beforeId  ="";
            @Override
            public void setTabTilte(AreaData cityData) {
                AddressFragDialog.this.cityData=cityData;
                city_tv.setText(cityData.getName());
            }

            @Override
            public void setAreaId(String id) {
                // A different city invalidates district and town, and the town tab hides until a
                // district is picked again.
                if(!beforeId.equals(id)){//这里用id
                    district_tv.setText("请选择");
                    districtData=null;
                    townData=null;
                    town_ll.setVisibility(View.INVISIBLE);
                }
                selectTabTitle(district_ll,district_view);
                district_ll.setVisibility(View.VISIBLE);
                cityId=id;
                beforeId=cityId;
            }

            @Override
            public void changeFrag() {
                nowFragment=districtFragment;
                selectFragment();

                // Loads districts for the cityId saved by setAreaId.
                districtFragment.update(cityId);
            }
        });
        districtFragment.setSelectAreaListener(new AddrDistrictsFragment.SelectAreaListener() {
            String districtId = "";
            String beforeId  ="";
            @Override
            public void setTabTilte(AreaData districtData) {
                AddressFragDialog.this.districtData=districtData;
                district_tv.setText(districtData.getName());
            }

            @Override
            public void setAreaId(String id) {
                // Only the town tab text goes back to the placeholder here.
                if(!beforeId.equals(id)){
                    town_tv.setText("请选择");
                }
                selectTabTitle(town_ll,town_view);
                town_ll.setVisibility(View.VISIBLE);
                districtId=id;
                beforeId=districtId;
            }

            @Override
            public void changeFrag() {
                nowFragment=townFragment;
                selectFragment();

                // Loads towns for the districtId saved by setAreaId.
                townFragment.update(districtId);
            }
        });
        townFragment.setSelectAreaListener(new AddrTownFragment.SelectAreaListener() {


            @Override
            public void setTabTilte(AreaData townData) {

                AddressFragDialog.this.townData=townData;
                town_tv.setText(townData.getName());
            }

            @Override
            public void setAreaId(String id) {

            }

            @Override
            public void changeFrag() {
                // Town is the last level: after 500 ms the stored values go to the host listener,
                // if any, and the dialog closes either way.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (selecteAreaListener!=null){
                            //拼接地区字符串

                            String provinceName=province_tv.getText().toString();
                            String cityName=city_tv.getText().toString();
                            String districtName= district_tv.getText().toString();
                            String townName=town_tv.getText().toString();
                            // Tabs still showing the placeholder become empty before the names are
                            // joined with single spaces; for province A and city B with nothing
                            // else this yields "A B  " with two trailing spaces.
                            if (provinceName.equals("请选择"))
                                provinceName="";
                            if(cityName.equals("请选择"))
                                cityName="";
                            if(districtName.equals("请选择"))
                                districtName="";
                            if(townName.equals("请选择"))
                                townName="";
                            String provinceString=provinceName+" "+cityName+" "+districtName+" "+townName;
                            // The listener receives the stored AreaData objects, not the tab text.
                            selecteAreaListener.setArea(provinceData,cityData,districtData,townData);
                        }
                        dismissAllowingStateLoss();
                    }
                },500);

            }

        });
    }

    /**
     * Hides all four children and shows nowFragment in one transaction; hiding keeps each child's
     * loaded list, where a replace would recreate it.
     */
    private void selectFragment() {
        FragmentTransaction transaction = manager.beginTransaction();
        if(nowFragment==null)
            nowFragment=provinceFragment;
        transaction.hide(provinceFragment);
        transaction.hide(cityFragment);
        transaction.hide(districtFragment);
        transaction.hide(townFragment);
        transaction.show(nowFragment);
        transaction.commit();

    }

    /**
     * Looks up children by tag first, so when the child manager restores them after recreation
     * they are reused instead of added twice.
     */
    private void initFragment() {
        manager = getChildFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        provinceFragment= (AddrProvinceFragment) manager.findFragmentByTag("provinceFragment");
        cityFragment= (AddrCityFragment) manager.findFragmentByTag("cityFragment");
        districtFragment= (AddrDistrictsFragment) manager.findFragmentByTag("districtFragment");
        townFragment= (AddrTownFragment) manager.findFragmentByTag("townFragment");
        // All four are added together in one transaction, so the province tag alone decides
        // whether to create the set.
        if(provinceFragment==null){
            provinceFragment = new AddrProvinceFragment();
            cityFragment=new AddrCityFragment();
            districtFragment=new AddrDistrictsFragment();
            townFragment=new AddrTownFragment();
            transaction.add(R.id.area_frag,provinceFragment,"provinceFragment");
            transaction.add(R.id.area_frag,cityFragment,"cityFragment");
            transaction.add(R.id.area_frag,districtFragment,"districtFragment");
            transaction.add(R.id.area_frag,townFragment,"townFragment");
        }
        // Every init starts at the province level, even when restored children were found.
        transaction.show(provinceFragment);
        transaction.hide(cityFragment);
        transaction.hide(districtFragment);
        transaction.hide(townFragment);
        transaction.commit();
        // Runs the commit at once so the children are attached before the listeners are set and
        // before selectFragment starts another transaction.
        manager.executePendingTransactions();
        nowFragment=provinceFragment;

    }

    @Override
    public void onStart() {
        super.onStart();
        // Sizes the window each time the dialog starts, filling the width and taking 70% of the
        // height.
        Window window = getDialog().getWindow();
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The height divides before multiplying in integer math: 1920 px gives 192 * 7 = 1344, and
        // 1925 px also gives 1344.
        window.setLayout(metrics.widthPixels,metrics.heightPixels/10*7);
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        WindowManager.LayoutParams params = window.getAttributes();
        // MATCH_PARENT replaces the pixel width from setLayout, and BOTTOM gravity docks the sheet
        // to the lower screen edge.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
    }
}
