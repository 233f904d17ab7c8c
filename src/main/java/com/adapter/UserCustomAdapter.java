/*
 * Binds each User to an alarm row showing its time, days, name and a running or paused label, and
 * supplies the undo row and its button for swipe-to-dismiss. Item ids come from the User's row
 * number, and hasStableIds lets the list match rows by that id across data changes.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garlelin.R;
import com.garlelin.User;
import com.nhaarman.listviewanimations.ArrayAdapter;
import com.nhaarman.listviewanimations.itemmanipulation.swipedismiss.undo.UndoAdapter;

import java.util.ArrayList;

/**
 * Rows of the alarm list. It shows the caller's list itself, so clearing and refilling that list
 * and then calling notifyDataSetChanged refreshes the rows. The library's ArrayAdapter gives the
 * swapping that drag and drop needs; ids are the alarms' row numbers so they stay stable.
 */
public class UserCustomAdapter extends ArrayAdapter<User> implements UndoAdapter {
	Context context;
	int layoutResourceId;

	public UserCustomAdapter(Context context, int layoutResourceId, ArrayList<User> data) {
		super(data);
		this.context = context;
		this.layoutResourceId = layoutResourceId;
	}

	@Override
	public long getItemId(int position) {
		// The row number must be a decimal string: "12" gives id 12, and text that is not a number
		// throws NumberFormatException.
		return Long.parseLong(getItem(position).getRowNum());
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			row = LayoutInflater.from(context).inflate(layoutResourceId, parent, false);
		}
		User user = getItem(position);
		((TextView) row.findViewById(R.id.alarmtime)).setText(user.getTimeOfAlarm());
		((TextView) row.findViewById(R.id.alarmdays)).setText(user.getDayname());
		((TextView) row.findViewById(R.id.alarmname)).setText(user.getAlarmName());
		TextView status = (TextView) row.findViewById(R.id.alarmstatus);
		// Any status other than "R", null included, shows as paused; comparing from the literal
		// means a null status is never dereferenced.
		if ("R".equals(user.getRunningStatus())) {
			status.setText(R.string.status_running);
		} else {
			status.setText(R.string.status_paused);
		}
		return row;
	}

	// the view shown in place of a swiped row until it is undone or dismissed
	@Override
	public View getUndoView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.row_undo, parent, false);
		}
		// The undo row has no per-item content, so a recycled view is returned unchanged.
		return view;
	}

	@Override
	public View getUndoClickView(View view) {
		// The library finds the undo button inside the view getUndoView returns, so row_undo must
		// contain undo_button.
		return view.findViewById(R.id.undo_button);
	}
}
