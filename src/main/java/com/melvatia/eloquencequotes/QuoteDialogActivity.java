package com.melvatia.eloquencequotes;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.Random;

/**
 * Shows one quote in a dialog-style screen, picked either by the "QuoteId" extra or, when "isQOTD"
 * is 1, by the id saved under the "QOTD" preference key.
 */
public class QuoteDialogActivity extends Activity {
	
	// Alert Dialog Manager
	AlertDialogManager alert = new AlertDialogManager();

	TextView text;
	TextView author;
	ImageView picture;
	String quote;
	Typeface quoteTypeface;
	String isFavorite;
	ProgressDialog pDialog;
	Cursor quoteCursor, settingsCursor;
	DAO db;
	
	// quote columns
	static final String KEY_ID = "_id";
	static final String KEY_TEXT = "qu_text";
	static final String KEY_AUTHOR = "au_name";
	static final String KEY_PICTURE = "au_picture";
	static final String KEY_PICTURE_SDCARD = "au_picture_sdcard";
	static final String KEY_FAVORITE = "qu_favorite";
	String quFavorite, quText, quAuthor, quPicture, siteUrl, auPictureDir;
	int auPictureSDCard;
	
	// Connection detector
	private ConnectionDetector connectionDetector;
	
	// Shared preferences
	private SharedPreferences mSharedPreferences;
	
	// Image loader
	private ImageLoader imgLoader;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		
		imgLoader = new ImageLoader(this);
		
		mSharedPreferences = getApplicationContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
		
		// connect to database
		db = new DAO(this);
		db.open();
		
		// get settings from database
		settingsCursor = db.getSettings();
		
		// get the required quote by id from database
		// get a passed int integer to check if this is QOTD or not
		if(getIntent().getIntExtra("isQOTD", 0)==1) {
			// The same "QOTD" key is used again when the star is toggled, so both places refer to
			// the same quote row.
			quoteCursor = db.getOneQuote(mSharedPreferences.getString("QOTD", ""));
		}
		// get quote by id from quotes table
		else {
			quoteCursor = db.getOneQuote(getIntent().getStringExtra("QuoteId"));
		}
		
		// check if there is results or not
		if (quoteCursor.getCount()!=0) {
			// hide Title bar
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			
			// set contentView
			setContentView(R.layout.quote_dialog);
			
			// random number to get a random background for the activity
	  		Random r = new Random();
	  		// Gives 1 to 20 inclusive, matching asset names backgrounds/1.jpg through
	  		// backgrounds/20.jpg.
	  		int num = r.nextInt(20)+1;
			
			// set transparent background image if background setting is true
	  		String backgroundSettingValue = settingsCursor.getString(settingsCursor.getColumnIndex("background"));
			// SettingsActivity stores this setting as the string "1" or "0", so the comparison is
			// on a string, not a boolean.
			if (backgroundSettingValue.equals("1")) {
				RelativeLayout backCol = (RelativeLayout) findViewById(R.id.RelativeLayout1);
				try {
					View topShadow = findViewById(R.id.topShadow);
					View bottomShadow = findViewById(R.id.bottomShadow);
					// The shadow views are hidden only when a background image is used.
					topShadow.setVisibility(View.INVISIBLE);
					bottomShadow.setVisibility(View.INVISIBLE);
					// get input stream
					InputStream ims = getAssets().open("backgrounds/"+String.valueOf(num)+".jpg");
					// load image as Drawable
					Drawable d = Drawable.createFromStream(ims, null);
					
					// set image to RelativeLayout
					backCol.setBackgroundDrawable(d);
					ims.close();
				}
				catch(IOException ex) {
					ex.printStackTrace();
				}
			}
			
			// get quote data from database
			quText = quoteCursor.getString(quoteCursor.getColumnIndex(KEY_TEXT));
			quAuthor = quoteCursor.getString(quoteCursor.getColumnIndex(KEY_AUTHOR));
			quPicture = quoteCursor.getString(quoteCursor.getColumnIndex(KEY_PICTURE));
			auPictureSDCard = quoteCursor.getInt(quoteCursor.getColumnIndex(KEY_PICTURE_SDCARD));
			quFavorite = quoteCursor.getString(quoteCursor.getColumnIndex(KEY_FAVORITE));
			
			// referencing text and author TextViews
			text = (TextView)findViewById(R.id.text);
			quoteTypeface = Typeface.createFromAsset(getAssets(), "fonts/vijaya.ttf");
			text.setTypeface(quoteTypeface);
			author = (TextView)findViewById(R.id.author);
			picture = (ImageView)findViewById(R.id.picture);
			
			// assign quote data to views
			text.setText("\""+quText.trim()+"\"");
			author.setText("- "+quAuthor.trim());
			
			// 0 means the picture is bundled under authors_pics/. Any other value loads it from
			// the site, for example siteUrl + "global/uploads/authors/" + "a.jpg".
			if (auPictureSDCard==0) {
				// get author picture from assets
				AssetManager assetManager = getAssets();
				InputStream ims = null;
				try {
				    ims = assetManager.open("authors_pics/"+quPicture);
				}
				catch(IOException ex)
				{
					Log.e("assets", assetManager.toString());
				    ex.printStackTrace();
				}
		  		Bitmap bmp = BitmapFactory.decodeStream(ims);
				picture.setImageBitmap(bmp);
				try {
					if (ims != null) ims.close();
				}
				catch(IOException ex) {
					ex.printStackTrace();
				}
			}
			else {
				// get site url from resources
				siteUrl = getResources().getString(R.string.siteUrl);
				auPictureDir = siteUrl+"global/uploads/authors/";
				
				// get image from web
				imgLoader.DisplayImage(auPictureDir+quPicture, picture);
			}

			// close the activity when clicked on 'close' button
			ImageButton close = (ImageButton)findViewById(R.id.close);
			close.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			
			// Share items in a QuickAction
			final ActionItem whatsApp 	= new ActionItem();
			whatsApp.setTitle("WhatsApp");
			whatsApp.setIcon(getResources().getDrawable(R.drawable.whatsapp));
			 
			final ActionItem sms 	= new ActionItem();
			sms.setTitle("SMS");
			sms.setIcon(getResources().getDrawable(R.drawable.message));
			
			final ActionItem email 	= new ActionItem();
			email.setTitle("Email");
			email.setIcon(getResources().getDrawable(R.drawable.email));
			
			final ActionItem copy 	= new ActionItem();
			copy.setTitle("Copy");
			copy.setIcon(getResources().getDrawable(R.drawable.copy));
			
			final ActionItem other 	= new ActionItem();
			other.setTitle("Other");
			other.setIcon(getResources().getDrawable(R.drawable.other));
			
			// The order of addActionItem calls sets the positions checked in onItemClick: 0
			// WhatsApp, 1 SMS, 2 Email, 3 Copy, 4 Other. Reordering them requires updating both
			// places.
			final QuickAction mQuickAction = new QuickAction(this);
			 
			mQuickAction.addActionItem(whatsApp);
			mQuickAction.addActionItem(sms);
			mQuickAction.addActionItem(email);
			mQuickAction.addActionItem(copy);
			mQuickAction.addActionItem(other);
	
			//setup the action item click listener
			mQuickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {			
				@Override
				public void onItemClick(int pos) {
					// Built on every click from the fields loaded above. For example, text "Be
					// kind" and author "X" give "Be kind - X".
					quote = quText+" - "+quAuthor;
					
					// Create connection detector
					connectionDetector = new ConnectionDetector(getApplicationContext());
					
					// If the pressed item is "WhatsApp"
					if (pos == 0) {
						Intent intent = new Intent(Intent.ACTION_SEND);
				        intent.setType("text/plain");
				        // setPackage limits the share to that one app instead of every ACTION_SEND
				        // handler.
				        intent.setPackage("com.whatsapp");
				        intent.putExtra(Intent.EXTRA_TEXT, quote);
				        startActivity(Intent.createChooser(intent, "Share with"));
					}
					// If the pressed item is "SMS"
					else if(pos==1) {
						Intent sendIntent = new Intent(Intent.ACTION_VIEW);
						sendIntent.putExtra("sms_body", quote);
						sendIntent.setType("vnd.android-dir/mms-sms");
						startActivity(sendIntent);
					}
					// If the pressed item is "EMAIL"
					else if (pos==2) {
						Intent i = new Intent(Intent.ACTION_SEND);
						i.setType("plain/text");
						i.putExtra(Intent.EXTRA_SUBJECT, "Eloquence Quotes");
						i.putExtra(Intent.EXTRA_TEXT, quote);
						startActivity(i);
					}
					// If the pressed item is "COPY"
					else if (pos==3) {
						copyToClipBoard(quote);
					}
					else if (pos==4) {
						// path to the application package to be sent
			            String filePath = getApplicationContext().getApplicationInfo().sourceDir;

			            // create new Intent
			            Intent intent = new Intent(Intent.ACTION_SEND);

			            // set type to the file for sharing
			            intent.setType("application/vnd.android.package-archive");

			            // attach the application package file
			            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(filePath)));
			            startActivity(Intent.createChooser(intent, "Share Via"));					
					}
				}
			});
			
			// click listener for share button
			ImageButton share = (ImageButton)findViewById(R.id.share);
			share.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mQuickAction.show(v);	    			
	    			// set animation type
					mQuickAction.setAnimStyle(3);
				}
			});
	
			// click listener for star button
			final ImageButton star = (ImageButton)findViewById(R.id.star);
			// isFavorite holds the string "0" or "1" and is flipped on every tap. The new value is
			// written straight to the database.
			isFavorite = quFavorite;
			if (isFavorite.equals("0")) {
				star.setImageResource(R.drawable.star_off);
			}
			else {
				star.setImageResource(R.drawable.star_on);
			}
			star.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// change favorite state when clicking on favorite button
					if (isFavorite.equals("0")) {
						isFavorite = "1";
						star.setImageResource(R.drawable.star_on);
					}
					else {
						isFavorite = "0";
						star.setImageResource(R.drawable.star_off);
					}
					
					// Check if this is QOTD quote or not
					if(getIntent().getIntExtra("isQOTD", 0)==1) {
						db.addOrRemoveFavorites(mSharedPreferences.getString("QOTD", ""), isFavorite);
					}
					else {
						db.addOrRemoveFavorites(getIntent().getStringExtra("QuoteId"), isFavorite);
						// if this is favorite screen and user click on favorite button, this screen should be closed
						if(getIntent().getIntExtra("quotesType", 0) == 2 && isFavorite.equals("0")) {
							Intent intent = new Intent(QuoteDialogActivity.this, QuotesActivity.class);
				            intent.putExtra("quotesType", 2);
				            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				            QuoteDialogActivity.this.finish();
				            QuoteDialogActivity.this.startActivity(intent);
						}
					}
				}
			});
		}
	}
	
	@Override
	protected void onDestroy() {
		quoteCursor.close();
		settingsCursor.close();
		db.closeDatabase();
		super.onDestroy();
	}
	
	@SuppressWarnings("deprecation")
	private void copyToClipBoard(String text) {
		// android.content.ClipboardManager and ClipData exist only from API 11. Older devices use
		// the text-only android.text.ClipboardManager.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {

			android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			clipboard.setText(text);
			
		} else {

			android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			android.content.ClipData clip = android.content.ClipData.newPlainText("copyQuote" , text);
			clipboard.setPrimaryClip(clip);
		}		
	}
	
	protected void onPostExecute(String file_url) {
		// dismiss the dialog once done
		pDialog.dismiss();
		runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(getApplicationContext(), "Quote has been published successfully", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	private boolean isSubsetOf(Collection<String> subset, Collection<String> superset) {
	    for (String string : subset) {
	        if (!superset.contains(string)) {
	            return false;
	        }
	    }
	    return true;
	}
}
