/*
 * Robolectric tests for QuoteDialogActivity, reached as a user would by tapping a launcher button
 * and then a list row. They check the shown text, author, typeface, picture and the background
 * chosen by the background setting; the star flipping qu_favorite, including the case where
 * unstarring in the favorites list closes the dialog and reopens that list; and the five share
 * items, each checked through the intent it starts or the clipboard. The helpers open and favorite
 * are reused by AlarmTest.
 */
package com.melvatia.eloquencequotes;

import static com.melvatia.eloquencequotes.QuotesTest.ids;
import static com.melvatia.eloquencequotes.QuotesTest.launch;
import static com.melvatia.eloquencequotes.QuotesTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QuoteScreenTest {

	// opens the quote of the given row from a launcher list
	static QuoteDialogActivity open(int button, int row) {
		QuotesActivity list = launch(button, QuotesActivity.class);
		// performItemClick with a null view still runs the list's item handler for that position;
		// the row index is also passed as the id, matching LazyQuotesAdapter.getItemId.
		list.list.performItemClick(null, row, row);
		return next(list, QuoteDialogActivity.class);
	}

	static String favorite(DAO db, String id) {
		Cursor quote = db.getOneQuote(id);
		// Reads qu_favorite from the database rather than from the screen, so the test sees what
		// was stored; the cursor is left open.
		return quote.getString(quote.getColumnIndex(QuotesActivity.KEY_FAVORITE));
	}

	@Test
	public void showsQuoteAuthorPictureAndBackgroundByTheSetting() {
		// Row 3 of the first page is the fourth quote in id order of the seed data.
		QuoteDialogActivity quote = open(R.id.all, 3);
		assertEquals("\"The happiness of your life depends upon the quality of your thoughts.\"", quote.text.getText().toString());
		assertEquals("- Marcus Aurelius", quote.author.getText().toString());
		// With the default background setting of "1" the screen shows a bitmap background and
		// hides both shadows.
		assertNotNull(quote.text.getTypeface());
		assertNotNull(quote.picture.getDrawable());
		assertTrue(quote.findViewById(R.id.RelativeLayout1).getBackground() instanceof BitmapDrawable);
		assertEquals(View.INVISIBLE, quote.findViewById(R.id.topShadow).getVisibility());
		assertEquals(View.INVISIBLE, quote.findViewById(R.id.bottomShadow).getVisibility());

		// The setting is read when the screen opens, so the change shows only on the newly opened
		// screen below.
		quote.db.updateSetting("background", "0");
		quote = open(R.id.all, 3);
		assertFalse(quote.findViewById(R.id.RelativeLayout1).getBackground() instanceof BitmapDrawable);
		assertEquals(View.VISIBLE, quote.findViewById(R.id.topShadow).getVisibility());
		assertEquals(View.VISIBLE, quote.findViewById(R.id.bottomShadow).getVisibility());

		quote.findViewById(R.id.close).performClick();
		assertTrue(quote.isFinishing());
	}

	@Test
	public void starFlipsFavoriteAndUnstarringReopensFavorites() {
		// Row 1 is quote id 2, which is why the checks read favorite for "2"; each tap flips the
		// stored value between "0" and "1".
		QuoteDialogActivity quote = open(R.id.all, 1);
		quote.findViewById(R.id.star).performClick();
		assertEquals("1", favorite(quote.db, "2"));
		quote.findViewById(R.id.star).performClick();
		assertEquals("0", favorite(quote.db, "2"));
		// Opened from the full list, unstarring leaves the dialog open.
		assertFalse(quote.isFinishing());

		// Quotes 2 and 6 are starred so the favorites list has two rows, with quote 2 at row 0.
		quote.db.addOrRemoveFavorites("2", "1");
		quote.db.addOrRemoveFavorites("6", "1");
		quote = open(R.id.favorites, 0);
		quote.findViewById(R.id.star).performClick();
		// Unstarring from the favorites list finishes the dialog and starts a fresh favorites
		// list, which now holds only quote 6.
		assertTrue(quote.isFinishing());
		assertEquals("6", ids(next(quote, QuotesActivity.class)));
	}

	@Test
	public void eachShareItemSendsTheQuote() {
		QuoteDialogActivity quote = open(R.id.all, 0);
		// The shared text is the quote, a space, a dash and the author, without the double quotes
		// shown on screen.
		String text = "Luck is what happens when preparation meets opportunity. - Seneca";
		Intent[] sent = new Intent[5];
		for (int pos = 0; pos < 5; pos++) {
			quote.findViewById(R.id.share).performClick();
			// Each tap of share shows a popup; the latest one is the one just shown, and clicking
			// its row at pos must dismiss it.
			PopupWindow popup = shadowOf(quote.getApplication()).getLatestPopupWindow();
			assertTrue(popup.isShowing());
			((ViewGroup) popup.getContentView()).getChildAt(pos).performClick();
			assertFalse(popup.isShowing());
			sent[pos] = shadowOf(quote).getNextStartedActivity();
		}
		// Items 0 and 4 wrap their send intents in an outer intent under EXTRA_INTENT; item 0
		// targets one named package.
		Intent whatsApp = sent[0].getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("com.whatsapp", whatsApp.getPackage());
		assertEquals(text, whatsApp.getStringExtra(Intent.EXTRA_TEXT));
		// Item 1 carries the text as sms_body, item 2 as EXTRA_TEXT.
		assertEquals(text, sent[1].getStringExtra("sms_body"));
		assertEquals(text, sent[2].getStringExtra(Intent.EXTRA_TEXT));
		ClipboardManager clipboard = (ClipboardManager) quote.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(text, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		// Item 3 copies to the clipboard, checked above, and starts no activity, hence the null.
		assertNull(sent[3]);
		Intent other = sent[4].getParcelableExtra(Intent.EXTRA_INTENT);
		// Item 4 sends a stream extra rather than plain text.
		assertNotNull(other.getParcelableExtra(Intent.EXTRA_STREAM));
	}
}
