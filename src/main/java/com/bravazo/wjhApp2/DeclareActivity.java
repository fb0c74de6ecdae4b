/*
 * Drives a three-page declaration form in a tabbed ViewPager and relays data between the pages and
 * their dialogs. Through its listener interfaces it opens list, date and input dialogs, keeps each
 * answer in tempList, selectedPos or applyObject, and calls update on the page on screen, which
 * can read the value back through getData, getPos or getChange. Photo picks and edits return
 * through onActivityResult into pathStrs or imageItems, handed out the same way. On the last page
 * the bottom button saves all three pages and passes them to DeclarePresenter. The presenter's
 * later steps arrive as MyHandler messages, which end in a success toast and finish, or a failure
 * toast.
 */
package com.bravazo.wjhApp2;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.image.activity.PhotoMainActivity;
import com.nui.multiphotopicker.model.ImageItem;
import com.bravazo.wjhApp2.adapter.DeclareFragmentPageAdapter;
import com.bravazo.wjhApp2.bean.DeclarePage1Data;
import com.bravazo.wjhApp2.bean.DeclarePage2Data;
import com.bravazo.wjhApp2.bean.DeclarePage3Data;
import com.bravazo.wjhApp2.bean.DeclarePartData;
import com.bravazo.wjhApp2.bean.KeyValuePair;
import com.bravazo.wjhApp2.bean.PageDatas;
import com.bravazo.wjhApp2.bean.Task;
import com.bravazo.wjhApp2.dialog.WaitDialog;
import com.bravazo.wjhApp2.frag.BaseFragment;
import com.bravazo.wjhApp2.frag.DeclareDatePickFragDialog;
import com.bravazo.wjhApp2.frag.DeclareFragDialog;
import com.bravazo.wjhApp2.frag.DeclareInputFragDialog;
import com.bravazo.wjhApp2.frag.DeclarePage1Fragment;
import com.bravazo.wjhApp2.frag.DeclarePage2Fragment;
import com.bravazo.wjhApp2.frag.DeclarePage3Fragment;
import com.bravazo.wjhApp2.inter.ChangeContentListener;
import com.bravazo.wjhApp2.inter.DeclareSavePartListener;
import com.bravazo.wjhApp2.inter.IDeclareView;
import com.bravazo.wjhApp2.inter.IDialog;
import com.bravazo.wjhApp2.inter.IUpdateListData;
import com.bravazo.wjhApp2.inter.SaveDataListener;
import com.bravazo.wjhApp2.inter.SavePartDataListener;
import com.bravazo.wjhApp2.inter.SelectPhotoListener;
import com.bravazo.wjhApp2.presenter.DeclarePresenter;
import com.bravazo.wjhApp2.util.DisplayUtil;
import com.bravazo.wjhApp2.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

//报装界面
public class DeclareActivity extends ActivityBase implements View.OnClickListener, IDeclareView, ChangeContentListener, IUpdateListData, DeclareDatePickFragDialog.TimeListener, DeclareInputFragDialog.InputContentListener, DeclareSavePartListener, SelectPhotoListener {
    private ImageView top_back_iv;
    private TabLayout declare_tabs;
    private ViewPager declare_vp;
    private LinearLayout declare_save_ll;
    private TextView declare_step_tv;

    private List<BaseFragment> pages;
    private DeclareFragmentPageAdapter pageAdapter;

    /**
     * The same three instances sit in pages and in the adapter, so ViewPager items 0, 1 and 2 are
     * page1, page2 and page3; every cur check below relies on that order.
     */
    private BaseFragment page1, page2, page3;

    //接收日期和输入对话框返回的内容，再交给当前fragment更新
    private Object applyObject;
    //列表中选中项的位置
    private int selectedPos = -1;
    /**
     * Holds the list from the latest startList call; getData hands it out until the next call
     * replaces it.
     */
    private List<KeyValuePair> tempList;

    /**
     * Each listener is set in initView only when its page implements the interface, and stays null
     * otherwise.
     */
    private SaveDataListener page1saveListener;
    private SavePartDataListener page1savePartListener;
    private SaveDataListener page2saveListener;
    private SavePartDataListener page2savePartListener;
    private SaveDataListener page3saveListener;
    private SavePartDataListener page3savePartListener;

    private DeclarePresenter presenter;

    private MyHandler myHandler;

    /**
     * imageItems is replaced by each DELETE_IMAGE result and pathStrs by each SELECT_IMAGE result;
     * neither is merged with earlier values.
     */
    private List<ImageItem> imageItems;
    private List<String> pathStrs;

    private IDialog waitDialog;

    /**
     * MyHandler's msg.what codes: the two image outcomes both go on to saveDeclaration, and
     * SUBMIT_RESULT carries the Task, or null, in obj.
     */
    public static final int SEND_IMAGE_SUCCESS = 500;
    public static final int SEND_IMAGE_FAIL = 501;
    public static final int SUBMIT_RESULT = 502;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //透明状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_declare);
        waitDialog = new WaitDialog();
        waitDialog.create(this);
        presenter = new DeclarePresenter(this, this);
        // Created on the main thread in onCreate, so the handler's messages are handled on that
        // thread.
        myHandler = new MyHandler(this);
        ActivityList.addActivity(this);
    }

    @Override
    public void addListener() {
        top_back_iv.setOnClickListener(this);
        declare_save_ll.setOnClickListener(this);
        declare_vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Pages 0 and 1 show the next-step label and page 2 the submit label, matching the
                // branch in onClick.
                if (position <= 1) {
                    declare_step_tv.setText("下一步");
                } else {
                    declare_step_tv.setText("提交");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_back_iv:
                this.finish();
                break;
            case R.id.declare_save_ll:
                int cur = declare_vp.getCurrentItem();
                // For example, a tap on page 1 moves to page 2; only a tap on page 2 saves and
                // sends.
                if (cur <= 1) {
                    declare_vp.setCurrentItem(cur + 1);
                } else {
                    // All three pages are saved before the check, and any null result stops the
                    // submit before the wait dialog is shown.
                    PageDatas data1 = page1saveListener.save();
                    PageDatas data2 = page2saveListener.save();
                    PageDatas data3 = page3saveListener.save();
                    if (data1 == null || data2 == null || data3 == null) {
                        break;
                    }
                    // The dialog stays up until MyHandler receives SEND_IMAGE_FAIL or
                    // SUBMIT_RESULT and calls hideWait.
                    showWait();
                    presenter.uploadAndPrepare(data1, data2, data3, myHandler);
                }
                break;
        }
    }

    @Override
    public void initView() {
        top_back_iv = (ImageView) findViewById(R.id.top_back_iv);
        declare_save_ll = (LinearLayout) findViewById(R.id.declare_save_ll);
        declare_step_tv = (TextView) findViewById(R.id.declare_step_tv);
        declare_tabs = (TabLayout) findViewById(R.id.declare_tabs);
        declare_vp = (ViewPager) findViewById(R.id.declare_vp);

        page1 = new DeclarePage1Fragment();
        page2 = new DeclarePage2Fragment();
        page3 = new DeclarePage3Fragment();
        pages = new ArrayList<>();
        pages.add(page1);
        pages.add(page2);
        pages.add(page3);

        pageAdapter = new DeclareFragmentPageAdapter(getSupportFragmentManager(), pages, this.getApplicationContext());
        declare_vp.setAdapter(pageAdapter);
        // A limit of 2 with three pages keeps every page alive, so update and save reach live
        // fragments even when they are off screen.
        declare_vp.setOffscreenPageLimit(2);
        // Passing false turns off the automatic tab refresh when the adapter's data changes.
        declare_tabs.setupWithViewPager(declare_vp, false);

        if (page1 instanceof SaveDataListener) {
            page1saveListener = (SaveDataListener) page1;
        }
        if (page2 instanceof SaveDataListener) {
            page2saveListener = (SaveDataListener) page2;
        }
        if (page3 instanceof SaveDataListener) {
            page3saveListener = (SaveDataListener) page3;
        }
        if (page1 instanceof SavePartDataListener) {
            page1savePartListener = (SavePartDataListener) page1;
        }
        if (page2 instanceof SavePartDataListener) {
            page2savePartListener = (SavePartDataListener) page2;
        }
        if (page3 instanceof SavePartDataListener) {
            page3savePartListener = (SavePartDataListener) page3;
        }
    }

    @Override
    public void initHead() {
        //添加上边栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            LinearLayout top_state_color_ll = (LinearLayout) findViewById(R.id.top_state_color_ll);
            int statebarHeight = DisplayUtil.getStatusBarHeight(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
                    (ViewGroup.LayoutParams.MATCH_PARENT, statebarHeight);
            params.gravity = Gravity.TOP;
            top_state_color_ll.setLayoutParams(params);
            top_state_color_ll.setBackgroundColor(this.getResources().getColor(R.color.google_green));
        }
    }

    @Override
    public void showWait() {
        if (waitDialog == null) {
            waitDialog = new WaitDialog().create(this);
        }
        waitDialog.show();
    }

    @Override
    public void hideWait() {
        if (waitDialog != null) {
            waitDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before super.onDestroy. Clearing queued messages and nulling
        // activity makes any later message return early in handleMessage.
        hideWait();
        myHandler.removeCallbacksAndMessages(null);
        myHandler.activity = null;
        super.onDestroy();
        ActivityList.removeActivity(this);
    }


    @Override
    public List<KeyValuePair> getData() {
        return tempList;
    }


    @Override
    public void setSelected(int position) {
        //先设置pos，再使用update更新
        this.selectedPos = position;
        // Only the page on screen is refreshed, so it can read the new position through getPos.
        int cur = declare_vp.getCurrentItem();
        if (cur == 0) {
            page1.update();
        } else if (cur == 1) {
            page2.update();
        } else if (cur == 2) {
            page3.update();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            // CHECK_PERMISSION is the same code used by startInputForResult for the storage permission request.
            // A denial, or an empty result, changes nothing.
            case DeclarePage3Fragment.CHECK_PERMISSION:
                // Only the first result is checked, since this code requests a single permission.
                if (permissions.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    LogUtil.e("task123", "CHECK_PERMISSION == YES - 1");
                    int cur = declare_vp.getCurrentItem();
                    if (cur == 2) {
                        page3.update();
                    }
                }
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void startInputForResult(int requestCode, Intent intent) {
        switch (requestCode) {
            case DeclarePage3Fragment.CHECK_PERMISSION:
                // If write access to storage is missing, the request goes out under the same code
                // and page 3 refreshes later in onRequestPermissionsResult; otherwise it refreshes
                // now, provided it is the page on screen.
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
                } else {
                    int cur = declare_vp.getCurrentItem();
                    if (cur == 2) {
                        page3.update();
                    }
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked; whether anything changes depends on data being present.
        switch (requestCode) {
            case DeclarePage3Fragment.SELECT_IMAGE:
                if (data != null) {
                    // SELECT_IMAGE returns picked paths from PhotoMainActivity under "imageList".
                    pathStrs = data.getStringArrayListExtra("imageList");
                    int cur = declare_vp.getCurrentItem();
                    if (cur == 2) {
                        page3.update();
                    }
                }
                break;
            case DeclarePage3Fragment.DELETE_IMAGE:
                // A null intent returns here, so super.onActivityResult is not reached for
                // DELETE_IMAGE in that case.
                if (data == null) {
                    return;
                }
                // DELETE_IMAGE returns the edited items from ImageZoomActivity under "list".
                imageItems = (List<ImageItem>) data.getSerializableExtra("list");
                int cur = declare_vp.getCurrentItem();
                if (cur == 2) {
                    page3.update();
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public Object getChange() {
        return applyObject;
    }

    @Override
    public void startList(List<KeyValuePair> list, int type) {
        // The list is kept here because the dialog's arguments carry only the type; the items stay
        // available through getData.
        this.tempList = list;
        DeclareFragDialog dialog = new DeclareFragDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("Type", type);
        dialog.setArguments(bundle);
        // Each dialog kind uses its own tag, so the list, date and input dialogs can be told apart
        // in the FragmentManager.
        dialog.show(getSupportFragmentManager(), "Declare_Dialog");
    }

    @Override
    public int getPos() {
        return selectedPos;
    }

    @Override
    public void startDialog(int type) {
        DeclareDatePickFragDialog dialog = new DeclareDatePickFragDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("Type", type);
        dialog.setArguments(bundle);
        dialog.show(getSupportFragmentManager(), "DatePick_Dialog");
    }

    @Override
    public void showToast(String s) {
        Toast.makeText(this, s, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void startInputDialog(int type, String content) {
        DeclareInputFragDialog dialog = new DeclareInputFragDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("Type", type);
        bundle.putString("Content", content);
        dialog.setArguments(bundle);
        dialog.show(getSupportFragmentManager(), "Input_Dialog");
    }

    @Override
    public PageDatas saveDeclarePartData() {
        // Returns null as soon as one page gives no part data; for example, a null from page 1
        // means pages 2 and 3 are not asked.
        DeclarePage1Data data1 = (DeclarePage1Data) page1savePartListener.savePart();
        if (data1 == null) {
            return null;
        }
        DeclarePage2Data data2 = (DeclarePage2Data) page2savePartListener.savePart();
        if (data2 == null) {
            return null;
        }
        DeclarePage3Data data3 = (DeclarePage3Data) page3savePartListener.savePart();
        if (data3 == null) {
            return null;
        }
        // Only province, city, district and street from page 1, the property from page 2 and the
        // service from page 3 go into the combined result.
        DeclarePartData partData = new DeclarePartData();
        partData.setSelectedProvince(data1.getSelectedProvince());
        partData.setSelectedCity(data1.getSelectedCity());
        partData.setSelectedDistrict(data1.getSelectedDistrict());
        partData.setSelectedStreet(data1.getSelectedStreet());
        partData.setSelectedProperty(data2.getSelectedProperty());
        partData.setSelectedService(data3.getSelectedService());
        return partData;
    }

    @Override
    public void setTime(String time) {
        // The date is stored in all cases but handed on only when page 1 or 2 is on screen; on
        // page 0 no page is updated.
        this.applyObject = time;

        int cur = declare_vp.getCurrentItem();
        if (cur == 1) {
            page2.update();
        } else if (cur == 2) {
            page3.update();
        }
    }

    @Override
    public void setInputContent(String content) {
        // Unlike setTime, input content can update any of the three pages.
        this.applyObject = content;
        int cur = declare_vp.getCurrentItem();
        if (cur == 0) {
            page1.update();
        } else if (cur == 1) {
            page2.update();
        } else if (cur == 2) {
            page3.update();
        }
    }

    @Override
    public void startPhotoActForResult(int requestCode, Intent intent) {
        // Request codes other than these two launch nothing.
        switch (requestCode) {
            case DeclarePage3Fragment.SELECT_IMAGE:
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setClass(this, PhotoMainActivity.class);
                startActivityForResult(intent, requestCode);
                break;
            case DeclarePage3Fragment.DELETE_IMAGE:
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setClass(this, ImageZoomActivity.class);
                startActivityForResult(intent, requestCode);
                break;
        }
    }

    @Override
    public List<ImageItem> getImageItemList() {
        return imageItems;
    }

    @Override
    public List<String> getImagePathStrList() {
        return pathStrs;
    }

    /**
     * Holds the activity directly; onDestroy clears that reference and removes queued messages,
     * and the null check below drops anything that still arrives.
     */
    private static class MyHandler extends Handler {
        DeclareActivity activity;

        public MyHandler(DeclareActivity activity) {
            this.activity = activity;
        }


        @Override
        public void handleMessage(Message msg) {
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case SEND_IMAGE_SUCCESS:
                    Map<String, Object> map2 = (Map<String, Object>) msg.obj;
                    // This handler is passed on so the save step can report back through it.
                    activity.presenter.saveDeclaration(map2, this);
                    break;
                // A failed image upload is reported, but saveDeclaration still runs with the map carried
                // in the message.
                case SEND_IMAGE_FAIL:
                    activity.hideWait();
                    activity.showToast("上传图片失败");
                    Map<String, Object> map3 = (Map<String, Object>) msg.obj;
                    activity.presenter.saveDeclaration(map3, this);
                    break;
                case SUBMIT_RESULT:
                    activity.hideWait();
                    Task task = (Task) msg.obj;
                    // A null Task means failure; the wait dialog is hidden either way, but the
                    // activity closes only on success.
                    if (task != null) {
                        activity.showToast("下单成功");
                        activity.finish();
                    } else {
                        activity.showToast("下单失败");
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    }
}
