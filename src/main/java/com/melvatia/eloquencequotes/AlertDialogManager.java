/*
 * Builds and shows a new alert on each call; the OK button has no listener, so tapping it only
 * dismisses the dialog.
 */
package com.melvatia.eloquencequotes;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Shows a message in an alert with an OK button.
 */
public class AlertDialogManager {
	
	public void showAlertDialog(Context context, String title, String message) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(message).setPositiveButton("OK", null).show();
	}
}
