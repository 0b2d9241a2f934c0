/*
 * Both list buttons go through openQuotes, which picks quotesType from the clicked button's id:
 * the favorites button gives 2 and any other gives 1. openSettings starts SettingsActivity.
 */
package com.melvatia.eloquencequotes;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * The launcher: opens all quotes (paged), the favorites, or the settings.
 */
public class MainActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
	}
	
	public void openQuotes(View button) {
		Intent in = new Intent(this, QuotesActivity.class);
		in.putExtra("quotesType", button.getId() == R.id.favorites ? 2 : 1);
		startActivity(in);
	}
	
	public void openSettings(View button) {
		startActivity(new Intent(this, SettingsActivity.class));
	}
}
