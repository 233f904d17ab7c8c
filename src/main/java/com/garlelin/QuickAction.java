/*
 * A PopupWindow whose content is the quickaction layout. Items added with addActionItem are
 * inflated into its tracks container, and show drops the popup below an anchor view. The listener
 * must be set before any item is tapped, since each item's click handler calls it directly.
 */
package com.garlelin;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A small popup of icon and title items shown under the tapped view. A tap on an item reports it
 * to the listener and closes the popup.
 */
public class QuickAction extends PopupWindow {
	private LayoutInflater mInflater;
	private LinearLayout mTrack;
	private OnActionItemClickListener mItemClickListener;

	public interface OnActionItemClickListener {
		void onItemClick(QuickAction source, int pos, int actionId);
	}

	public QuickAction(Context context) {
		super(context);
		mInflater = LayoutInflater.from(context);
		View root = mInflater.inflate(R.layout.quickaction, null);
		mTrack = (LinearLayout) root.findViewById(R.id.tracks);
		setContentView(root);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// With a background set, focusable and outside-touchable let a tap outside the popup or
		// the back key dismiss it.
		setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		setFocusable(true);
		setOutsideTouchable(true);
	}

	public void setOnActionItemClickListener(OnActionItemClickListener listener) {
		mItemClickListener = listener;
	}

	// Items are placed in the order they are added; pos is that order.
	public void addActionItem(final ActionItem action) {
		// pos is the child count before this item is added, so the first item gets 0, the second
		// 1, and so on.
		final int pos = mTrack.getChildCount();
		View item = mInflater.inflate(R.layout.action_item, mTrack, false);
		((ImageView) item.findViewById(R.id.iv_icon)).setImageDrawable(action.getIcon());
		((TextView) item.findViewById(R.id.tv_title)).setText(action.getTitle());
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The position and id are reported before the popup closes.
				mItemClickListener.onItemClick(QuickAction.this, pos, action.getActionId());
				dismiss();
			}
		});
		mTrack.addView(item);
	}

	public void show(View anchor) {
		showAsDropDown(anchor);
	}
}
