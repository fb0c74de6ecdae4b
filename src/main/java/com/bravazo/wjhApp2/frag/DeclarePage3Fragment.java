/*
 * Runs one page of a multi-page declaration form: the user picks a warranty kind, a service type
 * and a network entry from lists, enters an appointment time, a fault description and a remark,
 * and attaches images. A click in onClick records the field in the static selected code, then
 * either asks the presenter for options, which come back through updateList and are shown by the
 * host, or asks the host activity for a dialog or photo screen. When the host is done it calls
 * update, which reads selected again to know which field to fill. Images live in the static
 * mDataList, shared by every instance and by the grid adapter, so changes are made in place and
 * then pushed to the grid. save validates two required picks, builds the page data and stores the
 * chosen pairs in a ModelShare, and initReportServiceInfo reads them back the next time the page
 * starts.
 */
package com.bravazo.wjhApp2.frag;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nui.multiphotopicker.adapter.ImagePublishAdapter;
import com.nui.multiphotopicker.model.ImageItem;
import com.nui.multiphotopicker.model.SelectImages;
import com.bravazo.wjhApp2.R;
import com.bravazo.wjhApp2.bean.DeclarePage3Data;
import com.bravazo.wjhApp2.bean.DeclarePartData;
import com.bravazo.wjhApp2.bean.KeyValuePair;
import com.bravazo.wjhApp2.bean.PageDatas;
import com.bravazo.wjhApp2.inter.ChangeContentListener;
import com.bravazo.wjhApp2.inter.DeclareSavePartListener;
import com.bravazo.wjhApp2.inter.IDeclarePageView;
import com.bravazo.wjhApp2.inter.SaveDataListener;
import com.bravazo.wjhApp2.inter.SavePartDataListener;
import com.bravazo.wjhApp2.inter.SelectPhotoListener;
import com.bravazo.wjhApp2.model.ModelShare;
import com.bravazo.wjhApp2.presenter.DeclarePagePresenter;
import com.bravazo.wjhApp2.util.CheckInputUtil;
import com.bravazo.wjhApp2.util.ClickUtil;
import com.bravazo.wjhApp2.util.RefreshListViewHeightUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Presenter results arrive through updateList, the host's save requests through save and savePart,
 * and grid delete taps through delImage.
 */
public class DeclarePage3Fragment extends BaseFragment implements IDeclarePageView, View.OnClickListener, SaveDataListener, SavePartDataListener, ImagePublishAdapter.IImageDelListener {

    /**
     * Tapping these rows triggers input; the matching text views show the result and are also what
     * save reads back.
     */
    private LinearLayout page3_baoxiu_ll, page3_service_ll, page3_netInfo_ll, page3_appointTime_ll,
            page3_broken_ll, page3_remark_ll, page3_fujian_ll;
    private TextView page3_baoxiu_tv, page3_service_tv, page3_netInfo_tv, page3_appointTime_tv,
            page3_broken_tv, page3_remark_tv, page3_fujian_tv;
    private LinearLayout image_ll;
    private GridView mGridView;
    /**
     * Static, so it outlives the fragment and is shared across instances; the adapter holds this
     * same list, so it is cleared and refilled in place rather than replaced.
     */
    public static List<ImageItem> mDataList = new ArrayList<ImageItem>();
    private ImagePublishAdapter mAdapter;
    /**
     * The last non-empty option list from updateList; update indexes it with the host's chosen
     * position, so that position must refer to this list.
     */
    private List<KeyValuePair> tempLists;
    /**
     * Chosen pairs keep the ID as value and the shown label as text; save stores these pairs, not
     * the text view contents.
     */
    private KeyValuePair selectedBaoxiu;
    private KeyValuePair selectedService;
    private KeyValuePair selectedNetInfo;
    private ChangeContentListener listener;
    private SelectPhotoListener selectPhotoListener;
    private DeclareSavePartListener declareSavePartListener;
    private View view;
    /**
     * Used by the grid item handler to drop a second tap that comes too soon after the first.
     */
    protected ClickUtil cu = ClickUtil.getInstance();
    private DeclarePagePresenter presenter;
    private RefreshListViewHeightUtil rlvhu = RefreshListViewHeightUtil.getInstance();

    /**
     * Request codes kept in selected and handed to the host; update switches on them, so each
     * value must stay distinct.
     */
    public static final int SELECT_IMAGE = 1000;
    public static final int DELETE_IMAGE = 1001;
    public static final int S_BAOXIU = 300;
    public static final int S_SERVICE = 301;
    public static final int S_NEWINFO = 302;
    public static final int S_APPOINTTIME = 303;
    public static final int I_BROKEN = 304;
    public static final int I_REMARK = 305;
    public static final int CHECK_PERMISSION = 306;
    /**
     * Records which field the pending list, dialog or photo result belongs to; -1 matches no case
     * in update, so nothing is filled until a click sets it. Being static, it is shared by all
     * instances.
     */
    private static int selected = -1;

    /**
     * Created once per process with the application context under the name "Service_ReportInfo"
     * and kept in a static field.
     */
    private static ModelShare service_ReportInfo_share = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Kept so the no-argument initView can bind fields to this same tree.
        view = inflater.inflate(R.layout.page_declare3, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        // Only when the static list has been nulled is it read back from the saved state, under
        // the key onSaveInstanceState writes.
        if (mDataList == null) {
            mDataList = (List<ImageItem>) savedInstanceState.getSerializable("mDataList");
        }
        // Each host capability is detected separately by instanceof; a listener the activity does
        // not implement stays null, and later code checks for null before most uses.
        FragmentActivity fa = getActivity();
        if (fa instanceof ChangeContentListener) {
            this.listener = (ChangeContentListener) fa;
        }
        if (fa instanceof SelectPhotoListener) {
            this.selectPhotoListener = (SelectPhotoListener) fa;
        }
        if(fa instanceof DeclareSavePartListener){
            this.declareSavePartListener = (DeclareSavePartListener) fa;
        }
        if(service_ReportInfo_share == null){
            service_ReportInfo_share = new ModelShare(getActivity().getApplicationContext(),"Service_ReportInfo");
        }
        // The presenter gets this fragment as its view, so its option lists come back through
        // updateList.
        this.presenter = new DeclarePagePresenter(this, fa);

        // This writes to the text views, so initView must already have bound them.
        initReportServiceInfo();
    }

    @Override
    public void onClick(View view) {
        PageDatas pd = null;
        switch (view.getId()) {
            case R.id.page3_baoxiu_ll:
                // selected is set before the request so that updateList and the later update treat
                // the returned list as warranty options.
                DeclarePage3Fragment.selected = S_BAOXIU;
                this.presenter.getBaoxiuType();

                break;
            case R.id.page3_service_ll:
                DeclarePage3Fragment.selected = S_SERVICE;
                this.presenter.getServiceType();

                break;
            case R.id.page3_netInfo_ll:
                DeclarePage3Fragment.selected = S_NEWINFO;

                // The network lookup needs address and product picks from another page, which the
                // host returns as page data; without a host listener or data the tap does nothing.
                DeclarePartData dpd = null;
                if(this.declareSavePartListener != null){
                    pd = this.declareSavePartListener.saveDeclarePartData();
                    if(pd != null){
                        dpd = (DeclarePartData) pd;
                    }
                }
                if(dpd == null){
                    return;
                }

                getNetInfo(dpd);
                break;
            case R.id.page3_appointTime_ll:
                // The host shows the appointment dialog; update later takes the value from
                // getChange.
                DeclarePage3Fragment.selected = S_APPOINTTIME;
                if (listener == null) {
                    return;
                }
                listener.startDialog(DeclarePage3Fragment.selected);
                break;
            case R.id.page3_broken_ll:
                if (listener == null) {
                    return;
                }
                DeclarePage3Fragment.selected = I_BROKEN;
                // The current text seeds the input dialog, with the placeholder turned into "" so
                // the dialog opens empty.
                String broken = page3_broken_tv.getText().toString();
                if (broken.equals("请输入")) {
                    broken = "";
                }
                listener.startInputDialog(DeclarePage3Fragment.selected, broken);
                break;
            case R.id.page3_remark_ll:
                if (listener == null) {
                    return;
                }
                DeclarePage3Fragment.selected = I_REMARK;
                String remark = page3_remark_tv.getText().toString();
                if (remark.equals("请输入")) {
                    remark = "";
                }
                listener.startInputDialog(DeclarePage3Fragment.selected, remark);
                break;
            case R.id.page3_fujian_ll:
                if (listener == null) {
                    return;
                }
                DeclarePage3Fragment.selected = CHECK_PERMISSION;
                // The result comes back through update under CHECK_PERMISSION, which then opens the image
                // picker.
                listener.startInputForResult(DeclarePage3Fragment.selected, new Intent());
                break;
        }
    }

    /**
     * Reads six picks from the other page, where "-1" marks nothing chosen and becomes "",
     * validates them all, then asks the presenter for network options. The street takes part in
     * the check only; the presenter call receives the other five.
     */
    private void getNetInfo(DeclarePartData dpd) {

        // Each selected pair must be non-null, since getValue is called on it directly.
        String sProvince = dpd.getSelectedProvince().getValue();
        String sCity = dpd.getSelectedCity().getValue();
        String sArea = dpd.getSelectedDistrict().getValue();
        String sStreet = dpd.getSelectedStreet().getValue();
        String sProduct = dpd.getSelectedProperty().getValue();
        String sService = dpd.getSelectedService().getValue();

        if(sProvince.equals("-1")){
            sProvince = "";
        }

        if(sCity.equals("-1")){
            sCity = "";
        }

        if(sArea.equals("-1")){
            sArea = "";
        }

        if(sStreet.equals("-1")){
            sStreet = "";
        }

        if(sProduct.equals("-1")){
            sProduct = "";
        }

        if(sService.equals("-1")){
            sService = "";
        }

        // Each pair couples a value with a prompt for CheckInputUtil.isEmpty, checked in this
        // order.
        List<KeyValuePair> kvps = new ArrayList<KeyValuePair>();
        kvps.add(new KeyValuePair(sProvince,"请选择省份"));
        kvps.add(new KeyValuePair(sCity,"请选择城市"));
        kvps.add(new KeyValuePair(sArea,"请选择市/县/区"));
        kvps.add(new KeyValuePair(sStreet,"请选择街道"));
        kvps.add(new KeyValuePair(sProduct,"请选择商品属性"));
        kvps.add(new KeyValuePair(sService,"请选择服务类型"));

        CheckInputUtil cu = new CheckInputUtil();
        // When the check reports an empty entry, no request is sent.
        boolean isEmpty = cu.isEmpty(kvps,getActivity());
        if(isEmpty){
            return;
        }

        this.presenter.getNetInfo(sProvince,sCity,sArea,sProduct,sService);
    }

    @Override
    public void initView() {
        initView(this.view);
    }

    /**
     * With no inflated view it falls back to inflating a fresh layout without a parent and binds
     * the fields to that new tree.
     */
    private void initView(View v) {

        if (v == null) {
            v = LayoutInflater.from(getActivity()).inflate(R.layout.page_declare3, null);
        }

        this.page3_baoxiu_ll = (LinearLayout) v.findViewById(R.id.page3_baoxiu_ll);
        this.page3_service_ll = (LinearLayout) v.findViewById(R.id.page3_service_ll);
        this.page3_netInfo_ll = (LinearLayout) v.findViewById(R.id.page3_netInfo_ll);
        this.page3_appointTime_ll = (LinearLayout) v.findViewById(R.id.page3_appointTime_ll);
        this.page3_broken_ll = (LinearLayout) v.findViewById(R.id.page3_broken_ll);
        this.page3_remark_ll = (LinearLayout) v.findViewById(R.id.page3_remark_ll);
        this.page3_fujian_ll = (LinearLayout) v.findViewById(R.id.page3_fujian_ll);

        this.page3_baoxiu_tv = (TextView) v.findViewById(R.id.page3_baoxiu_tv);
        this.page3_service_tv = (TextView) v.findViewById(R.id.page3_service_tv);
        this.page3_netInfo_tv = (TextView) v.findViewById(R.id.page3_netInfo_tv);
        this.page3_appointTime_tv = (TextView) v.findViewById(R.id.page3_appointTime_tv);
        this.page3_broken_tv = (TextView) v.findViewById(R.id.page3_broken_tv);
        this.page3_remark_tv = (TextView) v.findViewById(R.id.page3_remark_tv);
        this.page3_fujian_tv = (TextView) v.findViewById(R.id.page3_fujian_tv);

        this.image_ll = (LinearLayout) v.findViewById(R.id.page3_gridview_ll);
        this.mGridView = (GridView) v.findViewById(R.id.page3_gridview);
        // The adapter receives this same list object, so later in-place edits appear once the
        // adapter is notified.
        if (mDataList == null) {
            mDataList = new ArrayList<ImageItem>();
        }
        mAdapter = new ImagePublishAdapter(getActivity(), this, mDataList);
        // A transparent selector removes the default press highlight from grid cells.
        mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(cu.isDouble()){
                    return;
                }
                // A tap at the position equal to the image count opens the picker; with 3 images,
                // position 3 opens it while 0 to 2 open the viewer at that index.
                if (position == getDataSize()) {
                    openImageMainActivity();
                } else {
                    // The viewer gets the whole list and the tapped index; its result is applied
                    // under DELETE_IMAGE in update.
                    DeclarePage3Fragment.selected = DELETE_IMAGE;
                    Intent intent = new Intent();
                    intent.putExtra("image_list", (Serializable) mDataList);
                    intent.putExtra("current_img_position", position);
                    selectPhotoListener.startPhotoActForResult(DeclarePage3Fragment.selected,intent);
                }
            }
        });
    }

    /**
     * Passes the current source paths under "imageList" so the picker can start from the existing
     * selection; with no images the extra is not added.
     */
    private void openImageMainActivity() {
        DeclarePage3Fragment.selected = SELECT_IMAGE;
        Intent intent = new Intent();
        if (mDataList != null && mDataList.size() > 0) {
            List<String> strList = new ArrayList<String>();
            for (ImageItem item :
                    mDataList) {
                strList.add(item.sourcePath);
            }
            intent.putStringArrayListExtra("imageList", (ArrayList<String>) strList);
        }

        selectPhotoListener.startPhotoActForResult(DeclarePage3Fragment.selected,intent);
    }


    /**
     * Routes all seven rows to onClick; the rows must already be bound by initView.
     */
    @Override
    public void addListener() {

        this.page3_baoxiu_ll.setOnClickListener(this);
        this.page3_service_ll.setOnClickListener(this);
        this.page3_netInfo_ll.setOnClickListener(this);
        this.page3_appointTime_ll.setOnClickListener(this);
        this.page3_broken_ll.setOnClickListener(this);
        this.page3_remark_ll.setOnClickListener(this);
        this.page3_fujian_ll.setOnClickListener(this);
    }

    /**
     * Turns the "请选择" placeholder into "" for each pick, requires warranty and service, and
     * returns null when the check fails, so callers must handle null. On success the picks are
     * also stored for the next start of the page.
     */
    @Override
    public PageDatas save() {
        DeclarePage3Data dp3d = new DeclarePage3Data();

        String baoxiu = page3_baoxiu_tv.getText().toString();
        String service = page3_service_tv.getText().toString();
        String netInfo = page3_netInfo_tv.getText().toString();

        if (baoxiu.equals("请选择")) {
            baoxiu = "";
        }

        if (service.equals("请选择")) {
            service = "";
        }

        if (netInfo.equals("请选择")) {
            netInfo = "";
        }

        String appointTime = page3_appointTime_tv.getText().toString();
        if (appointTime.equals("请选择")) {
            appointTime = "";
        }
        String broken = page3_broken_tv.getText().toString();
        String remark = page3_remark_tv.getText().toString();

        // "请输入" is the empty-field placeholder and is saved as "".
        if (broken.equals("请输入")) {
            broken = "";
        }

        if (remark.equals("请输入")) {
            remark = "";
        }

        // Only warranty and service are required; network info, time, fault text and remark may
        // stay empty.
        List<KeyValuePair> kvps = new ArrayList<KeyValuePair>();
        kvps.add(new KeyValuePair(baoxiu,"请选择保修性质"));
        kvps.add(new KeyValuePair(service,"请选择服务类型"));

        CheckInputUtil cu = new CheckInputUtil();
        boolean isEmpty = cu.isEmpty(kvps,getActivity());
        if(isEmpty){
            return null;
        }

        // The stored values come from the chosen pairs, which update and initReportServiceInfo set
        // together with the text they show.
        dp3d.setSelectedBaoxiu(selectedBaoxiu);
        dp3d.setSelectedService(selectedService);
        dp3d.setSelectedNetInfo(selectedNetInfo);
        dp3d.setAppointTime(appointTime);
        dp3d.setBroken(broken);
        dp3d.setRemark(remark);

        // Dereferences selectedBaoxiu and selectedService, so both must be set by the time the
        // check passes.
        updataLocalReportServiceInfo();

        // Images are attached only when at least one is chosen; otherwise the data keeps whatever
        // DeclarePage3Data holds by default.
        if (mDataList != null && mDataList.size() > 0) {
            dp3d.setImageLists(mDataList);
        }

        return dp3d;
    }

    /**
     * A null or empty list only shows a message and leaves tempLists as it was; otherwise the list
     * is kept for update and the host shows it tagged with the current selected code.
     */
    @Override
    public void updateList(List<KeyValuePair> lists) {

        if(lists == null || lists.size() == 0){
            this.showToast("未能获取到后台数据，请稍后重试");
            return;
        }

        this.tempLists = lists;
        if (listener != null) {
            listener.startList(lists, DeclarePage3Fragment.selected);
        }
    }

    /**
     * Silent when the host does not implement ChangeContentListener.
     */
    private void showToast(String msg){
        if(this.listener != null){
            this.listener.showToast(msg);
        }
    }

    /**
     * Called by the host after its list, dialog or photo screen finishes, and dispatches on
     * selected. For the three list codes the host's position indexes tempLists, so position 2
     * takes the third option.
     */
    @Override
    public void update() {
        super.update();
        switch (DeclarePage3Fragment.selected) {
            case S_BAOXIU:
                if (listener == null) {
                    return;
                }
                int b_pos = listener.getPos();
                selectedBaoxiu = this.tempLists.get(b_pos);
                this.page3_baoxiu_tv.setText(selectedBaoxiu.getText());
                break;
            case S_SERVICE:
                if (listener == null) {
                    return;
                }
                int s_pos = listener.getPos();
                selectedService = this.tempLists.get(s_pos);
                this.page3_service_tv.setText(selectedService.getText());
                break;
            case S_NEWINFO:
                if (listener == null) {
                    return;
                }
                int n_pos = listener.getPos();
                selectedNetInfo = this.tempLists.get(n_pos);
                this.page3_netInfo_tv.setText(selectedNetInfo.getText());
                break;
            case S_APPOINTTIME:
                if (listener == null) {
                    return;
                }
                // A null change means the dialog gave no value, and the field keeps its text.
                Object obj = listener.getChange();
                if (obj == null) {
                    return;
                }
                String getObj = (String) obj;
                this.page3_appointTime_tv.setText(getObj);
                break;
            case I_BROKEN:
                if (listener == null) {
                    return;
                }
                Object obj2 = listener.getChange();
                if (obj2 == null) {
                    return;
                }
                String getObj2 = (String) obj2;
                this.page3_broken_tv.setText(getObj2);
                break;
            case I_REMARK:
                if (listener == null) {
                    return;
                }
                Object obj3 = listener.getChange();
                if (obj3 == null) {
                    return;
                }
                String getObj3 = (String) obj3;
                this.page3_remark_tv.setText(getObj3);
                break;
            case CHECK_PERMISSION:
                openImageMainActivity();
                break;
            // The picker returns the full selection, so the list is rebuilt from its paths rather
            // than appended to. An empty or missing result empties it, hides the grid and resets
            // the label.
            case SELECT_IMAGE:
                if (listener == null) {
                    return;
                }
                // The grid is shown first and hidden again below when the picker returned nothing.
                List<String> imgPathLists = this.selectPhotoListener.getImagePathStrList();
                image_ll.setVisibility(View.VISIBLE);
                mGridView.setVisibility(View.VISIBLE);
                if (imgPathLists != null && imgPathLists.size() > 0 && mDataList != null) {
                    mDataList.clear();
                    for (String path :
                            imgPathLists) {
                        ImageItem ii = new ImageItem();
                        ii.sourcePath = path;
                        DeclarePage3Fragment.mDataList.add(ii);
                    }
                    image_ll.setVisibility(View.VISIBLE);
                    mGridView.setVisibility(View.VISIBLE);

                    // With 3 returned paths the label reads "已选择3张".
                    int num = mDataList.size();
                    page3_fujian_tv.setText("已选择" + num + "张");
                    // The adapter refresh and immediate resize come first; updateHeight measures
                    // once more after a delay.
                    notifyDataChanged();
                    updateHeight();
                    return;
                } else {
                    if (mDataList != null) {
                        mDataList.clear();
                    }
                    page3_fujian_tv.setText("请选择");
                    image_ll.setVisibility(View.GONE);
                    mGridView.setVisibility(View.GONE);
                }
                break;
            case DELETE_IMAGE:
                if (listener == null) {
                    return;
                }
                // The viewer returns the images that remain, which replace the list; a null result
                // leaves the list and label unchanged.
                List<ImageItem> imLists = selectPhotoListener.getImageItemList();
                if (imLists != null && mDataList != null) {
                    mDataList.clear();
                    for (ImageItem item :
                            imLists) {
                        DeclarePage3Fragment.mDataList.add(item);
                    }
                    int num2 = mDataList.size();
                    page3_fujian_tv.setText("已选择" + num2 + "张");
                    notifyDataChanged();
                }
                break;
        }
    }

    /**
     * Nothing is restored from page data; the page state comes from the static image list and the
     * stored picks.
     */
    @Override
    public void restore(PageDatas data) {

    }

    /**
     * A lighter save for other pages: only the service type is checked and returned, or null when
     * it is empty.
     */
    @Override
    public PageDatas savePart() {

        DeclarePage3Data dp3d = new DeclarePage3Data();

        String service = page3_service_tv.getText().toString();

        if (service.equals("请选择")) {
            service = "";
        }

        List<KeyValuePair> kvps = new ArrayList<KeyValuePair>();
        kvps.add(new KeyValuePair(service,"请选择服务类型"));

        CheckInputUtil cu = new CheckInputUtil();
        boolean isEmpty = cu.isEmpty(kvps,getActivity());
        if(isEmpty){
            return null;
        }

        dp3d.setSelectedService(selectedService);

        return dp3d;
    }

    /**
     * Treats a null list as empty, so the add-cell test in the grid handler still works.
     */
    private int getDataSize() {
        return mDataList == null ? 0 : mDataList.size();
    }

    /**
     * Refreshes the adapter, then resizes the grid through RefreshListViewHeightUtil.
     */
    private void notifyDataChanged() {
        //通知GridView更新
        mAdapter.notifyDataSetChanged();
        rlvhu.setGridViewHeightFix(this.mGridView);
    }

    /**
     * Measures the grid again 500 ms later on its own message queue, so the height reflects the
     * newly laid-out items.
     */
    private void updateHeight() {
        this.mGridView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (DeclarePage3Fragment.this.mGridView != null) {
                    RefreshListViewHeightUtil.getInstance().setGridViewHeight(DeclarePage3Fragment.this.mGridView);
                }
            }
        }, 500L);
    }

    /**
     * Called from the adapter with an index into the shared list, which must be in range. Removing
     * the last image hides the grid and restores the placeholder label.
     */
    @Override
    public void delImage(int position) {
        mDataList.remove(position);
        notifyDataChanged();
        int num = mDataList.size();
        page3_fujian_tv.setText("已选择" + num + "张");
        if(mDataList.size() == 0){
            this.image_ll.setVisibility(View.GONE);
            this.mGridView.setVisibility(View.GONE);
            page3_fujian_tv.setText("请选择");
        }
        updateHeight();
    }

    /**
     * Appends images handed over through SelectImages.nowSelect, then clears that source so the
     * next resume does not add them again.
     */
    private void initData(){
        if(SelectImages.nowSelect != null){
            mDataList.addAll(SelectImages.nowSelect);
            SelectImages.nowSelect.clear();
        }
    }

    /**
     * Restores the stored picks only when a warranty label was saved; service and network pairs
     * are rebuilt from whatever their keys hold, which may be null.
     */
    private void initReportServiceInfo(){
        if(service_ReportInfo_share == null){
            return;
        }

        Map<String,Object> map = service_ReportInfo_share.getData();
        String baoxiu = (String)map.get("Baoxiu");
        String baoxiuID = (String)map.get("BaoxiuID");
        String service = (String)map.get("Service");
        String serviceID = (String)map.get("ServiceID");
        String newInfo = (String)map.get("NetInfo");
        String newInfoID = (String)map.get("NetInfoID");

        if(baoxiu == null || baoxiu.length() == 0){
            return;
        }

        this.selectedBaoxiu = new KeyValuePair(baoxiuID,baoxiu);
        this.selectedService = new KeyValuePair(serviceID,service);
        this.selectedNetInfo = new KeyValuePair(newInfoID,newInfo);

        this.page3_baoxiu_tv.setText(baoxiu);
        this.page3_service_tv.setText(service);
        this.page3_netInfo_tv.setText(newInfo);
    }

    /**
     * IDs and labels are written under the keys initReportServiceInfo reads; the network keys are
     * written only when a network entry was chosen.
     */
    private void updataLocalReportServiceInfo(){
        Map<String,Object> map = new HashMap<String, Object>();
        map.put("BaoxiuID",this.selectedBaoxiu.getValue());
        map.put("Baoxiu",this.selectedBaoxiu.getText());
        map.put("ServiceID",this.selectedService.getValue());
        map.put("Service",this.selectedService.getText());
        if(this.selectedNetInfo != null){
            map.put("NetInfoID",this.selectedNetInfo.getValue());
            map.put("NetInfo",this.selectedNetInfo.getText());
        }

        service_ReportInfo_share.setData(map);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same key that onActivityCreated and onViewStateRestored read.
        outState.putSerializable("mDataList",(Serializable)mDataList);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // As in onActivityCreated, the saved list is used only when the static list is null.
        if (mDataList == null) {
            mDataList = (List<ImageItem>) savedInstanceState.getSerializable("mDataList");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume picks up images handed over while the page was away and refreshes the grid.
        this.initData();
        this.notifyDataChanged();
    }

}
