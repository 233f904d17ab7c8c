/*
 * Lists the bundled background drawables in a grid and stores the tapped one. Each cell is an
 * ImageView 120 dp high, as wide as its column and cropped to fit. The walls array is both the
 * adapter's data and the lookup for the tapped position, so its order is the grid's order.
 */
package com.garlelin;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

/**
 * Shows the bundled backgrounds. A tap stores that drawable's resource id as "bgwall" in
 * Setting.filename, the value every screen applies when the daily random background is off.
 */
public class GalleryImage extends AppCompatActivity {

	final Integer[] walls = { R.drawable.day1, R.drawable.day2, R.drawable.day3, R.drawable.day4,
			R.drawable.day5, R.drawable.day6, R.drawable.day7, R.drawable.night1, R.drawable.night2,
			R.drawable.night4, R.drawable.night5, R.drawable.night6, R.drawable.night7, R.drawable.bg };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gallery_image);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		// Converts 120 dp to pixels; on a display with density 2.0 each cell is 240 px high.
		final int height = (int) (120 * getResources().getDisplayMetrics().density);
		GridView grid = (GridView) findViewById(R.id.gallery);
		// Resource 0 is passed because getView builds its own ImageView instead of inflating a
		// layout.
		grid.setAdapter(new ArrayAdapter<Integer>(this, 0, walls) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ImageView image = (ImageView) convertView;
				if (image == null) {
					image = new ImageView(getContext());
					image.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
					image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				}
				image.setImageResource(getItem(position));
				return image;
			}
		});
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SharedPreferences.Editor edit = getSharedPreferences(Setting.filename, MODE_PRIVATE).edit();
				edit.putInt("bgwall", walls[position]);
				// commit writes synchronously, so the choice is stored before the activity closes.
				edit.commit();
				finish();
			}
		});
	}
}
