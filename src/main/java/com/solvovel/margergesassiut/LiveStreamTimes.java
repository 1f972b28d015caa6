/*
 * Shows the live-stream times with a watch button that opens LiveStraming, and inflates an options
 * menu. The watch button gets its listener only if a network is present at creation; otherwise a
 * centered toast appears once and pressing the button does nothing.
 */
package com.solvovel.margergesassiut;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.firebase.client.Firebase;

import io.fabric.sdk.android.Fabric;

public class LiveStreamTimes extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Firebase.setAndroidContext(this);
		Fabric.with(this , new Crashlytics());
		Fabric.with(this, new Answers());
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_live_stream_times);
		onClickwatchnow();
		onKeyMetric();
	}


    public void onKeyMetric() {
        Answers.getInstance().logCustom(new CustomEvent("Opened Activities")
                .putCustomAttribute("Activity Name","LiveStreamTimes"));
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true makes the inflated menu visible.
		getMenuInflater().inflate(R.menu.live_stream_times, menu);
		return true;
	}
		private boolean isNetworkConnected() {
			ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			// True whenever an active network is reported.
			return cm.getActiveNetworkInfo() != null;
		}

		
		private void onClickwatchnow() {
			// The check runs once in onCreate, not on each press.
			if (isNetworkConnected()) {
				Button btn = (Button) findViewById(R.id.idwatch);
				btn.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						Intent myIntent = new Intent(LiveStreamTimes.this, LiveStraming.class);
						LiveStreamTimes.this.startActivity(myIntent);
					}
				});
			} else {
				Toast toast = Toast.makeText(getApplicationContext(), getString(R.string.nointernet), Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}

		}
}
