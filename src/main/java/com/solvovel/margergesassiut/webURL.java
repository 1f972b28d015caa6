/*
 * Shows a web page in a full-screen WebView. onCreate reads the URL extra from the launching
 * intent, and Streaming loads it with JavaScript enabled. The cache, including disk files, is
 * cleared first, and page scripts can reach an interface object under the name AndroidFunction.
 */
package com.solvovel.margergesassiut;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;

import io.fabric.sdk.android.Fabric;

@SuppressLint("SetJavaScriptEnabled")
public class webURL extends Activity {
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Fabric.with(this, new Crashlytics());
		Fabric.with(this, new Answers());
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_web_url);
		
		Streaming(getIntent().getStringExtra("URL"));

	}

	   WebView myBrowser;
	   /**
	    * Built by a field initializer, so it exists before onCreate runs and holds this activity
	    * as its context.
	    */
	   final MyJavaScriptInterface myJavaScriptInterface 
	   = new MyJavaScriptInterface(this);
	   
	   
		private void Streaming(String url){
			myBrowser=(WebView)findViewById(R.id.id_web);

			// Clear the resource cache, including disk files
			myBrowser.clearCache(true);

			myBrowser.getSettings().setJavaScriptEnabled(true);

			// A plain WebViewClient keeps link navigation inside this WebView instead of handing
			// links to an external browser.
			myBrowser.setWebViewClient(new WebViewClient());

			myBrowser.addJavascriptInterface(myJavaScriptInterface, "AndroidFunction");
			myBrowser.loadUrl(url);

	   }
		
		public class MyJavaScriptInterface
		{

		   Context mContext;

		   /** Instantiate the interface and set the context */
		   MyJavaScriptInterface(Context c) {
		      mContext = c;
		   }
		}

}
