/*
 * Shows the bundled page issliveradio.html in a WebView with JavaScript enabled, inside a
 * title-less window, and inflates an options menu from the radio menu resource.
 */
package com.solvovel.margergesassiut;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.Window;
import android.webkit.WebView;

import com.crashlytics.android.Crashlytics;
import com.firebase.client.Firebase;

import io.fabric.sdk.android.Fabric;

@SuppressLint("SetJavaScriptEnabled")
public class Radio extends Activity {
	WebView myBrowser;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Firebase.setAndroidContext(this);
        Fabric.with(this, new Crashlytics());
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_radio);
		
		Streaming();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.radio, menu);
		return true;
	}
	
	private void Streaming(){
		myBrowser = (WebView) findViewById(R.id.myRadio);
		// JavaScript is enabled before the page loads, which is why the class carries the
		// SetJavaScriptEnabled lint suppression.
		myBrowser.getSettings().setJavaScriptEnabled(true);
		myBrowser.loadUrl("file:///android_asset/issliveradio.html");
	} 
}
