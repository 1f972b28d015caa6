/*
 * Shows a screen with two buttons: one opens LiveStreamTimes, the other opens the church website
 * in a browser. The website button gets its listener only if a network is present when the
 * activity is created; otherwise a toast is shown once and the button does nothing.
 */
package com.solvovel.margergesassiut;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.firebase.client.Firebase;

import io.fabric.sdk.android.Fabric;

public class Knestna extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Firebase.setAndroidContext(this);
		Fabric.with(this , new Crashlytics());
		Fabric.with(this, new Answers());
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_knestna);
		onKeyMetric();
		onClickLiveBroadcast();
		onClickwebsite();
	}

    public void onKeyMetric() {
        Answers.getInstance().logCustom(new CustomEvent("Opened Activities")
                .putCustomAttribute("Activity Name","Knestna"));
    }

	// #################.isNetworkConnected().###########
	private boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// True whenever an active network is reported; reachability is not tested.
		return cm.getActiveNetworkInfo() != null;
	}

	// #############.onClickLiveBroadcast().###################
	private void onClickLiveBroadcast() {
		((ImageButton) findViewById(R.id.idbroadcast)).setOnClickListener
		(new View.OnClickListener() {
					public void onClick(View arg0) {
						// Opens the live-stream schedule screen without any network check.
						Intent myIntent = new Intent(Knestna.this, LiveStreamTimes.class);
						Knestna.this.startActivity(myIntent);
					}
				});
	}

	// #############.onClickwebsite().###################
	private void onClickwebsite() {
		// The network is checked once, at creation, not when the button is pressed.
		if (isNetworkConnected()) {
			ImageButton btn = (ImageButton) findViewById(R.id.idwebsite);
			btn.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.church.example/"));
					startActivity(myIntent);
				}
			});
		} else {
			Toast toast = Toast.makeText(getApplicationContext(), getString(R.string.nointernet), Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}

	}
}
