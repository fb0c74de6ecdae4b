/*
 * Shows the signed-in user's work orders in a list that loads 20 tasks per page on a background
 * thread and adds the next page when a scroll stops at the bottom. onCreate either opens the login
 * screen for a result or loads page 1 at once. updateListView fetches through TaskDao and posts a
 * status string to MyHandler, which runs on the main thread and either builds the adapter or
 * extends its data. The fields pageNow, endFlag, pagetasks, tasks and taskList are shared by the
 * fetch thread, the handler and the click and scroll callbacks. The query button and a successful
 * return from the detail screen reset paging and reload from page 1.
 */
package com.bravazo.wjhApp2;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.bravazo.wjhApp2.util.ClickUtil;
import com.jalvilio.beans.Task;
import com.jalvilio.beans.User;
import com.jalvilio.dao.TaskDao;
import com.jalvilio.resourse.ActivityList;
import com.jalvilio.resourse.DataClass;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TaskActivity extends Activity implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener, View.OnClickListener {
	/*** 每页显示的记录数 **/
	private final static int PAGE_SIZE = 20;
	/**
	 * Request code for the login screen; onActivityResult matches it, together with GOTO_DETAIL,
	 * to decide what to reload.
	 */
	private final static int START_LOGIN = 10;
	// 把当前用户的信息存储到这里
	User user = null;
	// 每次所拉取到的任务都先放在这里，在合并
	private ArrayList<Task> pagetasks = null;
	// 把所拉取到的任务的所有信息都放在这里
	ArrayList<Task> tasks = null;
	/**
	 * Read from the "StateType" extra, with -1 when the extra is absent, and sent to getTaskList
	 * as text.
	 */
	Integer stateType;
	String queryString = "";
	EditText task_query_value = null;
	TextView task_query_bt = null;
	/**
	 * 当前的页码数 初始为1
	 **/
	int pageNow = 1;
	/**
	 * Becomes true when a fetch after page 1 returns null, or when a page holds fewer than 20
	 * tasks. While it is true, updateListView does nothing until the query button or a detail
	 * return clears it.
	 */
	boolean endFlag = false;
	ListView listView = null;
	/**
	 * 仅仅只是 查询出来的数据以这种形式（Map<String, Object> map = new HashMap<String,
	 * Object>(); list.add(map); ）加载到SimpleAdapter中去 但是将要点击之后对应的
	 * 详细页面则是去 取得是到 tasks 对象
	 */
	String task_simple_key[] = { "task_list_ExpectantTime_value", "task_list_BuyerName_value", "task_list_ServiceClassify_value", "task_list_items_state", "task_list_buyerphone_value", "task_list_buyeraddress", "task_list_ProductBreed", "task_list_BuyerDistrict" };
	/**
	 * Matches task_simple_key by position: SimpleAdapter binds key i to view id i, so both arrays
	 * must keep the same length and order.
	 */
	int task_simple_id[] = { R.id.task_list_ExpectantTime_value, R.id.task_list_BuyerName_value, R.id.task_list_ServiceClassify_value, R.id.task_list_items_state, R.id.task_list_buyerphone_value, R.id.task_list_buyeraddress, R.id.task_list_ProductBreed,
			R.id.task_list_BuyerDistrict };
	/**
	 * Rows shown by the adapter, kept in the same order as tasks so that a clicked position also
	 * selects the matching Task.
	 */
	List<Map<String, Object>> taskList = null;
	SimpleAdapter adapter = null;
	private ProgressDialog progressDialog = null;
	/**
	 * Used to drop repeated quick taps on list items and buttons.
	 */
	private ClickUtil cu = ClickUtil.getInstance();
	private final int GOTO_DETAIL = 1000;
	/**
	 * Static handler that reaches the activity only through its field ta, which onDestroy sets to
	 * null so that late messages are ignored.
	 */
	private final MyHandler handler = new MyHandler(this);

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back returns RESULT_OK to the caller before closing.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_OK);
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	private String title = "我的工单";

	protected ImageView title_logo;
	protected ImageView title_usercenter;
	protected TextView title_name;
	protected ImageView title_phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_main);
		title_name = (TextView) findViewById(R.id.title_name);
		title_logo = (ImageView) findViewById(R.id.title_logo);
		title_phone = (ImageView) findViewById(R.id.title_phone);
		title_usercenter = (ImageView) findViewById(R.id.title_usercenter);
		// The header views are optional in the layout, so each one is checked for null before use.
		if (title_name != null)
			title_name.setText(title);
		if (title_logo != null)
			title_logo.setOnClickListener(this);
		if (title_phone != null)
			title_phone.setOnClickListener(this);
		if (title_usercenter != null)
			title_usercenter.setOnClickListener(this);

		listView = (ListView) findViewById(R.id.task_list);
		task_query_value = (EditText) findViewById(R.id.task_query_value);
		task_query_bt = (TextView) findViewById(R.id.task_query_bt);
		// Unlike the header views, these views are not null-checked, so the layout must contain
		// them.
		task_query_bt.setOnClickListener(this);
		pageNow = 1;
		Intent intent = getIntent();
		stateType = intent.getIntExtra("StateType", -1);

		progressDialog = new ProgressDialog(TaskActivity.this);
		progressDialog.setTitle("提示信息");
		progressDialog.setMessage("正在加载...");
		progressDialog.setCanceledOnTouchOutside(false);
		// 为listView加上监听器
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(this);
		ActivityList.addActivity(this);
		// Without a logged-in user, the screen opens login for a result, and loading waits until
		// onActivityResult receives START_LOGIN with RESULT_OK.
		if (DataClass.getUser() == null || !DataClass.getUser().isLogined()) {
			Intent intent_task = new Intent(this, WjhLoginActivity.class);
			intent_task.putExtra("fromActivity", "我的工单");
			startActivityForResult(intent_task, START_LOGIN);
		} else {
			user = DataClass.getUser(getApplicationContext());
			updateListView(pageNow, stateType, queryString);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The user goes into the saved state so that onRestoreInstanceState can put it back into
		// DataClass after the activity is recreated.
		outState.putSerializable("user", DataClass.getUser(this));
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		DataClass.setUser((User) savedInstanceState.getSerializable("user"));
	}

	/**
	 * 从数据库查询出来的 tasks 变成 List<Map<String, Object>> 对象
	 * */
	private List<Map<String, Object>> getData(ArrayList<Task> taskList) {
		// Builds one map per task with the keys of task_simple_key. For example, service classify
		// "X" is shown as "[X]", and breed and classify are joined with no separator.
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Task t : taskList) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put(task_simple_key[0], t.getExpectantTimeStr());
			map.put(task_simple_key[1], t.getBuyerName());
			map.put(task_simple_key[2], "[" + t.getServiceClassify() + "]");
			map.put(task_simple_key[3], t.getStateStr());
			map.put(task_simple_key[4], t.getBuyerPhone());
			map.put(task_simple_key[5], t.getBuyerAddress());
			map.put(task_simple_key[6], t.getProductBreed() + t.getProductClassify());
			map.put(task_simple_key[7], t.getBuyerDistrict());
			list.add(map);
		}
		return list;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	/**
	 * 查询出当前需要加载的tasks对象，并且更新原有的ListView,
	 */
	public void updateListView(final int page, final Integer stateType, final String queryString) {
		// 是否查询到了最后一页
		if (!endFlag) {
			// Shown before the thread starts and dismissed by MyHandler when the result message
			// arrives.
			progressDialog.show();
			// 线程，用来异步获取数据
			Thread thread = new Thread() {
				@Override
				public void run() {
					Message message = handler.obtainMessage();
					TaskDao taskDao = TaskDao.getInstance();
					try {
						// The user ID, state type, page and page size are all sent as strings; for
						// example, page 2 gives "2" and "20".
						pagetasks = (ArrayList<Task>) taskDao.getTaskList("" + user.getID(), stateType + "", page + "", PAGE_SIZE + "");
						// The outcome goes into message.obj as "true" for data, "null" when page 1
						// is empty, or the last-page text; the handler only renders on "true".
						if (pagetasks != null) {
							message.obj = "true";
						} else if (page <= 1) {
							message.obj = "null";
						} else {
							// 页码减一，并且把end标志改为true
							message.obj = "已经到最后一页了";
							// Steps the page counter back so it stays on the last page that had
							// data, while endFlag blocks further fetches.
							pageNow = pageNow - 1;
							endFlag = true;
						}
					} catch (Exception e) {
						// On any exception, the page is rolled back when it is above 1, so the
						// next scroll stop asks for the same page again; endFlag is left
						// unchanged.
						message.obj = "网络通讯出现异常请稍后再尝试";
						if (page > 1) {
							pageNow = page - 1;
						}
					}
					// Sends the result to the main thread, the only place where views are touched.
					handler.sendMessage(message);
				}
			};
			thread.start();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (!cu.isDouble()) {
			Bundle mBundle = new Bundle();
			// Uses position to index tasks directly, which depends on tasks and taskList holding
			// the same order.
			mBundle.putSerializable("TaskDetailed", tasks.get(position));
			Intent intent = new Intent(TaskActivity.this, TaskDetailedActivity.class);
			intent.putExtras(mBundle);
			startActivityForResult(intent, GOTO_DETAIL);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 当不滚动时
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			// 是否滚动到底部
			if (listView.getLastVisiblePosition() == listView.getCount() - 1) {
				pageNow++;
				updateListView(pageNow, stateType, queryString);
			}
			listView.getFirstVisiblePosition();
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			// 正在滚动时
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
			// 正在滚动时
			break;
		default:
			break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		user = null;
		tasks = null;
		stateType = 0;
		queryString = null;
		task_query_bt = null;
		pageNow = 0;
		endFlag = false;
		task_simple_key = null;
		task_simple_id = null;
		taskList = null;
		adapter = null;
		// Dismisses the dialog before dropping it, so no window is left attached to the finished
		// activity.
		progressDialog.dismiss();
		progressDialog = null;
		// Makes any fetch that is still running end quietly in handleMessage.
		handler.ta = null;
		ViewGroup view = (ViewGroup) (TaskActivity.this).getWindow().getDecorView();
		view.removeAllViews();
		System.gc();
		ActivityList.removeActivity(this);
	}

	@Override
	public void onClick(View v) {
		// 忽略重复的快速点击
		if (!cu.isDouble()) {
			switch (v.getId()) {
			case R.id.task_query_bt:
				// Starts a new query by clearing endFlag and both lists and restarting at page 1.
				// The adapter is kept, so the handler appends the first new page into the
				// now-empty lists.
				endFlag = false;
				if (tasks != null) {
					tasks.clear();
				}
				if (taskList != null) {
					taskList.clear();
				}
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				// The trimmed text is stored in queryString and passed on to updateListView.
				queryString = (task_query_value.getText() + "").trim();
				pageNow = 1;
				updateListView(pageNow, stateType, queryString);
				break;
			case R.id.title_logo:
				finish();
				break;
			case R.id.title_usercenter:
				Intent intent = new Intent(this, UserCentertActivity.class);
				startActivity(intent);
				break;
			default:
				// Do nothing
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case START_LOGIN:
				// 登陆成功
				user = DataClass.getUser(getApplicationContext());
				updateListView(pageNow, stateType, queryString);
				break;
			case GOTO_DETAIL:
				// 从详细页面返回且结果成功，把所有属性重置
				adapter = null;
				pageNow = 1;
				endFlag = false;
				if (tasks != null) {
					tasks.clear();
				}
				if (taskList != null) {
					taskList.clear();
				}
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				updateListView(pageNow, stateType, queryString);
				break;
			default:
				// Do nothing
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onNewIntent(Intent intent2) {
		super.onNewIntent(intent2);
		// Replaces this instance with a new task that shows the StateType ALL list.
		setIntent(intent2);
		/** 完成自己的事务后，在新的任务中重新打开本页面 */
		finish();
		Intent intent = new Intent(this, TaskActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("StateType", Task.StateType.ALL);
		startActivity(intent);
	}

	private static class MyHandler extends Handler {
		private TaskActivity ta;

		public MyHandler(TaskActivity ta) {
			this.ta = ta;
		}

		@Override
		public void handleMessage(Message msg) {
			// A null ta means the activity was destroyed, so the message is dropped.
			if (ta != null) {
				ta.progressDialog.dismiss();
				String message = (String) msg.obj;
				if (ta.pagetasks != null && message.equals("true")) {
					// On the first page, tasks takes over the fetched list itself and the rows are
					// built. Later pages are appended to both lists, and the adapter is notified.
					if (ta.adapter == null) {
						ta.tasks = ta.pagetasks;
						ta.taskList = ta.getData(ta.pagetasks);
						ta.adapter = new SimpleAdapter(ta, ta.taskList, R.layout.task_list_items, ta.task_simple_key, ta.task_simple_id);
						ta.listView.setAdapter(ta.adapter);
					} else {
						if (message.equals("已经到最后一页了")) {
							return;
						}
						ta.tasks.addAll(ta.pagetasks);
						ta.taskList.addAll(ta.getData(ta.pagetasks));
						ta.adapter.notifyDataSetChanged();
					}
					// The literal 20 equals PAGE_SIZE. A short page, for example 13 tasks, marks
					// the end, so later scroll stops load nothing.
					if (ta.pagetasks.size() < 20) {
						ta.endFlag = true;
					}
				} else {
					// Results other than "true", including the network error text, are only
					// logged; the user sees nothing beyond the dialog closing.
					Log.i("TaskActivity.this", message);
				}
			}
		}
	}

}
