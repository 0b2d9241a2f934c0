/*
 * Tests the settings "check" action against a local HTTP server that SiteStub starts on the
 * loopback address at port 8089 for the whole class. The helper check() drives the settings
 * screen, waits out the progress dialog and returns the text of the alert that follows. One test
 * checks that new quotes are added once, with their authors and pictures. The other checks that
 * nothing is fetched when there is no network.
 */
package com.melvatia.eloquencequotes;

import static com.melvatia.eloquencequotes.QuoteScreenTest.open;
import static com.melvatia.eloquencequotes.QuotesTest.await;
import static com.melvatia.eloquencequotes.QuotesTest.ids;
import static com.melvatia.eloquencequotes.QuotesTest.launch;
import static com.melvatia.eloquencequotes.SettingsTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;

import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.SiteStub;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

	/**
	 * All tests in the class share this server, started before the first test and stopped after
	 * the last.
	 */
	static HttpServer site;

	@BeforeClass
	public static void startSite() throws Exception {
		site = SiteStub.start(8089);
	}

	@AfterClass
	public static void stopSite() {
		// A delay of 0 stops the server at once, without waiting for open exchanges to finish.
		site.stop(0);
	}

	// runs Settings → check and returns the message of the alert that answers it
	static String check() throws InterruptedException {
		SettingsActivity settings = launch(R.id.settings, SettingsActivity.class);
		// Clears dialogs left by an earlier check, so the wait below can't end early on a stale
		// alert shown before this click's progress dialog.
		ShadowAlertDialog.reset();
		click(settings, "check");
		// the progress dialog shows until the fetch ends
		await(() -> !(ShadowAlertDialog.getLatestDialog() instanceof ProgressDialog));
		return shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString();
	}

	@Test
	public void checkAddsTheSitesNewQuotesOnce() throws InterruptedException {
		// The list grows from the nine stored quotes to twelve, so the check adds three.
		assertEquals("3 new quotes added.", check());
		assertEquals("1,2,3,4,5,6,7,8,9,10,11,12", ids(launch(R.id.all, QuotesActivity.class)));
		QuoteDialogActivity quote = open(R.id.all, 11);
		assertEquals("- Lao Tzu", quote.author.getText().toString());
		// The picture fills in after the dialog opens, so the test polls for it rather than
		// asserting at once.
		await(() -> quote.picture.getDrawable() != null);
		assertNotNull(quote.picture.getDrawable());
		// A second check adds nothing, so quotes already stored are not added again.
		assertEquals("0 new quotes added.", check());
	}

	@Test
	public void checkWithoutConnectionFetchesNothing() throws InterruptedException {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Clearing the active network is what makes check() get the connect message, and the list
		// keeps its nine quotes.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		assertEquals("Connect to the internet to check for new quotes.", check());
		assertEquals("1,2,3,4,5,6,7,8,9", ids(launch(R.id.all, QuotesActivity.class)));
	}
}
