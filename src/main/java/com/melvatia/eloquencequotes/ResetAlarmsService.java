/*
 * Re-registers the daily quote alarm from the time saved under "alarmTime", rolled forward to a
 * future moment. onStartCommand must store the application context before onHandleIntent uses it,
 * which holds because IntentService queues the work from onStartCommand.
 */
package com.melvatia.eloquencequotes;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class ResetAlarmsService extends IntentService {
	Context context;
	// Shared preferences
	private SharedPreferences mSharedPreferences;
	Long nextAlarm;
	
	public ResetAlarmsService() {
		super("ResetAlarmsService");
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onHandleIntent(Intent workIntent) {
		mSharedPreferences = getApplicationContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
	    // With nothing saved the value is 0, so the loop steps from the epoch in whole days.
	    nextAlarm = mSharedPreferences.getLong("alarmTime", 0);
	    // A saved time already past is moved on by whole days to its next occurrence.
	    while (nextAlarm <= System.currentTimeMillis()) {
	    	nextAlarm += AlarmManager.INTERVAL_DAY;
	    }
		
		Intent intent = new Intent(context, AlarmReceiver.class);
		// The same receiver intent and request code 0 as in SettingsActivity make this replace any
		// earlier alarm instead of adding a second one.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);		
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, nextAlarm, AlarmManager.INTERVAL_DAY , pendingIntent);	
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		context = this.getApplicationContext();
		return super.onStartCommand(intent,flags,startId);
	}
}
