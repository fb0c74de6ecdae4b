/*
 * Checks the receiver-address screens under Robolectric: the list reached from the My tab's
 * settings, setting a default, deleting after a confirmation dialog, and adding or editing an
 * address with the four-level area picker. addresses navigates to the loaded list, row reads one
 * laid-out row, and areaPicker with pick drives the picker dialog through its child page
 * fragments' tags. Each test checks the screen and then the stored receivers rows through
 * Phone.byId and Store.str, starting from the fresh phone that setUp gives it.
 */
package com.bravazo.wjhApp2.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.bravazo.standin.Store;
import com.bravazo.wjhApp2.AccountSettingActivity;
import com.bravazo.wjhApp2.MainActivity;
import com.bravazo.wjhApp2.Phone;
import com.bravazo.wjhApp2.R;
import com.bravazo.wjhApp2.ReceiverAddrActivity;
import com.bravazo.wjhApp2.ReceiverAddrEditActivity;
import com.bravazo.wjhApp2.bean.AreaData;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Receiver addresses: the list, default, delete; adding and editing with the area picker. */
@RunWith(RobolectricTestRunner.class)
public class AddressTest {

    @Before
    public void setUp() {
        // Resets the phone before every test so each one starts from the same two stored
        // addresses.
        Phone.fresh();
    }

    /** My tab → settings → 收货地址管理: the list, loaded. */
    private static ReceiverAddrActivity addresses() {
        Phone.logIn("13800000001", "123456");
        MainActivity main = Phone.open(MainActivity.class);
        main.findViewById(R.id.bottom_main_my).performClick();
        main.findViewById(R.id.top_setting_my_iv).performClick();
        AccountSettingActivity settings = Phone.next(main, AccountSettingActivity.class);
        settings.findViewById(R.id.account_addr_ll).performClick();
        ReceiverAddrActivity list = Phone.next(settings, ReceiverAddrActivity.class);
        // Waits until two rows are laid out, so callers can read rows 0 and 1 at once.
        Phone.rows(list.findViewById(R.id.recycleview), 2);
        return list;
    }

    private static View row(ReceiverAddrActivity list, int i) {
        return Phone.row(list.findViewById(R.id.recycleview), i);
    }

    /** Picks one entry of the picker's level (a page fragment's tag) by its name, as a tap does. */
    private static void pick(DialogFragment dialog, String level, String name) {
        // The level's page fragment must already exist in the dialog's child fragment manager;
        // otherwise this lookup fails with a NullPointerException.
        ListView lv = dialog.getChildFragmentManager().findFragmentByTag(level).getView().findViewById(R.id.area_lv);
        // A one-element array lets the lambda record the index it finds.
        int[] at = {-1};
        Phone.waitUntil(() -> {
            // Rescans on each poll, because the level's list may be filled after the tab opens; a
            // null adapter counts as not yet loaded.
            for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
                if (name.equals(((AreaData) lv.getAdapter().getItem(i)).getName())) {
                    // If a name appears twice, the last match wins.
                    at[0] = i;
                }
            }
            return at[0] >= 0;
        }, 8000);
        // performItemClick with a freshly built row view acts like a tap, firing the list's
        // item-click listener with both position and id set to the index.
        lv.performItemClick(lv.getAdapter().getView(at[0], null, lv), at[0], at[0]);
    }

    /** The default shows first; another becomes default and moves up; one is deleted after a confirm. */
    @Test
    public void setDefaultAndDelete() {
        ReceiverAddrActivity list = addresses();
        assertEquals("广东省-深圳市-南山区 粤海街道科技园路1号",
                Phone.text(row(list, 0), R.id.item_receiveraddr_default_addr_tv));
        row(list, 1).findViewById(R.id.item_receiveraddr_default_ll).performClick();
        // Polls until the address from row 1 is listed first, because the reorder shows only after
        // the list reloads.
        Phone.waitUntil(() -> row(list, 0).findViewById(R.id.item_receiveraddr_default_addr_tv) != null
                && Phone.text(row(list, 0), R.id.item_receiveraddr_default_addr_tv).endsWith("泉城路88号"), 8000);
        assertEquals("山东省-济南市-历下区 解放路街道泉城路88号",
                Phone.text(row(list, 0), R.id.item_receiveraddr_default_addr_tv));
        // Stored record 1 loses its default flag.
        assertFalse(Phone.byId("receivers", "1").get("IsDefault").getAsBoolean());

        // Row 1 is now the former default; deleting it needs the confirm dialog's sure button,
        // leaves one row and removes record 1 from the store.
        row(list, 1).findViewById(R.id.item_receiveraddr_delete_ll).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("删除成功|", Phone.awaitToast(() -> ShadowDialog.getLatestDialog().findViewById(R.id.sure_btn).performClick()));
        assertEquals(1, ((RecyclerView) list.findViewById(R.id.recycleview)).getAdapter().getItemCount());
        assertEquals(null, Phone.byId("receivers", "1"));
    }

    /** The add screen's area row tapped: the area picker. */
    private static DialogFragment areaPicker(ReceiverAddrEditActivity edit) {
        edit.findViewById(R.id.receiver_edit_area_ll).performClick();
        // Waits up to two seconds for the dialog fragment tagged Address_Dialog before returning
        // it.
        Phone.waitUntil(() -> edit.getSupportFragmentManager().findFragmentByTag("Address_Dialog") != null, 2000);
        return (DialogFragment) edit.getSupportFragmentManager().findFragmentByTag("Address_Dialog");
    }

    /** Add: name, mobile, the area picked province → city → district → town, detail, default. */
    @Test
    public void addWithAreaPicker() {
        ReceiverAddrActivity list = addresses();
        list.findViewById(R.id.receiveraddr_add_ll).performClick();
        ReceiverAddrEditActivity edit = Phone.next(list, ReceiverAddrEditActivity.class);
        assertEquals("新增收货地址", Phone.text(edit, R.id.receiver_edit_title_tv));
        Phone.type(edit, R.id.receiver_edit_name_et, "李明");
        Phone.type(edit, R.id.receiver_edit_mobile_et, "13900000009");
        DialogFragment dialog = areaPicker(edit);
        // Each pick opens the next level's page, so the order province, city, district, town is
        // required.
        pick(dialog, "provinceFragment", "广东省");
        pick(dialog, "cityFragment", "深圳市");
        pick(dialog, "districtFragment", "福田区");
        pick(dialog, "townFragment", "园岭街道");
        Phone.waitUntil(() -> Phone.text(edit, R.id.receiver_edit_area_tv).contains("园岭"), 3000);
        assertEquals("广东省 深圳市 福田区 园岭街道", Phone.text(edit, R.id.receiver_edit_area_tv));
        Phone.type(edit, R.id.receiver_edit_address_et, "红荔路8号");
        ((CheckBox) edit.findViewById(R.id.receiver_edit_default_cb)).setChecked(true);
        // Saving finishes the edit screen; returnTo then resumes the list, which shows three rows
        // with the new default first.
        assertEquals("保存成功", Phone.awaitToast(() -> edit.findViewById(R.id.receiver_edit_save_ll).performClick()));
        assertTrue(edit.isFinishing());

        Phone.returnTo(list, edit);
        Phone.rows(list.findViewById(R.id.recycleview), 3);
        assertEquals("李明", Phone.text(row(list, 0), R.id.item_receiveraddr_default_name_tv));
        JsonObject added = Phone.byId("receivers", "3");
        // District and town ids are read as strings through Store.str.
        assertEquals("440304", Store.str(added, "DistrictID"));
        assertEquals("440304001", Store.str(added, "TownID"));
        assertTrue(added.get("IsDefault").getAsBoolean());
        // Making the new address the default clears record 1's flag.
        assertFalse(Phone.byId("receivers", "1").get("IsDefault").getAsBoolean());
    }

    /** Another city picked after a district hides the town tab, so no town of the old district goes with the new city. */
    @Test
    public void anotherCityHidesTheOldDistrictsTowns() {
        ReceiverAddrActivity list = addresses();
        list.findViewById(R.id.receiveraddr_add_ll).performClick();
        DialogFragment dialog = areaPicker(Phone.next(list, ReceiverAddrEditActivity.class));
        pick(dialog, "provinceFragment", "广东省");
        pick(dialog, "cityFragment", "深圳市");
        pick(dialog, "districtFragment", "福田区");
        // After a district is picked the town tab is visible; going back to the city tab and
        // choosing another city must hide it again.
        assertTrue(dialog.getView().findViewById(R.id.town_ll).isShown());
        dialog.getView().findViewById(R.id.city_ll).performClick();
        pick(dialog, "cityFragment", "广州市");
        assertFalse(dialog.getView().findViewById(R.id.town_ll).isShown());
    }

    /** Edit: the form comes filled in; an unchanged area is sent back as stored. */
    @Test
    public void editKeepsStoredArea() {
        ReceiverAddrActivity list = addresses();
        row(list, 0).findViewById(R.id.item_receiveraddr_default_edit_ll).performClick();
        ReceiverAddrEditActivity edit = Phone.next(list, ReceiverAddrEditActivity.class);
        assertEquals("编辑收货地址", Phone.text(edit, R.id.receiver_edit_title_tv));
        // The form is filled from stored record 1, including its area text and default flag.
        assertEquals("广东省 深圳市 南山区 粤海街道", Phone.text(edit, R.id.receiver_edit_area_tv));
        assertTrue(((CheckBox) edit.findViewById(R.id.receiver_edit_default_cb)).isChecked());
        Phone.type(edit, R.id.receiver_edit_address_et, "科技园路2号");
        assertEquals("保存成功", Phone.awaitToast(() -> edit.findViewById(R.id.receiver_edit_save_ll).performClick()));
        JsonObject stored = Phone.byId("receivers", "1");
        assertEquals("科技园路2号", Store.str(stored, "Address"));
        // Only the detail address was changed, so the town id sent back is the stored one.
        assertEquals("440305007", Store.str(stored, "TownID"));
        assertTrue(stored.get("IsDefault").getAsBoolean());
    }
}
