/*
 * Wraps one SQLite file, "quotes.db" at schema version 1, built on first open by running the
 * statements of the quotes.sql asset. Callers must call open() before any query, since it sets the
 * shared database field, and closeDatabase() when done. Every read goes through first(), so its
 * cursor is on the first row and the caller closes it. Quote reads share the QUOTES select, which
 * joins each quote to its author on au_web_id and takes a WHERE or ORDER BY tail.
 */
package com.melvatia.eloquencequotes;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.IOException;
import java.util.Scanner;

/**
 * The quotes database, made on first use from assets/quotes.sql. Every cursor it returns is already
 * on its first row.
 */
public class DAO extends SQLiteOpenHelper {
	
	/**
	 * The trailing space lets callers append their tail directly; callers that read by index rely
	 * on this column order, e.g. index 1 is qu_text.
	 */
	static final String QUOTES = "SELECT _quid, qu_text, au_name, au_picture, au_picture_sdcard, au_web_id, qu_favorite"
			+ " FROM quotes JOIN authors ON qu_author = au_web_id ";
	Context context;
	SQLiteDatabase database;
	
	public DAO(Context context) {
		super(context, "quotes.db", null, 1);
		this.context = context;
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Every semicolon and the whitespace after it ends a statement, so the script must hold no
		// semicolon inside a statement; trailing whitespace is eaten by the delimiter, so no empty
		// statement runs.
		try (Scanner statements = new Scanner(context.getAssets().open("quotes.sql"), "UTF-8")) {
			statements.useDelimiter(";\\s*");
			while (statements.hasNext()) {
				db.execSQL(statements.next());
			}
		}
		catch (IOException e) {
			// The asset error becomes an unchecked SQLException, so the open that triggered
			// creation fails instead of leaving a half-built database.
			throw new SQLException("quotes.sql", e);
		}
	}
	
	/**
	 * With the version fixed at 1 in the constructor, the helper has no newer version to upgrade
	 * to.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
	
	/**
	 * getWritableDatabase runs onCreate on the first use of the file; later calls return the
	 * helper's cached connection.
	 */
	public void open() {
		database = getWritableDatabase();
	}
	
	/**
	 * Closes the helper's connection while the database field still refers to it, so open() is
	 * needed again before further queries.
	 */
	public void closeDatabase() {
		close();
	}
	
	/**
	 * The result of moveToFirst is not checked: with no rows the cursor is empty and reading a
	 * column from it throws, so callers must check getCount or be sure a row exists.
	 */
	private Cursor first(String sql, String... args) {
		Cursor cursor = database.rawQuery(sql, args);
		cursor.moveToFirst();
		return cursor;
	}
	
	// 100 quotes a page, from offset startFrom
	public Cursor getQuotes(String startFrom) {
		// startFrom is bound as text and used as the OFFSET; e.g. "100" gives the 101st to 200th
		// quotes in id order.
		return first(QUOTES + "ORDER BY _quid LIMIT 100 OFFSET ?", startFrom);
	}
	
	public Cursor getFavoriteQuotes() {
		// Favorites are matched as the text '1', the value callers pass to addOrRemoveFavorites
		// when starring.
		return first(QUOTES + "WHERE qu_favorite = '1' ORDER BY _quid");
	}
	
	public Cursor getAuthorQuotes(String authorWebId) {
		return first(QUOTES + "WHERE au_web_id = ? ORDER BY _quid", authorWebId);
	}
	
	public Cursor getOneQuote(String id) {
		return first(QUOTES + "WHERE _quid = ?", id);
	}
	
	/**
	 * RANDOM() orders the whole joined result to take one row; the inner join means a quote with
	 * no matching author is never picked.
	 */
	public Cursor getRandomQuote() {
		return first(QUOTES + "ORDER BY RANDOM() LIMIT 1");
	}
	
	/**
	 * Only the first row is read here, while updateSetting writes every row of the table.
	 */
	public Cursor getSettings() {
		return first("SELECT notify_me, background FROM settings");
	}
	
	public void addOrRemoveFavorites(String id, String favorite) {
		ContentValues values = new ContentValues();
		values.put("qu_favorite", favorite);
		database.update("quotes", values, "_quid = ?", new String[] {id});
	}
	
	// column is one of the settings table's own names, given by the caller's code
	public void updateSetting(String column, String value) {
		ContentValues values = new ContentValues();
		values.put(column, value);
		// No WHERE clause, so the change applies to every row of settings.
		database.update("settings", values, null, null);
	}
	
	public long getLastQuoteId() {
		// COALESCE turns the NULL of an empty table into 0, so an empty database asks for all
		// quotes after id 0.
		Cursor cursor = first("SELECT COALESCE(MAX(_quid), 0) FROM quotes");
		long id = cursor.getLong(0);
		cursor.close();
		return id;
	}
	
	// adds a quote from the site, and its author when new; the site's pictures are not bundled
	public void addQuote(String id, String text, String authorWebId, String authorName, String picture) {
		// OR IGNORE skips the author row when it conflicts with an existing one, keeping the first
		// name stored; au_picture_sdcard 1 sends LazyQuotesAdapter to the site for the picture.
		database.execSQL("INSERT OR IGNORE INTO authors (au_web_id, au_name, au_picture, au_picture_sdcard) VALUES (?, ?, ?, 1)",
				new Object[] {authorWebId, authorName, picture});
		// This insert has no conflict clause, so any constraint failure throws out of addQuote,
		// after the author row may already be written.
		database.execSQL("INSERT INTO quotes (_quid, qu_text, qu_author) VALUES (?, ?, ?)", new Object[] {id, text, authorWebId});
	}
}
