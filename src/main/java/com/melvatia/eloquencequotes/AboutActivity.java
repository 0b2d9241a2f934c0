/*
 * Inflates the about layout and fills its version view from the package manager's record of this
 * app's own package, with "Version " put before the versionName.
 */
package com.melvatia.eloquencequotes;

import android.app.Activity;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Shows the app's name and version.
 */
public class AboutActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		// If the lookup throws, the stack trace is printed and the version view keeps whatever
		// text the layout gave it.
		try {
			((TextView)findViewById(R.id.version)).setText("Version "+getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		}
		catch (NameNotFoundException e) {
			e.printStackTrace();
		}
	}
}
