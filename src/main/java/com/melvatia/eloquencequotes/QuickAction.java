/*
 * Builds a vertical LinearLayout of text rows inside a focusable PopupWindow sized to its content.
 * Each row takes its position from the number of rows already present when it is added, so the
 * first added reports 0. The listener is read only at click time, so it may be set before or after
 * the items; the animation style is best set before show.
 */
package com.melvatia.eloquencequotes;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A popup under its anchor view that lists the added items in order. Tapping one calls the listener
 * with its position and dismisses the popup.
 */
public class QuickAction {
	
	public interface OnActionItemClickListener {
		void onItemClick(int pos);
	}
	
	private Context context;
	private LinearLayout track;
	private PopupWindow window;
	private OnActionItemClickListener listener;
	
	public QuickAction(Context context) {
		this.context = context;
		track = new LinearLayout(context);
		track.setOrientation(LinearLayout.VERTICAL);
		// The last argument makes the popup focusable, so it takes key events such as Back, which
		// closes it.
		window = new PopupWindow(track, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		// a background lets a touch outside the popup dismiss it
		window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
	}
	
	public void addActionItem(ActionItem action) {
		// Read once per item: adding three items gives positions 0, 1 and 2, which are also their
		// child indexes in the track.
		final int pos = track.getChildCount();
		TextView item = new TextView(context);
		item.setText(action.getTitle());
		item.setTextColor(Color.BLACK);
		// The icon is drawn left of the text; a null icon simply leaves that side empty.
		item.setCompoundDrawablesWithIntrinsicBounds(action.getIcon(), null, null, null);
		// These padding values are raw pixels, not scaled by screen density.
		item.setCompoundDrawablePadding(12);
		item.setGravity(Gravity.CENTER_VERTICAL);
		item.setPadding(12, 8, 24, 8);
		item.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onItemClick(pos);
				}
				// Dismissal follows the listener call, and happens even when no listener is set.
				window.dismiss();
			}
		});
		track.addView(item);
	}
	
	public void setOnActionItemClickListener(OnActionItemClickListener listener) {
		this.listener = listener;
	}
	
	public void show(View anchor) {
		window.showAsDropDown(anchor);
	}
	
	// 1 slides in, 2 fades in, any other grows in like a dialog
	public void setAnimStyle(int animStyle) {
		// Each number maps to a framework animation style; e.g. 1 uses Animation_InputMethod and 0
		// falls to Animation_Dialog.
		window.setAnimationStyle(animStyle == 1 ? android.R.style.Animation_InputMethod
				: animStyle == 2 ? android.R.style.Animation_Toast : android.R.style.Animation_Dialog);
	}
}
