/*
 * Shows one service work order and lets the user act on it. onCreate reloads the Task passed in
 * the intent from TaskDao by its ID and paints it with initData, which shows or hides panels and
 * buttons by the task's numeric state. Worker threads fetch the network-point info and the
 * service-flow list, and post the results back with runOnUiThread. onClick calls TaskDao
 * operations (cancel, pay, confirm, unfinish, agree or refuse a send-back) and opens the dialer,
 * SMS, navigation, edit and payment screens. When the edit screen returns RESULT_OK, the update
 * flag is set, and the home button and back key then report RESULT_OK to the caller.
 */
package com.bravazo.wjhApp2;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.navi.demo.activity.NaviStartActivity;
import com.bravazo.wjhApp2.bean.VerificationModel;
import com.bravazo.wjhApp2.Beans.WhjNetworkInfo;
import com.bravazo.wjhApp2.adpater.TaskFlowAdapter;
import com.bravazo.wjhApp2.util.SharedPreferUtil;
import com.jalvilio.beans.Task;
import com.jalvilio.beans.TaskFlow;
import com.jalvilio.beans.ToUser;
import com.jalvilio.beans.VoiceRecord;
import com.jalvilio.dao.TaskDao;
import com.jalvilio.resourse.ActivityList;
import com.jalvilio.resourse.DataClass;
import com.jalvilio.tools.Tools;
import com.jalvilio.widget.ListViewForScrollView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Screen for a single work order; it serves as the click listener for its own buttons and as the
 * item-click listener for list rows.
 */
public class TaskDetailedActivity extends BaseFragmentActivity
  implements View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * The order being shown. It is replaced when an edit returns, and every click handler reads
	 * it, so the handlers depend on onCreate having loaded it.
	 */
	private Task task = null;
	private TextView task_map = null;
	private Spinner leftsSpinner = null;
	private Spinner rightSpinner = null;
	private Button timeFinishbt = null;
	private WebView task_detailed_webview = null;
	private ArrayList<VoiceRecord> VoiceRecords = null;
	private TextView task_detailed_buyname = null;

	private TextView task_detailed_phone1 = null;
	private TextView task_detailed_add = null;
	private TextView task_detailed_infofrom = null;
	private TextView task_detailed_buyerphone2 = null;
	private Button task_callbt = null;
	private Button task_smsbt = null;
	private Button btn_cancel_task = null;
	private Button btn_pay_task = null;

	private TextView task_detailed_callphone = null;

	private TextView task_detailed_mess = null;
	private TextView task_detailed_ProductType = null;
	private TextView task_detailed_xz = null;
	private TextView task_detailed_BuyTime = null;
	private TextView task_detailed_BarCode = null;
	private TextView task_detailed_serviceclass = null;
	private TextView task_detailed_ExpectantTime = null;
	private TextView task_detailed_BrokePostscript = null;
	private TextView task_detailed_TaskPostscript = null;

	private RelativeLayout task_detailed_networkName_rl = null;
	private TextView task_detailed_networkName = null;
	private TextView task_detailed_connecte = null;

	private RelativeLayout task_detailed_finish_panel = null;
	private TextView task_datailed_WaiterName = null;
	private TextView task_datailed_FinishTime = null;
	private TextView task_detailed_WorkPostscript = null;

	private RelativeLayout task_detailed_Visit_panel = null;
	private TextView task_detailed_WorkScore = null;
	private TextView task_detailed_Comment = null;

	private RelativeLayout task_CancelReason_panel = null;

	private TextView task_detailed_problem = null;
	private TextView task_yy_time_key = null;
	private TextView task_close_time_value = null;

	private RelativeLayout task_RefuseReason_panel = null;
	private TextView task_CancelReason_value = null;
	private TextView task_RefuseReason_value = null;

	private RelativeLayout rl_pay_panel = null;
	private TextView tv_pay_state = null;
	private TextView tv_money_pay = null;

	private LinearLayout more_operation_lins;
	private LinearLayout more_operation_lin;
	private LinearLayout back_task_lin;
	private LinearLayout finish_task_lin;

	private LinearLayout finished_task_lin;

    private Button btn_update_task;
	private Button btn_agree_back_task;
	private Button btn_notagree_back_task;

	private Button btn_finish_task;
	private Button btn_not_finish;
	private Button btn_finishpay_task;

	private TextView task_detailed_ordernumber_title;
	private TextView task_detailed_ordernumber;
	private TextView task_detail_istaskflow_tv;
	private ListViewForScrollView task_detail_taskflow_ll;
	private TextView detail_state_value;
	/**
	 * Whether the service-flow list is expanded; each tap on the flow header flips it.
	 */
	private boolean istaskflow=false;

	private List<TaskFlow> taskFlows;
	private TaskFlowAdapter taskFlowAdapter;
	private TaskDao taskDao;
	private ProgressDialog progressDialog = null;
	private ProgressDialog progressDialog2 = null;

	/**
	 * Last list row tapped, kept so onItemClick can turn its background back to white.
	 */
	private View beforeView = null;

	/**
	 * Request code for the edit screen; onActivityResult reloads the task only for this code.
	 */
	private final int UPDATE_RESULT = 100;

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// 处理点击事件的代码
			if (update) {
				TaskDetailedActivity.this.setResult(RESULT_OK);
			}

			this.finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The title and content view are set before super.onCreate, so both are already in place
		// when the base class's onCreate runs.
		title = "工单明细";
		setContentView(R.layout.activity_task_detailed);
		super.onCreate(savedInstanceState);
		// Registered here and removed again in onDestroy.
		ActivityList.addActivity(this);
		task_detailed_webview = ((WebView) findViewById(R.id.task_detailed_webview));
		task_detailed_buyname = ((TextView) findViewById(R.id.task_detailed_buyname));
		task_detailed_phone1 = ((TextView) findViewById(R.id.task_detailed_phone1));
		task_detailed_add = ((TextView) findViewById(R.id.task_detailed_add));
		task_detailed_infofrom = ((TextView) findViewById(R.id.task_detailed_infofrom));
		task_detailed_buyerphone2 = ((TextView) findViewById(R.id.task_detailed_buyerphone2));
		task_detailed_callphone = ((TextView) findViewById(R.id.task_detailed_callphone));

		task_callbt = ((Button) findViewById(R.id.task_callbt));
		task_smsbt = ((Button) findViewById(R.id.task_smsbt));
		btn_pay_task = ((Button) findViewById(R.id.btn_pay_task));
		btn_cancel_task = ((Button) findViewById(R.id.btn_cancel_task));

		// Only the call and SMS buttons get listeners at this point; initData attaches the cancel
		// button's listener only for the states that show that button.
		task_callbt.setOnClickListener(this);
		task_smsbt.setOnClickListener(this);

		task_detailed_mess = ((TextView) findViewById(R.id.task_detailed_mess));
		task_detailed_ProductType = ((TextView) findViewById(R.id.task_detailed_ProductType));
		task_detailed_xz = ((TextView) findViewById(R.id.task_detailed_xz));
		task_detailed_BuyTime = ((TextView) findViewById(R.id.task_detailed_BuyTime));
		task_detailed_BarCode = ((TextView) findViewById(R.id.task_detailed_BarCode));
		task_detailed_serviceclass = ((TextView) findViewById(R.id.task_detailed_serviceclass));
		task_detailed_ExpectantTime = ((TextView) findViewById(R.id.task_detailed_ExpectantTime));
		task_detailed_BrokePostscript = ((TextView) findViewById(R.id.task_detailed_BrokePostscript));
		task_detailed_TaskPostscript = ((TextView) findViewById(R.id.task_detailed_TaskPostscript));

		task_detailed_networkName_rl = ((RelativeLayout) findViewById(R.id.task_detailed_networkName_rl));
		task_detailed_networkName = ((TextView) findViewById(R.id.task_detailed_networkName));
		task_detailed_connecte = ((TextView) findViewById(R.id.task_detailed_connecte));

		task_detailed_finish_panel = ((RelativeLayout) findViewById(R.id.task_detailed_finish_panel));
		task_datailed_WaiterName = ((TextView) findViewById(R.id.task_datailed_WaiterName));
		task_datailed_FinishTime = ((TextView) findViewById(R.id.task_datailed_FinishTime));
		task_detailed_WorkPostscript = ((TextView) findViewById(R.id.task_detailed_WorkPostscript));

		task_detailed_Visit_panel = ((RelativeLayout) findViewById(R.id.task_detailed_Visit_panel));
		task_detailed_WorkScore = ((TextView) findViewById(R.id.task_detailed_WorkScore));
		task_detailed_Comment = ((TextView) findViewById(R.id.task_detailed_Comment));

		task_CancelReason_panel = ((RelativeLayout) findViewById(R.id.task_CancelReason_panel));
		task_RefuseReason_panel = ((RelativeLayout) findViewById(R.id.task_RefuseReason_panel));
		task_CancelReason_value = ((TextView) findViewById(R.id.task_CancelReason_value));
		task_RefuseReason_value = ((TextView) findViewById(R.id.task_RefuseReason_value));

		rl_pay_panel = ((RelativeLayout) findViewById(R.id.rl_pay_panel));
		tv_pay_state = ((TextView) findViewById(R.id.tv_pay_state));
		tv_money_pay = ((TextView) findViewById(R.id.tv_money_pay));

		task_detailed_ordernumber_title=(TextView) findViewById(R.id.task_detailed_ordernumber_title);
		task_detailed_ordernumber = (TextView) findViewById(R.id.task_detailed_ordernumber);

		task_detailed_add = (TextView) findViewById(R.id.task_detailed_add);

		task_detailed_problem = ((TextView) findViewById(R.id.task_expect_title));

		more_operation_lins = ((LinearLayout) findViewById(R.id.more_operation_lins));
		more_operation_lin = ((LinearLayout) findViewById(R.id.more_operation_lin));
		back_task_lin = ((LinearLayout) findViewById(R.id.back_task_lin));
		finish_task_lin = ((LinearLayout) findViewById(R.id.finish_task_lin));
		finished_task_lin = ((LinearLayout) findViewById(R.id.finished_task_lin));

        btn_update_task = ((Button)findViewById(R.id.btn_update_task));
        btn_update_task.setOnClickListener(this);

		btn_agree_back_task = ((Button) findViewById(R.id.btn_agree_back_task));
		btn_notagree_back_task = ((Button) findViewById(R.id.btn_notagree_back_task));
		btn_agree_back_task.setOnClickListener(this);

		btn_notagree_back_task.setOnClickListener(this);

		btn_finish_task = ((Button) findViewById(R.id.btn_finish_task));
		btn_not_finish = ((Button) findViewById(R.id.btn_not_finish));

		// 设置完成工单和未完成工单的点事件
		btn_finish_task.setOnClickListener(this);
		btn_not_finish.setOnClickListener(this);

		btn_finishpay_task = ((Button) findViewById(R.id.btn_finishpay_task));

		// 设置回款
		btn_finishpay_task.setOnClickListener(this);

		task_detail_istaskflow_tv=(TextView)findViewById(R.id.task_detail_istaskflow_tv);
		task_detail_taskflow_ll=(ListViewForScrollView)findViewById(R.id.task_detail_taskflow_ll);
		detail_state_value=(TextView)findViewById(R.id.detail_state_value);

		task_map=(TextView)findViewById(R.id.task_map);
		task_map.setOnClickListener(this);

		// Both progress dialogs ignore touches outside them, so the user cannot close them by
		// tapping the background.
		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle("提示信息");
		progressDialog.setMessage("正在提交...");
		progressDialog.setCanceledOnTouchOutside(false);

		progressDialog2 = new ProgressDialog(this);
		progressDialog2.setTitle("提示信息");
		progressDialog2.setMessage("正在加载...");
		progressDialog2.setCanceledOnTouchOutside(false);

		final Intent intent = getIntent();
		taskDao = TaskDao.getInstance();
		// Only a Task extra is accepted, and only its ID is used: a fresh copy is read from the
		// DAO. If the extra is missing or the lookup returns null, no views are filled and no flow
		// or network listeners are set.
		Serializable object = intent.getSerializableExtra("TaskDetailed");
		if ((object instanceof Task)) {
			task = taskDao.getTaskById((((Task) object)).getID() + "");

			/***
			 * 更新网络运营商网点信息
			 *
			 */

			if(task!=null){
				initData(task);

				// The network-point lookup by ToUserID runs on a worker thread; the view changes
				// are posted to the UI thread because views may only be touched there. A null
				// result hides the whole network row.
				new Thread(new Runnable() {
					WhjNetworkInfo info=null;
					@Override
					public void run() {
						info = taskDao.getNetworkInfoById(task.getToUserID()+"");
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (info != null) {
									task_detailed_networkName_rl.setVisibility(View.VISIBLE);
									task_detailed_networkName.setText(info.getShowName());
									task_detailed_connecte.setText(info.getMobile());
								}else{
									task_detailed_networkName_rl.setVisibility(View.GONE);
								}
							}
						});
					}
				}).start();

				// Each tap fetches the flows again in the background, while the visibility toggle
				// below runs at once. The list can therefore appear before its data arrives, and
				// an empty or null result leaves any earlier adapter in place.
				task_detail_istaskflow_tv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						new Thread(new Runnable() {
							@Override
							public void run() {
								taskFlows = taskDao.getTaskFlows(task.getID() + "");
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										if (taskFlows != null && taskFlows.size() > 0) {
											taskFlowAdapter = new TaskFlowAdapter(TaskDetailedActivity.this, taskFlows);

											task_detail_taskflow_ll.setAdapter(taskFlowAdapter);
											taskFlowAdapter.notifyDataSetChanged();
										}
									}
								});
							}
						}).start();

						// Toggle: an expanded list collapses with the "view" label, and a
						// collapsed list expands with the "collapse" label.
						if(istaskflow){
							istaskflow=false;

							task_detail_taskflow_ll.setVisibility(View.GONE);
							task_detail_istaskflow_tv.setText("服务节点（点击查看）");
						}else{
							istaskflow=true;

							task_detail_taskflow_ll.setVisibility(View.VISIBLE);
							task_detail_istaskflow_tv.setText("服务节点（点击收起）");
						}
					}
				});
			}
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("taskDao",taskDao);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if(taskDao ==null){
			taskDao = (TaskDao) savedInstanceState.getSerializable("taskDao");
		}
	}

	/**
	 * Fills the text fields from the task, then hides the optional panels and buttons and shows
	 * only those that match the state. Because of this, calling it again after an edit does not
	 * leave panels from the old state visible.
	 */
	private void initData(Task mTask) {
		task_detailed_buyname.setText(mTask.getBuyerName());
		task_detailed_phone1.setText(mTask.getBuyerPhone() + "");
		task_detailed_add.setText(mTask.getBuyerAddress());
		task_detailed_infofrom.setText("来源:"+mTask.getFromUserName());
		task_detailed_buyerphone2.setText("用户座机:"+mTask.getBuyerTel_Incept());
		task_detailed_buyerphone2.setText("");
		task_detailed_callphone.setText("厂商电话:"+mTask.getFromUserPhone());
		task_detailed_mess.setText(mTask.getProductBreed()+mTask.getProductClassify());
		task_detailed_ProductType.setText(mTask.getProductType());
		task_detailed_xz.setText(mTask.getRepairType());
		task_detailed_BuyTime.setText(mTask.getBuyTimeStr());
		task_detailed_BarCode.setText(mTask.getBarCode());
		task_detailed_serviceclass.setText(mTask.getServiceClassify());
		task_detailed_ExpectantTime.setText(mTask.getExpectantTimeStr());
		task_detailed_BrokePostscript.setText(mTask.getBrokenDescription());
		task_detailed_TaskPostscript.setText(mTask.getPostscript());
		detail_state_value.setText(mTask.getStateStr());

		// The order-number row is hidden when the number is null or empty.
		if(mTask.getOrderNumber()!=null&&mTask.getOrderNumber().length()>0){
			task_detailed_ordernumber.setText(mTask.getOrderNumber());
		}else{
			task_detailed_ordernumber_title.setVisibility(View.GONE);
			task_detailed_ordernumber.setVisibility(View.GONE);
		}


		task_detailed_finish_panel.setVisibility(View.GONE);
		task_detailed_Visit_panel.setVisibility(View.GONE);
		task_RefuseReason_panel.setVisibility(View.GONE);
		task_CancelReason_panel.setVisibility(View.GONE);
		rl_pay_panel.setVisibility(View.GONE);

		btn_pay_task.setVisibility(View.GONE);
		btn_cancel_task.setVisibility(View.GONE);

		back_task_lin.setVisibility(View.GONE);
		finish_task_lin.setVisibility(View.GONE);

		finished_task_lin.setVisibility(View.GONE);
		// Any exception in the state logic below, such as a null state on unboxing or a null
		// repair type, is caught and ignored, and the panels keep whatever visibility they already
		// have.
		try {
			Integer state = mTask.getState();
			// States 10 and above show the finish panel; only state 10 also shows the finish and
			// not-finished buttons. For example, state 11 shows the panel with the waiter name and
			// remark but no finish buttons.
			if (state.intValue() >= 10) {
				if (state.intValue() == 10) {
					finish_task_lin.setVisibility(View.VISIBLE);
				}

				task_detailed_finish_panel.setVisibility(View.VISIBLE);
				task_datailed_WaiterName.setText(mTask.getWaiterName());
				task_detailed_WorkPostscript.setText(mTask.getFinishRemark()); // 备注
			}

			// States 1 to 4 show the extra-operations row.
			if ((state.intValue() == 1) || (state.intValue() == 2)
					|| (state.intValue() == 3) || (state.intValue() == 4)) {
				more_operation_lin.setVisibility(View.VISIBLE);
			}

			// The cancel button appears for states 1, 2, 3, 4 and 7. isState2 | isState3 is
			// nonzero only for state 2 or 3. For state 7 both flags are 0, but the explicit 7 test
			// matches; for state 5 nothing matches, so the button stays hidden.
			if (state.intValue() != 1) {
				int isState2 = state.intValue() != 2 ? 0 : 1;
				int isState3 = state.intValue() == 3 ? 1 : 0;
				if ((isState2 | isState3) != 0 || (state.intValue() == 4)
						|| (state.intValue() == 7)) {
					btn_cancel_task.setVisibility(View.VISIBLE);
					// 设置点击事件
					btn_cancel_task.setOnClickListener(this);
				}
			} else {
				btn_cancel_task.setVisibility(View.VISIBLE);
				// 设置点击事件
				btn_cancel_task.setOnClickListener(this);
			}

			// The payment section appears only for state 11 with repair type "保外" and a PayMoney2
			// of exactly 0.0.
			if (state.intValue() == 11) {
				if (mTask.getRepairType().equals("保外")) {
					if (mTask.getPayMoney2().doubleValue() == 0.0) {
						finished_task_lin.setVisibility(View.VISIBLE);
						btn_finishpay_task.setVisibility(View.VISIBLE);
					}
				}
			}
		} catch (Exception e) {

		}
	}


    @Override
    public void onClick(View v) {
		if(!cu.isDouble()) {
			switch (v.getId()) {
				case R.id.task_smsbt:
					// The buyer phone is trimmed before it is used as the SMS address, and
					// likewise for the call below.
					sendSMS(task.getBuyerPhone().trim());
					break;
				case R.id.task_callbt:
					Intent intent = Tools.getCallIntent(task.getBuyerPhone().trim());
					startActivity(intent);
					break;
				case R.id.task_map:
					// City, district and street address are joined without separators into one
					// string and passed to navigation as "add". REORDER_TO_FRONT brings an
					// existing navigation screen forward instead of stacking a new one.
					String add=task.getBuyerCity().trim()+task.getBuyerDistrict().trim()+task.getBuyerAddress();
					Intent naviintent=new Intent(this,NaviStartActivity.class);
					naviintent.putExtra("add",add);
					naviintent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(naviintent);
					break;
				case R.id.btn_update_task:{
					// The edit screen receives the task and update=true; its result comes back to
					// onActivityResult under UPDATE_RESULT.
					Intent updateIntent = new Intent(TaskDetailedActivity.this, DeclarationActivity.class);
					updateIntent.putExtra("task", task);
					updateIntent.putExtra("update", true);
					startActivityForResult(updateIntent, UPDATE_RESULT);
				}

                break;
				case R.id.btn_cancel_task:
					// A null result means the server could not be reached, and the screen stays
					// open. Ret "1" stores needRefresh=true in the "refreshTask" preferences,
					// reports RESULT_OK and closes; any other ret shows the server message.
					VerificationModel cancelTest = taskDao.cancelTask(DataClass.getUser(this).getID()+"",task.getID()+"");
					if(cancelTest==null){
						Toast.makeText(this, "网络异常！请稍后再试。", Toast.LENGTH_LONG).show();
						break;}
					if(cancelTest.getRet().equals("1")){
						Toast.makeText(this, "撤销成功！", Toast.LENGTH_SHORT).show();
						sharedPreferUtil = new SharedPreferUtil(TaskDetailedActivity.this, "refreshTask");
						sharedPreferUtil.saveBoolean("needRefresh", true);
						setResult(RESULT_OK);
						finish();
					}else{
						Toast.makeText(this, "撤销失败！" + cancelTest.getMsg(), Toast.LENGTH_LONG).show();
					}
					break;
				case R.id.btn_pay_task:

					// Ret "1" and ret "2" both mark the order as paid; they differ only in the
					// toast, since "2" shows the server's own message.
					VerificationModel payTest = taskDao.payTask(task.getID());
					if(payTest==null){
						Toast.makeText(this, "网络异常！请稍后再试。", Toast.LENGTH_LONG).show();
						break;}
					if(payTest.getRet().equals("1")){
						tv_pay_state.setText("已支付");
						Toast.makeText(this, "付款成功！", Toast.LENGTH_LONG).show();
					}else if(payTest.getRet().equals("2")){
						tv_pay_state.setText("已支付");
						Toast.makeText(this, payTest.getMsg(), Toast.LENGTH_LONG).show();
					}else{
						Toast.makeText(this, "付款失败，原因是:" + payTest.getMsg(), Toast.LENGTH_LONG).show();
					}
					break;
				case R.id.btn_agree_back_task:
					// The DAO result is ignored, and no result code is set here. The caller
					// therefore receives RESULT_CANCELED unless an earlier step set RESULT_OK.
					taskDao.agreeBackTask(DataClass.getUser(getApplicationContext()).getID(), task.getID());
					finish();
					break;

				case R.id.btn_notagree_back_task:
					// Unlike the agree path, refusing a send-back always reports RESULT_OK before
					// closing.
					taskDao.notAgreeBackTask(DataClass.getUser(getApplicationContext()).getID(), task.getID());
					setResult(RESULT_OK);
					finish();
					break;
				case R.id.btn_finish_task:
					// Repair type "保内" asks for confirmation in a dialog and closes the screen on
					// success. Every other type confirms at once and, on success, opens the
					// payment screen with RESULT_OK already set; this screen stays below it.
					Log.e("task123", "RepairType=" + task.getRepairType());
					// 判断保内
					if (task.getRepairType().equals("保内")) {
						// 保内
						AlertDialog.Builder builder = new AlertDialog.Builder(this);
						builder.setMessage("是否确定完成？").setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {

								// Stored in the ver field because the anonymous dialog listener
								// cannot assign a local variable of the enclosing method. A
								// duration of 0 equals Toast.LENGTH_SHORT.
								ver = taskDao.confirmTask(task.getID(), DataClass.getUser().getID());

								if (ver != null) {
									if (ver.getRet().equals("1")) {
										Toast.makeText(TaskDetailedActivity.this, ver.getMsg(), 0).show();
										TaskDetailedActivity.this.setResult(RESULT_OK);
										TaskDetailedActivity.this.finish();
									} else {
										Toast.makeText(TaskDetailedActivity.this, ver.getMsg(), 0).show();
									}
								} else {
									Toast.makeText(TaskDetailedActivity.this, "网络故障，请检查网络", 0).show();
								}
							}

						}).setNegativeButton("取消", null);
						AlertDialog alertDialog = builder.create();
						alertDialog.show();
					} else {
						// 保外的
						ver = taskDao.confirmTask(task.getID(), DataClass.getUser().getID());

						if (ver != null) {
							if (ver.getRet().equals("1")) {
								Toast.makeText(TaskDetailedActivity.this, ver.getMsg(), 0).show();
								TaskDetailedActivity.this.setResult(RESULT_OK);

								// 跳到回款页面
								Intent intent2 = new Intent(TaskDetailedActivity.this, PayActivity.class);
								Bundle mbundle = new Bundle();
								mbundle.putSerializable("task", task);
								intent2.putExtra("Task", mbundle);
								startActivity(intent2);

							} else {

								Toast.makeText(TaskDetailedActivity.this, ver.getMsg(), 0).show();
							}
						} else {
							Toast.makeText(TaskDetailedActivity.this, "网络故障，请检查网络", 0).show();
						}
					}
					break;
				case R.id.btn_not_finish:{

					// unfinishTask returns a plain string, where "1" means success and anything
					// else is shown after the failure text. The screen reports RESULT_OK and
					// closes in both cases.
					String ret=taskDao.unfinishTask(task.getID(),DataClass.getUser().getID());
					if(ret.equals("1")){
						Toast.makeText(TaskDetailedActivity.this, "操作成功", 0).show();
					}else{
						Toast.makeText(TaskDetailedActivity.this, "操作失败:"+ret, 0).show();
					}
					this.setResult(RESULT_OK);
					finish();
					break;
				}
				case R.id.btn_finishpay_task: {
					// Uses the same Bundle layout as the payment launch in the confirm branch, so
					// the payment screen receives the task the same way from both paths.
					Intent intent2 = new Intent(TaskDetailedActivity.this, PayActivity.class);
					Bundle mbundle = new Bundle();
					mbundle.putSerializable("task", task);
					intent2.putExtra("Task", mbundle);
					startActivity(intent2);
					break;
				}
				default:
					break;
			}
		}
    }

	/**
	 * Opens a messaging app through an smsto: URI with an empty body. A failure, such as no app
	 * handling the intent, is logged with the exception's message as the tag.
	 */
	private void sendSMS(String phoneNumber) {
		try {
			Uri uri = Uri.parse("smsto:" + phoneNumber);
			Intent it = new Intent(Intent.ACTION_SENDTO, uri);
			it.putExtra("sms_body", "");
			startActivity(it);
		} catch (Exception e) {
			Log.e((e).getLocalizedMessage(), e.getMessage());
		}
	}
    /**
     * Result of the most recent confirmTask call; it is null when the server could not be reached.
     */
    private VerificationModel ver = null;
    @Override
    public void finish() {
        super.finish();
    }
    
	@Override
	protected void onDestroy() {
		super.onDestroy();

		task = null;
		if(task_detailed_webview!=null) {
			task_detailed_webview.removeAllViews();
			task_detailed_webview.destroy();
		}
		task_detailed_webview = null;
		VoiceRecords = null;

		progressDialog = null;
		progressDialog2 = null;
		mArrayList = null;
		position = 0;
		// Clearing update means a later back press on this instance would not report RESULT_OK.
		update = false;
		sharedPreferUtil = null;
		taskDao = null;

		ViewGroup  rootView = (ViewGroup) this.getWindow().getDecorView();
		rootView.removeAllViews();

		ActivityList.removeActivity(this);
		System.gc();
	}

    private SharedPreferUtil sharedPreferUtil;
	private ArrayList<ToUser> mArrayList;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode== RESULT_OK){
			switch (requestCode) {
				case UPDATE_RESULT:{
					//找回任务内容
					TaskDao tDao = TaskDao.getInstance();
					Task tmp = tDao.getTaskById(task.getID() + "");
					if (tmp != null) {
						task = tmp;
						initData(task);
					}
				}
				// update is set even when the reload returned null, so home and back still report
				// RESULT_OK.
				update = true;
				break;
				default:
					break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Set after a successful edit; read by the home and back handlers to report RESULT_OK.
	 */
	boolean update = false;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && update) {
			setResult(RESULT_OK);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Index of the last row tapped; -1 until the first tap.
	 */
	private int position = -1;

	@Override
	public void onItemClick(AdapterView<?> parent, View nowView, int pos, long id) {
		if(!cu.isDouble()){
			position = pos;
			nowView.setBackgroundColor(Color.LTGRAY);
			if (beforeView != null && beforeView != nowView)
			{
				beforeView.setBackgroundColor(Color.WHITE);
				beforeView = nowView;
			}
			beforeView = nowView;
		}
	}




}
