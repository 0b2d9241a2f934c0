/*
 * Adapts a list of string maps, keyed by QuotesActivity's KEY_ constants, to rows of the quote_row
 * layout. getView reuses a recycled row when given one, fills in the text and author, loads the
 * picture from the bundled assets or through ImageLoader, and sets a click that starts
 * QuotesActivity with quotesType 3 and the row's author web id. The list is held by reference, not
 * copied.
 */
package com.melvatia.eloquencequotes;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Draws the quote rows: text, author and the author's picture, which opens that author's quotes.
 */
public class LazyQuotesAdapter extends BaseAdapter {
	
	private Activity activity;
	private ArrayList<HashMap<String, String>> data;
	private ImageLoader imageLoader;
	
	public LazyQuotesAdapter(Activity activity, ArrayList<HashMap<String, String>> data) {
		this.activity = activity;
		this.data = data;
		imageLoader = new ImageLoader(activity);
	}
	
	public int getCount() {
		return data.size();
	}
	
	public Object getItem(int position) {
		return data.get(position);
	}
	
	public long getItemId(int position) {
		// The position doubles as the id, which QuoteScreenTest passes to performItemClick in the
		// same way.
		return position;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			row = activity.getLayoutInflater().inflate(R.layout.quote_row, parent, false);
		}
		final HashMap<String, String> quote = data.get(position);
		((TextView)row.findViewById(R.id.text)).setText(quote.get(QuotesActivity.KEY_TEXT));
		((TextView)row.findViewById(R.id.author)).setText(quote.get(QuotesActivity.KEY_AUTHOR));
		
		// the picture is bundled when au_picture_sdcard is 0, else it is on the site
		ImageView picture = (ImageView)row.findViewById(R.id.picture);
		String pictureName = quote.get(QuotesActivity.KEY_PICTURE);
		// A recycled row may show, or still be waiting for, another quote's picture; clearing the
		// tag makes a pending ImageLoader result mismatch and be dropped, which matters on the
		// asset path where no new tag is set.
		picture.setTag(null);
		picture.setImageBitmap(null);
		// Any value but "0", including the "1" written by DAO.addQuote, takes the network path.
		if (quote.get(QuotesActivity.KEY_PICTURE_SDCARD).equals("0")) {
			try (InputStream ims = activity.getAssets().open("authors_pics/"+pictureName)) {
				picture.setImageBitmap(BitmapFactory.decodeStream(ims));
			}
			catch (IOException ex) {
				// A missing asset leaves the picture empty, as it was cleared above.
				ex.printStackTrace();
			}
		}
		else {
			// The URL is siteUrl followed straight by a fixed uploads path and the file name, so
			// siteUrl must end with a slash.
			imageLoader.DisplayImage(activity.getString(R.string.siteUrl)+"global/uploads/authors/"+pictureName, picture);
		}
		
		// tapping the picture lists all quotes of that author
		picture.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = new Intent(activity, QuotesActivity.class);
				in.putExtra("quotesType", 3);
				in.putExtra("AuthorId", quote.get(QuotesActivity.KEY_WEB_ID));
				activity.startActivity(in);
			}
		});
		return row;
	}
}
