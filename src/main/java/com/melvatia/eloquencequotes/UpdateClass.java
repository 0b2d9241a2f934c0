/*
 * handleUpdates checks connectivity on the caller's thread and either shows an alert or starts
 * FetchQuotes with the site URL. FetchQuotes shows a progress dialog on the main thread, then in
 * the background asks the site for quotes after the highest local id, inserts each through
 * DAO.addQuote and returns the count; onPostExecute dismisses the dialog and reports. pDialog
 * lives in the outer instance, set in onPreExecute and dismissed in onPostExecute, and the context
 * must be able to show dialogs, such as an activity.
 */
package com.melvatia.eloquencequotes;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

/**
 * Fetches from the site the quotes whose ids are above the last one in the database, and adds them
 * with their authors.
 */
public class UpdateClass {
	
	Context context;
	AlertDialogManager alert = new AlertDialogManager();
	ProgressDialog pDialog;
	
	public UpdateClass(Context context) {
		this.context = context;
	}
	
	public void handleUpdates() {
		if (!new ConnectionDetector(context).isConnectingToInternet()) {
			alert.showAlertDialog(context, "No connection", "Connect to the internet to check for new quotes.");
			return;
		}
		new FetchQuotes().execute(context.getString(R.string.siteUrl));
	}
	
	class FetchQuotes extends AsyncTask<String, Void, Integer> {
		
		@Override
		protected void onPreExecute() {
			pDialog = ProgressDialog.show(context, null, "Checking for new quotes...");
		}
		
		// the number of quotes added, or null when the site could not be read
		@Override
		protected Integer doInBackground(String... siteUrl) {
			DAO db = new DAO(context);
			db.open();
			// The request is siteUrl, "quotes?after=" and the last id; e.g. a database whose top
			// id is 120 asks for quotes?after=120, so siteUrl must end with a slash.
			try (InputStream in = new URL(siteUrl[0]+"quotes?after="+db.getLastQuoteId()).openStream()) {
				// The "\\A" delimiter matches only at the start of input, so next() returns the
				// whole response body as one token.
				JSONArray quotes = new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
				// Rows are written one at a time, so if a later entry fails, those before it stay
				// in the database while the result is still null.
				for (int i = 0; i < quotes.length(); i++) {
					JSONObject quote = quotes.getJSONObject(i);
					// Each field is read with getString, which throws JSONException for a missing
					// key and ends the whole update.
					db.addQuote(quote.getString("id"), quote.getString("text"), quote.getString("au_web_id"),
							quote.getString("author"), quote.getString("picture"));
				}
				// An empty array returns 0, reported as "0 new quotes added.".
				return quotes.length();
			}
			catch (IOException | JSONException e) {
				Log.e("UpdateClass", "check failed", e);
				return null;
			}
			finally {
				// Runs on success and failure alike, after the return value is computed, so the
				// database is closed either way.
				db.closeDatabase();
			}
		}
		
		@Override
		protected void onPostExecute(Integer added) {
			// Runs on the main thread after doInBackground; its null result stands for a failed
			// read of the site.
			pDialog.dismiss();
			alert.showAlertDialog(context, "Check for new quotes",
					added == null ? "The site could not be reached." : added+" new quotes added.");
		}
	}
}
