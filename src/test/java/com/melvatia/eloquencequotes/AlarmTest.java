/*
 * Robolectric tests that drive AlarmReceiver with real broadcasts against the bundled database.
 * The first sends the daily alarm, checks the saved quote of the day against the notification
 * text, opens the notification's intent into QuoteDialogActivity and stars the quote, then turns
 * notify_me off and expects no notification. The second stores an alarm time, sends the boot
 * broadcast, checks that only a service start happened, then runs ResetAlarmsService and waits for
 * a daily repeating alarm at the same time of day.
 */
package com.melvatia.eloquencequotes;

import static com.melvatia.eloquencequotes.QuoteScreenTest.favorite;
import static com.melvatia.eloquencequotes.QuotesTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class AlarmTest {

	Application app = RuntimeEnvironment.getApplication();
	AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
	NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

	/**
	 * sendBroadcast only queues delivery; idling the main looper runs onReceive before the
	 * caller's assertions.
	 */
	void broadcast(Intent intent) {
		app.sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void dailyAlarmSavesQuoteOfTheDayAndNotifiesWhenAsked() {
		DAO db = new DAO(app);
		db.open();
		// An explicit intent with no action, so the receiver takes the daily-alarm branch.
		broadcast(new Intent(app, AlarmReceiver.class));
		String qotd = app.getSharedPreferences("MyPref", Context.MODE_PRIVATE).getString("QOTD", null);
		Notification notification = shadowOf(notifications).getNotification(1);
		// Column 1 of the QUOTES select is qu_text, so the notification must show the text of the
		// quote whose id was saved.
		assertEquals(db.getOneQuote(qotd).getString(1), shadowOf(notification).getContentText());

		// getSavedIntent recovers the intent inside the PendingIntent, so the activity is built
		// just as a tap would start it, with isQOTD set.
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		QuoteDialogActivity quote = Robolectric.buildActivity(QuoteDialogActivity.class, open).setup().get();
		// The dialog wraps the text in double quotes, so the expected value adds them around the
		// stored text.
		assertEquals("\""+db.getOneQuote(qotd).getString(1)+"\"", quote.text.getText().toString());
		quote.findViewById(R.id.star).performClick();
		assertEquals("1", favorite(db, qotd));

		// Clearing first lets the later size of 0 prove that the second broadcast posted nothing.
		notifications.cancelAll();
		db.updateSetting("notify_me", "0");
		broadcast(new Intent(app, AlarmReceiver.class));
		assertEquals(0, shadowOf(notifications).size());
	}

	@Test
	public void bootReArmsTheAlarmAtTheNextSavedTimeOfDay() throws InterruptedException {
		// Any stored millisecond time works here; the checks below rely only on its time of day,
		// taken modulo one day.
		app.getSharedPreferences("MyPref", Context.MODE_PRIVATE).edit().putLong("alarmTime", 123456789L).commit();
		broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(ResetAlarmsService.class.getName(), service.getComponent().getClassName());
		// Nothing is scheduled yet: on boot the receiver only starts the service and arms nothing
		// itself.
		assertNull(shadowOf(alarms).peekNextScheduledAlarm());

		Robolectric.buildService(ResetAlarmsService.class, service).create().startCommand(0, 1);
		// The alarm may be set after startCommand returns, so the test polls with await until one
		// appears.
		await(() -> shadowOf(alarms).peekNextScheduledAlarm() != null);
		ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
		// The trigger must lie within the coming day: later than now and at most one day ahead.
		assertTrue(alarm.triggerAtTime > System.currentTimeMillis() && alarm.triggerAtTime - AlarmManager.INTERVAL_DAY <= System.currentTimeMillis());
		// A whole number of days from the saved time keeps its time of day; e.g. a saved time 49
		// hours ago plus three days gives a trigger 23 hours ahead.
		assertEquals(0, (alarm.triggerAtTime - 123456789L) % AlarmManager.INTERVAL_DAY);
		assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
		assertEquals(AlarmReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
	}
}
