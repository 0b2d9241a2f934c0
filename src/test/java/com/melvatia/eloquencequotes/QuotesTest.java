/*
 * Robolectric tests for the launcher and for QuotesActivity in its three modes over the nine seed
 * quotes. The helpers chain screens: launch clicks a button on a fresh MainActivity, and next
 * builds whatever activity was last started from its recorded intent, so each screen is created as
 * a real start would create it. await polls background work, and ids flattens a list to its
 * comma-joined ids.
 */
package com.melvatia.eloquencequotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class QuotesTest {

	// builds the activity that the given one started last
	static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent started = shadowOf(from).getNextStartedActivity();
		// Checking the component first makes a wrong screen fail with a class-name mismatch
		// instead of a cast error.
		assertEquals(type.getName(), started.getComponent().getClassName());
		// setup runs create, start, resume and visible, so views exist and listeners are set
		// before the test touches them.
		return Robolectric.buildActivity(type, started).setup().get();
	}

	// clicks a launcher button and builds the screen it opens
	static <T extends Activity> T launch(int button, Class<T> type) {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		main.findViewById(button).performClick();
		return next(main, type);
	}

	// waits up to five seconds for background work, running what it posts to the main thread
	static void await(BooleanSupplier done) throws InterruptedException {
		// 100 rounds of 50 ms make the five seconds; on timeout it returns quietly and leaves the
		// caller's own assertion to fail.
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			// Idling the main looper runs what background threads posted there, such as AsyncTask
			// completion or ImageLoader results.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	static String ids(QuotesActivity list) {
		StringBuilder ids = new StringBuilder();
		// A null quotesList, as in an empty favorites list, gives an empty string.
		for (int i = 0; list.quotesList != null && i < list.quotesList.size(); i++) {
			ids.append(ids.length() > 0 ? "," : "").append(list.quotesList.get(i).get(QuotesActivity.KEY_ID));
		}
		return ids.toString();
	}

	@Test
	public void launcherOpensAllQuotesFavoritesAndSettings() {
		// quType 1 is all quotes and 2 is favorites, as chosen by MainActivity.openQuotes.
		assertEquals(1, launch(R.id.all, QuotesActivity.class).quType.intValue());
		assertEquals(2, launch(R.id.favorites, QuotesActivity.class).quType.intValue());
		launch(R.id.settings, SettingsActivity.class);
	}

	@Test
	public void pagedListShowsSeedQuotesAndPagerRelaunchesAtChosenPage() {
		QuotesActivity list = launch(R.id.all, QuotesActivity.class);
		assertEquals("1,2,3,4,5,6,7,8,9", ids(list));
		assertEquals("Seneca", list.quotesList.get(0).get(QuotesActivity.KEY_AUTHOR));
		assertEquals(9, list.list.getAdapter().getCount());

		// Adding ids 10 to 120 makes 120 quotes, enough for a second page of 100.
		for (int i = 10; i <= 120; i++) {
			list.db.addQuote(String.valueOf(i), "Quote "+i, "2", "Marcus Aurelius", "aurelius.png");
		}
		list.page.performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// The page dialog marks the current page, the first being position 0.
		assertEquals(0, dialog.getListView().getCheckedItemPosition());
		// Picking position 1 finishes this list and starts a new one for the second page.
		shadowOf(dialog).clickOnItem(1);
		assertTrue(list.isFinishing());

		QuotesActivity second = next(list, QuotesActivity.class);
		// The second page starts at offset 100 and holds ids 101 to 120, that is 20 quotes.
		assertEquals(20, second.quotesList.size());
		assertEquals("101", second.quotesList.get(0).get(QuotesActivity.KEY_ID));
		second.page.performClick();
		assertEquals(1, ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView().getCheckedItemPosition());
	}

	@Test
	public void favoritesListOnlyStarredQuotesWithoutPager() {
		QuotesActivity none = launch(R.id.favorites, QuotesActivity.class);
		// No favorites leaves quotesList null, and the pager is hidden for favorites.
		assertNull(none.quotesList);
		assertEquals(View.GONE, none.page.getVisibility());

		none.db.addOrRemoveFavorites("5", "1");
		none.db.addOrRemoveFavorites("8", "1");
		assertEquals("5,8", ids(launch(R.id.favorites, QuotesActivity.class)));
	}

	@Test
	public void authorPictureOpensThatAuthorsQuotes() {
		QuotesActivity list = launch(R.id.all, QuotesActivity.class);
		// Row 7 is quote 8, whose author has quotes 7, 8 and 9 in the seed data.
		View row = list.adapter.getView(7, null, list.list);
		row.findViewById(R.id.picture).performClick();
		QuotesActivity author = next(list, QuotesActivity.class);
		assertEquals(3, author.quType.intValue());
		assertEquals("7,8,9", ids(author));
		// The pager is hidden in author mode too.
		assertEquals(View.GONE, author.page.getVisibility());
	}
}
