/*
 * Starts the HolyBible screen for the chosen testament: each of the two buttons carries its own
 * B_Type value, 1 or 2, into the intent.
 */
package com.solvovel.margergesassiut;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

/**
 * Chooses the testament: opens HolyBible with B_Type 1 (Old) or 2 (New).
 */
public class BookType extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_book_type);
		onClickType(R.id.btn_old_testament, 1);
		onClickType(R.id.btn_new_testament, 2);
	}

	/**
	 * The type is final so the anonymous listener can capture it; each tap builds a new intent
	 * with that value.
	 */
	private void onClickType(int buttonId, final int type) {
		((Button) findViewById(buttonId)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(BookType.this, HolyBible.class);
				intent.putExtra("B_Type", type);
				startActivity(intent);
			}
		});
	}
}
