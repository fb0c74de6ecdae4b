/*
 * Tests the device screens. DeviceInfoActivity lists the logged-in user's devices, ten at a time,
 * in a RecyclerView under a SwipeToLoadLayout, and a long press asks before deleting.
 * DeviceAddExplainActivity leads to DeviceAddActivity either directly or through the
 * MipCaptureActivity scanner, and DeviceStatueActivity shows a device's status and keeps
 * refreshing it. Row texts are compared as joined by Phone.shown, and the devices and deviceStatus
 * tables are read from the store that StandIn.store() returns. Tests lock that store when they
 * need remote work held back.
 */
package com.bravazo.wjhApp2.service;

import static com.bravazo.wjhApp2.Phone.click;
import static com.bravazo.wjhApp2.Phone.text;
import static com.bravazo.wjhApp2.Phone.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.bravazo.wjhApp2.DeviceAddActivity;
import com.bravazo.wjhApp2.DeviceAddExplainActivity;
import com.bravazo.wjhApp2.DeviceInfoActivity;
import com.bravazo.wjhApp2.DeviceStatueActivity;
import com.bravazo.wjhApp2.MipCaptureActivity;
import com.bravazo.wjhApp2.Phone;
import com.bravazo.wjhApp2.R;
import com.bravazo.wjhApp2.StandIn;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.bingoogolapple.qrcode.zxing.ZXingView;

import java.util.List;

/** My devices: the paged list, deleting one, adding one by hand or by its QR code, its live status. */
@RunWith(RobolectricTestRunner.class)
public class DeviceTest {

    @Before
    public void setUp() {
        // Runs before every test. The assertions rely on twelve devices for the account, numbered
        // WH-0001 to WH-0012.
        Service.fresh();
    }

    @Test
    public void devicesFromHomeComeTenAtATimeNewestFirst() {
        DeviceInfoActivity devices = Service.fromHome(R.id.home_device_ll, DeviceInfoActivity.class);
        RecyclerView list = devices.findViewById(R.id.swipe_target);
        // rows waits for the given row count; the newest device, number 12, comes first.
        assertEquals(10, Phone.count(Phone.rows(list, 10)));
        assertEquals("雕刻机12|WH-0012|", Phone.shown(Phone.row(list, 0)));
        SwipeToLoadLayout swipe = devices.findViewById(R.id.swipeToLoadLayout);
        // Setting loading-more by hand loads the next page, which brings the last two devices.
        swipe.setLoadingMore(true);
        assertEquals(12, Phone.count(Phone.rows(list, 12)));
        assertEquals("雕刻机01|WH-0001|", Phone.shown(Phone.row(list, 11)));
        swipe.setLoadingMore(true);
        Phone.waitUntil(() -> true, 500);
        // The second page held fewer than ten, so the next load-more adds nothing.
        assertEquals("the last page was short: no more pages", 12, list.getAdapter().getItemCount());
    }

    @Test
    public void deleteAsksFirstThenRemovesTheDevice() {
        DeviceInfoActivity devices = myDevices();
        RecyclerView list = devices.findViewById(R.id.swipe_target);
        Phone.row(list, 0).performLongClick();
        // The dialog names the device, and the negative button leaves all 12 devices stored.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定删除设备:雕刻机12?", ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(12, Phone.table("devices").size());

        Phone.row(list, 0).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming removes the device from the table and the list: 10 rows become 9, and device
        // 11 moves to the top.
        Phone.toastShows("删除成功");
        assertEquals(9, list.getAdapter().getItemCount());
        assertEquals("雕刻机11|WH-0011|", Phone.shown(Phone.row(list, 0)));
        assertNull(device("WH-0012"));
    }

    @Test
    public void aDeleteAnsweredWhileAskingAboutTheNextRemovesThatOneOnly() {
        DeviceInfoActivity devices = myDevices();
        RecyclerView list = devices.findViewById(R.id.swipe_target);
        android.view.View first = Phone.row(list, 0);
        android.view.View second = Phone.row(list, 1);
        first.performLongClick();
        // While the store is held, the first delete stays unanswered, so the second dialog opens
        // with a request still in flight.
        synchronized (StandIn.store()) {
            // the first delete is still on its way when the user asks about the next device
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Phone.waitUntil(() -> true, 100);
            second.performLongClick();
        }
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // The latest dialog must ask about the second device.
        assertEquals("确定删除设备:雕刻机11?", ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        Phone.toastShows("删除成功");
        assertEquals("删除成功", Phone.awaitToast(() -> ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick()));
        assertNull(device("WH-0011"));
        // Two removals take ten rows to 8, with device 10 on top, so each answer removed its own
        // device only.
        assertEquals(8, list.getAdapter().getItemCount());
        assertEquals("雕刻机10|WH-0010|", Phone.shown(Phone.row(list, 0)));
    }

    @Test
    public void deviceAddedByHandNeedsItsNumberThenTopsTheList() {
        DeviceInfoActivity devices = myDevices();
        click(devices, R.id.top_device_add_iv);
        DeviceAddExplainActivity explain = Phone.next(devices, DeviceAddExplainActivity.class);
        click(explain, R.id.device_input_view);
        DeviceAddActivity add = Phone.next(explain, DeviceAddActivity.class);
        type(add, R.id.device_name_et, "激光机01");
        click(add, R.id.device_add_view);
        // An empty UUID is refused locally with a toast.
        assertEquals("请检查设备UUID", Phone.toast());
        type(add, R.id.device_uuid_et, "WH-0001");
        click(add, R.id.device_add_view);
        // WH-0001 is already bound, so the add is refused and the result code stays
        // RESULT_CANCELED.
        Phone.toastShows("该设备已被绑定");
        assertEquals(Activity.RESULT_CANCELED, shadowOf(add).getResultCode());

        type(add, R.id.device_uuid_et, "WH-0200");
        click(add, R.id.device_add_view);
        Phone.toastShows("添加成功");
        // Going back also finishes the explain screen, and the list, shown again, reloads with the
        // new device on top.
        click(add, R.id.top_back_iv);
        Phone.returnTo(explain, add);
        assertTrue(explain.isFinishing());
        Phone.returnTo(devices, explain);
        RecyclerView list = devices.findViewById(R.id.swipe_target);
        Phone.waitUntil(() -> Phone.shown(Phone.row(list, 0)).equals("激光机01|WH-0200|"), 5000);
        assertEquals("激光机01|WH-0200|", Phone.shown(Phone.row(list, 0)));
        // The device is stored with user and company id 1 and the logged-in user's name as
        // handler.
        assertEquals("1|1|张三", device("WH-0200").get("UserID").getAsString() + "|"
                + device("WH-0200").get("CompanyID").getAsString() + "|" + device("WH-0200").get("Handler").getAsString());
    }

    @Test
    public void scannedCodeFillsTheNumberOfTheDeviceToAdd() {
        Phone.logIn("13800000001", "123456");
        DeviceAddExplainActivity explain = Phone.open(DeviceAddExplainActivity.class);
        click(explain, R.id.device_scan_view);
        MipCaptureActivity scan = Phone.next(explain, MipCaptureActivity.class);
        // For a code with a uuid= parameter, the text after uuid= up to the next & becomes the
        // number (WH-0300 here), and the scanner finishes.
        assertTrue(((ZXingView) scan.findViewById(R.id.zxingview))
                .onScanResult("http://weihong.example/bind?uuid=WH-0300&v=2"));
        assertTrue(scan.isFinishing());
        Phone.returnTo(explain, scan);

        DeviceAddActivity add = Phone.next(explain, DeviceAddActivity.class);
        assertEquals("WH-0300", text(add, R.id.device_uuid_et));
        click(add, R.id.device_add_view);
        Phone.toastShows("添加成功");
        // No name was typed, so the device is stored with an empty name.
        assertEquals("", device("WH-0300").get("Name").getAsString());
    }

    @Test
    public void aScannedCodeWithAnAmpersandBeforeItsEqualsSignIsTakenWhole() {
        Phone.logIn("13800000001", "123456");
        DeviceAddExplainActivity explain = Phone.open(DeviceAddExplainActivity.class);
        click(explain, R.id.device_scan_view);
        MipCaptureActivity scan = Phone.next(explain, MipCaptureActivity.class);
        // When & comes before any =, no parameter is found and the code is used whole.
        assertTrue(((ZXingView) scan.findViewById(R.id.zxingview)).onScanResult("WH-0301&rev=2"));
        assertTrue(scan.isFinishing());
        Phone.returnTo(explain, scan);

        DeviceAddActivity add = Phone.next(explain, DeviceAddActivity.class);
        assertEquals("WH-0301&rev=2", text(add, R.id.device_uuid_et));
    }

    @Test
    public void liveStatusShowsTheMachineAndFollowsItEveryTenSeconds() {
        DeviceInfoActivity devices = myDevices();
        RecyclerView list = devices.findViewById(R.id.swipe_target);
        // Row 1 is a device that is not running, so its status screen only shows a toast.
        Phone.row(list, 1).performClick();
        DeviceStatueActivity idle = Phone.next(devices, DeviceStatueActivity.class);
        Phone.toastShows("提示：该设备未运行");
        click(idle, R.id.top_back_iv);

        Phone.row(list, 0).performClick();
        DeviceStatueActivity status = Phone.next(devices, DeviceStatueActivity.class);
        LinearLayout others = status.findViewById(R.id.device_statue_view);
        // The extra status values are added as child views asynchronously, each showing a name, a
        // value and a unit.
        Phone.waitUntil(() -> others.getChildCount() > 0, 5000);
        assertEquals("18000|356|无|运行中|正在加工 门板.nc", text(status, R.id.device_statue_SpindleSpeed_tv) + "|"
                + text(status, R.id.device_statue_TotalCompletedCount_tv) + "|" + text(status, R.id.device_statue_Error_tv)
                + "|" + text(status, R.id.device_statue_ExecState_tv) + "|" + text(status, R.id.device_statue_Info_tv));
        assertEquals("主轴温度|36|℃|运行时长|1520|小时|", Phone.shown(others));

        // Changing the stored spindle speed under the lock; the screen picks it up on its next
        // refresh, within the 12-second wait.
        synchronized (StandIn.store()) {
            for (JsonObject s : StandIn.store().where("deviceStatus", "Status", "WHstatus_SpindleSpeed")) {
                s.addProperty("FormatValue", "12000");
            }
        }
        Phone.waitUntil(() -> text(status, R.id.device_statue_SpindleSpeed_tv).equals("12000"), 12000);
        assertEquals("12000", text(status, R.id.device_statue_SpindleSpeed_tv));
        // The extra values are unchanged after a refresh, not added a second time.
        assertEquals("主轴温度|36|℃|运行时长|1520|小时|", Phone.shown(others));
        click(status, R.id.top_back_iv);
        // Back from the status screen leaves the list open.
        assertFalse(devices.isFinishing());
    }

    /** 张三's devices, the first page shown. */
    private static DeviceInfoActivity myDevices() {
        Phone.logIn("13800000001", "123456");
        DeviceInfoActivity devices = Phone.open(DeviceInfoActivity.class);
        // Waits for the first ten rows, so callers start from a loaded list.
        Phone.rows(devices.findViewById(R.id.swipe_target), 10);
        return devices;
    }

    private static JsonObject device(String uuid) {
        // Looks the device up by UUID and returns null when none is stored, as after a delete.
        List<JsonObject> found = Phone.where("devices", "UUID", uuid);
        return found.isEmpty() ? null : found.get(0);
    }
}
