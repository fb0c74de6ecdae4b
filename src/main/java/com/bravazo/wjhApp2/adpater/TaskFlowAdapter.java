/*
 * Binds a list of TaskFlow records to item_taskflow rows. Each row shows a shortened timestamp and
 * one line with the handler, action and postscript. Each row view keeps its TextViews in a
 * viewHolder stored in its tag, so a reused row skips the lookups.
 */
package com.bravazo.wjhApp2.adpater;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravazo.wjhApp2.R;
import com.jalvilio.beans.TaskFlow;

import java.lang.ref.WeakReference;
import java.util.List;

public class TaskFlowAdapter extends BaseAdapter {

	private WeakReference<Activity> wact;
	private List<TaskFlow> taskFlows;
	private LayoutInflater inflater;

	public TaskFlowAdapter(Activity act, List<TaskFlow> taskFlows) {
		this.wact = new WeakReference<Activity>(act);
		this.taskFlows = taskFlows;
		inflater = LayoutInflater.from(act);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so getItem and getView are never called for it.
		return taskFlows == null ? 0 : taskFlows.size();
	}

	@Override
	public TaskFlow getItem(int position) {
		return taskFlows.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		viewHolder vh;
		// Only new rows are inflated and looked up. A recycled row gets its TextViews back from
		// the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_taskflow, null);
			vh = new viewHolder();
			vh.taskflow_time = (TextView) convertView
					.findViewById(R.id.taskflow_time);
			vh.taskflow_content = (TextView) convertView
					.findViewById(R.id.taskflow_content);
			convertView.setTag(vh);
		} else {
			vh = (viewHolder) convertView.getTag();
		}
		TaskFlow taskFlow = getItem(position);
		String Time = taskFlow.getAddTime();
		// For a time shaped like YYYY-MM-DDThh:mm:ss, yearday is the text after the first "-" up
		// to "T" (MM-DD), and hour is the text after "T" up to the last ":" (hh:mm), so the row
		// shows "MM-DD hh:mm". A string with no "T" makes substring throw.
		String yearday = Time.substring(Time.indexOf("-") + 1,
				Time.indexOf("T"));
		String hour = Time.substring(Time.indexOf("T") + 1,
				Time.lastIndexOf(":"));
		vh.taskflow_time.setText(yearday+" "+hour);
		// The three parts are joined with two spaces. A null part shows as "null" through string
		// concatenation.
		vh.taskflow_content.setText(taskFlow.getHandler()+ "  "+
		taskFlow.getAction()+ "  "+taskFlow.getPostscript());
		return convertView;
	}

	class viewHolder {
		TextView taskflow_time, taskflow_content;
	}
}
