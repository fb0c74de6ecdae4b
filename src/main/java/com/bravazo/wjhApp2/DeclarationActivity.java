/*
 * Runs the form for creating or editing a repair/installation order, with cascading spinners for
 * location and product, a photo grid, and two date pickers. onCreate binds the views and
 * listeners; once a user is logged in, initData fills the base spinners from DeclarationDao and
 * setNormalData pre-fills the form, from a "task" extra in edit mode or from the user profile
 * otherwise. Each spinner load assigns the shared types array and then calls
 * setTypicalSpinnerAdapter. Each parent selection in onItemSelected reloads its child spinner the
 * same way. On save, saveDeclaration validates the fields in a fixed order and builds a parameter
 * map. A worker thread then uploads the compressed photos and passes the map to handler1, which
 * starts a second thread for the save or edit call. MyHandler gets that result on the main thread,
 * shows the outcome, stores the last choices in SharedPreferences and closes the screen.
 */
package com.bravazo.wjhApp2;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.branoto.adapter.FilterAdapter;
import com.branoto.collection.KeyValuePair;
import com.bravazo.wjhApp2.bean.VerificationModel;
import com.branoto.util.BuilderSpinnerDataUtil;
import com.branoto.util.CommonUtils;
import com.branoto.util.CompressImageUtils;
import com.bravazo.wjhApp2.util.RefreshListViewHeightUtil;
import com.image.activity.PhotoMainActivity;
import com.nui.multiphotopicker.adapter.ImagePublishAdapter;
import com.nui.multiphotopicker.model.ImageItem;
import com.nui.multiphotopicker.model.SelectImages;
import com.jalvilio.beans.Task;
import com.jalvilio.beans.User;
import com.jalvilio.connections.HttpRequest;
import com.jalvilio.dao.DeclarationDao;
import com.jalvilio.resourse.ActivityList;
import com.jalvilio.resourse.DataClass;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 报单界面，用于添加以及修改报单
 */
@SuppressLint({"SimpleDateFormat","HandlerLeak"}) 
public class DeclarationActivity extends BaseFragmentActivity implements AdapterView.OnItemSelectedListener,View.OnClickListener{

	// Scratch array shared by every spinner load; each loader assigns it right before
	// setTypicalSpinnerAdapter reads it, so that pair of steps must stay together and in that
	// order.
	private KeyValuePair[] types =null;
	private ProgressDialog progressDialog=null;
	
	private EditText declaration_name_value=null;				// 姓名
	private EditText declaration_mobile_value=null;				// 手机
	private Spinner	 declaration_goods_attr_value=null;			// 商品属性
	private Spinner	 declaration_big_category_value=null;		// 商品大类
	private Spinner	 declaration_small_category_value=null;		// 商品小类
	private AutoCompleteTextView declaration_product_model_value=null;	// 型号
	private Spinner	 declaration_service_type_value=null;		// 服务类型
	private EditText declaration_appoint_time_value=null;		// 预约时间
	private Spinner	 declaration_province_value=null;			// 省份
	private Spinner	 declaration_city_value=null;				// 城市	
	private Spinner	 declaration_area_value=null;				// 区域
	private Spinner	 declaration_stree_value=null;				// 街道
	private EditText declaration_detailed_address_value=null;	// 详细地址
	private Spinner	 declaration_repair_prop_value=null;		// 保修属性
	private EditText declaration_remarks_value=null;			// 备注信息
	private Button	 declaration_save_btn=null;					// 保存
	private Spinner	 declaration_network_type_value=null;		// 网点类型
	private EditText declaration_buytime_value=null;			// 购买时间
	private ImageView title_logo=null;
	
	private LinearLayout declaration_baseic_information_lin,declaration_baseic_information;
	private LinearLayout declaration_product_information_lin,declaration_product_information;
	private LinearLayout declaration_business_information_lin,declaration_business_information;
	private LinearLayout declaration_network_information_lin,declaration_network_information;
	
	private TextView declaration_baseic_information_hint;
	private TextView declaration_product_information_hint;
	private TextView declaration_business_information_hint;
	private TextView declaration_network_information_hint;
	private GridView declaration_gridview; // 图片展示区域
	private EditText declaration_brokenDescription_value; // 报单问题描述
	private EditText declaration_product_count_value; // 报单数量
	
	/** 预约时间 --前提条件-日期 **/
	private String appoint_time ="";
	/** 购买时间 --前提条件-日期 **/
	private String buyTime ="";
	/** 城市名称 **/
	private String cityString ="";
	/** 区域名称 **/
	private String areaString ="";
	/** 省份**/
	private String provinceString ="";
	/**省ID**/
	private String provinceId ="-1";
	/**市ID**/
	private String cityId ="-1";
	/**县ID**/
	private String areaId ="-1";
	/**产品品牌**/
	private int breedId = -1;
	/**街道ID**/
	private String streeId;
	/** 街道名称**/
	private String stree ="";
	
	// Passed as the first argument of getProducttype when model suggestions are loaded.
	private int comId;
	
	private BuilderSpinnerDataUtil builderSpinnerData;
	// 商品属性Adapter
	private ArrayAdapter<KeyValuePair> goodsAttrAdapter;
	// 商品大类Adapter
	private ArrayAdapter<KeyValuePair> bigCategoryAdapter;
	// Starts at 0 and changes only when the big-category spinner fires; saveDeclaration rejects
	// values below 0.
	private int bigCategorySelectId;
	// 商品小类Adapter
	private ArrayAdapter<KeyValuePair> smallCategoryAdapter;
	private int smallCategorySelectId;
	// 省份Adapter
	private ArrayAdapter<KeyValuePair> provinceAdapter;
	// 城市Adapter
	private ArrayAdapter<KeyValuePair> cityAdapter;
	// 区域Adapter
	private ArrayAdapter<KeyValuePair> areaAdapter;
	// 街道Adapter
	private ArrayAdapter<KeyValuePair> streeAdapter;
	// 保修属性Adapter
	private ArrayAdapter<KeyValuePair> repairPropAdapter;
	// 服务类型Adapter
	private ArrayAdapter<KeyValuePair> serviceTypeAdapter;
	// 网点类型Adapter
	private ArrayAdapter<KeyValuePair> networkAdapter;
	
	// ---分享数据名称
	private static final String DECLARATION_SHARE = "declaration_share";
	// 分享数据
	private SharedPreferences sharedPreferences = null;
	// 分享功能编辑器
	private SharedPreferences.Editor sharedPreferencesEditor=null;
	
	/**
	 * 服务类型
	 */
	private int serviceTypeInt =-1;
	/**
	 * 保修属性
	 */
	private int repairPropId =-1;
	
	// 匹配型号
	private FilterAdapter<String> strAdapter = null;
	
	// Seeds strAdapter the first time it is created; later model lists go straight into the
	// adapter.
	private ArrayList<String> arrayList = new ArrayList<String>();
	
	// Codes 100 and 101 carry the save/edit result to MyHandler; 102 and 103 carry the photo
	// upload outcome to handler1.
	private static final int SEND_HANDLER_SUCCESS=100;
	private static final int SEND_HANDLER_FAIL=101;
	private static final int SEND_IMAGE_SUCCESS=102;
	private static final int SEND_IMAGE_FAIL=103;
	
	/**用户数据**/
	User user = null;
	// Created in initData, so nothing that reads it may run before a logged-in user exists.
	DeclarationDao dao ;
	/**
	 * 判断是添加还是修改
	 */
	private boolean update = false;
	/**备注**/
	private String remarksString ="";
	/**订单编号**/
	private String noNumber ="";
	/**产品型号**/
	private String product_modelString ="";
	/**详细地址**/
	private String detailedAddress ="";
	/**手机**/
	private String mobileString ="";
	/**姓名**/
	private String nameString ="";
	// Request code for the login screen; its RESULT_OK reply runs the setup that onCreate skipped.
	private final static int START_LOGIN=10;
	// Only non-null in edit mode, when the starting intent holds a "task" extra.
	private Task task =null;
	
	// Request codes for the photo picker and the zoom/delete screen, both handled in
	// onActivityResult.
	final int SELECT_IMAGE=1000;// 选择图片
	final int DELETE_IMAGE=1001;//删除图片
	
	private ImagePublishAdapter mAdapter;
	// Backs the photo grid adapter and is read by the upload thread in saveDeclaration.
	private List<ImageItem> mDataList;// 图片数据
	// Stays -1 unless the network section was opened; the value is sent as "toid".
	private int networkId=-1;// 网点ID
	private String brokenDescripString =""; // 报单问题描述
	private String productCountString=""; // 报单数量
	// Becomes true after the network section opens with valid data, and never goes back to false;
	// from then on saveDeclaration requires a network choice.
	private boolean isClickNetInfo=false;
	// Set once setNetworkType has taken the location and brand IDs from the task.
	private boolean taskIdsLoaded=false;
	
	// The local update only picks the title; the field update is set later by setNormalData when a
	// task extra is present.
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		boolean update = getIntent().getBooleanExtra("update", false);
    	if(update)
    		title="修改工单";
    	else
    		title = "报修安装";
    	setContentView(R.layout.activity_declaration);
		super.onCreate(savedInstanceState);
		// 初始化view
		initView();
        // 控件监听事件
        setListener();

		// Without a logged-in user, initData and setNormalData are deferred until the login screen
		// returns RESULT_OK under START_LOGIN.
		if(DataClass.getUser()!=null&&DataClass.getUser().isLogined()){
			// 初始化数据
			initData();
			// 设置初始化数据
			setNormalData();
            ActivityList.addActivity(this);
		}else{
			Intent it=new Intent(this, WjhLoginActivity.class);
			it.putExtra("fromActivity","报单");
			startActivityForResult(it, START_LOGIN);
		}
	}

	// Edit mode is chosen by the presence of the "task" extra, not by the "update" flag read in
	// onCreate; it fills every field from the task and loads the network list.
	private void setNormalData() {
		task=(Task) getIntent().getSerializableExtra("task");
		if(task!=null){
			update = true;
			declaration_save_btn.setText("修改");
			declaration_name_value.setText(task.getBuyerName());
			declaration_mobile_value.setText(task.getBuyerPhone());
			// Appending "" turns the count into text for setText.
			declaration_product_count_value.setText(task.getProductCount()+"");// 商品数量
			// 省份
			builderSpinnerData.setSpinnerItemSelectedByText(declaration_province_value, task.getBuyerProvince());  
			// 城市
			builderSpinnerData.setSpinnerItemSelectedByText(declaration_city_value, task.getBuyerCity());
			// 区域
			builderSpinnerData.setSpinnerItemSelectedByText(declaration_area_value, task.getBuyerDistrict());
			// 街道
			builderSpinnerData.setSpinnerItemSelectedByText(declaration_stree_value, task.getBuyerTown());
			// 详细地址
			declaration_detailed_address_value.setText(task.getBuyerAddress());
			// 商品品牌
			builderSpinnerData.setSpinnerItemSelectedByValue(declaration_goods_attr_value, task.getProductBreedID());
			// 商品大类
		    builderSpinnerData.setSpinnerItemSelectedByValue(declaration_big_category_value, task.getProductClassify1ID());
		    // 商品小类
		    builderSpinnerData.setSpinnerItemSelectedByValue(declaration_small_category_value,task.getProductClassify2ID());
		    // 产品型号
		    declaration_product_model_value.setText(task.getProductType());
		    // 保修性质
		    builderSpinnerData.setSpinnerItemSelectedByText(declaration_repair_prop_value, task.getRepairType());
		    // 购买时间
		    buyTime=task.getBuyTimeStr().replace("年", "-").replace("月", "-").replace("日", "");
			declaration_buytime_value.setText(buyTime);
			// 服务类型
		    builderSpinnerData.setSpinnerItemSelectedByText(declaration_service_type_value, task.getServiceClassify());
		    // 预约时间
		    appoint_time=task.getExpectantTimeStr().replace("年", "-").replace("月", "-").replace("日", "");
		    declaration_appoint_time_value.setText(appoint_time);
		    // 备注
		    declaration_remarks_value.setText(task.getPostscript());
		    // 报单问题描述
		    declaration_brokenDescription_value.setText(task.getBrokenDescription());
		    // 设置网点类型
		    setNetworkType();
		}else{
			// 获取省份
			builderSpinnerData.setSpinnerItemSelectedByValue(declaration_province_value, user.getProvinceID());  
			// 获取商品品牌
			builderSpinnerData.setSpinnerItemSelectedByValue(declaration_goods_attr_value, sharedPreferences.getInt("breedId", 0)+"");
			// 姓名
			declaration_name_value.setText(user.getShowName());
			// 手机
			declaration_mobile_value.setText(user.getMobile());
			// 详细地址
			declaration_detailed_address_value.setText(user.getAddress());
			// 预约时间
			Date date=new Date();
			// Both dates default to today as yyyy-MM-dd; the pickers later produce the unpadded
			// form.
			SimpleDateFormat sdf =new SimpleDateFormat("yyyy-MM-dd");
			appoint_time =sdf.format(date);
			declaration_appoint_time_value.setText(appoint_time);
			// 购买时间
			buyTime=appoint_time;
			declaration_buytime_value.setText(buyTime);
		}
	}

	// The street spinner gets no listener; its selection is read directly when saving.
	private void setListener() {
		// 商品品牌
		declaration_goods_attr_value.setOnItemSelectedListener(this);
		// 商品大类
		declaration_big_category_value.setOnItemSelectedListener(this);
		// 商品小类
		declaration_small_category_value.setOnItemSelectedListener(this);
		// 省份
		declaration_province_value.setOnItemSelectedListener(this);
		// 城市
		declaration_city_value.setOnItemSelectedListener(this);
		// 区域
		declaration_area_value.setOnItemSelectedListener(this);

		// 预约时间
		declaration_appoint_time_value.setOnClickListener(this);
		// 添加按钮
		declaration_save_btn.setOnClickListener(this);
		// 基本信息LinearLayout布局
		declaration_baseic_information_lin.setOnClickListener(this);
		// 商品信息LinearLayout布局
		declaration_product_information_lin.setOnClickListener(this);
		// 交易信息LinearLayout布局
		declaration_business_information_lin.setOnClickListener(this);
		// 网点信息LinearLayout布局
		declaration_network_information_lin.setOnClickListener(this);
		// 购买时间
		declaration_buytime_value.setOnClickListener(this);
		
		// Copies any images already chosen through SelectImages, then clears that shared list so
		// the same selection is not picked up again later.
		mDataList = new ArrayList<ImageItem>();
        List<ImageItem> incomingDataList = (List<ImageItem>) SelectImages.nowSelect;
        if(incomingDataList != null){
            mDataList.addAll(incomingDataList);
            SelectImages.nowSelect.clear();
        }
        // 图片展示
        declaration_gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        mAdapter = new ImagePublishAdapter(this, mDataList);
        declaration_gridview.setAdapter(mAdapter);
        declaration_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // An index equal to the image count is the cell after the last image and opens the
                // picker; any other cell opens the zoom screen, whose result is handled under
                // DELETE_IMAGE.
                if (position == getDataSize()) {
                	openImageMainActivity();
                } else {
                    Intent intent = new Intent(DeclarationActivity.this,
                            ImageZoomActivity.class);
                    // The list must be Serializable to travel as an extra; the zoom screen returns
                    // the kept items under "list".
                    intent.putExtra("image_list", (Serializable) mDataList);
                    intent.putExtra("current_img_position", position);
                    DeclarationActivity.this.startActivityForResult(intent, DELETE_IMAGE);
                }
            }
        });
	}
	
	// Returns 0 when the list is null, so a click at index 0 then opens the picker.
	private int getDataSize() {
        return mDataList == null ? 0 : mDataList.size();
    }
	
	// Sends the current paths so the picker can show them; its reply under SELECT_IMAGE replaces
	// mDataList.
	private void openImageMainActivity() {
		Intent intent = new Intent(this, PhotoMainActivity.class);
		// 传值过去
		if(mDataList!=null&&mDataList.size()>0){
			ArrayList<String> list =new ArrayList<String>();
			for (ImageItem item:mDataList) {
				list.add(item.sourcePath);
			}
			intent.putStringArrayListExtra("imageList",list);
		}
		startActivityForResult(intent, SELECT_IMAGE);
	}
	
	// dao and builderSpinnerData must exist before the spinner loaders run, since each loader
	// calls the dao and setNormalData uses the util right after.
	private void initData() {
		// 获取用户对象
		user = DataClass.getUser();
		dao = new DeclarationDao();
		builderSpinnerData = new BuilderSpinnerDataUtil();
		// 初始化省份
		setProvinceData();
		// 初始化商品属性
		setGoodsAttrData();
		// 初始化保修属性
		setRepairPropData();
		// 初始化服务类型
		setServiceType();
	}
	
	/**
	 * 获取网点类型
	 */
	private boolean setNetworkType(){
		// In edit mode the first call, made by setNormalData, takes the IDs from the task. Later
		// calls keep the spinners' IDs, so the user's changes count.
		// Integer.valueOf throws if the task's brand ID is not numeric.
		if(update&&!taskIdsLoaded){
			taskIdsLoaded=true;
			provinceId=task.getBuyerProvinceID();
			cityId=task.getBuyerCityID();
			areaId=task.getBuyerDistrictID();
			breedId=Integer.valueOf(task.getProductBreedID());
		}
		// Cleared by the first failing check; the caller opens the network section only when this
		// stays true.
		boolean fla=true;
		if(provinceId.equals("-1")){
			showToast("请选择省份...");
			declaration_province_value.requestFocus();
			fla=false;
		}else if(cityId.equals("-1")){
			showToast("请选择城市...");
			declaration_city_value.requestFocus();
			fla=false;
		}else if(areaId.equals("-1")){
			showToast("请选择区域...");
			declaration_area_value.requestFocus();
			fla=false;
		}else if(breedId<0){
			showToast("请选择商品属性...");
			declaration_goods_attr_value.requestFocus();
			fla=false;
		}else{
			// The selected service item's value is parsed as an int; the "--"-style entries hold
			// negative values and are rejected.
			serviceTypeInt = Integer.parseInt(((KeyValuePair)declaration_service_type_value.getSelectedItem()).getValue());
			if(serviceTypeInt<0){
				showToast("请选择服务类型...");
				declaration_service_type_value.requestFocus();
				fla=false;
			}else{
				// Network candidates depend on the user ID plus every choice above, so the list is
				// fetched again on each call.
				types = dao.getUsersByArea(String.valueOf(DataClass.getUser().getID()), provinceId, cityId, areaId, breedId+"", serviceTypeInt+"");
				setTypicalSpinnerAdapter(declaration_network_type_value, networkAdapter);
				// 添加网点信息,选中相应的网点类型
				if(update){
					// In edit mode the task's current receiver is reselected in the freshly loaded
					// list.
					builderSpinnerData.setSpinnerItemSelectedByValue(declaration_network_type_value, String.valueOf(task.getToUserID()));
				}
			}
		}
		return fla;
	}

	// Cache for the two arrow drawables, each loaded on first use; hideDraw holds the image for
	// collapsed sections and showDraw the one for expanded sections.
	private Drawable hideDraw;
	private Drawable showDraw;
	private static final String CLICK_SHOW="单击展开";
	private static final String CLICK_HIDE="单击隐藏";
	
	/**
	 * 省份
	 */
	private void setProvinceData() {
		// 初始化省份
		types =dao.getProvince();
		setTypicalSpinnerAdapter(declaration_province_value, provinceAdapter);
	}
	
	/**
	 * 服务类型
	 */
	private void setServiceType() {
		// 初始化服务类型
		types = dao.getServicetype();
		setTypicalSpinnerAdapter(declaration_service_type_value, serviceTypeAdapter);
	}
	
	
	/**
	 * 保修属性
	 */
	private void setRepairPropData() {
		// 初始化保修属性
		KeyValuePair[] paramset={
				new KeyValuePair("-1", "--"),
				new KeyValuePair("0", "保外"),
				new KeyValuePair("1", "保内")
				};
		types = paramset;
		setTypicalSpinnerAdapter(declaration_repair_prop_value, repairPropAdapter);
	}
	
	/**
	 * 商品属性
	 */
	private void setGoodsAttrData() {	
		// 初始化商品属性
		types = dao.getProductbree(user.getID());
		setTypicalSpinnerAdapter(declaration_goods_attr_value, goodsAttrAdapter);
	}
	
	// Binds every view, opens the "declaration_share" preferences and collapses all four sections,
	// which must happen before setListener and the data loaders touch these fields.
	private void initView() {
		title_logo=(ImageView) findViewById(R.id.title_logo);
		title_logo.setOnClickListener(this);
		
		// The preferences store the last brand and categories, read back when a new order is
		// pre-filled.
		sharedPreferences = getSharedPreferences(DECLARATION_SHARE, MODE_PRIVATE);
		sharedPreferencesEditor = sharedPreferences.edit();
		
		// 进度框
		progressDialog=new ProgressDialog(this);
		progressDialog.setTitle("提示信息");
		progressDialog.setMessage("正在保存...");
		// 商品属性
		declaration_goods_attr_value=(Spinner) findViewById(R.id.declaration_goods_attr_value);
		// 商品大类
		declaration_big_category_value=(Spinner) findViewById(R.id.declaration_big_category_value);
		// 商品小类
		declaration_small_category_value=(Spinner) findViewById(R.id.declaration_small_category_value);
		// 服务类型
		declaration_service_type_value=(Spinner) findViewById(R.id.declaration_service_type_value);
		// 保修属性
		declaration_repair_prop_value=(Spinner) findViewById(R.id.declaration_repair_prop_value);
		// 预约时间
		declaration_appoint_time_value=(EditText) findViewById(R.id.declaration_appoint_time_value);
		// TYPE_NULL keeps the keyboard away, so the date is set only through the picker opened on
		// click.
		declaration_appoint_time_value.setInputType(InputType.TYPE_NULL);
		
		// 添加按钮
		declaration_save_btn=(Button) findViewById(R.id.declaration_save_btn);
		// 姓名
		declaration_name_value=(EditText) findViewById(R.id.declaration_name_value);
		// 手机
		declaration_mobile_value=(EditText) findViewById(R.id.declaration_mobile_value);
		declaration_mobile_value.setInputType(InputType.TYPE_CLASS_PHONE);
		// 省份
		declaration_province_value=(Spinner) findViewById(R.id.declaration_province_value);
		// 城市
		declaration_city_value=(Spinner) findViewById(R.id.declaration_city_value);
		// 区域
		declaration_area_value=(Spinner) findViewById(R.id.declaration_area_value);
		// 街道
		declaration_stree_value=(Spinner) findViewById(R.id.declaration_stree_value);
		// 详细地址
		declaration_detailed_address_value=(EditText) findViewById(R.id.declaration_detailed_address_value);
	
		// 型号
		declaration_product_model_value=(AutoCompleteTextView) findViewById(R.id.declaration_product_model_value);
		// Suggestions start after one typed character.
		declaration_product_model_value.setThreshold(1);
		// 购买时间
		declaration_buytime_value=(EditText) findViewById(R.id.declaration_buytime_value);
		declaration_buytime_value.setInputType(InputType.TYPE_NULL);
		// 备注
		declaration_remarks_value=(EditText) findViewById(R.id.declaration_remarks_value);
		// 基本信息LinearLayout布局
		declaration_baseic_information_lin=(LinearLayout) findViewById(R.id.declaration_baseic_information_lin);
		declaration_baseic_information=(LinearLayout) findViewById(R.id.declaration_baseic_information);
		// 商品信息LinearLayout布局
		declaration_product_information_lin=(LinearLayout) findViewById(R.id.declaration_product_information_lin);
		declaration_product_information=(LinearLayout) findViewById(R.id.declaration_product_information);
		// 交易信息LinearLayout布局
		declaration_business_information_lin=(LinearLayout) findViewById(R.id.declaration_business_information_lin);
		declaration_business_information=(LinearLayout) findViewById(R.id.declaration_business_information);
		// 网点信息LinearLayout布局
		declaration_network_information_lin=(LinearLayout) findViewById(R.id.declaration_network_information_lin);
		declaration_network_information=(LinearLayout) findViewById(R.id.declaration_network_information);
		// 网点类型
		declaration_network_type_value=(Spinner) findViewById(R.id.declaration_network_type_value);
		
		declaration_baseic_information_hint=(TextView) findViewById(R.id.declaration_baseic_information_hint);
		declaration_product_information_hint=(TextView) findViewById(R.id.declaration_product_information_hint);
		declaration_business_information_hint=(TextView) findViewById(R.id.declaration_business_information_hint);
		declaration_network_information_hint=(TextView) findViewById(R.id.declaration_network_information_hint);
		declaration_gridview=(GridView) findViewById(R.id.declaration_gridview);
		declaration_brokenDescription_value=(EditText) findViewById(R.id.declaration_brokenDescription_value);
		declaration_product_count_value=(EditText) findViewById(R.id.declaration_product_count_value);
		
		// All sections start collapsed, so each check below takes its else branch and shows the
		// expand hint.
		declaration_baseic_information.setVisibility(View.GONE);
		declaration_product_information.setVisibility(View.GONE);
		declaration_business_information.setVisibility(View.GONE);
		declaration_network_information.setVisibility(View.GONE);
		// 基本信息布局
		if(declaration_baseic_information.getVisibility()==View.VISIBLE){
			changePic(CLICK_HIDE, declaration_baseic_information_hint);
		}else{
			changePic(CLICK_SHOW, declaration_baseic_information_hint);
		}
		// 商品信息布局
		if(declaration_product_information.getVisibility()==View.VISIBLE){
			changePic(CLICK_HIDE, declaration_product_information_hint);
		}else{
			changePic(CLICK_SHOW, declaration_product_information_hint);
		}
		// 交易信息布局
		if(declaration_business_information.getVisibility()==View.VISIBLE){
			changePic(CLICK_HIDE, declaration_business_information_hint);
		}else{
			changePic(CLICK_SHOW, declaration_business_information_hint);
		}
		// 网点信息布局
		if(declaration_network_information.getVisibility()==View.VISIBLE){
			changePic(CLICK_HIDE, declaration_network_information_hint);
		}else{
			changePic(CLICK_SHOW, declaration_network_information_hint);
		}
	}
	
	// Shows the expand icon for CLICK_SHOW and the collapse icon for anything else, on the right
	// side of tv. setCompoundDrawables needs explicit bounds, and they are set to half size, so a
	// 48×48 image draws at 24×24.
	private void changePic(String clickMsg,TextView tv){
		Drawable nowDraw;
		if(clickMsg.equals(CLICK_SHOW)){
			if(hideDraw!=null){
				nowDraw=hideDraw;
			}else{
				nowDraw = getResources().getDrawable(R.drawable.showdetail);
				hideDraw=nowDraw;
				nowDraw.setBounds(0,0,nowDraw.getIntrinsicWidth()/2,nowDraw.getIntrinsicHeight()/2);
			}
		}else{
			if(showDraw!=null){
				nowDraw=showDraw;
			}else{
				nowDraw = getResources().getDrawable(R.drawable.hidedetail);
				showDraw=nowDraw;
				nowDraw.setBounds(0,0,nowDraw.getIntrinsicWidth()/2,nowDraw.getIntrinsicHeight()/2);
			}
		}
		tv.setCompoundDrawables(null, null,nowDraw,null);
	}
	
	 // Nulls most fields; a null progressDialog is the signal that makes handler1 and MyHandler
	 // drop results from upload or save threads that finish afterwards.
	 @Override
	protected void onDestroy() {
		super.onDestroy();
		goodsAttrAdapter = null;
		bigCategoryAdapter = null;
		smallCategoryAdapter = null;
		serviceTypeAdapter = null;
		repairPropAdapter = null;
		provinceAdapter = null;
		cityAdapter = null;
		areaAdapter = null;
		streeAdapter = null;
		declaration_appoint_time_value = null;
		declaration_save_btn = null;
		builderSpinnerData = null;
		types = null;
		progressDialog = null;
		comId = 0;
		dao = null;
		appoint_time = null;
		buyTime = null;
		cityString = null;
		areaString = null;
		provinceString = null;
		provinceId = null;
		cityId = null;
		areaId = null;
		breedId = 0;
		streeId = null;
		stree = null;
		bigCategorySelectId = 0;
		smallCategorySelectId = 0;
		
		sharedPreferences = null;
		sharedPreferencesEditor.clear();
		sharedPreferencesEditor = null;
		serviceTypeInt = 0;
		repairPropId = 0;
		strAdapter = null;
		arrayList = null;
		user = null;
		update = false;
		remarksString = null;
		noNumber = null;
		product_modelString = null;
		detailedAddress = null;
		mobileString = null;
		nameString = null;
		task = null;
		// Detaches the whole view tree before the activity leaves ActivityList.
		ViewGroup view =(ViewGroup) getWindow().getDecorView();
		view.removeAllViews();
		 ActivityList.removeActivity(this);
		System.gc();
	}
	
	 // Back reports RESULT_OK before finishing, the same as the title logo click, so the caller
	 // can refresh.
	 @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		 boolean b=false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_OK);
			finish();
			b=true;
		}else{
			b=super.onKeyDown(keyCode, event);
		}
		return b;
	 }

	// The home button finishes without setting a result.
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean b=false;
		switch (item.getItemId()) {
			case android.R.id.home :
				finish();
				b=true;
				break;
			default:
				b=super.onOptionsItemSelected(item);
		}
		return b;
	}
	
	// Drives the cascades: province → city → area → street, and brand → big category → small
	// category → model suggestions. Each step stores the chosen ID, reloads the child through
	// types and preselects a default, which fires the next step in turn.
	@Override
	public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
		KeyValuePair keyValuePair = null;
		switch (adapterView.getId()) {
		case R.id.declaration_province_value:
			keyValuePair =(KeyValuePair)declaration_province_value.getSelectedItem();
			provinceId=keyValuePair.getValue();
			provinceString = keyValuePair.getText();
			types=dao.getCity(provinceId);
			setTypicalSpinnerAdapter(declaration_city_value, cityAdapter);
			// Child location spinners always default to the logged-in user's city, district and
			// town IDs, in edit mode too.
			builderSpinnerData.setSpinnerItemSelectedByValue(declaration_city_value, user.getCityID());
			break;
		case R.id.declaration_city_value:
			keyValuePair =(KeyValuePair)declaration_city_value.getSelectedItem();
			cityId=keyValuePair.getValue();
			cityString = keyValuePair.getText();
			types=dao.getDistricts(cityId);
			setTypicalSpinnerAdapter(declaration_area_value, areaAdapter);
			builderSpinnerData.setSpinnerItemSelectedByValue(declaration_area_value, user.getDistrictID());
			break;
		case R.id.declaration_area_value:
			keyValuePair =(KeyValuePair)declaration_area_value.getSelectedItem();
			areaId=keyValuePair.getValue();
			areaString = keyValuePair.getText();
			// 获取街道
			types=dao.getTown(areaId);
			setTypicalSpinnerAdapter(declaration_stree_value, streeAdapter);
			builderSpinnerData.setSpinnerItemSelectedByValue(declaration_stree_value, user.getTownID());
			break;
		case R.id.declaration_goods_attr_value: // 商品品牌
			keyValuePair =(KeyValuePair)declaration_goods_attr_value.getSelectedItem();
			// parseInt throws if a brand value is not numeric; the stored ID is then used to fetch
			// categories.
			breedId=Integer.parseInt(keyValuePair.getValue());
			types=dao.getProductclassify(user.getID(),breedId);
			setTypicalSpinnerAdapter(declaration_big_category_value, bigCategoryAdapter);
			// 商品大类ID
			builderSpinnerData.setSpinnerItemSelectedByValue(declaration_big_category_value, sharedPreferences.getInt("categorySelectId", 0)+"");
			break;
		case R.id.declaration_big_category_value: // 商品大类
			keyValuePair =(KeyValuePair)declaration_big_category_value.getSelectedItem();
			bigCategorySelectId=Integer.parseInt(keyValuePair.getValue());
			types=dao.getProductclassify2(user.getID(), bigCategorySelectId);
			// 商品小类Adapter
			setTypicalSpinnerAdapter(declaration_small_category_value, smallCategoryAdapter);
			builderSpinnerData.setSpinnerItemSelectedByValue(declaration_small_category_value,sharedPreferences.getInt("smallCategorySelectId", 0)+"");
			break;
		case R.id.declaration_small_category_value: // 商品小类
			keyValuePair =(KeyValuePair)declaration_small_category_value.getSelectedItem();
			smallCategorySelectId=Integer.parseInt(keyValuePair.getValue());
			
			// Old suggestions are removed first; a result with one entry or none leaves the list
			// empty.
			if(strAdapter!=null)
				strAdapter.clear();
			types=dao.getProducttype(comId, user.getID(), smallCategorySelectId);
			if(types!=null&&types.length>1){
				for (int i = 0; i < types.length; i++) {
					// Before strAdapter exists the texts collect in arrayList, which then backs
					// the new adapter; later loads add through the adapter itself.
					if(strAdapter==null){
						arrayList.add(types[i].getText());
					}else{
						strAdapter.add(types[i].getText());
					}
				}
				if(strAdapter==null){
					strAdapter = new FilterAdapter<String>(this, android.R.layout.simple_dropdown_item_1line,arrayList);
					declaration_product_model_value.setAdapter(strAdapter);
				}
				strAdapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> adapterView) {
	}

	@Override
	public void onClick(View v) {
		if(cu.isDouble()) // 双击，不允许操作
			return;
		switch (v.getId()) {
		// Each action below is keyed by view ID; section headers switch their body between GONE
		// and VISIBLE and update the arrow icon.
		case R.id.declaration_save_btn: // 保存
			saveDeclaration();
			break;
		case R.id.declaration_baseic_information_lin:
			if(declaration_baseic_information.getVisibility()==View.GONE){
				declaration_baseic_information.setVisibility(View.VISIBLE);
				changePic(CLICK_HIDE, declaration_baseic_information_hint);
			}else{
				declaration_baseic_information.setVisibility(View.GONE);
				changePic(CLICK_SHOW, declaration_baseic_information_hint);
			}
			break;
		case R.id.declaration_product_information_lin:
			if(declaration_product_information.getVisibility()==View.GONE){
				declaration_product_information.setVisibility(View.VISIBLE);
				changePic(CLICK_HIDE, declaration_product_information_hint);
			}else{
				declaration_product_information.setVisibility(View.GONE);
				changePic(CLICK_SHOW, declaration_product_information_hint);
			}
			break;
			
		case R.id.declaration_buytime_value:
			// Dialog ID 1 is the purchase date picker and 0 the appointment picker, matching the
			// cases in onCreateDialog.
			showDialog(1);
			break;
			
		case R.id.declaration_business_information_lin:
			if(declaration_business_information.getVisibility()==View.GONE){
				declaration_business_information.setVisibility(View.VISIBLE);
				changePic(CLICK_HIDE, declaration_business_information_hint);
			}else{
				declaration_business_information.setVisibility(View.GONE);
				changePic(CLICK_SHOW, declaration_business_information_hint);
			}
			break;
			
		case R.id.declaration_appoint_time_value: // 显示预约时间
			showDialog(0);
			break;
			
		case R.id.declaration_network_information_lin:
			// The section opens only after setNetworkType passes, so a click with missing location
			// or brand only shows the toast.
			if(setNetworkType()){
				isClickNetInfo=true; // 是否填写了网点信息
				if(declaration_network_information.getVisibility()==View.GONE){
					declaration_network_information.setVisibility(View.VISIBLE);
					changePic(CLICK_HIDE, declaration_network_information_hint);
				}else{
					declaration_network_information.setVisibility(View.GONE);
					changePic(CLICK_SHOW, declaration_network_information_hint);
				}
			}
			break;
		case R.id.title_logo: // 返回键
			setResult(RESULT_OK);
			finish();
			break;

		default:
			break;
		}
	}
	
	// Reads the text fields, then validates contact, location, street, address, product, service
	// type, repair type and, if the network section was opened, the network. The first failure
	// shows a toast, moves focus there and stops. Otherwise it shows the progress dialog, builds
	// the request map and starts the upload thread.
	private void saveDeclaration(){
		nameString = declaration_name_value.getText().toString();
		mobileString = declaration_mobile_value.getText().toString();
		detailedAddress = declaration_detailed_address_value.getText().toString();
		product_modelString = declaration_product_model_value.getText().toString();

		if(CommonUtils.isEmpty(nameString)){
			showToast("请输入姓名...");
			declaration_name_value.requestFocus();
		}else if(CommonUtils.isEmpty(mobileString)){
			showToast("请输入手机...");
			declaration_mobile_value.requestFocus();
		}else if(!CommonUtils.checkCellPhone(mobileString)){
			showToast("请正确输入手机...");
			declaration_mobile_value.requestFocus();
		}else if(provinceId.equals("-1")){
			showToast("请选择省份...");
			declaration_province_value.requestFocus();
		}else if(cityId.equals("-1")){
			showToast("请选择城市...");
			declaration_city_value.requestFocus();
		}else if(areaId.equals("-1")){
			showToast("请选择区域...");
			declaration_area_value.requestFocus();
		}else{
			// The street is read from the spinner here because that spinner has no selection
			// listener.
			streeId = ((KeyValuePair)declaration_stree_value.getSelectedItem()).getValue();
			stree = ((KeyValuePair)declaration_stree_value.getSelectedItem()).getText();
			if(streeId.equals("-1")){
				showToast("请选择街道...");
				declaration_stree_value.requestFocus();
			}else if(CommonUtils.isEmpty(detailedAddress)){
				showToast("请输入详细地址...");
				declaration_detailed_address_value.requestFocus();
			}else if(breedId<0){
				showToast("请选择商品属性...");
				declaration_goods_attr_value.requestFocus();
			}else if(bigCategorySelectId<0){
				showToast("请选择商品大类...");
				declaration_big_category_value.requestFocus();
			}else if(smallCategorySelectId<0){
				showToast("请选择商品小类...");
				declaration_small_category_value.requestFocus();
			}else{
				// Cleared on each save attempt that reaches this point.
				noNumber = "";
				serviceTypeInt = Integer.parseInt(((KeyValuePair)declaration_service_type_value.getSelectedItem()).getValue());
				if(serviceTypeInt<0){
					showToast("请选择服务类型...");
					declaration_service_type_value.requestFocus();
				}else{
					repairPropId =Integer.parseInt(((KeyValuePair)declaration_repair_prop_value.getSelectedItem()).getValue());
					if(repairPropId<0){
						showToast("请选择保修性质...");
						declaration_repair_prop_value.requestFocus();
					}else{
						// Only a user who opened the network section must pick a network;
						// otherwise networkId keeps its earlier value, -1 by default.
						if(isClickNetInfo){
							networkId =Integer.parseInt(((KeyValuePair)declaration_network_type_value.getSelectedItem()).getValue());
							if(networkId<0){
								showToast("请选择网点信息...");
								declaration_network_type_value.requestFocus();
								return;
							}
						}
						if(progressDialog!=null && !progressDialog.isShowing())
							progressDialog.show();
						// 备注
						remarksString = declaration_remarks_value.getText().toString();
						// 问题描述
						brokenDescripString=declaration_brokenDescription_value.getText().toString();
						// 商品数量
						productCountString=declaration_product_count_value.getText().toString();
						// Keys are the request fields sent to the dao; "taskid" is added only when
						// editing, which tells the edit call which order to change.
						final Map<String, Object> params =new HashMap<String, Object>();
						if(update)
							params.put("taskid", task.getID());
						params.put("userid", user.getID());
						params.put("userName", nameString);
						params.put("mobile", mobileString);
						params.put("tel", user.getTel()==null?"":user.getTel());
						params.put("provinceID", provinceId);
						params.put("provinceName", provinceString);
						params.put("cityID", cityId);
						params.put("cityName", cityString);
						params.put("districtID", areaId);
						params.put("districtName", areaString);
						params.put("townID", streeId);
						params.put("townName", stree);
						params.put("address", detailedAddress);
						params.put("serviceClassifyId", serviceTypeInt);
						params.put("productClassify1Id", bigCategorySelectId);
						params.put("productClassify2Id", smallCategorySelectId);
						params.put("productBreedId", breedId);
						params.put("productType", product_modelString);
						params.put("productCount", productCountString);
						params.put("buyTime", buyTime);
						params.put("expectantTime", appoint_time);
						params.put("isFree", repairPropId);
						params.put("brokenDescription", brokenDescripString);
						params.put("postscript", remarksString);
						params.put("toid", networkId); // 接单用户编号
						
						// Off the main thread, each image is compressed to fit 800×800 and
						// uploaded one at a time. Every returned string is appended with no
						// separator. A failed upload clears flag, but the loop still tries the
						// remaining images.
						new Thread(new Runnable() {
							@Override
							public void run() {
								StringBuilder PhotoVoucher=new StringBuilder("");
								boolean flag=true;
								if(mDataList!=null){
									for (ImageItem item : mDataList) {
										File imgFile = new File(item.sourcePath);
										File backFile = CompressImageUtils.compressImageToFile(item.sourcePath, 800, 800, CompressImageUtils.ZoomType.FixAll);
										String resultUploadFile = dao.uploadFile(backFile, HttpRequest.URL+"/Task.ashx?action=uploadPhoto", imgFile.getName());
										if(resultUploadFile!=null&&resultUploadFile.length()>0){
											Log.i(getClass().getName(), "上传成功");
											PhotoVoucher.append(resultUploadFile);
										}else{
											Log.i(getClass().getName(), "上传失败");
											flag=false;
										}
										Log.e(item.sourcePath, "---s");
									}
								}
								// No images gives success with an empty attachFile, and all
								// uploads succeeding gives success with the joined results; any
								// failure sends SEND_IMAGE_FAIL without saving.
								Message msg=handler1.obtainMessage();
								if(mDataList==null||mDataList.size()==0){
									// 没有图片时，直接保存编辑信息
									params.put("attachFile", "");
									msg.what=SEND_IMAGE_SUCCESS;
									msg.obj=params;
									handler1.sendMessage(msg);
								}else{
									if(flag&&mDataList.size()>0){
										params.put("attachFile", PhotoVoucher.toString());
										msg.what=SEND_IMAGE_SUCCESS;
										msg.obj=params;
										handler1.sendMessage(msg);
									}else if(mDataList.size()>0){
										msg.what=SEND_IMAGE_FAIL;
										msg.obj=params;
										handler1.sendMessage(msg);
									}
								}
							}
						}).start();
					}
				}
			}
		}
	}
	
	// Created with the no-argument Handler while the activity is built on the main thread, so its
	// messages are handled there; it receives the photo upload outcome.
	Handler handler1= new Handler(){
		public void handleMessage(Message msg) {
			// onDestroy has nulled progressDialog and dao; a late upload result is dropped.
			if(progressDialog==null)
				return;
			final Map<String,Object> params =(Map<String, Object>) msg.obj;
			switch (msg.what) {
			// The save or edit call runs on a second thread, and an IOException turns the message
			// into SEND_HANDLER_FAIL with no obj.
			case SEND_IMAGE_SUCCESS: // 上传图片成功,保存编辑信息
				new Thread(new Runnable() {
					@Override
					public void run() {
						Message msg=handler.obtainMessage();
						try {
							msg.what = SEND_HANDLER_SUCCESS;
							if(update){
								msg.obj = dao.editDeclaration(params);
							}else{
								msg.obj=dao.saveDeclaration(params);
							}
						} catch (IOException e) {
							e.printStackTrace();
							msg.what = SEND_HANDLER_FAIL;
						}
						handler.sendMessage(msg);
					}
				}).start();
				break;
			// Dismisses the dialog and reports the failure; the order itself is not saved, and the
			// case falls through to the empty default.
			case SEND_IMAGE_FAIL:
				progressDialog.dismiss();
				Toast.makeText(DeclarationActivity.this,"上传图片失败",Toast.LENGTH_SHORT).show();
			default:
				break;
			}
		}
	};
	
	// Static handler holding the activity; it receives the save or edit result posted by the
	// thread above.
	private MyHandler handler = new MyHandler(this);
	
	// Both pickers open on today's date rather than the field's current value. The month index is
	// 0-based, so index 2 and day 5 give "Y-3-5", with no zero padding. showDialog caches each
	// dialog, so this runs once per ID.
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 0: {
			Calendar calendar =Calendar.getInstance();
			dialog=new DatePickerDialog(DeclarationActivity.this,
					new DatePickerDialog.OnDateSetListener() {

						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							appoint_time =year+"-"+(monthOfYear+1)+"-"+dayOfMonth;
							declaration_appoint_time_value.setText(appoint_time);
						}
					}, 
					calendar.get(Calendar.YEAR),
					calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DAY_OF_MONTH));
		}
			break;
		case 1: {
			Calendar calendar =Calendar.getInstance();
			dialog=new DatePickerDialog(DeclarationActivity.this,
					new DatePickerDialog.OnDateSetListener() {

						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							buyTime =year+"-"+(monthOfYear+1)+"-"+dayOfMonth;
							declaration_buytime_value.setText(buyTime);
						}
					}, 
					calendar.get(Calendar.YEAR),
					calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DAY_OF_MONTH));
		}
		break;
		}
		return dialog;
	}
	 
	// Only RESULT_OK replies are handled; request code 2 simply forwards RESULT_OK and finishes.
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode==RESULT_OK){
			switch (requestCode) {
			case 2:
				setResult(RESULT_OK);
				finish();
				break;
			// Runs the setup that onCreate skipped for a user who was not logged in.
			case START_LOGIN:
				// 初始化数据
				initData();
				// 正常初始化数据
				setNormalData();
				break;
			case SELECT_IMAGE: // 批量上传图片返回
				// A non-empty path list replaces all current images; a missing or empty list
				// leaves them unchanged.
				if(data!=null){
					List<String> imageList = data.getStringArrayListExtra("imageList");
					if(imageList!=null&&imageList.size()>0){
						if(imageList!=null)
							mDataList.clear();
						for (String string : imageList) {
							ImageItem imageItem=new ImageItem();
							imageItem.sourcePath=string;
							mDataList.add(imageItem);
						}
					}
				}
				mAdapter.notifyDataSetChanged();
				// The grid height is recomputed after each change, since the image count changes
				// the number of rows.
				RefreshListViewHeightUtil instance = RefreshListViewHeightUtil.getInstance();
		    	instance.setGridViewHeightFix(declaration_gridview);
				break;
			case DELETE_IMAGE: // 删除图片
            	// The zoom screen returns the images left after deletion, and they replace the
            	// list; a missing extra keeps the current images.
            	List<ImageItem> removes = (List<ImageItem>) data.getSerializableExtra("list");
            	if(removes!=null){
                    mDataList.clear();
                    for (ImageItem imageItem : removes) {
						mDataList.add(imageItem);
					}
                }
           		mAdapter.notifyDataSetChanged();
           		RefreshListViewHeightUtil instance1 = RefreshListViewHeightUtil.getInstance();
		    	instance1.setGridViewHeightFix(declaration_gridview);
				break;
			default:
				break;
			}
		}
	}
	
	private void showToast(CharSequence content){
		Toast.makeText(DeclarationActivity.this, content, Toast.LENGTH_SHORT).show();
	}

	// Always builds a new adapter from the current types field with the standard spinner layouts,
	// so callers must set types first.
	@SuppressWarnings("rawtypes" )
	private void setTypicalSpinnerAdapter(AdapterView adapterView, ArrayAdapter adapter2){
		ArrayAdapter<KeyValuePair> adapter = new ArrayAdapter<KeyValuePair>(DeclarationActivity.this,android.R.layout.simple_spinner_item,types);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		adapterView.setAdapter(adapter);
	}
	
	// Saves only the selected IDs, not the field text or the photo list, under the same key names
	// saveData uses.
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("provinceId", provinceId);
		outState.putString("cityId", cityId);
		outState.putString("areaId", areaId);
		outState.putString("streeId", streeId);
		outState.putInt("breedId", breedId);
		outState.putInt("categorySelectId", bigCategorySelectId);
		outState.putInt("smallCategorySelectId", smallCategorySelectId);
		outState.putInt("serviceTypeInt", serviceTypeInt);
		outState.putInt("repairPropId", repairPropId);
		outState.putInt("networkId", networkId);
	}
	
	// Runs after onCreate's setup, so these values replace the IDs set there until the next
	// spinner selection event changes them.
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		provinceId=savedInstanceState.getString("provinceId");
		cityId=savedInstanceState.getString("cityId");
		areaId=savedInstanceState.getString("areaId");
		streeId=savedInstanceState.getString("streeId");
		breedId=savedInstanceState.getInt("breedId");
		bigCategorySelectId=savedInstanceState.getInt("categorySelectId");
		smallCategorySelectId=savedInstanceState.getInt("smallCategorySelectId");
		serviceTypeInt=savedInstanceState.getInt("serviceTypeInt");
		repairPropId=savedInstanceState.getInt("repairPropId");
		networkId=savedInstanceState.getInt("networkId");
	}
	
	// Stores the last choices after a successful new order; of these keys, the shown code reads
	// back only "breedId", "categorySelectId" and "smallCategorySelectId".
	private void saveData(){
		// 保存城市编号
		sharedPreferencesEditor.putString("cityId", cityId);
		// 保存省份编号
		sharedPreferencesEditor.putString("provinceId", provinceId);
		// 保存区域编号
		sharedPreferencesEditor.putString("areaId", areaId);
		// 保存街道编号
		sharedPreferencesEditor.putString("streeId", streeId);
		// 保存品牌编号
		sharedPreferencesEditor.putInt("breedId", breedId);
		// 保存品牌大类
		sharedPreferencesEditor.putInt("categorySelectId", bigCategorySelectId);
		// 保存品牌小类
		sharedPreferencesEditor.putInt("smallCategorySelectId", smallCategorySelectId);
		// 保存服务类型
		sharedPreferencesEditor.putInt("serviceTypeInt", serviceTypeInt);
		// 保存保修属性
		sharedPreferencesEditor.putInt("repairPropId", repairPropId);
		sharedPreferencesEditor.commit();
	}
	
	// Static class with an explicit activity reference; it does nothing once onDestroy has nulled
	// progressDialog. An edit result is a VerificationModel that counts as success when ret is
	// "1". A new-order result is the created Task, which opens TaskDetailedActivity; every other
	// message code reports failure.
	private static  class MyHandler extends Handler{
		private DeclarationActivity da =null;
		public MyHandler(DeclarationActivity da) {
			this.da = da;
		}
		@Override
		public void handleMessage(Message msg) {
			if(da!=null&&da.progressDialog!=null){
				switch (msg.what) {
					case SEND_HANDLER_SUCCESS: // 表示.在线添加成功，并且数据都在msg.obj中体现
						da.progressDialog.dismiss();
						if(da.update){
							VerificationModel ver = (VerificationModel) msg.obj;
							if(ver.getRet().equals("1")){
								da.showToast("修改成功！");
								da.setResult(RESULT_OK);
								da.finish();
							}else{
								da.showToast("网络出现故障，请检查网络！");
							}
						}else{
							Task task = (Task) msg.obj;
							if(task!=null){
								da.showToast("下单成功！");
								da.saveData();
								Intent intent = new Intent(da, TaskDetailedActivity.class);
								Bundle mBundle = new Bundle();
								mBundle.putSerializable("TaskDetailed", task);
								intent.putExtras(mBundle);
								da.startActivity(intent);
								da.setResult(RESULT_OK);
								da.finish();
							}else{
								da.showToast("网络出现故障，请检查网络！");
							}
						}
						break;
					default: // 其他主要处理那些表示失败的信息
						da.progressDialog.dismiss();
						da.showToast("添加失败...");
						break;
				}
				super.handleMessage(msg);
			}
		}
	}
}
