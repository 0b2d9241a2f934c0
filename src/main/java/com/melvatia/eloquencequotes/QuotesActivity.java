/*
 * Shows a list of quotes read from the database, choosing the query by the "quotesType" extra: 1
 * loads one page starting at the "startFrom" offset, 2 loads favorites and 3 loads one author's
 * quotes, with the pager button hidden for 2 and 3. Each cursor row is copied into a string map
 * that feeds LazyQuotesAdapter, after which the cursor is closed. Tapping a row opens
 * QuoteDialogActivity with that quote's id and the list type. Picking a page in the pager dialog
 * restarts this activity with the new offset on the same intent.
 */
package com.melvatia.eloquencequotes;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;

public class QuotesActivity extends Activity {
	
	DAO db;
	HashMap<String, String> map;
	ArrayList<HashMap<String, String>> quotesList;
	ListView list;
	LazyQuotesAdapter adapter;
	ImageButton page;
	Integer quType;
	Cursor quotesCursor;
	AlertDialog PageDialog;
	ArrayList<HashMap<String, String>> pages;
	int itemSelected;

	// quote columns
	static final String KEY_ID = "_quid";
	static final String KEY_TEXT = "qu_text";
	static final String KEY_AUTHOR = "au_name";
	static final String KEY_PICTURE = "au_picture";
	static final String KEY_PICTURE_SDCARD = "au_picture_sdcard";
	static final String KEY_WEB_ID = "au_web_id";
	static final String KEY_FAVORITE = "qu_favorite";
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// connect to database
		db = new DAO(this);
		db.open();
		
		// set Layout
		setContentView(R.layout.activity_quotes);
		
		// get the quote type from intent
		quType = getIntent().getIntExtra("quotesType", 0);
		page = (ImageButton)findViewById(R.id.pager);
		
		// check quotes type and get data from its table
		if (quType!=0) {
			switch (quType) {
			// paged quotes
			case 1 :			
				// check paging
				String quStartFrom = getIntent().getStringExtra("startFrom");
				// With no "startFrom" extra, such as on the first launch, the list starts at
				// offset "0".
				if (quStartFrom == null) {
					quotesCursor = db.getQuotes("0");
				}
				else {
					quotesCursor = db.getQuotes(quStartFrom);
				}
				break;

			// favorite quotes
			case 2 :
				quotesCursor = db.getFavoriteQuotes();
				page.setVisibility(View.GONE);
				break;

			// one author all quotes
			case 3 :
				quotesCursor = db.getAuthorQuotes(getIntent().getStringExtra("AuthorId"));
				page.setVisibility(View.GONE);
				break;
			}
			
		}
		
		// The do-while reads the current row before advancing, so it relies on the cursor already
		// sitting on its first row.
		if(quotesCursor.getCount()!=0) {
			if(getIntent().getStringExtra("startLabel")!=null) {
				page = (ImageButton)findViewById(R.id.pager);				
			}
			
			quotesList = new ArrayList<HashMap<String, String>>();
			list = (ListView)findViewById(R.id.list);
			
			do{
				// A fresh map per row keeps list entries from sharing one object; the map field is
				// only a scratch variable.
				map = new HashMap<String, String>();
				map.put(KEY_ID, quotesCursor.getString(quotesCursor.getColumnIndex(KEY_ID)));
				map.put(KEY_TEXT, quotesCursor.getString(quotesCursor.getColumnIndex(KEY_TEXT)));
				map.put(KEY_AUTHOR, quotesCursor.getString(quotesCursor.getColumnIndex(KEY_AUTHOR)));
				map.put(KEY_PICTURE, quotesCursor.getString(quotesCursor.getColumnIndex(KEY_PICTURE)));
				// The integer columns are stored as strings so every map value has the same String
				// type.
				map.put(KEY_PICTURE_SDCARD, String.valueOf(quotesCursor.getInt(quotesCursor.getColumnIndex(KEY_PICTURE_SDCARD))));
				map.put(KEY_WEB_ID, String.valueOf(quotesCursor.getInt(quotesCursor.getColumnIndex(KEY_WEB_ID))));
				quotesList.add(map);
			}
			while(quotesCursor.moveToNext());
			
			adapter = new LazyQuotesAdapter(this, quotesList);
			list.setAdapter(adapter);
			
			// handling clicking on each item in list
	        list.setOnItemClickListener(new OnItemClickListener() {
	        	@Override
	            public void onItemClick(AdapterView<?> parent, View view,
	                    int position, long id) {
	        		// getting values from selected ListItem
	        		map = quotesList.get(position);
	        		
	                Intent in = new Intent(QuotesActivity.this, QuoteDialogActivity.class);
	                // send the QuoteId to next dialog window
	                in.putExtra("QuoteId", map.get(KEY_ID));
	               	// The list type goes along so the dialog can tell the favorites list (2) apart
	               	// and reopen it after a quote is unstarred there.
	               	in.putExtra("quotesType", quType);
	                startActivity(in);
	            }
	        });            
			
	        // display pages while clicking on pager button
	  		page.setOnClickListener(new OnClickListener() {
	  			@Override
	  			public void onClick(View v) {
	  				final CharSequence[] items = {"01 - 100","101 - 200","201 - 300","301 - 400",
	  						"401 - 500","501 - 600","601 - 700","701 - 800","801 - 900","901 - 1000",
	  						"1001 - 1100","1101 - 1200","1201 - 1300","1301 - 1400","1401 - 1500",
	  						"1501 - 1600","1601 - 1700","1701 - 1800","1801 - 1900","1901 - 2000",
	  						"2001 - 2100","2101 - 2200","2201 - 2300","2301 - 2400","2401 - 2500",
	  						"2501 - 2600","2601 - 2700"};
	  			    
	  				pages = new ArrayList<HashMap<String, String>>();
	  				// Builds start offsets 0, 100, …, 4000, so choice index i maps to offset
	  				// i*100; for example item 2, "201 - 300", starts from "200".
	  				for (int i=0; i<=4000; i+=100) {
	  					HashMap<String, String> page = new HashMap<String, String>();
	  					
	  					page.put("start", String.valueOf(i));
	  					pages.add(page);
	  				}
	  			    AlertDialog.Builder builder = new AlertDialog.Builder(QuotesActivity.this);
	  			    builder.setTitle("Display Quotes");
					// The last chosen index travels in the intent, so the dialog highlights the
					// current page; without it the first page is marked.
					itemSelected = getIntent().getIntExtra("itemSelected", 0);
	  			    builder.setSingleChoiceItems(items, itemSelected, new DialogInterface.OnClickListener() {
	  			        @Override
	  			        public void onClick(DialogInterface dialog, int item) {
	  			    	    // The current intent is reused so "quotesType" carries over; finishing
	  			    	    // and restarting reloads the list at the new offset.
	  			    	    Intent sp = getIntent();
	  			    	    sp.putExtra("startFrom", pages.get(item).get("start"));
	  			    	    sp.putExtra("startLabel", items[item]);
	  			    	    sp.putExtra("itemSelected", item);
	  			    	    sp.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
	  			    	    QuotesActivity.this.finish();
	  			    	    startActivity(sp);
	  			        }
	  			    });
	  			    // The button adds no action of its own; the dialog simply closes.
	  			    builder.setNegativeButton("Dismiss", new DialogInterface.OnClickListener() {
	  					@Override
	  					public void onClick(DialogInterface dialog, int which) {
	  						
	  					}
	  				});
	  			    PageDialog = builder.create();
	  			    PageDialog.show();
	  			}
	        	});
		}
		// every row is now in quotesList
		quotesCursor.close();
	}
	
	@Override
	protected void onResume() {
		// Paired with onPause so the connection is open only while the list is in the foreground;
		// onCreate opens it as well because its queries run before onResume.
		db.open();
		super.onResume();
	}

	@Override
	protected void onPause() {
		db.closeDatabase();
		super.onPause();
	}
}
