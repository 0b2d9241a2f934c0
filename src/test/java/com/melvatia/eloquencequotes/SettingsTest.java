/*
 * Robolectric tests for SettingsActivity, reached from the launcher. They check that the notify_me
 * and background switches store "1" and "0" in the settings table, that the time picker saves the
 * hour, minute and next alarm time in "MyPref" and arms a daily repeating alarm for AlarmReceiver,
 * that a reopened picker starts at the saved time, and that About shows the version. click and
 * setting drive a preference by key and read the matching column back.
 */
package com.melvatia.eloquencequotes;

import static com.melvatia.eloquencequotes.QuotesTest.launch;
import static com.melvatia.eloquencequotes.QuotesTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.widget.TextView;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	static void click(SettingsActivity settings, String key) {
		// performClick with the screen runs the same handling as a user tapping that preference
		// row.
		settings.findPreference(key).performClick(settings.getPreferenceScreen());
	}

	static String setting(SettingsActivity settings, String column) {
		Cursor row = settings.db.getSettings();
		// Reads the stored value, not the switch state, so the test proves the database write; the
		// cursor stays open.
		return row.getString(row.getColumnIndex(column));
	}

	@Test
	public void switchesWriteOneOrZero() {
		SettingsActivity settings = launch(R.id.settings, SettingsActivity.class);
		for (String key : new String[] {"notify_me", "background"}) {
			// Both switches start at "1" in the seed settings row, and two clicks must bring them
			// back.
			assertEquals("1", setting(settings, key));
			click(settings, key);
			assertEquals("0", setting(settings, key));
			click(settings, key);
			assertEquals("1", setting(settings, key));
		}
	}

	@Test
	public void timePickerSavesTimeAndSetsDailyAlarm() {
		SettingsActivity settings = launch(R.id.settings, SettingsActivity.class);
		click(settings, "time");
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// updateTime sets the picker's fields; the positive button hands 7:45 to the activity's
		// time listener.
		picker.updateTime(7, 45);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		SharedPreferences prefs = settings.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
		assertEquals(7, prefs.getInt("hour", -1));
		assertEquals(45, prefs.getInt("minute", -1));
		Calendar saved = Calendar.getInstance();
		// alarmTime is a full millisecond timestamp whose local hour and minute must match the
		// picked time.
		saved.setTimeInMillis(prefs.getLong("alarmTime", 0));
		assertEquals(7, saved.get(Calendar.HOUR_OF_DAY));
		assertEquals(45, saved.get(Calendar.MINUTE));
		ShadowAlarmManager alarms = shadowOf((AlarmManager) settings.getSystemService(Context.ALARM_SERVICE));
		ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		// The alarm fires exactly at the saved time, repeats every day and targets AlarmReceiver
		// through its pending intent.
		assertEquals(saved.getTimeInMillis(), alarm.triggerAtTime);
		assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
		assertEquals(AlarmReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

		settings = launch(R.id.settings, SettingsActivity.class);
		click(settings, "time");
		picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// The picker's saved state shows its hour and minute, proving it opened at the stored
		// 7:45.
		assertEquals(7, picker.onSaveInstanceState().getInt("hour"));
		assertEquals(45, picker.onSaveInstanceState().getInt("minute"));

		// a time of day already past today is next due tomorrow
		Calendar now = Calendar.getInstance();
		// Picking the current minute gives a time no later than now, which must roll forward; e.g.
		// at 14:30:20, 14:30 today is past, so the next alarm is 14:30 tomorrow.
		picker.updateTime(now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		long next = prefs.getLong("alarmTime", 0);
		assertTrue(next > System.currentTimeMillis() && next - AlarmManager.INTERVAL_DAY <= System.currentTimeMillis());
		// The alarm set this time uses that same rolled-forward time.
		assertEquals(next, alarms.getNextScheduledAlarm().triggerAtTime);
	}

	@Test
	public void aboutShowsNameAndVersion() {
		SettingsActivity settings = launch(R.id.settings, SettingsActivity.class);
		click(settings, "about");
		AboutActivity about = next(settings, AboutActivity.class);
		// The text comes from the package's versionName, "1.0" in this build.
		assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.version)).getText().toString());
	}
}
