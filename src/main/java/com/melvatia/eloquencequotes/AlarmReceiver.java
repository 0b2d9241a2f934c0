/*
 * Handles two broadcasts: boot completion, which is handed to ResetAlarmsService, and the daily
 * alarm. For the alarm it opens a DAO, takes one random quote and the settings row, writes the
 * quote id to the "MyPref" preferences, then may build a notification whose tap starts
 * QuoteDialogActivity with isQOTD set. Both DAO cursors arrive on their first row, so columns are
 * read directly, and everything is closed in order at the end.
 */
package com.melvatia.eloquencequotes;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

/**
 * The daily alarm picks the quote of the day, saves its id under "QOTD" and, when setting notify_me
 * is "1", posts a notification that opens it. After a boot it starts ResetAlarmsService to re-arm
 * the alarm.
 */
public class AlarmReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// Boot is checked first and returns early, so a boot broadcast never picks a quote or
		// opens the database.
		if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
			context.startService(new Intent(context, ResetAlarmsService.class));
			return;
		}
		DAO db = new DAO(context);
		db.open();
		Cursor quote = db.getRandomQuote();
		Cursor settings = db.getSettings();
		// commit() writes at once, so the id is stored before the notification exists and before
		// any tap can read it back.
		context.getSharedPreferences("MyPref", Context.MODE_PRIVATE).edit()
				.putString("QOTD", quote.getString(quote.getColumnIndex("_quid"))).commit();
		
		// Settings are strings: only exactly "1" posts the notification, and "0" or any other
		// value skips it.
		if (settings.getString(settings.getColumnIndex("notify_me")).equals("1")) {
			Intent in = new Intent(context, QuoteDialogActivity.class);
			in.putExtra("isQOTD", 1);
			// Needed because the activity is started from a notification, outside any existing
			// task.
			in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// The fixed notification id 1 means each new notice replaces an earlier one still
			// shown; auto cancel removes it once tapped.
			Notification notification = new Notification.Builder(context)
					.setSmallIcon(R.drawable.star_on)
					.setContentTitle("Quote of the day")
					.setContentText(quote.getString(quote.getColumnIndex("qu_text")))
					.setContentIntent(PendingIntent.getActivity(context, 0, in, 0))
					.setAutoCancel(true)
					.build();
			((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(1, notification);
		}
		// Cursors are closed after their last read and before the helper, since they depend on its
		// open connection.
		quote.close();
		settings.close();
		db.closeDatabase();
	}
}
