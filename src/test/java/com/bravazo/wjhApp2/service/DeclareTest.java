/*
 * Walks the three-page repair declaration in DeclareActivity. Page one takes the buyer and area,
 * page two the product, and page three the warranty, service type, service point, fault, remark
 * and photos. declare_save_ll moves to the next page, and on the last page it submits. Choice
 * lists open in a dialog tagged Declare_Dialog and are read through getData; Service.pick and
 * Service.ok answer the dialogs. The sent declaration and photo uploads are read back from the
 * tasks and uploads tables. The choices are kept in three ModelShare sets that the next
 * DeclareActivity shows again.
 */
package com.bravazo.wjhApp2.service;

import static com.bravazo.wjhApp2.Phone.click;
import static com.bravazo.wjhApp2.service.Service.dialog;
import static com.bravazo.wjhApp2.service.Service.ok;
import static com.bravazo.wjhApp2.service.Service.pick;
import static com.bravazo.wjhApp2.Phone.text;
import static com.bravazo.wjhApp2.Phone.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.bravazo.wjhApp2.DeclareActivity;
import com.bravazo.wjhApp2.ImageZoomActivity;
import com.bravazo.wjhApp2.Phone;
import com.bravazo.wjhApp2.R;
import com.bravazo.wjhApp2.model.ModelShare;
import com.google.gson.JsonObject;
import com.image.activity.PhotoMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The repair declaration: three pages of picks and inputs, photos, then the declaration. */
@RunWith(RobolectricTestRunner.class)
public class DeclareTest {

    @Before
    public void setUp() {
        // Runs before every test. The assertions below count on exactly six tasks and no uploads
        // at the start.
        Service.fresh();
    }

    @Test
    public void declarationFromHomeIsStoredWithItsPhotoAndRemembered() {
        String path = Phone.photo("IMG_0001.jpg");
        DeclareActivity declare = Service.fromHome(R.id.home_report_ll, DeclareActivity.class);

        type(declare, R.id.page1_name_et, "张三");
        type(declare, R.id.page1_mobile_et, "13800000001");
        // Area levels must be chosen top-down, since each list depends on the level above: index 0
        // for province, city and district, and index 1 for the street.
        click(declare, R.id.page1_province_ll);
        pick(declare, 0);
        click(declare, R.id.page1_city_ll);
        pick(declare, 0);
        click(declare, R.id.page1_district_ll);
        pick(declare, 0);
        click(declare, R.id.page1_street_ll);
        pick(declare, 1);
        type(declare, R.id.page1_detailAddr_et, "科技园8栋");
        assertEquals("广东省|深圳市|南山区|粤海街道", text(declare, R.id.page1_province_tv) + "|"
                + text(declare, R.id.page1_city_tv) + "|" + text(declare, R.id.page1_district_tv) + "|"
                + text(declare, R.id.page1_street_tv));
        click(declare, R.id.declare_save_ll);

        // Pick indexes count the leading -- entry. On the list read below, index 1 is 木工雕刻机, and
        // index 2 of the next list is 1530型, which is sent as ID 112.
        click(declare, R.id.page2_property_ll);
        pick(declare, 1);
        click(declare, R.id.page2_proBig_ll);
        assertEquals("--|木工雕刻机|石材雕刻机", texts(declare));
        pick(declare, 1);
        click(declare, R.id.page2_proSmall_ll);
        assertEquals("--|1325型|1530型", texts(declare));
        pick(declare, 2);
        type(declare, R.id.page2_proType_et, "JG-1530");
        type(declare, R.id.page2_proCount_et, "2");
        click(declare, R.id.page2_buyTime_ll);
        // Confirming the date dialog unchanged sets today, in the yyyy-MM-dd form compared next.
        ok(declare, dialog(declare, "DatePick_Dialog"));
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertEquals(today, text(declare, R.id.page2_buyTime_tv));
        click(declare, R.id.declare_save_ll);
        // On the last page the step label turns to 提交 (submit).
        assertEquals("提交", text(declare, R.id.declare_step_tv));

        click(declare, R.id.page3_baoxiu_ll);
        pick(declare, 2);
        click(declare, R.id.page3_service_ll);
        pick(declare, 2);
        click(declare, R.id.page3_netInfo_ll);
        // The service points depend on both the district from page one and the product from page
        // two.
        assertEquals("the points serving 南山区 for 雕刻机 repairs", "--|南山服务网点|深圳市服务中心", texts(declare));
        pick(declare, 1);
        click(declare, R.id.page3_broken_ll);
        // The fault is typed into the shared Input_Dialog, and ok copies it into page3_broken_tv.
        DialogFragment input = dialog(declare, "Input_Dialog");
        ((EditText) input.getView().findViewById(R.id.input_et)).setText("主轴异响");
        ok(declare, input);
        assertEquals("主轴异响", text(declare, R.id.page3_broken_tv));

        click(declare, R.id.page3_fujian_ll);
        PhotoMainActivity picker = Phone.next(declare, PhotoMainActivity.class);
        GridView grid = picker.findViewById(R.id.photo_main_gv);
        // The picker fills its grid asynchronously, and cell 0 holds no photo, so the first photo
        // is cell 1.
        Phone.waitUntil(() -> grid.getChildCount() > 1, 5000);
        grid.getChildAt(1).findViewById(R.id.image_item_select).performClick();
        click(picker, R.id.photo_main_send_btn);
        Phone.returnTo(declare, picker);
        assertEquals("已选择1张", text(declare, R.id.page3_fujian_tv));

        click(declare, R.id.declare_save_ll);
        Phone.toastShows("下单成功");
        assertTrue(declare.isFinishing());

        // The last tasks row is this declaration. The product IDs 1, 11 and 112 come from the
        // picks above, IsFree true from the warranty pick, and ToUserID 101 from the chosen
        // service point.
        List<JsonObject> tasks = Phone.table("tasks");
        JsonObject task = tasks.get(tasks.size() - 1);
        assertEquals("张三|13800000001|440000|440300|440305|440305007|粤海街道|科技园8栋|1|11|112|JG-1530|2|" + today
                        + "|维修|true|101|南山服务网点|主轴异响",
                fields(task, "BuyerName", "BuyerPhone", "BuyerProvinceID", "BuyerCityID", "BuyerDistrictID", "BuyerTownID",
                        "BuyerTown", "BuyerAddress", "ProductBreedID", "ProductClassify1ID", "ProductClassify2ID",
                        "ProductType", "ProductCount", "BuyTimeStr", "ServiceClassify", "IsFree", "ToUserID", "ToUserName",
                        "BrokenDescription"));
        assertEquals(1, task.getAsJsonArray("Photos").size());
        // The upload row records the photo's file name as the field and backup_ plus that name as
        // the file name. The task's photo path ends with the same name.
        List<JsonObject> uploads = Phone.table("uploads");
        JsonObject upload = uploads.get(uploads.size() - 1);
        String name = new java.io.File(path).getName();
        assertEquals("the part is named after the photo", name + "|backup_" + name, fields(upload, "Field", "FileName"));
        assertTrue(task.getAsJsonArray("Photos").get(0).getAsString().endsWith("backup_" + name));

        // The next declaration starts from the last one's choices.
        DeclareActivity again = Phone.open(DeclareActivity.class);
        // The fresh screen shows the saved texts, including names such as 保内 and 雕刻机 that were
        // never typed by hand.
        assertEquals("张三|粤海街道|科技园8栋|雕刻机|1530型|保内|维修|南山服务网点",
                text(again, R.id.page1_name_et) + "|" + text(again, R.id.page1_street_tv) + "|"
                        + text(again, R.id.page1_detailAddr_et) + "|" + text(again, R.id.page2_property_tv) + "|"
                        + text(again, R.id.page2_proSmall_tv) + "|" + text(again, R.id.page3_baoxiu_tv) + "|"
                        + text(again, R.id.page3_service_tv) + "|" + text(again, R.id.page3_netInfo_tv));
    }

    @Test
    public void requiredFieldsStopTheDeclarationBeforeAnyRequest() {
        // Logged in with nothing remembered, so every field starts empty.
        Phone.logIn("13800000001", "123456");
        DeclareActivity declare = Phone.open(DeclareActivity.class);
        // City before province is refused locally with a toast.
        click(declare, R.id.page1_city_ll);
        assertEquals("请先选择省份", Phone.toast());
        // Save on an unfilled page still turns the page; the field checks only run on the final
        // submit.
        click(declare, R.id.declare_save_ll);
        click(declare, R.id.declare_save_ll);
        // The service-point list refuses to open until an area is chosen.
        click(declare, R.id.page3_netInfo_ll);
        assertEquals("the service points need the area first", "请选择省份", Phone.toast());
        // Reset so showedToast below only sees toasts from this submit.
        ShadowToast.reset();
        click(declare, R.id.declare_save_ll);
        assertTrue(ShadowToast.showedToast("请填写姓名"));

        // With only the user set remembered, the name check passes, and the first missing field
        // reported is the product property.
        remember(true, false, false);
        DeclareActivity returning = Phone.open(DeclareActivity.class);
        returning.findViewById(R.id.declare_save_ll).performClick();
        returning.findViewById(R.id.declare_save_ll).performClick();
        ShadowToast.reset();
        click(returning, R.id.declare_save_ll);
        assertTrue(ShadowToast.showedToast("请选择商品属性") && !ShadowToast.showedToast("请填写姓名"));
        // Six is the number of tasks the data starts with, so neither refused submit created a
        // task.
        assertEquals(6, Phone.table("tasks").size());
        assertTrue(!declare.isFinishing() && !returning.isFinishing());
    }

    @Test
    public void photoTheServerRefusesIsReportedAndTheDeclarationStillGoesIn() {
        String heic = Phone.photo("IMG_0002.heic");
        // The message shows the actual path if Phone.photo did not keep the .heic ending.
        assertTrue(heic, heic.endsWith(".heic"));
        DeclareActivity declare = returning();
        // This photo is refused on upload. The declaration is still sent, with no photo, and a
        // separate toast reports the failure.
        withPhotos(declare, heic);
        click(declare, R.id.declare_save_ll);
        Phone.toastShows("下单成功");
        assertTrue(ShadowToast.showedToast("上传图片失败"));

        // Index 6 is the first row after the six the data starts with.
        JsonObject task = Phone.table("tasks").get(6);
        assertEquals("张三|南山服务网点|0", task.get("BuyerName").getAsString() + "|"
                + task.get("ToUserName").getAsString() + "|" + task.getAsJsonArray("Photos").size());
    }

    @Test
    public void photosDeletedOnTheGridOrInTheViewerOrUnpickedAreNotSent() {
        String first = Phone.photo("IMG_0003.jpg");
        String second = Phone.photo("IMG_0004.jpg");
        String third = Phone.photo("IMG_0005.jpg");
        DeclareActivity declare = returning();
        withPhotos(declare, first, second, third);
        assertEquals("已选择3张", text(declare, R.id.page3_fujian_tv));
        GridView grid = declare.findViewById(R.id.page3_gridview);
        // Three photos give four cells, the last being the add cell.
        Phone.waitUntil(() -> grid.getChildCount() == 4, 3000);
        // Deleting cell 2 drops the third photo, leaving the first and second.
        grid.getChildAt(2).findViewById(R.id.item_image_publish_del_tv).performClick();
        assertEquals("已选择2张", text(declare, R.id.page3_fujian_tv));

        Phone.waitUntil(() -> grid.getChildCount() == 3, 3000);
        // Cell 0 opens the viewer at 1/2. Deleting there leaves only the second photo, and going
        // back carries the new count to the declaration.
        tapCell(declare, grid, 0);
        ImageZoomActivity zoom = Phone.next(declare, ImageZoomActivity.class);
        assertEquals("1/2", text(zoom, R.id.image_zoom_position_tv));
        click(zoom, R.id.image_zoom_delete_tv);
        assertEquals("1/1", text(zoom, R.id.image_zoom_position_tv));
        click(zoom, R.id.top_back_iv);
        Phone.returnTo(declare, zoom);
        assertEquals("已选择1张", text(declare, R.id.page3_fujian_tv));

        Phone.waitUntil(() -> grid.getChildCount() == 2, 3000);
        // With one photo left, cell 1 is the add cell, which reopens the picker with that photo
        // already counted out of at most 9.
        tapCell(declare, grid, 1);
        PhotoMainActivity picker = Phone.next(declare, PhotoMainActivity.class);
        GridView photos = picker.findViewById(R.id.photo_main_gv);
        Phone.waitUntil(() -> photos.getChildCount() == 4, 5000);
        assertEquals("the photo left is picked already", "确定(1/9)", text(picker, R.id.photo_main_send_btn));
        View checked = null;
        // Finds the remaining photo's checkbox by the path stored as its image tag, skipping cell
        // 0.
        for (int i = 1; i < photos.getChildCount(); i++) {
            if (second.equals(photos.getChildAt(i).findViewById(R.id.image_item_image).getTag())) {
                checked = photos.getChildAt(i).findViewById(R.id.image_item_select);
            }
        }
        checked.performClick();
        click(picker, R.id.photo_main_send_btn);
        Phone.returnTo(declare, picker);
        // Unpicking the last photo restores the 请选择 label and hides the grid, so nothing is
        // uploaded.
        assertEquals("请选择", text(declare, R.id.page3_fujian_tv));
        assertEquals(View.GONE, grid.getVisibility());

        click(declare, R.id.declare_save_ll);
        Phone.toastShows("下单成功");
        assertEquals(0, Phone.table("tasks").get(6).getAsJsonArray("Photos").size());
        assertEquals("no photo went up", 0, Phone.table("uploads").size());
    }

    @Test
    public void faultRemarkAndTimeLeftUnfilledAreSentEmpty() {
        DeclareActivity declare = returning();
        // The remembered sets fill every required field, so three saves pass through the pages and
        // submit. Fields never filled are sent as empty strings, not left out.
        declare.findViewById(R.id.declare_save_ll).performClick();
        click(declare, R.id.declare_save_ll);
        click(declare, R.id.declare_save_ll);
        Phone.toastShows("下单成功");
        JsonObject task = Phone.table("tasks").get(6);
        for (String field : new String[]{"BrokenDescription", "Postscript", "ExpectantTimeStr"}) {
            assertEquals(field, "", task.get(field).getAsString());
        }
    }

    @Test
    public void aLongPasteIsCutTo300WithOneToast() {
        DeclareActivity declare = returning();
        declare.findViewById(R.id.declare_save_ll).performClick();
        click(declare, R.id.declare_save_ll);
        click(declare, R.id.page3_remark_ll);
        EditText input = dialog(declare, "Input_Dialog").getView().findViewById(R.id.input_et);
        ShadowToast.reset();
        // 2000 characters inserted at once are cut to 300, with a single toast rather than one per
        // extra character.
        input.getText().insert(input.getSelectionEnd(), new String(new char[2000]).replace('\0', '修'));
        assertEquals(300, input.getText().length());
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void anotherAreaOrPropertyClearsTheChoicesBelowItAndChangesTheServicePoints() {
        DeclareActivity declare = returning();
        ViewPager pages = declare.findViewById(R.id.declare_vp);
        // Pages are switched directly through the ViewPager, so save and its page turn are
        // bypassed.
        pages.setCurrentItem(2);
        click(declare, R.id.page3_netInfo_ll);
        assertEquals("--|南山服务网点|深圳市服务中心", texts(declare));
        pick(declare, 1);

        pages.setCurrentItem(0);
        click(declare, R.id.page1_province_ll);
        // A different province resets city, district and street to 请选择.
        pick(declare, 1);
        assertEquals("山东省|请选择|请选择|请选择", text(declare, R.id.page1_province_tv) + "|"
                + text(declare, R.id.page1_city_tv) + "|" + text(declare, R.id.page1_district_tv) + "|"
                + text(declare, R.id.page1_street_tv));
        click(declare, R.id.page1_city_ll);
        assertEquals("济南市|青岛市", texts(declare));
        pick(declare, 0);
        click(declare, R.id.page1_district_ll);
        pick(declare, 0);
        click(declare, R.id.page1_street_ll);
        pick(declare, 0);

        pages.setCurrentItem(1);
        click(declare, R.id.page2_property_ll);
        // A different property resets both classifications, and the big-class list then holds only
        // the new property's items.
        pick(declare, 2);
        assertEquals("激光机|请选择|请选择", text(declare, R.id.page2_property_tv) + "|"
                + text(declare, R.id.page2_proBig_tv) + "|" + text(declare, R.id.page2_proSmall_tv));
        click(declare, R.id.page2_proBig_ll);
        assertEquals("--|激光切割机", texts(declare));
        pick(declare, 1);

        pages.setCurrentItem(2);
        // The point list is fetched again for the new district and property, so the earlier 南山
        // points are gone.
        click(declare, R.id.page3_netInfo_ll);
        assertEquals("the points serving 历下区 for 激光机", "--|济南服务网点", texts(declare));
    }

    /** 张三 opens the declaration again, his last declaration's choices remembered. */
    private static DeclareActivity returning() {
        // The sets are written before the screen opens, so it finds them when it starts.
        remember(true, true, true);
        Phone.logIn("13800000001", "123456");
        return Phone.open(DeclareActivity.class);
    }

    /** From the first page to the last, where the photo picker hands back these photos. */
    private static void withPhotos(DeclareActivity declare, String... paths) {
        // Two saves move from page one to page three before the photo entry is tapped.
        declare.findViewById(R.id.declare_save_ll).performClick();
        click(declare, R.id.declare_save_ll);
        click(declare, R.id.page3_fujian_ll);
        Phone.pickPhotos(declare, paths);
    }

    /** The choices a user's last declaration left (张三 in 南山区, a 1325型 木工雕刻机, an in-warranty repair). */
    private static void remember(boolean user, boolean product, boolean service) {
        // Each flag writes one set under its own name. The IDs match the codes a declaration
        // sends, such as 440305 for the district.
        android.content.Context app = RuntimeEnvironment.getApplication();
        if (user) {
            new ModelShare(app, "User_ReportInfo").setData(map("Name", "张三", "Mobile", "13800000001",
                    "DetailAddr", "科技园8栋", "ProVince", "广东省", "ProVinceID", "440000", "City", "深圳市",
                    "CityID", "440300", "District", "南山区", "DistrictID", "440305", "Street", "粤海街道",
                    "StreetID", "440305007"));
        }
        if (product) {
            new ModelShare(app, "Product_ReportInfo").setData(map("Property", "雕刻机", "PropertyID", "1",
                    "BigClassfy", "木工雕刻机", "BigClassfyID", "11", "SmallClassfy", "1325型", "SmallClassfyID", "111"));
        }
        if (service) {
            new ModelShare(app, "Service_ReportInfo").setData(map("Baoxiu", "保内", "BaoxiuID", "1",
                    "Service", "维修", "ServiceID", "2", "NetInfo", "南山服务网点", "NetInfoID", "101"));
        }
    }

    private static Map<String, Object> map(String... pairs) {
        Map<String, Object> m = new HashMap<>();
        // Reads the arguments two at a time as key then value; an odd count fails on the last key.
        for (int i = 0; i < pairs.length; i += 2) {
            m.put(pairs[i], pairs[i + 1]);
        }
        return m;
    }

    /** Taps a cell of the photo grid until it opens a screen: taps within half a second count as one. */
    private static void tapCell(DeclareActivity declare, GridView grid, int position) {
        Phone.waitUntil(() -> {
            // Each try repeats the item click, passing the position as both position and id, then
            // checks whether an activity start is pending.
            grid.performItemClick(grid.getChildAt(position), position, position);
            return shadowOf(declare).peekNextStartedActivity() != null;
        }, 3000);
    }

    /** The texts of the list the last pick opened. */
    private static String texts(DeclareActivity declare) {
        // Waits up to 8 seconds for the list dialog, then joins the activity's current data with
        // |, so a list such as --|A|B starts with its blank entry.
        Phone.waitUntil(() -> declare.getSupportFragmentManager().findFragmentByTag("Declare_Dialog") != null, 8000);
        StringBuilder sb = new StringBuilder();
        for (com.bravazo.wjhApp2.bean.KeyValuePair kv : declare.getData()) {
            sb.append(sb.length() == 0 ? "" : "|").append(kv.getText());
        }
        return sb.toString();
    }

    private static String fields(JsonObject row, String... names) {
        StringBuilder sb = new StringBuilder();
        for (String n : names) {
            // An absent field shows as null in the joined text, so a missing field fails the
            // comparison instead of throwing.
            sb.append(sb.length() == 0 ? "" : "|").append(row.get(n) == null ? "null" : row.get(n).getAsString());
        }
        return sb.toString();
    }
}
