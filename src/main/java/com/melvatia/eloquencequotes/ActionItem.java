/*
 * A plain holder of a title and an icon, read by QuickAction.addActionItem when it builds the
 * matching row; both stay null until set.
 */
package com.melvatia.eloquencequotes;

import android.graphics.drawable.Drawable;

/**
 * One item of a QuickAction: a title and an icon.
 */
public class ActionItem {
	
	private String title;
	private Drawable icon;
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	public String getTitle() {
		return title;
	}
	
	public void setIcon(Drawable icon) {
		this.icon = icon;
	}
	
	public Drawable getIcon() {
		return icon;
	}
}
