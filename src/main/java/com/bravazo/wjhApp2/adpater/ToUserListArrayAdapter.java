/*
 * Draws each ToUser in the row layout given to the constructor. A row shows the display name with
 * the user type in brackets, the master name, and a phone line built from the mobile and landline
 * numbers.
 */
package com.bravazo.wjhApp2.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bravazo.wjhApp2.R;
import com.jalvilio.beans.ToUser;

import java.util.List;

public class ToUserListArrayAdapter extends ArrayAdapter<ToUser> {

	private int mResourceId;
	private Context context;

	public ToUserListArrayAdapter(Context context, int resource,
			List<ToUser> objects) {
		super(context, resource, objects);
		mResourceId = resource;
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ToUser toUser = getItem(position);

		LayoutInflater inflater = LayoutInflater.from(context);
		// A new row is inflated on every call, so no text from another position can carry over.
		View view = inflater.inflate(mResourceId, null);
		// 姓名和职务
		TextView tv_service_name = (TextView) view
				.findViewById(R.id.tv_service_name);
		// 老板和电话
		TextView tv_service_boss = (TextView) view
				.findViewById(R.id.tv_service_boss);
		TextView tv_service_phone = (TextView) view
				.findViewById(R.id.tv_service_phone);

		tv_service_name.setText(toUser.getShowName() + "["
				+ toUser.getUserTypeStr() + "]");
		tv_service_boss.setText(toUser.getMasterName());

		// The phone text is cleared first, so a user with neither number shows an empty line.
		tv_service_phone.setText("");

		boolean hasMobile = false;
		// A number counts only if it is non-null and not blank after trimming. The untrimmed value
		// is what is shown.
		if (toUser.getMobile() != null && !toUser.getMobile().trim().equals("")) {
			tv_service_phone.setText(toUser.getMobile());
			hasMobile = true;
		}
		if (toUser.getTel() != null && !toUser.getTel().trim().equals("")) {
			// With both numbers the line reads "mobile/tel". With only the landline, just the
			// landline is shown.
			if (hasMobile)// 如果有手机号码
				tv_service_phone
						.setText(tv_service_phone.getText() + "/" + toUser.getTel());
			else
				// 如果没有手机号码
				tv_service_phone.setText(toUser.getTel());
		}

		return view;
	}

}
