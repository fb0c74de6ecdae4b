/*
 * Exercises the work-order screens for a user logged in by setUp: TaskActivity lists orders by
 * state type, and TaskDetailedActivity shows one order and its actions. The helpers open these
 * screens the way the app does: the list by a StateType extra, the detail by a Task that carries
 * only an ID. They also read or write an order's State in the tasks table through StandIn.store(),
 * which lets a test change an order between two screens. Writes to the store happen inside blocks
 * synchronized on the store.
 */
package com.bravazo.wjhApp2.old;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.amap.navi.demo.activity.NaviStartActivity;
import com.bravazo.wjhApp2.Main1Activity;
import com.bravazo.wjhApp2.PayActivity;
import com.bravazo.wjhApp2.Phone;
import com.bravazo.wjhApp2.R;
import com.bravazo.wjhApp2.StandIn;
import com.bravazo.wjhApp2.TaskActivity;
import com.bravazo.wjhApp2.TaskDetailedActivity;
import com.google.gson.JsonObject;
import com.jalvilio.beans.Task;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** B7: the user's work orders, from the old home to the list and a work order's detail and actions. */
@RunWith(RobolectricTestRunner.class)
public class OldTaskTest {

    @Before
    public void setUp() {
        OldApp.reset();
        OldApp.logIn("13800000001", "123456");
    }

    @Test
    public void homeOpensTheListAndARowItsDetail() {
        // Main1Activity is given the phone and password in extras.
        Main1Activity home = Phone.open(Main1Activity.class, new Intent(RuntimeEnvironment.getApplication(), Main1Activity.class)
                .putExtra("phone", "13800000001").putExtra("password", "123456"));
        Phone.waitUntil(() -> home.findViewById(R.id.home_mytask1_bt) != null, 5000);
        OldApp.tap(home.findViewById(R.id.home_mytask1_bt));
        TaskActivity list = Phone.next(home, TaskActivity.class);
        ListView rows = list.findViewById(R.id.task_list);
        Phone.waitUntil(() -> rows.getAdapter() != null, 8000);
        assertEquals(5, rows.getAdapter().getCount());

        // tapRow(rows, 3) opens the fourth row, an order in the waiting state, so its finish row
        // is visible.
        OldApp.tapRow(rows, 3);
        TaskDetailedActivity detail = Phone.next(list, TaskDetailedActivity.class);
        assertEquals("钱七", Phone.text(detail, R.id.task_detailed_buyname));
        assertEquals("待确认", Phone.text(detail, R.id.detail_state_value));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.finish_task_lin).getVisibility());
        // The service point's name arrives from a later request, so the test waits for non-empty
        // text before comparing.
        Phone.waitUntil(() -> Phone.text(detail, R.id.task_detailed_networkName).length() > 0, 5000);
        assertEquals("南山服务网点", Phone.text(detail, R.id.task_detailed_networkName));
        assertEquals("13900000101", Phone.text(detail, R.id.task_detailed_connecte));

        // Tapping the task-flow label loads the order's flow into a list, which holds three steps
        // once its adapter is set.
        OldApp.tap(detail.findViewById(R.id.task_detail_istaskflow_tv));
        ListView flows = detail.findViewById(R.id.task_detail_taskflow_ll);
        Phone.waitUntil(() -> flows.getAdapter() != null, 5000);
        assertEquals(3, flows.getAdapter().getCount());
    }

    @Test
    public void listByStateAndPageByPageUntilAShortPage() {
        TaskActivity waiting = list(Task.StateType.DQR);
        assertEquals(2, ((ListView) waiting.findViewById(R.id.task_list)).getAdapter().getCount());

        // Twenty copies plus the five seeded orders make 25. The first page shows 20, so page 2
        // brings the other 5.
        addOrders(20);
        TaskActivity all = list(Task.StateType.ALL);
        ListView rows = all.findViewById(R.id.task_list);
        assertEquals(20, rows.getAdapter().getCount());
        scrollToEnd(all, rows);
        Phone.waitUntil(() -> rows.getAdapter().getCount() > 20, 8000);
        assertEquals(25, rows.getAdapter().getCount());
        // Page 2 was short, so that was the end: a third page (there is one now) is not asked for.
        addOrders(25);
        scrollToEnd(all, rows);
        // This wait is expected to run out at 1500 ms with the count still 25.
        Phone.waitUntil(() -> rows.getAdapter().getCount() > 25, 1500);
        assertEquals(25, rows.getAdapter().getCount());
    }

    @Test
    public void cancelAWaitingOrderUnlessItWasTakenMeanwhileAndTheListShowsIt() {
        TaskActivity list = list(Task.StateType.ALL);
        ListView rows = list.findViewById(R.id.task_list);
        OldApp.tapRow(rows, 4);
        TaskDetailedActivity detail = Phone.next(list, TaskDetailedActivity.class);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_cancel_task).getVisibility());
        // Setting State 5 behind the open detail makes the server refuse the cancel. With State 4
        // the cancel succeeds and the order moves to State 6.
        state(1, 5);
        OldApp.tap(detail.findViewById(R.id.btn_cancel_task));
        assertEquals("撤销失败！当前状态不能撤单", Phone.toast());
        assertFalse(detail.isFinishing());

        state(1, 4);
        OldApp.tap(detail.findViewById(R.id.btn_cancel_task));
        assertEquals("撤销成功！", Phone.toast());
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        assertEquals(6, state(1));

        Phone.returnTo(list, detail);
        // The wait needs both five rows and the new text in row 4, so it ends only once the
        // reloaded list is complete.
        Phone.waitUntil(() -> rows.getAdapter().getCount() == 5 && "已撤单".equals(rowState(rows, 4)), 8000);
        assertEquals("已撤单", rowState(rows, 4));
        assertEquals(5, rows.getAdapter().getCount());
    }

    @Test
    public void confirmingInWarrantyAsksFirst() {
        TaskDetailedActivity detail = detail(2);
        OldApp.tap(detail.findViewById(R.id.btn_finish_task));
        // The first tap only raises a dialog; the order is still in State 10 until its positive
        // button is pressed.
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(10, state(2));
        // Confirming moves the order from State 10 to 11 and finishes the detail.
        assertEquals("确认成功", Phone.awaitToast(() -> ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick()));
        assertTrue(detail.isFinishing());
        assertEquals(11, state(2));
    }

    @Test
    public void confirmingOutOfWarrantyGoesOnToPaymentAsDoesAFinishedUnpaidOrder() {
        TaskDetailedActivity detail = detail(3);
        OldApp.tap(detail.findViewById(R.id.btn_finish_task));
        // Order 3 goes on to PayActivity with the order in the Task bundle under the key task, and
        // its State also becomes 11.
        Intent pay = Phone.waitForStart(detail, 2000);
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(3, ((Task) pay.getBundleExtra("Task").getSerializable("task")).getID().intValue());
        assertEquals(11, state(3));

        TaskDetailedActivity finished = detail(4);
        // For order 4 the pay button is shown and the finish row is hidden.
        assertEquals(View.VISIBLE, finished.findViewById(R.id.btn_finishpay_task).getVisibility());
        assertEquals(View.GONE, finished.findViewById(R.id.finish_task_lin).getVisibility());
        OldApp.tap(finished.findViewById(R.id.btn_finishpay_task));
        Bundle task = Phone.waitForStart(finished, 2000).getBundleExtra("Task");
        assertEquals(4, ((Task) task.getSerializable("task")).getID().intValue());
    }

    @Test
    public void notFinishedSendsTheOrderBack() {
        TaskDetailedActivity detail = detail(2);
        OldApp.tap(detail.findViewById(R.id.btn_not_finish));
        assertEquals("操作成功", Phone.toast());
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        // The order goes back to State 5, and a reopened detail hides the finish row.
        assertEquals(5, state(2));

        TaskDetailedActivity again = detail(2);
        assertEquals(View.GONE, again.findViewById(R.id.finish_task_lin).getVisibility());
    }

    @Test
    public void callTextOrNavigateToTheBuyer() {
        TaskDetailedActivity detail = detail(1);
        // The buyer's number is used as a tel: URI for the call and an smsto: URI for the text.
        // The map tap sends the address to NaviStartActivity in the add extra.
        OldApp.tap(detail.findViewById(R.id.task_callbt));
        Intent call = Phone.waitForStart(detail, 2000);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13700000001", call.getDataString());
        OldApp.tap(detail.findViewById(R.id.task_smsbt));
        Intent sms = Phone.waitForStart(detail, 2000);
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:13700000001", sms.getDataString());
        OldApp.tap(detail.findViewById(R.id.task_map));
        Intent navi = Phone.waitForStart(detail, 2000);
        assertEquals(NaviStartActivity.class.getName(), navi.getComponent().getClassName());
        assertEquals("深圳市南山区高新南一道3号", navi.getStringExtra("add"));
    }

    /**
     * Opens the list for one state type and waits until its adapter is set, so callers can read
     * rows at once.
     */
    static TaskActivity list(int state) {
        TaskActivity list = Phone.open(TaskActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TaskActivity.class).putExtra("StateType", state));
        ListView rows = list.findViewById(R.id.task_list);
        Phone.waitUntil(() -> rows.getAdapter() != null, 8000);
        return list;
    }

    /** More orders of the user, copies of the first one. */
    private static void addOrders(int count) {
        // Holding the store's lock makes the read of order 1 and all the added rows one step with
        // respect to other code that locks the same store.
        synchronized (StandIn.store()) {
            JsonObject seeded = StandIn.store().byId("tasks", "1");
            for (int i = 0; i < count; i++) {
                // deepCopy keeps each new row from sharing nested objects with order 1, so a later
                // state(1, ...) changes only order 1.
                JsonObject copy = seeded.deepCopy();
                // nextId gives each copy its own ID.
                copy.addProperty("ID", StandIn.store().nextId("tasks"));
                StandIn.store().table("tasks").add(copy);
            }
        }
    }

    private static void scrollToEnd(TaskActivity list, ListView rows) {
        // Selects the last row, waits until it is visible, then calls the activity's scroll
        // listener with SCROLL_STATE_IDLE itself, which triggers the next-page load the test waits
        // for.
        rows.setSelection(rows.getAdapter().getCount() - 1);
        Phone.waitUntil(() -> rows.getLastVisiblePosition() == rows.getAdapter().getCount() - 1, 2000);
        list.onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** The detail as the list opens it for a row. */
    static TaskDetailedActivity detail(int id) {
        // Only the ID is set; the values the tests check come from the tasks table, so the detail
        // screen loads the rest of the order itself.
        Task row = new Task();
        row.setID(id);
        TaskDetailedActivity detail = Phone.open(TaskDetailedActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TaskDetailedActivity.class).putExtra("TaskDetailed", row));
        return detail;
    }

    @SuppressWarnings("unchecked")
    private static String rowState(ListView rows, int position) {
        // Each adapter item is a map, with the row's state text under the key
        // task_list_items_state.
        return String.valueOf(((java.util.Map<String, Object>) rows.getAdapter().getItem(position)).get("task_list_items_state"));
    }

    static int state(int task) {
        // Reads the order's current State from the tasks table by its ID as an int.
        return Phone.byId("tasks", String.valueOf(task)).get("State").getAsInt();
    }

    static void state(int task, int state) {
        // Writes under the store's lock, like addOrders, so the change goes in as one step.
        synchronized (StandIn.store()) {
            StandIn.store().byId("tasks", String.valueOf(task)).addProperty("State", state);
        }
    }
}
