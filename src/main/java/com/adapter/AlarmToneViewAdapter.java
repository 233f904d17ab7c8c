/*
 * Builds the rows of a tone list from a list of tone names, reusing a recycled row when the list
 * offers one. Each row's select button reports its row position to the Clicked callback given at
 * construction.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.garlelin.R;

import java.util.List;

/**
 * Tone rows: the tone's name and a button that chooses it. A tap elsewhere on the row is left to
 * the list's own item click.
 */
public class AlarmToneViewAdapter extends ArrayAdapter<String> {
	private Clicked clicked;
	private int layout;

	public interface Clicked {
		void buttonClicked(int position);
	}

	public AlarmToneViewAdapter(Context context, Clicked clicked, int layout, List<String> tones) {
		super(context, layout, tones);
		this.clicked = clicked;
		this.layout = layout;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			row = LayoutInflater.from(getContext()).inflate(layout, parent, false);
		}
		((TextView) row.findViewById(R.id.tonename)).setText(getItem(position));
		// A new listener is set on every bind, so a recycled row reports the position it shows
		// now, not the one it was inflated for.
		row.findViewById(R.id.selecttone).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clicked.buttonClicked(position);
			}
		});
		return row;
	}
}
