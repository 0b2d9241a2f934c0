/*
 * print walks the decor view tree depth first and prints the text of each shown TextView in tree
 * order; clickable ones are put in brackets so the output tells actions apart from labels.
 */
package com.melvatia.eloquencequotes;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Not a test: the start. Robolectric is the host; this opens the launcher activity as the host
 * would and prints what its screen shows. Run by the README's start command only.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() {
		print(Robolectric.setupActivity(MainActivity.class).getWindow().getDecorView());
	}

	static void print(View view) {
		// isShown also requires every ancestor to be visible, so text in a hidden container is
		// skipped, while the walk still visits its children.
		if (view instanceof TextView && view.isShown()) {
			System.out.println(view.isClickable() ? "[ "+((TextView) view).getText()+" ]" : ((TextView) view).getText());
		}
		// The loop condition doubles as the type check, so a leaf view runs no iterations.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			print(((ViewGroup) view).getChildAt(i));
		}
	}
}
