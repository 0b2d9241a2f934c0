package com.melvatia.eloquencequotes;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.app.TimePickerDialog.OnTimeSetListener;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.util.Log;
import android.widget.TimePicker;

import java.util.Calendar;

/**
 * Writes each switch to the database as "1" or "0" and schedules the daily alarm from a time
 * picker.
 */
@SuppressWarnings("deprecation")
public class SettingsActivity extends PreferenceActivity {
	
	// Alert Dialog Manager
	AlertDialogManager alert = new AlertDialogManager();
	
	// Database connection
	DAO db;
	
	// Progress dialog
	ProgressDialog pDialog;
	
	// Preference items
	Preference notify_me;
	Preference time;
	Preference background;
	Preference check;
	Preference about;
	PreferenceCategory socialsCategory;
	PreferenceScreen preferenceScreen;
	
	// Update obj
	UpdateClass update;
	
	// Connection detector
	private ConnectionDetector connectionDetector;
	
	// Shared preferences
	private static SharedPreferences mSharedPreferences;
	
	// time picker variable
	static final int TIME_DIALOG_ID = 999;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		// connect to database
		db = new DAO(this);
		db.open();
		
		// load preferences from xml file
		addPreferencesFromResource(R.layout.settings);

		// Get shared preferences
		mSharedPreferences = getApplicationContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
		
		// Get preference item 'notify_me' by its path
		notify_me = findPreference("notify_me");		
		
		// Get preference item 'time' by its path
		time = findPreference("time");		
		
		// Get preference item 'background' by its path
		background = findPreference("background");
		
		// Get preference item 'check' by its path
		check = findPreference("check");
		
		// Get preference item 'about' by its path
		about = findPreference("about");
		
		// Get preferences category by its path
		socialsCategory = (PreferenceCategory) findPreference("socials");
		
		// Get root of preferences screen
		preferenceScreen = this.getPreferenceScreen();
		
		// listening to click event of notify_me button
		notify_me.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			public boolean onPreferenceChange(
					Preference preference, Object newValue) {
				// newValue is the new Boolean state of the switch, stored as the string "1" or "0"
				// that other screens compare against.
				if (newValue.equals(true)) {
					db.updateSetting("notify_me", "1");
				}
				else {
					db.updateSetting("notify_me", "0");
				}
				return true;
			}
		});
		
		// listening to click event of time button
		time.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				// Dialog id TIME_DIALOG_ID is handled in onCreateDialog.
				showDialog(TIME_DIALOG_ID);
				return true;
			}
		});
		
		// listening to click event of background button
		background.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			public boolean onPreferenceChange(
					Preference preference, Object newValue) {
				if (newValue.equals(true)) {
					db.updateSetting("background", "1");
				}
				else {
					db.updateSetting("background", "0");
				}
				return true;
			}
		});
		
		// listening to click event of check button
		check.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			
			@Override
			public boolean onPreferenceClick(Preference preference) {
				update = new UpdateClass(SettingsActivity.this);
				update.handleUpdates();
				// Returning false leaves the default click handling in place.
				return false;
			}
		});
		
		// listening to click event of about button
		about.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				Intent About = new Intent(SettingsActivity.this, AboutActivity.class);
				startActivity(About);
				return false;
			}
		});
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
	 switch (id) {
	   case TIME_DIALOG_ID:
	    // set time picker as saved alarm time, or current time
	    Calendar calendar = Calendar.getInstance();
	    // 0 means no time has been saved yet, so the picker starts at the current time. Otherwise
	    // it starts at the saved hour and minute.
	    if(mSharedPreferences.getLong("alarmTime", 0)!=0) {
		    calendar.setTimeInMillis(mSharedPreferences.getLong("alarmTime", System.currentTimeMillis()));
		}
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
	    // The false argument selects a 12-hour picker.
	    return new TimePickerDialog(this, timePickerListener,
			    hour, minute,false);

	 }
	 return null;
	}

	private OnTimeSetListener timePickerListener = new OnTimeSetListener() {
		public void onTimeSet(TimePicker view, int selectedHour,int selectedMinute) {		
			// get current time
			Calendar calendar = Calendar.getInstance();
			
			// set intent to alarm receiver
			Intent intent = new Intent(SettingsActivity.this, AlarmReceiver.class);
			// Request code 0 and the AlarmReceiver intent match ResetAlarmsService, so setting a
			// new time replaces the old alarm.
			PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, intent, 0);
			AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
			
		    // get current time and set selected time to it
		    calendar.setTimeInMillis(System.currentTimeMillis());
		    // Sets hour, minute and second on today's date; a time already past today moves to
		    // tomorrow. For example, choosing 8:30 at 18:00 gives tomorrow at 08:30:00.
		    calendar.set(Calendar.HOUR_OF_DAY, selectedHour);
		    calendar.set(Calendar.MINUTE, selectedMinute);
		    calendar.set(Calendar.SECOND, 00);
		    if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
		    	calendar.add(Calendar.DAY_OF_MONTH, 1);
		    }
			
		    
			// save alarm time, hour, minute to sharedpreference object
			Editor editor = mSharedPreferences.edit();
			// ResetAlarmsService reads "alarmTime" to re-arm the alarm. Hour and minute are also
			// saved separately.
			editor.putLong("alarmTime", calendar.getTimeInMillis());
			editor.putInt("hour", selectedHour);
			editor.putInt("minute", selectedMinute);
			// Apply changes
			editor.commit();
			
			// schedule the daily repeating alarm
			alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),AlarmManager.INTERVAL_DAY , pendingIntent);	
		}
	};
	
	@Override
	protected void onRestart() {
		Log.e("restart", "restart");
		Intent in = getIntent();
		// Each return from a stopped state finishes this screen and relaunches its own intent, so
		// onCreate runs again and rebuilds the preferences.
		in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		in.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		finish();
		startActivity(in);
		super.onRestart();
	}
	
	@Override
	protected void onDestroy() {
		db.closeDatabase();
		super.onDestroy();
	}
}
