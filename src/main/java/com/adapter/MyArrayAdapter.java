/*
 * A String array adapter whose closed spinner draws each value with mylayout and whose open
 * drop-down list uses spinner_bg.
 */
package com.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.garlelin.R;

/**
 * Adapter of the hour and minute spinners, with the same item layouts as the app's other
 * spinners.
 */
public class MyArrayAdapter extends ArrayAdapter<String> {

	public MyArrayAdapter(Context context, String[] values) {
		super(context, R.layout.mylayout, values);
		setDropDownViewResource(R.layout.spinner_bg);
	}
}
