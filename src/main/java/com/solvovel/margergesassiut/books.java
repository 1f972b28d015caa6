/*
 * Menu screen with three image buttons, each opening a separate list activity: hos_days,
 * HolyWeekList1 and AgpyaList. onCreate sets up Firebase and Fabric reporting, hides the title bar
 * and inflates the layout. Only after that does it attach the click listeners, because they look
 * up the buttons in that layout.
 */
package com.solvovel.margergesassiut;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.firebase.client.Firebase;

import io.fabric.sdk.android.Fabric;

public class books extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Firebase.setAndroidContext(this);
		Fabric.with(this, new Crashlytics());
		Fabric.with(this, new Answers());
		// The window feature must be requested before setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_books);
	
		onClick_Praise();
		onClickDlal();
		onClickAgpya();
	}

	
	/**
	 * Each handler starts its activity on top of this one with no extras.
	 */
	private void onClick_Praise(){
		ImageButton btn = (ImageButton)findViewById(R.id.idPraise);
		btn.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(books.this,  hos_days.class);
				startActivity(intent);
			}
		});
	}
	private void onClickDlal(){
		ImageButton btn = (ImageButton)findViewById(R.id.idDlal);
		btn.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(books.this , HolyWeekList1.class);
				startActivity(intent);
			}
		});
	}	
	private void onClickAgpya(){
		ImageButton btn = (ImageButton)findViewById(R.id.idAgpya);
		btn.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(books.this ,  AgpyaList.class);
				startActivity(intent);
			}
		});
	}	
}
