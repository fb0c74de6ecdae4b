/*
 * Walks the old DeclarationActivity work-order form as a user would. It covers a new declaration
 * from the home grid, one with an uploaded photo, edits of an existing work order from its detail
 * screen, and a photo upload the server refuses. Spinners are filled through choose, which waits
 * for each cascading list to load before picking, and fillProduct sets the fields several tests
 * share. After saving, task reads the stored work order back through Phone.byId, using the id
 * carried in the started detail intent.
 */
package com.bravazo.wjhApp2.old;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.Spinner;

import com.branoto.collection.KeyValuePair;
import com.bravazo.wjhApp2.DeclarationActivity;
import com.bravazo.wjhApp2.Phone;
import com.bravazo.wjhApp2.R;
import com.bravazo.wjhApp2.TaskDetailedActivity;
import com.bravazo.wjhApp2.WjhMainFragActivity;
import com.google.gson.JsonObject;
import com.jalvilio.beans.Task;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** B6: the old declaration form, new (from the home grid, with photos) and editing a work order. */
@RunWith(RobolectricTestRunner.class)
public class OldDeclarationTest {

    @Before
    public void setUp() {
        // OldApp.reset runs first and clears the statics the old screens keep, so no user carries
        // over between tests.
        OldApp.reset();
    }

    @Test
    public void declareFromTheHomeForTheUsersOwnAreaAndAServicePoint() {
        // Logs in and opens the home; the form then comes prefilled with the user's name.
        WjhMainFragActivity home = OldHomeTest.home("13800000001", "123456");
        OldApp.tap(home.findViewById(R.id.part_apply1_bt));
        DeclarationActivity form = Phone.next(home, DeclarationActivity.class);
        assertEquals("张三", Phone.text(form, R.id.declaration_name_value));

        // Each section's header is tapped before its fields are used.
        OldApp.tap(form.findViewById(R.id.declaration_baseic_information_lin));
        // The street is preselected from the user's own area.
        assertEquals("粤海街道", selected(form, R.id.declaration_stree_value));
        OldApp.tap(form.findViewById(R.id.declaration_product_information_lin));
        // Each choice loads the next spinner's list, so the order matters: goods kind, then big
        // category, then small category.
        choose(form, R.id.declaration_goods_attr_value, "雕刻机");
        choose(form, R.id.declaration_big_category_value, "木工雕刻机");
        choose(form, R.id.declaration_small_category_value, "1325型");
        // The model field's suggestions follow the chosen small category.
        ListAdapter models = ((AutoCompleteTextView) form.findViewById(R.id.declaration_product_model_value)).getAdapter();
        assertEquals("JG-1325A", models.getItem(1));
        assertEquals("JG-1325B", models.getItem(2));
        Phone.type(form, R.id.declaration_product_model_value, "JG-1325A");
        Phone.type(form, R.id.declaration_product_count_value, "2");
        OldApp.tap(form.findViewById(R.id.declaration_business_information_lin));
        choose(form, R.id.declaration_service_type_value, "维修");
        choose(form, R.id.declaration_repair_prop_value, "保内");
        Phone.type(form, R.id.declaration_brokenDescription_value, "主轴不转");
        OldApp.tap(form.findViewById(R.id.declaration_network_information_lin));
        choose(form, R.id.declaration_network_type_value, "南山服务网点");

        OldApp.tap(form.findViewById(R.id.declaration_save_btn));
        // Saving starts the detail screen, whose intent carries the new Task, and that Task's id
        // finds the stored row.
        Intent detail = Phone.waitForStart(form, 8000);
        assertEquals("下单成功！", Phone.toast());
        assertEquals(TaskDetailedActivity.class.getName(), detail.getComponent().getClassName());
        int id = ((Task) detail.getSerializableExtra("TaskDetailed")).getID();
        JsonObject task = task(id);
        assertEquals("1", task.get("FromUserID").getAsString());
        assertEquals("粤海街道", task.get("BuyerTown").getAsString());
        assertEquals("JG-1325A", task.get("ProductType").getAsString());
        assertEquals("维修", task.get("ServiceClassify").getAsString());
        // The 保内 choice is saved as IsFree true.
        assertTrue(task.get("IsFree").getAsBoolean());
        // The chosen service point is saved as the recipient, ToUserID 101.
        assertEquals("101", task.get("ToUserID").getAsString());
    }

    @Test
    public void photosAreUploadedWithTheDeclaration() throws Exception {
        OldApp.logIn("13800000001", "123456");
        DeclarationActivity form = Phone.open(DeclarationActivity.class);
        GridView photos = form.findViewById(R.id.declaration_gridview);
        // Before any photo the grid has a single cell, which is also its last one. Tapping it
        // opens the picker, and one picked photo brings the grid to 2 cells.
        OldApp.tapRow(photos, photos.getAdapter().getCount() - 1);
        String photo = Phone.photo("broken.jpg");
        Phone.pickPhotos(form, photo);
        assertEquals(2, photos.getAdapter().getCount());

        fillProduct(form);
        OldApp.tap(form.findViewById(R.id.declaration_save_btn));
        Intent detail = Phone.waitForStart(form, 8000);
        JsonObject task = task(((Task) detail.getSerializableExtra("TaskDetailed")).getID());
        assertEquals(1, task.getAsJsonArray("Photos").size());
        // The stored path ends in "backup_" followed by the picked file's name.
        assertTrue(task.getAsJsonArray("Photos").get(0).getAsString().endsWith("backup_" + new File(photo).getName()));
    }

    @Test
    public void editAWaitingWorkOrderFromItsDetail() {
        OldApp.logIn("13800000001", "123456");
        TaskDetailedActivity detail = OldTaskTest.detail(1);
        OldApp.tap(detail.findViewById(R.id.btn_update_task));
        DeclarationActivity form = Phone.next(detail, DeclarationActivity.class);
        // Editing is marked by the update extra; the button reads 修改 and the fields come from work
        // order 1.
        assertTrue(form.getIntent().getBooleanExtra("update", false));
        assertEquals("修改", Phone.text(form, R.id.declaration_save_btn));
        assertEquals("赵六", Phone.text(form, R.id.declaration_name_value));
        assertEquals("2017-06-10", Phone.text(form, R.id.declaration_appoint_time_value));
        fillProduct(form);
        Phone.type(form, R.id.declaration_brokenDescription_value, "高压泵漏水");
        OldApp.tap(form.findViewById(R.id.declaration_save_btn));
        Phone.waitUntil(form::isFinishing, 8000);
        assertEquals("修改成功！", Phone.toast());
        assertEquals("高压泵漏水", task(1).get("BrokenDescription").getAsString());
        // No network is chosen in this test, yet the saved order names 南山服务网点.
        assertEquals("南山服务网点", task(1).get("ToUserName").getAsString());

        Phone.returnTo(detail, form);
        // Back on the detail screen, the edited description is shown.
        assertEquals("高压泵漏水", Phone.text(detail, R.id.task_detailed_BrokePostscript));
    }

    @Test
    public void aDistrictChangedWhileEditingIsTheOneSaved() {
        OldApp.logIn("13800000001", "123456");
        TaskDetailedActivity detail = OldTaskTest.detail(1);
        OldApp.tap(detail.findViewById(R.id.btn_update_task));
        DeclarationActivity form = Phone.next(detail, DeclarationActivity.class);
        fillProduct(form);
        choose(form, R.id.declaration_area_value, "福田区");
        choose(form, R.id.declaration_stree_value, "园岭街道");
        choose(form, R.id.declaration_service_type_value, "维修");
        OldApp.tap(form.findViewById(R.id.declaration_network_information_lin));
        choose(form, R.id.declaration_network_type_value, "深圳市服务中心");
        OldApp.tap(form.findViewById(R.id.declaration_save_btn));
        Phone.waitUntil(form::isFinishing, 8000);
        assertEquals("修改成功！", Phone.toast());
        // The saved district id and the saved name both come from the district chosen during the
        // edit.
        assertEquals("440304|福田区", task(1).get("BuyerDistrictID").getAsString() + "|" + task(1).get("BuyerDistrict").getAsString());
    }

    @Test
    public void aPhotoTheServerRefusesIsReportedAndTheFormIsFreeAgain() {
        OldApp.logIn("13800000001", "123456");
        DeclarationActivity form = Phone.open(DeclarationActivity.class);
        GridView photos = form.findViewById(R.id.declaration_gridview);
        OldApp.tapRow(photos, photos.getAdapter().getCount() - 1);
        // The server's upload refuses a .heic photo.
        Phone.pickPhotos(form, Phone.photo("IMG_0002.heic"));
        fillProduct(form);
        OldApp.tap(form.findViewById(R.id.declaration_save_btn));
        Phone.waitUntil(() -> ShadowToast.showedToast("上传图片失败"), 8000);
        // After the failure toast the wait dialog is closed, leaving the form usable.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Fills the product and business fields with one fixed set of choices, for tests that check
     * other fields.
     */
    static void fillProduct(DeclarationActivity form) {
        OldApp.tap(form.findViewById(R.id.declaration_baseic_information_lin));
        OldApp.tap(form.findViewById(R.id.declaration_product_information_lin));
        choose(form, R.id.declaration_goods_attr_value, "雕刻机");
        choose(form, R.id.declaration_big_category_value, "木工雕刻机");
        choose(form, R.id.declaration_small_category_value, "1325型");
        OldApp.tap(form.findViewById(R.id.declaration_business_information_lin));
        choose(form, R.id.declaration_service_type_value, "安装");
        choose(form, R.id.declaration_repair_prop_value, "保外");
    }

    /** Picks the spinner's item with that text, as a user does, and lets the form load what follows it. */
    static void choose(Activity form, int spinner, String text) {
        Spinner s = form.findViewById(spinner);
        // The options load asynchronously, so the test waits up to 5 s until the text is among
        // them.
        Phone.waitUntil(() -> index(s, text) >= 0, 5000);
        s.setSelection(index(s, text));
        Phone.waitUntil(() -> text.equals(selected(form, spinner)), 5000);
        // This wait always runs out, giving a fixed 300 ms pause so the form can load the spinners
        // that depend on this choice.
        Phone.waitUntil(() -> false, 300);
    }

    static String selected(Activity form, int spinner) {
        Spinner s = form.findViewById(spinner);
        // Waits up to 3 s for a real choice, past a null or the "--" placeholder. If none arrives,
        // it returns the current item's text, or null.
        Phone.waitUntil(() -> s.getSelectedItem() != null && !"--".equals(s.getSelectedItem().toString()), 3000);
        return s.getSelectedItem() == null ? null : ((KeyValuePair) s.getSelectedItem()).getText();
    }

    private static int index(Spinner s, String text) {
        // Returns -1 when there is no adapter or no item has that text, which keeps the first wait
        // in choose polling.
        for (int i = 0; s.getAdapter() != null && i < s.getAdapter().getCount(); i++) {
            if (text.equals(((KeyValuePair) s.getAdapter().getItem(i)).getText())) {
                return i;
            }
        }
        return -1;
    }

    static JsonObject task(int id) {
        // The id is passed to Phone.byId as a string to look up the row in "tasks".
        return Phone.byId("tasks", String.valueOf(id));
    }
}
