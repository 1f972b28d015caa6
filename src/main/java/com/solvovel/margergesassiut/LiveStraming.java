/*
 * Plays a fixed video page in a full-window WebView with JavaScript on, keeping the screen awake
 * while the activity is visible. Streaming clears the cache, sets a plain WebViewClient so links
 * load inside the view, and registers a JavaScript interface before loading the page.
 */
package com.solvovel.margergesassiut;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.firebase.client.Firebase;

import io.fabric.sdk.android.Fabric;

@SuppressLint("SetJavaScriptEnabled")
public class LiveStraming extends Activity {
	WebView myBrowser;
	/**
	 * Built during field initialisation, before onCreate, holding this activity as its context.
	 */
	final MyJavaScriptInterface myJavaScriptInterface = new MyJavaScriptInterface(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Firebase.setAndroidContext(this);
		Fabric.with(this , new Crashlytics());
		Fabric.with(this, new Answers());
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_live_straming);
		onKeyMetric();
		Streaming();
	}
	
	private void Streaming() {
		myBrowser = (WebView) findViewById(R.id.mybrowser);
		myBrowser.clearCache(true);
		myBrowser.getSettings().setJavaScriptEnabled(true);
		// A default WebViewClient keeps navigation inside this WebView instead of handing it to
		// another app.
		myBrowser.setWebViewClient(new WebViewClient());
		myBrowser.addJavascriptInterface(myJavaScriptInterface,"AndroidFunction");
		myBrowser.loadUrl("https://www.youtube.com/watch?v=TZFEbGPgOjo");
	}

    public void onKeyMetric() {
        Answers.getInstance().logCustom(new CustomEvent("Opened Activities")
                .putCustomAttribute("Activity Name","LiveStraming"));
    }

	/**
	 * Holds only a context and declares no methods.
	 */
	public class MyJavaScriptInterface {
		Context mContext;
		MyJavaScriptInterface(Context c) {
			mContext = c;
		}
	}

}
